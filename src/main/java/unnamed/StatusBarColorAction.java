/*
 * Sets the status bar background of a web page from a colour string the page sends. It replies
 * with whether that worked, as long as a page context exists.
 */
package unnamed;

import anan.com.blm.jsaction.JavaScriptMethods;

import android.graphics.Color;
import android.text.TextUtils;

import com.autonavi.utils.LayoutUtils;
import com.bailongma.pages.webivew.page.WebViewPage;
import com.ralsaria.zhdz.passenger.common.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBarColorAction extends JsAction {
    @Override
    public void execute(JSONObject data, ActionParams request) throws JSONException {
        boolean success = false;
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null && jsMethods.mPageContext != null) {
            try {
                String statusBarBgColor = data.optString("statusBarBgColor");
                // An empty or absent colour, or a page that is not a WebViewPage, leaves success
                // false.
                if (!TextUtils.isEmpty(statusBarBgColor)) {
                    if (jsMethods.mPageContext instanceof WebViewPage) {
                        ((WebViewPage) jsMethods.mPageContext).getContentView().findViewById(R.id.statusBar).setBackgroundColor(Color.parseColor(LayoutUtils.ajxColorAdapter(statusBarBgColor)));
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reply is built in finally, so the page hears back after a change, after a
                // no-op and after an error.
                JSONObject reply = new JSONObject();
                reply.put("_action", request.action);
                reply.put("setStatusBarBgColorSuccess", success);
                jsMethods.callJs(request.callbackId, reply.toString());
            }
        }
    }
}
