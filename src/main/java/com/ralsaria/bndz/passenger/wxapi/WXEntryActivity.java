/*
 * Runs one WeChat Pay request and reports the outcome as the activity result. onCreate accepts
 * only the payment or recharge action type and reads a serialized PaymentInfo from the intent.
 * registerToWX then registers the SDK with the app id from the app configuration and checks that
 * WeChat supports payment. pay() builds a PayReq from the PaymentInfo fields and sends it.
 * WeChat's answer comes back through onNewIntent, where handlerPayment reads pay_result and either
 * finishes at once or shows a dialog first.
 */
package com.ralsaria.bndz.passenger.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.activity.BaseActivity;
import com.ralsaria.bndz.passenger.entity.PaymentInfo;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.zhdz.passenger.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Holds the configured app id during registration and is later overwritten by PaymentInfo's
     * app id in pay().
     */
    private String appid = "";

    /**
     * 微信意图 type
     */
    public static final int INTENT_TYPE_ABOUT_ORDER = 1;
    public static final int INTENT_TYPE_ABOUT_PAYMENT = 2;

    public static final String TAG_PAYMENT_INFO_KEY = "paymentInfo";


    public static final int ACTION_TYPE_PAMENT = 1010;
    public static final int ACTION_TYPE_RECHRGE = 1020;

    public static final String ACTION_TYPE_KEY = "actionType";

    private PaymentInfo paymentInfo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        // Until WeChat answers, every way out reports failure: 0 is also RESULT_CANCELED.
        setResult(BaseResp.ErrCode.ERR_COMM);
        showProgressDialog("处理中...");
        Intent intent = getIntent();
        // A missing extra yields 0, which matches neither accepted action type, so such a launch
        // is rejected.
        int actionType = intent.getIntExtra(ACTION_TYPE_KEY, 0);
        if (actionType != ACTION_TYPE_PAMENT && actionType != ACTION_TYPE_RECHRGE) {
            Toast.makeText(ctx, "非法请求", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                // If the extra is absent, this returns null, and the first getter call in pay()
                // throws inside pay()'s try block. That block shows the message and finishes the
                // activity.
                paymentInfo = (PaymentInfo) intent.getSerializableExtra(TAG_PAYMENT_INFO_KEY);
            } catch (Exception e) {
                Toast.makeText(ctx, "获取支付信息异常", Toast.LENGTH_SHORT).show();
                finish();
            }
            registerToWX();
        }

    }

    public void registerToWX() {
        appid = CustomMyApp.configs.getWx_passapp_appid();
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(appid);
        api.handleIntent(getIntent(), this);
        // Any API level below the SDK's pay threshold ends the activity without sending a request,
        // leaving the failure result set.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            pay();
        } else {
            Toast.makeText(WXEntryActivity.this, "未安装微信APP", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only intentType 2, the payment type, is acted on. Intents without the extra, or with
        // another type, are ignored.
        int intentType = intent.getIntExtra("intentType", 0);
        switch (intentType) {
            case INTENT_TYPE_ABOUT_PAYMENT:
                handlerPayment();
                break;
        }
    }

    @Override

    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        baseResp.getType();
        switch (baseResp.errCode) {
            default:
                break;

        }
    }

    private void pay() {
        try {
            appid = paymentInfo.getAppId();
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = paymentInfo.getPartnerId();
            request.prepayId = paymentInfo.getPrepayId();
            request.nonceStr = paymentInfo.getNonceStr();
            request.timeStamp = paymentInfo.getTimestamp();
            request.packageValue = paymentInfo.getPackageStr();
            SortedMap<String, String> signParams = new TreeMap<String, String>();
            signParams.put("appid", request.appId);
            signParams.put("partnerid", request.partnerId);
            signParams.put("noncestr", request.nonceStr);
            signParams.put("prepayid", request.prepayId);
            signParams.put("package", request.packageValue);
            signParams.put("timestamp", request.timeStamp);
            // The progress dialog closes before the request goes out, because control passes to
            // the WeChat app from here.
            closeProgressDialog();
            // The signature is taken as supplied in PaymentInfo rather than computed here.
            request.sign = paymentInfo.getSign();
            api.sendReq(request);
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(WXEntryActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void handlerPayment() {
        closeProgressDialog();
        api.handleIntent(getIntent(), this);
        // A missing pay_result reads as -1 and takes the failure branch. For example, -2 shows the
        // cancel message ending in "(-2)", and -1 shows the generic retry message ending in
        // "(-1)".
        final int code = getIntent().getIntExtra("pay_result", -1);
        CommonUtils.printLogToConsole("-=-=-=code:" + code);
        String msg = "支付异常，请重试(" + code + ")";
        if (code == 0) {
            setResult(0);
            finish();
        } else {
            if (code == -2) {
                msg = "您取消了支付操作" + "(" + code + ")";
            }
            new AlertDialog.Builder(ctx).setMessage(msg)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // On failure, the raw WeChat code becomes the activity result, set
                            // only when the user dismisses the dialog.
                            setResult(code);
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Also dismisses a dialog still open after an early finish(), such as a rejected action
        // type, before the window goes away.
        closeProgressDialog();
        super.onDestroy();
    }


}
