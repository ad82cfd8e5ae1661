/*
 * Reads the app's version name and version code from the package manager, and a device id from
 * telephony. It takes its context from MyApp rather than from CustomMyApp, which the other
 * utilities use. The version lookups swallow every exception and return null or 0 instead.
 */
package com.ralsaria.bndz.passenger.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsaria.bndz.passenger.MyApp;

/**
 * 配置工具类
 */
public class ConfigUtil {
    
    /**
     * 获取APP的版本名称
     * @return versionName
     */
    public static String getAppVersionName() {
        String versionName = null;
        try {
            String pkName = MyApp.getContext().getPackageName();
            // Flags of 0 request only the basic package info for this app's own package; a lookup
            // failure leaves versionName null.
            versionName = MyApp.getContext().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) { }
        
        return versionName;
    }
    
    /**
     * 获取APP的版本号
     * @return versionCode
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            String pkName = MyApp.getContext().getPackageName();
            versionCode = MyApp.getContext().getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) { }
        
        // A result of 0 signals that the lookup threw.
        return versionCode;
    }
    
    /**
     * 获取设备ID
     * @return deviceId
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) MyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // TextUtils.isEmpty covers both null and "", so an empty device id also falls back to
        // ANDROID_ID, whereas CommonUtils.getNiuMa falls back only on null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(MyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        
        return deviceId;
    }
}
