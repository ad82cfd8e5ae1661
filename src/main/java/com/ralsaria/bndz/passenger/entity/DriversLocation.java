package com.ralsaria.bndz.passenger.entity;

/**
 * A nearby driver's position and heading in degrees.
 */
public class DriversLocation {

	private double lat;
	private double lng;
	private float angle;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public float getAngle() {
		return angle;
	}
}
