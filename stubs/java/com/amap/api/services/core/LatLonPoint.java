/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
