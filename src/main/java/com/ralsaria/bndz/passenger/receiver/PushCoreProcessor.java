/*
 * Turns a push message's JSON text into a launch of WaitActivity. Both push receivers call
 * processCustomMessage on the one instance returned by getInstance. The method reads an integer
 * "type" and a "data" value, copies the fields that type needs into the intent, and starts the
 * activity from the application context. Unknown types and JSON that fails to parse start nothing.
 */
package com.ralsaria.bndz.passenger.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.activity.WaitActivity;
import com.ralsaria.bndz.passenger.entity.Order;
import com.ralsaria.bndz.passenger.utils.CommonUtils;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PushCoreProcessor {
    
    Logger logger = Logger.getLogger(getClass());
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PushCoreProcessor pushCoreProcessor = null;
    
    private PushCoreProcessor() { }
    
    public static PushCoreProcessor getInstance() {
        if (pushCoreProcessor == null) {
            pushCoreProcessor = new PushCoreProcessor();
        }
        return pushCoreProcessor;
    }
    
    @SuppressLint("NewApi")
    public void processCustomMessage(Context context, String message) {
        CommonUtils.printLogToConsole("**********收到推送**************");
        CommonUtils.printLogToConsole(message);
        
        // NEW_TASK is required because the start goes through the application context rather than
        // an activity. EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
        final Intent newIntent = new Intent(CustomMyApp.getContext(), WaitActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        newIntent.putExtra("intentType", WaitActivity.INTENT_TYPE_ABOUT_ORDER);// 推送
        
        JSONObject jo;
        
        try {
            jo = new JSONObject(message);
            // The data value is kept as text for Gson and the payInfo extra, and is also parsed
            // into jsonObj so single fields can be read.
            String dataObj = jo.getString("data");
            JSONObject jsonObj = new JSONObject(dataObj);
            
            // 按推送类型把数据交给 WaitActivity
            int type = jo.getInt("type");
            newIntent.putExtra("type", type);
            // For example, {"type":202,"data":{"id":7}} puts type 202 and orderId 7 and starts the
            // activity. A type such as 206 falls to default and nothing starts, though "type" has
            // already been put on the unused intent.
            switch (type) {
                case 201:
                    // Types 201, 203 and 204 all deserialize data into an Order with Gson and pass
                    // it under the same "order" key.
                    Order order = new Gson().fromJson(dataObj, Order.class);
                    newIntent.putExtra("order", order);
                    CustomMyApp.getContext().startActivity(newIntent);
                    break;
                
                case 202:
                case 205:
                    int id = jsonObj.getInt("id");
                    newIntent.putExtra("orderId", id);
                    CustomMyApp.getContext().startActivity(newIntent);
                    break;
                
                case 203:
                    newIntent.putExtra("order", new Gson().fromJson(dataObj, Order.class));
                    CustomMyApp.getContext().startActivity(newIntent);
                    break;
                
                case 204:
                    newIntent.putExtra("order", new Gson().fromJson(dataObj, Order.class));
                    CustomMyApp.getContext().startActivity(newIntent);
                    break;
                
                case 207:
                    // Pay info is passed as the raw data text rather than as a parsed object.
                    newIntent.putExtra("payInfo", dataObj);
                    CustomMyApp.getContext().startActivity(newIntent);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
