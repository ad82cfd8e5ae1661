/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only): plain data kept by
 * the AMap stand-in, nothing is drawn.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private String title;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getRotateAngle() {
        return options.rotateAngle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
