/*
 * Stand-in for the AMap 3D map SDK (its renderer is native and Android-only). The map is plain:
 * it keeps the camera and markers it is given and draws nothing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * This listener has no method here and setOnMapClickListener drops it, so no click is ever
     * reported; the SDK's listener has onMapClick(LatLng).
     */
    public interface OnMapClickListener {
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 10, 0, 0);
    private float maxZoom = 19;
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMyLocationChangeListener myLocationListener;
    private boolean loaded;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationListener != null) {
                myLocationListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    /**
     * The SDK moves the camera without animating, but here the move is posted like animateCamera,
     * so getCameraPosition shows it only later.
     */
    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    /** Applies the update at once (nothing is animated) and reports it on the main thread. */
    public void animateCamera(final CameraUpdate update) {
        main.post(new Runnable() {
            @Override
            public void run() {
                CameraPosition next = update.apply(camera, view.getWidth(), view.getHeight());
                camera = new CameraPosition(next.target, Math.min(next.zoom, maxZoom), next.tilt, next.bearing);
                if (cameraListener != null) {
                    cameraListener.onCameraChange(camera);
                    cameraListener.onCameraChangeFinish(camera);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * The polyline is neither drawn nor kept, so clear has none to remove.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    /**
     * Every marker not removed is returned, whatever the camera shows; the SDK gives only those in
     * the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
    }

    /** Reports the device's location (Android's LocationManager) while enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(locationListener);
        if (!enabled) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(provider)) {
                lm.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                final Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            locationListener.onLocationChanged(last);
                        }
                    });
                }
            }
        }
    }

    void onViewReady() {
        if (!loaded) {
            loaded = true;
            if (loadedListener != null) {
                loadedListener.onMapLoaded();
            }
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        clear();
    }
}
