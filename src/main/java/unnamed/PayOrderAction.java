/*
 * Handles a page's pay request by reading an order string from the JSON data and handing it to the
 * shared PayManager with a callback. When payment ends, the callback sends the action name, error
 * code, error text and return key back to the page under the request's callback id. A nonzero code
 * is also reported as a payError statistics event.
 */
package unnamed;

import anan.com.blm.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderAction extends JsAction {
    @Override
    public void execute(JSONObject data, ActionParams request) {
        if (data != null) {
            String orderStr = data.optString("orderStr", null);
            PayManager payManager = PayManager.getInstance();
            // Nothing happens, and no reply is sent, when the data, the order string or the
            // manager is missing.
            if (payManager != null && orderStr != null) {
                PayResultCallback callback = new PayResultCallback(getJsMethods(), request);
                payManager.startPay(orderStr, callback);
            }
        }
    }

    public static class PayResultCallback implements PayListener {

        public JavaScriptMethods jsMethods;
        public ActionParams request;

        public PayResultCallback(JavaScriptMethods methods, ActionParams request) {
            this.jsMethods = methods;
            this.request = request;
        }

        @Override
        public void onFinish(int errCode, String errStr, String returnKey) {
            JSONObject data = new JSONObject();
            try {
                data.put("_action", request.action);
                data.put("errCode", errCode);
                data.put("errStr", errStr);
                data.put("returnKey", returnKey);
            } catch (JSONException ignored) {
            }
            if (jsMethods != null && request != null) {
                jsMethods.callJs(request.callbackId, data.toString());
            }
            // Zero counts as success. Any other code is also logged with a fixed source tag, the
            // code and the message.
            if (errCode != 0) {
                try {
                    JSONObject errorData = new JSONObject();
                    errorData.put("source", "wx");
                    errorData.put("code", errCode);
                    errorData.put("msg", errStr);
                    Statistics.logEvent("payError", errorData);
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
