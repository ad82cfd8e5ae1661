package com.ralsaria.bndz.passenger.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One fix of the device's location from Android's LocationManager: the last known GPS or network
 * position when there is one, else the next fix reported. Answers on the main thread.
 */
public class LocationTask implements LocationListener {

	private static LocationTask instance;

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnLocationGetListener listener;

	private LocationTask(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationTask getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTask(context.getApplicationContext());
		}
		return instance;
	}

	public void setOnLocationGetListener(OnLocationGetListener listener) {
		this.listener = listener;
	}

	public void startSingleLocate() {
		locationManager.removeUpdates(this);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (!locationManager.isProviderEnabled(provider)) {
				continue;
			}
			final Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				// an earlier provider may be waiting for a fix; this one answers, so stop it
				locationManager.removeUpdates(this);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						report(last);
					}
				});
				return;
			}
			locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void onDestroy() {
		locationManager.removeUpdates(this);
		listener = null;
	}

	private void report(Location location) {
		if (listener != null) {
			listener.onLocationGet(new PositionEntity(location.getLatitude(), location.getLongitude(), "", ""));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		locationManager.removeUpdates(this);
		report(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
