/*
 * Plain holder for server configuration values: a WeChat app id, the newest passenger APK version
 * and its download address, and three dispatch-fee settings, with getters and setters and no other
 * logic.
 */
package com.ralsaria.bndz.passenger.entity;

/**
 * The app id, APK version and APK address stay null until set, while the dispatch-fee fields start
 * as "0", "0" and 调度费, so a partly filled instance still returns those defaults.
 */
public class Configs {

	// 配置参数：微信访问的appid
	private String wx_passapp_appid = null;
	// 配置参数：乘客端APK最新版本号
	private String passenger_apk_version = null;
	// 配置参数：乘客端APK下载地址
	private String passenger_apk_url = null;

	// 配置参数：是否启用调度费
	private String order_dispatch_fee_enable = "0";
	// 配置参数：是否默认调度费
	private String order_dispatch_fee_select = "0";
	// 配置参数：调度费显示的文字
	private String order_dispatch_fee_show_text = "调度费";

	public String getWx_passapp_appid() {
		return wx_passapp_appid;
	}

	public void setWx_passapp_appid(String wx_passapp_appid) {
		this.wx_passapp_appid = wx_passapp_appid;
	}

	public String getPassenger_apk_version() {
		return passenger_apk_version;
	}

	public void setPassenger_apk_version(String passenger_apk_version) {
		this.passenger_apk_version = passenger_apk_version;
	}

	public String getPassenger_apk_url() {
		return passenger_apk_url;
	}

	public void setPassenger_apk_url(String passenger_apk_url) {
		this.passenger_apk_url = passenger_apk_url;
	}
	
	/**
	 * The switch is a string, not a boolean; its default is "0".
	 */
	public String getOrder_dispatch_fee_enable() {
		return order_dispatch_fee_enable;
	}

	public void setOrder_dispatch_fee_enable(String order_dispatch_fee_enable) {
		this.order_dispatch_fee_enable = order_dispatch_fee_enable;
	}

	public String getOrder_dispatch_fee_select() {
		return order_dispatch_fee_select;
	}

	public void setOrder_dispatch_fee_select(String order_dispatch_fee_select) {
		this.order_dispatch_fee_select = order_dispatch_fee_select;
	}

	public String getOrder_dispatch_fee_show_text() {
		return order_dispatch_fee_show_text;
	}

	public void setOrder_dispatch_fee_show_text(String order_dispatch_fee_show_text) {
		this.order_dispatch_fee_show_text = order_dispatch_fee_show_text;
	}

}
