/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only): plain data kept by
 * the AMap stand-in, nothing is drawn.
 */
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
