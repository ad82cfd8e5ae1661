/*
 * Shows the passenger's past orders in a list that loads one page at a time. onResume resets to
 * page 1 and fetches. When the LoadListView reaches its end it calls onLoad, which moves to the
 * next page and fetches again. handleData replaces the list on page 1 and appends on later pages,
 * and stops further loading once a page comes back short. Tapping an order opens its details.
 */
package com.ralsaria.bndz.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsaria.bndz.passenger.adapter.HistoryOrderListAdapter;
import com.ralsaria.bndz.passenger.entity.HistoryOrder;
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

public class HistoryOrderListActivity extends BaseActivity implements
		LoadListView.ILoadListener {

	private Context ctx = null;

	/**
	 * Backs the adapter and is changed in place, never reassigned, so notifyDataSetChanged sees
	 * each update.
	 */
	private List<HistoryOrder> datas = new ArrayList<HistoryOrder>();

	private LoadListView listView = null;
	private HistoryOrderListAdapter adapter = null;

	protected static final int MSG_GET_DATA_SUCCESS = 101;
	protected static final int MSG_GET_DATA_FAILD = 102;

	/**
	 * 1-based page counter; onResume resets it and onLoad advances it.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_history_order_list);
		ctx = this;
		initUI();
	}

	@Override
	protected void onResume() {
		// Starting again from page 1 makes handleData replace the list instead of adding a second
		// copy when the user returns to this screen.
		pageNum = 1;
		getData();
		super.onResume();
	}

	private void initUI() {
		((TextView) findViewById(R.id.nav_title_title)).setText("我的行程");
		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});

		listView = (LoadListView) findViewById(R.id.act_recharge_history_listview);
		adapter = new HistoryOrderListAdapter(ctx, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last position is the list footer
				if (position != datas.size()) {
					// Positions below datas.size() map straight to list indexes, because the
					// footer sits after the last order.
					HistoryOrder o = datas.get(position);
					Intent intent = new Intent(ctx, OrderDetailsActivity.class);
					intent.putExtra("orderDetails", o);
					startActivity(intent);
				}
			}
		});
		// Registers this activity to receive onLoad when the list needs another page.
		listView.setInterface(this);
	}

	private void getData() {
		showProgressDialog();
		
		String url = "https://api.rideservice.example/api/passenger/orderList";
		Map<String, String> params = NetUtils.buildParams();
		params.put("page_number", pageNum + "");
		// The page size of 20 must match the threshold in handleData. Page 3 is sent as
		// page_number "3".
		params.put("page_size", "20");
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				// On a network error the dialog closes the whole screen once confirmed.
				showDialogToClose("获取数据失败");
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("history-list：" + response);
				closeProgressDialog();
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.has("success")) {
						boolean success = jo.getBoolean("success");
						if (success) {
							String dataJson = jo.getString("data");
							Gson gson = new Gson();
							// This local list hides the field and holds only the page just
							// fetched.
							List<HistoryOrder> datas = gson.fromJson(dataJson, new TypeToken<List<HistoryOrder>>() {}.getType());
							handleData(datas);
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

	protected void handleData(List<HistoryOrder> tlist) {
		// Loading is marked complete before the data is merged, so the list's loading state ends
		// even when the page is empty.
		listView.loadComplete();

		if (pageNum == 1) {
			// Removing the list from itself clears it, so page 1 starts fresh.
			datas.removeAll(datas);
		}
		datas.addAll(tlist);
		adapter.notifyDataSetChanged();

		// a short page means there is nothing more to load
		if (tlist.size() < 20) {
			// A full page of 20 keeps loading enabled; a page of 7 turns it off.
			listView.setCancelLoad(true);
		}
	}

	@Override
	public void onLoad() {
		// pageNum moves before the request, so the fetched page is the one after the last loaded.
		pageNum++;
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
