/*
 * Shows the passenger's account balance and links to recharge, recharge history and cash
 * withdrawal. Each onResume posts to the passenger-info endpoint, parses the "data" field into a
 * PassengerInfo and writes its balance into the text view. The last fetched PassengerInfo is kept
 * so the recharge screen can be given the balance without fetching again.
 */
package com.ralsaria.bndz.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.CustomAPI;
import com.ralsaria.bndz.passenger.entity.PassengerInfo;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {
	
	/**
	 * Hides the public ctx inherited from BaseActivity; both are set to this activity in onCreate.
	 */
	private Context ctx = null;
	private TextView cashTv = null;
	private LinearLayout rechargeLL = null;
	private RelativeLayout detailsRL = null;
	private RelativeLayout extractCashRL = null;
	
	/**
	 * Stays null until the first successful fetch, so a recharge tapped before then starts
	 * RechargeActivity without a "balance" extra.
	 */
	private PassengerInfo pInfo = null;
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The one listener serves all three views and tells them apart by reference, so it
			// relies on the fields set in initUI.
			if (v == rechargeLL) {
				Intent intent = new Intent(ctx, RechargeActivity.class);
				if (pInfo != null) {
					intent.putExtra("balance", pInfo.getBalance());
				}
				startActivity(intent);
			} else if (v == detailsRL) {
				startActivity(new Intent(ctx, RechargeHistoryActivity.class));
			} else if (v == extractCashRL) {
				Toast.makeText(ctx, "暂未开放", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance);
		ctx = this;
		initUI();
	}
	
	@Override
	protected void onResume() {
		// Fetching here, not in onCreate, refreshes the balance each time the user comes back, for
		// example from a recharge; BaseActivity.onCreate has already built the progress dialog by
		// then.
		getData();
		super.onResume();
	}
	
	private void initUI() {
		((TextView) findViewById(R.id.nav_title_title)).setText("我的余额");
		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		cashTv = (TextView) findViewById(R.id.act_balance_cash_tv);
		rechargeLL = (LinearLayout) findViewById(R.id.act_balance_recharge);
		detailsRL = (RelativeLayout) findViewById(R.id.act_balance_details);
		extractCashRL = (RelativeLayout) findViewById(R.id.act_balance_extract_cash);
		
		rechargeLL.setOnClickListener(onBtnClickListener);
		detailsRL.setOnClickListener(onBtnClickListener);
		extractCashRL.setOnClickListener(onBtnClickListener);
	}
	
	private void getData() {
		showProgressDialog();
		
		String url = CustomAPI.PASSENGER_INFO_URL;
		Map<String, String> params = NetUtils.buildParams();
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				try {
					JSONObject jo = new JSONObject(response);
					// A reply without a "success" key is dropped with no message. A JSONException
					// from a malformed body or a missing "data" or "message" field is only
					// printed, and the shown balance stays as it was.
					if (jo.has("success")) {
						boolean success = jo.getBoolean("success");
						if (success) {
							String dataJson = jo.getString("data");
							Gson gson = new Gson();
							pInfo = gson.fromJson(dataJson, PassengerInfo.class);
							// A balance of 12.5 is shown as "12.5元".
							cashTv.setText(pInfo.getBalance() + "元");
						} else {
							String msg = jo.getString("message");
							Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
