/*
 * Serializable item with an id, a parent id, a registration flag, display text, a city code, a
 * uuid and a fee string. Equality and hashing use five fields: city_code, id, showText, parent_id
 * and uuid; enable_register and fee are left out, so two items that differ only in fee count as
 * equal. toString returns the display text, so code that renders objects through toString shows
 * showText.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

public class WheelItem implements Serializable {

	private static final long serialVersionUID = 5100663258235088549L;

	private int id;
	private int parent_id;
	private int enable_register;
	private String showText;
	private String city_code;
	private String uuid;
	/**
	 * Starts as the string "0" rather than null.
	 */
	private String fee = "0";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getEnable_register() {
		return enable_register;
	}

	public void setEnable_register(int enable_register) {
		this.enable_register = enable_register;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields add 0, and each step multiplies by 31, so items equal under equals, which
		// checks the same five fields, get the same hash.
		result = prime * result + ((city_code == null) ? 0 : city_code.hashCode());
		result = prime * result + id;
		result = prime * result + ((showText == null) ? 0 : showText.hashCode());
		result = prime * result + parent_id;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a WheelItem.
		if (getClass() != obj.getClass())
			return false;
		WheelItem other = (WheelItem) obj;
		if (city_code == null) {
			if (other.city_code != null)
				return false;
		} else if (!city_code.equals(other.city_code))
			return false;
		if (id != other.id)
			return false;
		if (showText == null) {
			if (other.showText != null)
				return false;
		} else if (!showText.equals(other.showText))
			return false;
		if (parent_id != other.parent_id)
			return false;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Returns null when showText was never set.
		return showText;
	}

}
