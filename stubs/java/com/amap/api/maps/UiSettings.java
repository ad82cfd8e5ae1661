/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only). The map is plain:
 * it keeps the camera and markers it is given and draws nothing.
 */
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
