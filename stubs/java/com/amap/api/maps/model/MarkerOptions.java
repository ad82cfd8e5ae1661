/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only): plain data kept by
 * the AMap stand-in, nothing is drawn.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    float rotateAngle;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
