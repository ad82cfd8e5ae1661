/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only): nothing is drawn
 * or kept.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
