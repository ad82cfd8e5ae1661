/*
 * Read-only order record. Its fields are private, and it has no setters and no constructor
 * arguments, so values get in only through reflection-based deserialization such as Gson's. It is
 * Serializable, so it can travel as an Intent extra.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

/**
 * An order as the server and the push messages send it.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private double cost_price;
	private int driver_id;
	private String driver_true_name;
	private String driver_phone;
	private String car_license_no;
	private int driver_all_total;
	private double dst_lat;
	private double dst_lon;
	/**
	 * state and driver_state are raw integer codes; nothing in this class defines their meanings.
	 */
	private int state;
	private int driver_state;

	public int getId() {
		return id;
	}

	public double getCost_price() {
		return cost_price;
	}

	public int getDriver_id() {
		return driver_id;
	}

	public String getDriver_true_name() {
		return driver_true_name;
	}

	public String getDriver_phone() {
		return driver_phone;
	}

	public String getCar_license_no() {
		return car_license_no;
	}

	public int getDriver_all_total() {
		return driver_all_total;
	}

	public double getDst_lat() {
		return dst_lat;
	}

	public double getDst_lon() {
		return dst_lon;
	}

	public int getState() {
		return state;
	}

	public int getDriver_state() {
		return driver_state;
	}
}
