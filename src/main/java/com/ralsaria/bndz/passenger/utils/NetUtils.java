/*
 * Builds the common request parameter map and answers two connectivity questions. buildParams adds
 * the token only when one is set, plus the current version code and the CID from CustomMyApp. Both
 * checks read the active network from ConnectivityManager.
 */
package com.ralsaria.bndz.passenger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsaria.bndz.passenger.CustomMyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络工具类
 */
public class NetUtils {
    
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        String token = CustomMyApp.getToken();
        // A null or empty token leaves the "token" key out entirely rather than sending an empty
        // value.
        if (token != null && !token.equals("")) {
            params.put("token", token);
        }

        // The version code is turned into a string by concatenation. A HashMap gives no parameter
        // order.
        params.put("crt_version", CustomMyApp.getCurrentVersionCode() + "");
        params.put("cid", CustomMyApp.CID);
        return params;
    }
    
    /**
     * 是否连接网络
     * @param ctx
     * @return 是否连接网络
     */
    public static boolean isConnected(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Requires a connected network, not merely an available one.
        return info != null && info.isConnected();
    }
    
    /**
     * 是否为移动网络
     * @param ctx
     * @return 是否为移动网络
     */
    public static boolean isMobileNet(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Only the mobile network type counts; Wi-Fi or any other type gives false even when
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
