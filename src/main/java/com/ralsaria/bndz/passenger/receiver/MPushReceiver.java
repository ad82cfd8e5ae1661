/*
 * Receives broadcasts from the MPush client and dispatches on the action string. For a received
 * message it decodes the payload bytes as UTF-8 and parses them as a JSON object. It forwards that
 * object's "content" string to PushCoreProcessor, then acknowledges the message to MPush when it
 * carries a positive id. An opened notification is cleared through Notifications, and bind,
 * unbind, connectivity and handshake results are only logged. The private fromJson helper builds a
 * NotificationDO from a payload whose "content" field holds nested JSON text.
 */
package com.ralsaria.bndz.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsaria.bndz.passenger.mpush.MPush;
import com.ralsaria.bndz.passenger.mpush.NotificationDO;
import com.ralsaria.bndz.passenger.mpush.Notifications;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.mpush.api.Constants;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushReceiver extends BroadcastReceiver {
    
    Logger logger = Logger.getLogger(getClass());
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // message received action
        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {
            byte[] bytes = intent.getByteArrayExtra("push_message");
            // Defaults to 0 when the extra is absent, and a zero id skips the ack further down.
            int messageId = intent.getIntExtra("push_message_id", 0);
            String message = new String(bytes, Constants.UTF_8);
            CommonUtils.printLogToConsole("MPush data");
            CommonUtils.printLogToConsole("MPush data");
            CommonUtils.printLogToConsole("MPush data");
            CommonUtils.printLogToConsole("MPush data");
            CommonUtils.printLogToConsole("MPush data");
            
            JSONObject obj;
            try {
                obj = new JSONObject(message);
                // Only the "content" field is forwarded. If the payload is not JSON or lacks that
                // field, a JSONException is thrown and caught below, and the processor is not
                // called.
                PushCoreProcessor.getInstance().processCustomMessage(context, obj.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Runs after the parse attempt whatever its outcome, so a payload that failed to parse
            // is still acknowledged when its id is positive.
            if (messageId > 0) {
                MPush.I.ack(messageId);// 消息接收成功回馈消息发送ack
            }
        }
        // 点击通知触发该action
        else if ("com.mpush.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Notifications.I.clean(intent);// 清理通知
        }
        // 用户踢下线触发该action
        else if ("com.mpush.KICK_USER".equals(intent.getAction())) {
        }
        // 绑定用户结果触发该action
        else if ("com.mpush.BIND_USER".equals(intent.getAction())) {
            String userId = intent.getStringExtra("user_id");
            // bind_ret defaults to false when absent, so a missing result is logged as a failed
            // bind.
            boolean bindSuccess = intent.getBooleanExtra("bind_ret", false);
            logger.info("MPush 绑定用户：" + userId + " - " + bindSuccess);
            CommonUtils.printLogToConsole("MPush 绑定用户：" + userId + " - " + bindSuccess);
        }
        // 解绑定用户结果触发该action
        else if ("com.mpush.UNBIND_USER".equals(intent.getAction())) {
            boolean bindSuccess = intent.getBooleanExtra("bind_ret", false);
            CommonUtils.printLogToConsole("MPush 解绑用户：" + bindSuccess);
        }
        // 连接状态变化触发该action
        else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // connect_state defaults to false, so a broadcast without it is logged as offline.
            boolean isOnline = intent.getBooleanExtra("connect_state", false);
            logger.info("MPush 连接建立：" + isOnline);
            CommonUtils.printLogToConsole("MPush 连接建立：" + isOnline);
        }
        // 握手成功触发该action
        else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {
            // A heartbeat of 0 means the extra was absent.
            int heartbeat = intent.getIntExtra("heartbeat", 0);
            CommonUtils.printLogToConsole("MPush 握手成功：" + heartbeat);
        }
    }
    
    /**
     * Parses message as an outer object whose "content" field is itself JSON text, then copies
     * content, title, ticker, nid and extras from that inner object. optString gives "" and
     * optJSONObject gives null for missing fields, and nid defaults to 1. For example, a content
     * of {"title":"t"} yields title "t", empty content and ticker, nid 1 and null extras. Any
     * parse failure, including a missing outer "content", is caught and yields null.
     */
    private NotificationDO fromJson(String message) {
        try {
            JSONObject messageDO = new JSONObject(message);
            if (messageDO != null) {
                JSONObject jo = new JSONObject(messageDO.optString("content"));
                NotificationDO ndo = new NotificationDO();
                ndo.setContent(jo.optString("content"));
                ndo.setTitle(jo.optString("title"));
                ndo.setTicker(jo.optString("ticker"));
                ndo.setNid(jo.optInt("nid", 1));
                ndo.setExtras(jo.optJSONObject("extras"));
                return ndo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
