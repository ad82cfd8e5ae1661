/*
 * Looks up authorization data for the request's driverId through AliPayAuthRequest.query and
 * handles the answer in a callback. The callback first returns the jsCallData object to JS, tagged
 * with the request's _action. Then, if the answer carries a url, it opens that url with an
 * ACTION_VIEW intent. Query errors only print a stack trace, and failures inside the callback are
 * swallowed.
 */
package anan.com.blm.jsaction.action;

import anan.com.blm.jsaction.JavaScriptMethods;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.Callback;

import org.json.JSONObject;

import unnamed.AliPayAuthRequest;
import unnamed.BaseJsAction;
import unnamed.JsCallback;

/**
 * 跳转支付宝授权页面
 */
public class GoAliPayAuthActionSheetAction extends BaseJsAction {

    @Override
    public void doAction(final JSONObject jsonObject, final JsCallback jsCallback) {
        final JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }
        // optString gives an empty string when driverId is missing, so the query still runs with
        // that empty value.
        String driverId = jsonObject.optString("driverId");
        Callback<JSONObject> queryClient = new Callback<JSONObject>() {
            @Override
            public void error(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void callback(JSONObject data) {
                try {

                    // When jsCallData is absent or not an object, result is null and JS receives
                    // the text "null".
                    JSONObject result = data.optJSONObject("jsCallData");
                    if (result != null) {
                        result.put("_action",jsonObject.optString("_action"));
                    }
                    // This runs before the url branch, so a failure while starting the activity
                    // cannot hold back the JS reply.
                    jsMethods.callJs(jsCallback.callbackId,String.valueOf(result));

                    String url = data.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is
                        // not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        jsMethods.mPageContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    // 异常被忽略
                }
            }
        };
        AliPayAuthRequest.query(driverId,queryClient);
    }

}
