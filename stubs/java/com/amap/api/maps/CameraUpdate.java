/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only). The map is plain:
 * it keeps the camera and markers it is given and draws nothing.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of camera, worked out from the current camera and the map's size in pixels. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
