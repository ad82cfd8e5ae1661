/*
 * Serializable record of the logged-in passenger, with one getter and one setter per field, so it
 * can be filled by a mapper or by hand and passed as an Intent extra. The snake_case field names
 * stay as they are, because reflection-based mappers match fields by name.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

/**
 * The logged-in passenger, as the server's getToken answers it.
 */
public class Passenger implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int cid;
	private String true_name;
	private String account;
	private String passwd;
	private String weixin_qrcode;
	private String alipay_qrcode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getWeixin_qrcode() {
		return weixin_qrcode;
	}

	public void setWeixin_qrcode(String weixin_qrcode) {
		this.weixin_qrcode = weixin_qrcode;
	}

	public String getAlipay_qrcode() {
		return alipay_qrcode;
	}

	public void setAlipay_qrcode(String alipay_qrcode) {
		this.alipay_qrcode = alipay_qrcode;
	}
}
