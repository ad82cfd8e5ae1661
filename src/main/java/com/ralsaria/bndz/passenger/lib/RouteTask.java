/*
 * Singleton that asks AMap for a drive route and passes the answer to every registered listener.
 * search records the destination and starts an asynchronous query. onDriveRouteSearched takes the
 * first path, converts meters to kilometers and seconds to whole minutes rounded up, and calls
 * each listener with the taxi cost and that path. A failed or empty answer is dropped without any
 * callback.
 */
package com.ralsaria.bndz.passenger.lib;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive routes between two positions, reported with the taxi cost, distance in km and duration
 * in whole minutes (rounded up).
 */
public class RouteTask implements RouteSearch.OnRouteSearchListener {

	public interface OnRouteCalculateListener {
		void onRouteCalculate(float cost, float distance, int duration, DrivePath drivePath);
	}

	/**
	 * One instance per process, built on the application context so it does not hold on to an
	 * activity.
	 */
	private static RouteTask instance;

	private final RouteSearch routeSearch;
	/**
	 * setRouteCalculateListener refuses duplicates, so each listener is called once per answer.
	 */
	private final List<OnRouteCalculateListener> listeners = new ArrayList<OnRouteCalculateListener>();
	/**
	 * Destination of the latest search; null until search is first called.
	 */
	private PositionEntity endPoint;

	private RouteTask(Context context) {
		routeSearch = new RouteSearch(context);
		routeSearch.setRouteSearchListener(this);
	}

	public static synchronized RouteTask getInstance(Context context) {
		if (instance == null) {
			instance = new RouteTask(context.getApplicationContext());
		}
		return instance;
	}

	public void setRouteCalculateListener(OnRouteCalculateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeRouteCalculateListener(OnRouteCalculateListener listener) {
		listeners.remove(listener);
	}

	/** Nothing to keep: search is given the route's start along with its end. */
	public void setStartPoint(PositionEntity startPoint) {
	}

	public PositionEntity getEndPoint() {
		return endPoint;
	}

	public void search(PositionEntity from, PositionEntity to) {
		// Recorded before the query starts, so getEndPoint gives the newest destination even while
		// its answer is still pending.
		endPoint = to;
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(from.latitue, from.longitude), new LatLonPoint(to.latitue, to.longitude));
		// Strategy 0, with no passing points, no avoid areas and an empty avoid road; the answer
		// arrives through onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null
				|| result.getPaths().isEmpty()) {
			return;
		}
		DrivePath path = result.getPaths().get(0);
		// Meters become kilometers: 2500 m gives 2.5.
		float distanceKm = path.getDistance() / 1000f;
		// Adding 59 before the integer division rounds up: 61 s gives 120 / 60 = 2 minutes, 60 s
		// gives 1, and 0 s gives 0.
		int minutes = (int) ((path.getDuration() + 59) / 60);
		// Loops over a copy so a listener can remove itself during its callback without a
		// ConcurrentModificationException.
		for (OnRouteCalculateListener l : new ArrayList<OnRouteCalculateListener>(listeners)) {
			l.onRouteCalculate(result.getTaxiCost(), distanceKm, minutes, path);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}
}
