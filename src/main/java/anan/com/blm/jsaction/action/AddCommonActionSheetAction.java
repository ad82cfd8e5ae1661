/*
 * Handles a JS request by putting the request JSON and a callback into a PageBundle and starting
 * CommonActionSheetPage with it. When the page reports a JSONObject, the callback sends that
 * object's text to JS under the request's callback id. Errors only print a stack trace.
 */
package anan.com.blm.jsaction.action;

import anan.com.blm.jsaction.JavaScriptMethods;

import com.autonavi.common.Callback;
import com.bailongma.pages.photograph.CommonActionSheetPage;

import org.json.JSONObject;

import unnamed.BaseJsAction;
import unnamed.JsCallback;
import unnamed.PageBundle;

/**
 * 打开通用操作面板页面，并将页面回调的数据传给 JS
 */
public class AddCommonActionSheetAction extends BaseJsAction {
    @Override
    public void doAction(final JSONObject jsonObject, final JsCallback jsCallback) {
        final JavaScriptMethods jsMethods = getJsMethods();

        // Without the JS bridge there is no page context to start the page from and no way to
        // answer, so the request is dropped and JS gets no reply.
        if (jsMethods == null) {
            return;
        }

        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void error(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void callback(JSONObject data) {
                jsMethods.callJs(jsCallback.callbackId, data.toString());

            }
        };

        PageBundle request = new PageBundle();
        request.put("callback", callback);
        request.put("jsonObject", jsonObject);

        jsMethods.mPageContext.startPage(CommonActionSheetPage.class, request);
    }
}
