package com.ralsaria.bndz.passenger.lib;

/**
 * A position with its address and city.
 */
public class PositionEntity {
	public double latitue;
	public double longitude;
	public String address;
	public String city;

	public PositionEntity(double latitude, double longtitude, String address, String city) {
		this.latitue = latitude;
		this.longitude = longtitude;
		this.address = address;
		this.city = city;
	}
}
