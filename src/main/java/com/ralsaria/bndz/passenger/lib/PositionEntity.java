/*
 * Mutable position holder with public fields. RouteTask reads latitue and longitude; address and
 * city may be empty strings, as LocationTask passes.
 */
package com.ralsaria.bndz.passenger.lib;

/**
 * A position with its address and city.
 */
public class PositionEntity {
	public double latitue;
	public double longitude;
	public String address;
	public String city;

	public PositionEntity(double latitude, double longitude, String address, String city) {
		this.latitue = latitude;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}
}
