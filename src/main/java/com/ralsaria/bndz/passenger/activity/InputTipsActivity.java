/*
 * Lets the user pick a place. On open it lists the nearby places that arrive as JSON inside an
 * OrderData extra. Each text change either brings that list back, when the text is empty, or
 * starts an asynchronous keyword search limited to the city from the "city_name" extra. Search
 * answers reach the screen through show, which refills the datas list the adapter reads. Tapping a
 * row returns that LocationInfo and closes the screen.
 */
package com.ralsaria.bndz.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsaria.bndz.passenger.adapter.CommonAdapter;
import com.ralsaria.bndz.passenger.adapter.ViewHolder;
import com.ralsaria.bndz.passenger.entity.LocationInfo;
import com.ralsaria.bndz.passenger.entity.OrderData;
import com.ralsaria.zhdz.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上车地点或目的地：先列出附近地点，输入关键字后在当前城市中搜索。
 * The tapped place goes back as extra "info" with result 201 for a start and 202 for a destination.
 */
public class InputTipsActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	public static final int RESULT_START = 201;
	public static final int RESULT_END = 202;

	/**
	 * The adapter is given this list itself, so it stays final and show refills it in place rather
	 * than replacing it.
	 */
	private final List<LocationInfo> datas = new ArrayList<LocationInfo>();
	/**
	 * Stays empty when the extra, its pois text or the parsed list is missing, so an empty keyword
	 * then shows an empty list.
	 */
	private List<LocationInfo> nearby = new ArrayList<LocationInfo>();
	private CommonAdapter<LocationInfo> adapter;
	private boolean choseStart;
	private String cityName;
	/**
	 * The newest search, or null when none should be shown; onPoiSearched compares each answer's
	 * query to it by identity and ignores older ones.
	 */
	private PoiSearch.Query query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_input_tips);
		OrderData orderData = (OrderData) getIntent().getSerializableExtra("orderData");
		cityName = getIntent().getStringExtra("city_name");
		// With no OrderData the screen picks a destination.
		choseStart = orderData != null && orderData.isChoseStartLct();
		if (orderData != null && orderData.getPois() != null) {
			// The check below keeps the empty list when parsing yields null.
			List<LocationInfo> pois = new Gson().fromJson(orderData.getPois(), new TypeToken<List<LocationInfo>>() {}.getType());
			if (pois != null) {
				nearby = pois;
			}
		}

		((TextView) findViewById(R.id.nav_title_title)).setText(choseStart ? "选择上车地点" : "你要去哪儿");
		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.input_tips_list);
		adapter = new CommonAdapter<LocationInfo>(this, datas, R.layout.item_input_tips) {
			@Override
			public void convert(ViewHolder holder, LocationInfo info) {
				holder.setText(R.id.item_input_tips_name, info.getName());
				holder.setText(R.id.item_input_tips_address, info.getAddress());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// datas.get(position) is the tapped row, since the adapter draws rows from this
				// same list in order.
				setResult(choseStart ? RESULT_START : RESULT_END, new Intent().putExtra("info", datas.get(position)));
				finish();
			}
		});
		// Must come after the adapter is created, because show calls notifyDataSetChanged on it.
		show(nearby);

		((EditText) findViewById(R.id.input_tips_et)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text of only spaces counts as empty and brings back the nearby list.
				search(s.toString().trim());
			}
		});
	}

	private void search(String keyword) {
		if (keyword.length() == 0) {
			// Clearing query makes any search still in flight fail the identity check in
			// onPoiSearched, so it cannot replace the nearby list.
			query = null;
			show(nearby);
			return;
		}
		query = new PoiSearch.Query(keyword, "", cityName);
		// Only the first page of 20 results is requested, and no further pages are loaded.
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private void show(List<LocationInfo> list) {
		datas.clear();
		datas.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 只处理最近一次输入的结果
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getQuery() != query) {
			return;
		}
		List<LocationInfo> found = new ArrayList<LocationInfo>();
		for (PoiItem pi : result.getPois()) {
			LocationInfo info = new LocationInfo();
			info.setLat(pi.getLatLonPoint().getLatitude());
			info.setLon(pi.getLatLonPoint().getLongitude());
			info.setName(pi.getTitle());
			// City, area name and snippet are joined with no separator: parts "A", "B" and "C"
			// give "ABC".
			info.setAddress(pi.getCityName() + pi.getAdName() + pi.getSnippet());
			found.add(info);
		}
		// A successful search that finds no places shows an empty list.
		show(found);
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
}
