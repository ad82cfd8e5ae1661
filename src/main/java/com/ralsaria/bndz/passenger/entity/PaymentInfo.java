/*
 * Serializable bundle of seven strings needed to start a payment. It is filled through setters and
 * read back through getters, so it can travel in an Intent extra to the screen that starts
 * payment. Each value is stored exactly as given, with no checks.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

/**
 * WeChat payment fields handed to WXEntryActivity.
 */
public class PaymentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named packageStr because package is a Java keyword and cannot be a field name.
	 */
	private String packageStr;
	private String appId;
	private String sign;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * Kept as text, not a number, so it is passed on exactly as received.
	 */
	private String timestamp;

	public String getPackageStr() {
		return packageStr;
	}

	public void setPackageStr(String packageStr) {
		this.packageStr = packageStr;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
