/*
 * Stand-in for the AMap search SDK, whose services live on AMap's servers. It does the work on
 * the place list shipped in stubs/data/places.csv (on the class path as amap/places.csv).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /** radius: metres around the point to look for places; latLonType is accepted as given. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
