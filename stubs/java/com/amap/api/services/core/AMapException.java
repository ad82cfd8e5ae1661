/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The input matched nothing: no place near the point, or a route without both ends. */
    public static final int CODE_AMAP_NO_MATCH = 1901;
}
