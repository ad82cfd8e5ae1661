/*
 * Draws one DrivePath on an AMap map and keeps track of what it added so it can remove it later.
 * The constructor converts the LatLonPoint ends to map LatLng values. addToMap places the start
 * marker, the end marker, optional through-point markers and one polyline built by points.
 * removeFromMap clears them, and zoomToSpan fits the camera to the same point list. The two
 * setters only affect later addToMap calls.
 */
package com.ralsaria.bndz.passenger.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ralsaria.zhdz.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive route on the map: start and end markers and the path's line.
 */
public class DrivingRouteOverlay {
	private final AMap map;
	private final DrivePath path;
	private final LatLng start;
	private final LatLng end;
	private final List<LatLonPoint> throughPoints;
	/**
	 * Every marker added by addToMap, so removeFromMap removes exactly those.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Null while no line is on the map; removeFromMap sets it back to null.
	 */
	private Polyline line;
	private boolean nodeIconVisible = true;
	private boolean colorfulLine = false;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPoints) {
		this.map = map;
		this.path = path;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
		this.throughPoints = throughPoints;
	}

	/** 是否显示途经点标记 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	/** 是否用醒目颜色画线 */
	public void setIsColorfulline(boolean colorful) {
		colorfulLine = colorful;
	}

	/**
	 * Call removeFromMap before adding again, because markers pile up in the list while line keeps
	 * only the newest polyline.
	 */
	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_u_location))));
		markers.add(map.addMarker(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))));
		// Through-point markers use the default icon and are skipped when hidden or when no points
		// were given.
		if (nodeIconVisible && throughPoints != null) {
			for (LatLonPoint p : throughPoints) {
				markers.add(map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))));
			}
		}
		// The line is 15 pixels wide, and colorfulLine picks one of the two fixed colors.
		line = map.addPolyline(new PolylineOptions().addAll(points()).width(15)
				.color(colorfulLine ? Color.rgb(0x00, 0xa6, 0x5a) : Color.rgb(0x53, 0x7e, 0xdc)));
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** 移动镜头以显示整条路线 */
	public void zoomToSpan() {
		// Starts with an inverted box (south 90, north -90, west 180, east -180) so the first
		// point sets all four edges; points at latitudes 30 and 31 end with south 30 and north 31.
		double south = 90, west = 180, north = -90, east = -180;
		for (LatLng p : points()) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		// 100 is the padding in pixels around the bounds.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 100));
	}

	/**
	 * Rebuilt on every call: the start, then every step's polyline points in order, then the end,
	 * so the line always joins the given ends.
	 */
	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		for (DriveStep step : path.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				points.add(new LatLng(p.getLatitude(), p.getLongitude()));
			}
		}
		points.add(end);
		return points;
	}
}
