/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.route;

/** Only drive routes are worked out here; this result type is named by the listener alone. */
public class BusRouteResult {
}
