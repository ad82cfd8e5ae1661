/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only): nothing is drawn
 * or kept.
 */
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
