/*
 * Turns a latitude and longitude into an address, a city and nearby places. search starts an
 * asynchronous AMap reverse geocode within a 3000 m radius. onRegeocodeSearched passes the answer
 * to the single listener that is set, the address first and then the places. A failed search
 * reaches the listener as an error string instead.
 */
package com.ralsaria.bndz.passenger.lib;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Reverse geocoding: the address and city of a point, and the places around it.
 */
public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {
	// 搜索附近地点的半径（米）
	private static final float SEARCH_RADIUS = 3000;

	private final GeocodeSearch geocodeSearch;
	private OnLocationGetListener listener;

	public RegeocodeTask(Context context) {
		// The listener is set once here, so every search on this instance answers through
		// onRegeocodeSearched.
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void setOnLocationGetListener(OnLocationGetListener listener) {
		this.listener = listener;
	}

	public void search(double latitude, double longitude) {
		// The radius is in meters; the third argument names the coordinate type of the given
		// point.
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), SEARCH_RADIUS, "autonavi"));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// With no listener set, the answer is dropped, including failures.
		if (listener == null) {
			return;
		}
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
			// The result code is added in parentheses so the failure can be told apart.
			listener.onRegecodeGetErr("逆地理编码失败(" + rCode + ")");
			return;
		}
		RegeocodeAddress address = result.getRegeocodeAddress();
		// Latitude and longitude are left at 0, so receivers must take the position from the point
		// they searched, not from this entity.
		PositionEntity entity = new PositionEntity(0, 0, address.getFormatAddress(), address.getCity());
		listener.onRegecodeGet(entity);
		listener.onPoiListGet(address.getPois());
	}
}
