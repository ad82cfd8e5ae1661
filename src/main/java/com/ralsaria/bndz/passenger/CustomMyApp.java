/*
 * Application subclass of MyApp that holds fixed debug switches and a CID string.
 */
package com.ralsaria.bndz.passenger;

public class CustomMyApp extends MyApp {
	public static final boolean DEBUG_APP_ON = false;
	public static final boolean DEBUG_NET_STATE = false;
	public static final String CID = "uwyc";
}
