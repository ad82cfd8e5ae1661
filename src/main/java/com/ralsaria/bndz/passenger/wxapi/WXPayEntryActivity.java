/*
 * Receives WeChat SDK callbacks for the app's configured WeChat app id and forwards only payment
 * results to WXEntryActivity. onCreate and onNewIntent both pass the intent to handle, which
 * closes the screen when the SDK does not take it. Otherwise the SDK calls back into onReq or
 * onResp, and onResp finishes the activity in every case.
 */
package com.ralsaria.bndz.passenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsaria.bndz.passenger.CustomMyApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把微信的支付结果交给 WXEntryActivity（intentType 2，pay_result 为 errCode）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The api must exist before handle runs, because handle calls it straight away.
		api = WXAPIFactory.createWXAPI(this, CustomMyApp.configs.getWx_passapp_appid());
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps a later getIntent() from returning the launch intent
		// instead of this newer one.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// A false result means the SDK did not accept the intent. No callback will arrive, so the
		// activity closes here.
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type get no forwarding and just close this screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("intentType", WXEntryActivity.INTENT_TYPE_ABOUT_PAYMENT);
			intent.putExtra("pay_result", resp.errCode);
			// If WXEntryActivity is already on the task, the screens above it are cleared and that
			// instance receives the extras in onNewIntent, so no second copy is created.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}
