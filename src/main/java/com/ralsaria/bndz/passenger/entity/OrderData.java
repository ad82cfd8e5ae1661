package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

/**
 * What the map screen hands the place input screen: the nearby places as JSON text of a LocationInfo list, and whether a start is being chosen.
 */
public class OrderData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pois;
	private boolean choseStartLct;

	public String getPois() {
		return pois;
	}

	public void setPois(String pois) {
		this.pois = pois;
	}

	public boolean isChoseStartLct() {
		return choseStartLct;
	}

	public void setChoseStartLct(boolean choseStartLct) {
		this.choseStartLct = choseStartLct;
	}
}
