/*
 * Keeps process-wide Android state in static fields so code without its own Context can reach it.
 * onCreate stores the application context and the private "passenger" preferences, then configures
 * logging. The token, push tag, push id and version code accessors only hand off to utility
 * classes, and mpushInit passes the stored context to the MPush client.
 */
package com.ralsaria.bndz.passenger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsaria.bndz.passenger.entity.Configs;
import com.ralsaria.bndz.passenger.mpush.MPush;
import com.ralsaria.bndz.passenger.utils.AppUtils;
import com.ralsaria.bndz.passenger.utils.ConfigUtil;
import com.ralsaria.bndz.passenger.utils.log.ConfigureLog4J;

/**
 * The application: keeps the context, the app's preferences and the server's configs, and
 * configures logging at start.
 */
public class MyApp extends Application {

	/**
	 * Null until onCreate runs, so getContext, getPref and mpushInit are only usable after that.
	 */
	private static Context context = null;
	private static SharedPreferences pref = null;

	// 服务器下发的配置，由启动界面设置
	public static Configs configs = new Configs();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		pref = getSharedPreferences("passenger", Context.MODE_PRIVATE);
		ConfigureLog4J.configure();
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getPref() {
		return pref;
	}

	public static String getToken() {
		return AppUtils.getToken();
	}

	public static void setToken(String token) {
		AppUtils.saveToken(token);
	}

	public static void setPushTag(String pushTag) {
		AppUtils.savePushTag(pushTag);
	}

	public static void setPushId(String pushId) {
		AppUtils.savePushId(pushId);
	}

	public static int getCurrentVersionCode() {
		return ConfigUtil.getAppVersionCode();
	}

	/** 启动 MPush 推送客户端 */
	public static void mpushInit(String userId, String tag) {
		// MPush.init reads this context once the allot server property is set, so call this only
		// after onCreate has stored it.
		MPush.I.init(context, userId, tag);
	}
}
