package com.ralsaria.bndz.passenger.utils;

import com.ralsaria.bndz.passenger.MyApp;

/**
 * Reads and writes the app's SharedPreferences. An unset string reads as null, an unset int as
 * 0 and an unset boolean as false.
 */
public class PrefUtils {

	public static String getString(String key) {
		return MyApp.getPref().getString(key, null);
	}

	public static int getInt(String key) {
		return MyApp.getPref().getInt(key, 0);
	}

	public static boolean getBoolean(String key) {
		return MyApp.getPref().getBoolean(key, false);
	}

	public static void saveString(String key, String value) {
		MyApp.getPref().edit().putString(key, value).commit();
	}

	public static void saveInt(String key, int value) {
		MyApp.getPref().edit().putInt(key, value).commit();
	}

	public static void saveBoolean(String key, boolean value) {
		MyApp.getPref().edit().putBoolean(key, value).commit();
	}
}
