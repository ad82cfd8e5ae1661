/*
 * Shows the passenger's recharge records as a paged list that grows as more pages load. onResume
 * resets to page 1 and calls getData, and each onLoad callback from the LoadListView raises the
 * page and calls getData again. getData posts page_number with the common parameters, and the
 * async reply is read as a success flag plus either a data object or a message. handleData then
 * clears or appends to the datas list shared with the adapter and, once the server reports the
 * last page, stops further loading.
 */
package com.ralsaria.bndz.passenger.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.adapter.RechargeHistoryListAdapter;
import com.ralsaria.bndz.passenger.entity.RechargeHistory;
import com.ralsaria.bndz.passenger.entity.RechargeHistoryList;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.bndz.view.LoadListView;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity implements
		LoadListView.ILoadListener {
	private Context ctx = null;
	/**
	 * The same list instance is handed to the adapter in initUI, so it is changed in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<RechargeHistory> datas = new ArrayList<RechargeHistory>();
	private LoadListView listView = null;
	private RechargeHistoryListAdapter adapter = null;
	private int pageNum = 1;
	private MediaPlayer player = null;
	private Button switchBtn = null;
	private int ordersCategory = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_history_list);
		ctx = this;
		player = new MediaPlayer();
		initUI();
	}

	@Override
	protected void onResume() {
		// Resetting before the fetch makes handleData treat the reply as page 1 and drop the rows
		// shown before the activity was paused.
		pageNum = 1;
		getData();
		super.onResume();
	}

	private void initUI() {
		((TextView) findViewById(R.id.nav_title_title)).setText("充值记录");
		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}); // 回退键

		listView = (LoadListView) findViewById(R.id.act_recharge_history_listview);
		adapter = new RechargeHistoryListAdapter(ctx, datas);
		listView.setAdapter(adapter);
		listView.setInterface(this);
	}

	private void getData() {
		showProgressDialog();
		String url = "https://service.example/api/passenger/rechargeRecord";
		Map<String, String> params = NetUtils.buildParams();
		// Sent as text; after onResume and two onLoad calls it is "3".
		params.put("page_number", pageNum + "");

		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						showDialogToClose("获取数据失败");
					}

					@Override
					public void onResponse(String response) {
						CommonUtils.printLogToConsole("history-list：" + response);
						closeProgressDialog();
						try {
							JSONObject jo = new JSONObject(response);
							// A reply without a success key changes nothing on screen; a false
							// flag shows the server's message as a toast.
							if (jo.has("success")) {
								boolean success = jo.getBoolean("success");
								if (success) {
									RechargeHistoryList list = new Gson()
											.fromJson(jo.getString("data"),
													RechargeHistoryList.class);
									handleData(list);
								} else {
									Toast.makeText(ctx,
											jo.getString("message"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	protected void handleData(RechargeHistoryList list) {
		// Page 1 replaces the rows, and later pages are appended after them.
		if (pageNum == 1) {
			datas.removeAll(datas);
		}
		datas.addAll(list.getList());
		adapter.notifyDataSetChanged();

		// When the server flags the last page, the list is told to cancel further loading and to
		// finish the current load.
		if (list.isLastPage()) {
			listView.setCancelLoad(true);
			listView.loadComplete();
		}
	}

	@Override
	public void onLoad() {
		pageNum++;
		getData();
	}

	@Override
	protected void onDestroy() {
		// Releases the player created in onCreate.
		player.release();
		super.onDestroy();
	}

}
