/*
 * One recharge row. Its fields can only be filled by a reflection-based mapper, since there are no
 * setters and no constructor arguments.
 */
package com.ralsaria.bndz.passenger.entity;

/**
 * One recharge record.
 */
public class RechargeHistory {

	private String no;
	private double anount;
	private String create_timestamp;
	private int state;

	public String getNo() {
		return no;
	}

	public double getAnount() {
		return anount;
	}

	public String getCreate_timestamp() {
		return create_timestamp;
	}

	public int getState() {
		return state;
	}
}
