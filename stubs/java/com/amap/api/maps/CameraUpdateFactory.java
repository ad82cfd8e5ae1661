/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only). The map is plain:
 * it keeps the camera and markers it is given and draws nothing.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom, 0, 0));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest Web Mercator zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng sw = bounds.southwest;
                LatLng ne = bounds.northeast;
                LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                double w = Math.max(width - 2 * padding, 1);
                double h = Math.max(height - 2 * padding, 1);
                double lngSpan = Math.max(Math.abs(ne.longitude - sw.longitude), 1e-6) / 360.0;
                double latSpan = Math.max(Math.abs(mercatorY(ne.latitude) - mercatorY(sw.latitude)), 1e-6);
                double zoom = Math.min(log2(w / 256 / lngSpan), log2(h / 256 / latSpan));
                return new CameraPosition(center, (float) Math.max(3, Math.min(19, zoom)), 0, 0);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
