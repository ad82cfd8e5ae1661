/*
 * Callback set shared by LocationTask and RegeocodeTask. A single listener can get the location
 * fix, the address, the error text and the nearby places.
 */
package com.ralsaria.bndz.passenger.lib;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Answers of LocationTask and RegeocodeTask.
 */
public interface OnLocationGetListener {
	void onLocationGet(PositionEntity entity);

	void onRegecodeGet(PositionEntity entity);

	void onRegecodeGetErr(String errorMessage);

	void onPoiListGet(List<PoiItem> pois);
}
