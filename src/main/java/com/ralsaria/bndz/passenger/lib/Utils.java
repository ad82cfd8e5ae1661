/*
 * Keeps a static list of map markers, removes them all from the map in one call, and then empties
 * the list.
 */
package com.ralsaria.bndz.passenger.lib;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers.
 */
public class Utils {
	private static final List<Marker> markers = new ArrayList<Marker>();

	/** 移除本类记录的标记 */
	public static void removeMarkers() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}
}
