/*
 * A place value that is Serializable, so InputTipsActivity can return one as the "info" Intent
 * extra. The same shape is parsed with Gson from the nearby-place JSON text.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

/**
 * A chosen place: position, name and address.
 */
public class LocationInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private double lat;
	private double lon;
	private String name;
	private String address;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
