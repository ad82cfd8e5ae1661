package com.ralsaria.bndz.passenger;

/**
 * Addresses of the passenger API that more than one class may share.
 */
public class CustomAPI {
	// 乘客信息（余额）
	public static final String PASSENGER_INFO_URL = "https://api.example/api/passenger/info";
}
