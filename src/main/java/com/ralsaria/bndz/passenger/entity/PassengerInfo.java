package com.ralsaria.bndz.passenger.entity;

/**
 * The passenger's account figures from the server.
 */
public class PassengerInfo {

	private double balance;

	public double getBalance() {
		return balance;
	}
}
