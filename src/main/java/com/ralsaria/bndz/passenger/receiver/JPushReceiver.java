/*
 * Handles broadcasts from the JPush SDK by switching on the intent action. A registration-id
 * action prints the id, and a custom-message action hands the message text to the shared
 * PushCoreProcessor. A connection-change action logs the connected flag. The notification, opened
 * and rich-push actions are matched and then ignored.
 */
package com.ralsaria.bndz.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ralsaria.bndz.passenger.utils.CommonUtils;

/**
 * 极光推送接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    
    private Context ctx = null;
    public static final String TAG_PUSH_TIME = "push_time";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are read once up front, but only the registration and custom-message branches use
        // the bundle.
        Bundle bundle = intent.getExtras();
        
        // Set on every broadcast, so the field always holds the context of the most recent call.
        this.ctx = context;
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            System.out.println("[JPushReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CommonUtils.printLogToConsole("JPush data");
            CommonUtils.printLogToConsole("JPush data");
            CommonUtils.printLogToConsole("JPush data");
            CommonUtils.printLogToConsole("JPush data");
            CommonUtils.printLogToConsole("JPush data");
            // 处理自定义消息
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            
            // No parsing happens here: the singleton processor turns the message JSON into a
            // WaitActivity launch, or does nothing for unknown types or bad JSON.
            PushCoreProcessor.getInstance().processCustomMessage(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体推送回调不做处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing flag reads as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            CommonUtils.printLogToConsole("push connected" + connected);
        }
    }
}
