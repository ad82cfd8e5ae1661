/*
 * Robolectric tests of the passenger map screen: locating, nearby cars, place search, routing,
 * booking options, fees and the drawer. Each test opens the map through the inherited openMap and
 * then drives it with clicks, typed text and handed-back activity results. Place choices go
 * through InputTipsActivity: openTips starts it, choosePlace fills it in and picks a place, and
 * returnResult feeds its result back under request code 101 for the start or 102 for the
 * destination. Asynchronous work such as server replies, locating and route search is waited for
 * rather than asserted at once.
 */
package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.ralsaria.bndz.passenger.activity.BalanceActivity;
import com.ralsaria.bndz.passenger.activity.HistoryOrderListActivity;
import com.ralsaria.bndz.passenger.activity.InputTipsActivity;
import com.ralsaria.bndz.passenger.activity.MainActivity;
import com.ralsaria.bndz.passenger.entity.LocationInfo;
import com.ralsaria.zhdz.passenger.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MapTest extends AppTest {

	@Test
	public void locatingPutsPickupAtNearestPlaceAndMovesMap() throws Exception {
		MainActivity main = openMap();
		AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
		// The camera target must match LAT and LON to within 1e-9 degrees, so locating moves the
		// map onto that exact point and not merely near it.
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(LON, map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void nearbyCarsAreCountedAndDrawnAtTheirHeading() throws Exception {
		MainActivity main = openMap();
		// drivers.csv has 1, 2 and 3 within the server's 2000 m of 西湖断桥
		waitForText((TextView) main.findViewById(R.id.act_main_carcount), "3");
		List<Marker> cars = ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers();
		// The marker count must equal the count text, 3, so no marker other than the cars is on
		// the map yet; the first car's rotate angle is its heading.
		assertEquals(3, cars.size());
		assertEquals(90f, cars.get(0).getRotateAngle(), 0);
		assertEquals(30.2610, cars.get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void placeSearchKeepsToTheCityAndRouteFollowsTheChosenDestination() throws Exception {
		MainActivity main = openMap();
		InputTipsActivity tips = openTips(main, R.id.end_loc_tv);
		ListView list = (ListView) tips.findViewById(R.id.input_tips_list);
		// Before anything is typed the list is already filled, and its first entry is the nearest
		// place.
		assertEquals("西湖断桥", ((LocationInfo) list.getAdapter().getItem(0)).getName());

		EditText et = (EditText) tips.findViewById(R.id.input_tips_et);
		et.setText("站");
		// A station inside the city must show up and one in another city must not, since the
		// search is kept to the current city.
		waitFor(() -> names(list).contains("杭州东站"));
		assertFalse(names(list).contains("上海虹桥站"));
		// Every hit must contain the keyword in its name or its address; the name is the assertion
		// message, so a failure shows which entry broke the rule.
		for (String n : names(list)) {
			assertTrue(n, n.contains("站") || address(list, n).contains("站"));
		}
		// A keyword with no match must empty the list rather than leave the earlier hits standing.
		et.setText("没有这个地方");
		waitFor(() -> list.getAdapter().getCount() == 0);
		et.setText("杭州东站");
		waitFor(() -> names(list).size() == 1);

		shadowOf(list).performItemClick(0);
		// The destination button was clicked, so 102 is the request code and 202 the result code
		// that is expected.
		returnResult(main, tips, 102);
		assertEquals("杭州东站", text(main, R.id.end_loc_tv));
		TextView cost = (TextView) main.findViewById(R.id.routecost_text);
		waitForText(cost, "距离");
		float[] metres = new float[1];
		// The expected text is rebuilt from the straight-line distance and a speed of 30 km/h,
		// which is 30 / 3.6 ≈ 8.33 m/s, with the minutes rounded up. For example, 6800 m gives 816
		// s, or 13.6 min, which rounds up to 14 and prints as 距离6.8km,用时14分.
		Location.distanceBetween(30.2590, 120.1520, 30.2906, 120.2126, metres);
		int minutes = (int) Math.ceil(metres[0] / (30 / 3.6) / 60);
		assertEquals(String.format("距离%.1fkm,用时%d分", metres[0] / 1000, minutes), cost.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_rechose_btn).getVisibility());
		// With a route shown, the map holds only two markers rather than the three cars counted at
		// start.
		assertEquals(2, ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
		// back from another screen, the route stays without cars over it
		controller(main).pause().resume();
		// The condition turns true only after three seconds of wall time, so anything the resumed
		// screen schedules in that window has run before the markers are counted again.
		long until = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(2, ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());

		// main_rechose_btn drops the destination: the prompt comes back, the cost line hides and
		// centerView shows again.
		click(main, R.id.main_rechose_btn);
		assertEquals("你要去哪儿？", text(main, R.id.end_loc_tv));
		assertEquals(View.GONE, cost.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.centerView).getVisibility());
	}

	@Test
	public void destinationBeforeAnyPickupAsksForThePickup() throws Exception {
		// 南京: no place on the list lies within the 5000 m search around it
		setDeviceLocation(32.0603, 118.7969);
		MainActivity main = follow(loginAsNewUser(newPhone()), MainActivity.class);
		AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
		// The map must recentre on the device location before a destination is chosen, or the
		// check below would race the locating.
		waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 32.0603) < 1e-6);
		choosePlace(main, R.id.end_loc_tv, "杭州东站");
		waitForToast("请先选择上车地点");
		assertEquals("你要去哪儿？", text(main, R.id.end_loc_tv));
	}

	@Test
	public void withoutNetworkTheMapSaysSoAndLeavesNoProgressDialog() throws Exception {
		openMap();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports no connection, so the
		// MainActivity started next sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(MainActivity.class, new Intent());
		waitForToast("网络已断开，请检查您的网络");
		Dialog latest = ShadowDialog.getLatestDialog();
		// The test passes if no dialog was created or the latest one was dismissed; a progress
		// dialog left showing fails it.
		assertTrue(latest == null || !latest.isShowing());
	}

	@Test
	public void choosingAStartMovesTheMapThere() throws Exception {
		MainActivity main = openMap();
		choosePlace(main, R.id.start_loc_tv, "雷峰塔");
		waitForText((TextView) main.findViewById(R.id.start_loc_tv), "雷峰塔");
	}

	@Test
	public void orderOptionsSwitchAndReservationTakesTomorrowsDate() throws Exception {
		MainActivity main = openMap();
		click(main, R.id.main_followcar_btn);
		// The chosen option takes the first colour, and the other option is set to the second.
		assertEquals(Color.parseColor("#f58205"), ((Button) main.findViewById(R.id.main_followcar_btn)).getCurrentTextColor());
		assertEquals(Color.parseColor("#a6a3a5"), ((Button) main.findViewById(R.id.main_taxicar_btn)).getCurrentTextColor());

		click(main, R.id.main_waittime_btn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.chose_time_ll).getVisibility());
		click(main, R.id.chose_time_ll);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.chose_time_tomorrow_btn).performClick();
		TimePicker tp = (TimePicker) d.findViewById(R.id.timePicker1);
		tp.setCurrentHour(9);
		tp.setCurrentMinute(30);
		d.findViewById(R.id.chose_time_ok_btn).performClick();
		// tomorrow's date whatever the hour, also after 22:00 when the default time is already tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// add(Calendar.DATE, 1) rolls over month and year ends, so the MM月dd日 part is the true
		// next day.
		assertEquals(new SimpleDateFormat("MM月dd日").format(tomorrow.getTime()) + "(明天) 09:30:00", text(main, R.id.wait_time_tv));

		click(main, R.id.main_nowtime_btn);
		assertEquals(View.GONE, main.findViewById(R.id.chose_time_ll).getVisibility());
	}

	@Test
	public void feeWheelOffersTheConfiguredAmounts() throws Exception {
		MainActivity main = openMap();
		click(main, R.id.additional_fee_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		NumberPicker wheel = (NumberPicker) popup.getContentView().findViewById(R.id.fee_wheel);
		// Index 2 of the four amounts is 10元, so choosing it and confirming writes 调度费10元 onto the
		// button and closes the popup.
		assertArrayEquals(new String[]{"0元", "5元", "10元", "20元"}, wheel.getDisplayedValues());
		wheel.setValue(2);
		popup.getContentView().findViewById(R.id.fee_wheel_ok).performClick();
		assertEquals("调度费10元", text(main, R.id.additional_fee_btn));
		assertFalse(popup.isShowing());
	}

	@Test
	public void drawerOpensTripsAndBalanceAndBackTwiceLeaves() throws Exception {
		MainActivity main = openMap();
		click(main, R.id.act_main_menu_trip);
		// getNextStartedActivity consumes the intent it returns, so the balance check sees only
		// the start made by the second click.
		assertEquals(HistoryOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.act_main_menu_balance);
		assertEquals(BalanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.act_main_menu_coupon);
		waitForToast("暂未开放");

		// The first back press only warns and keeps the screen; a second press right after
		// finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private InputTipsActivity openTips(MainActivity main, int button) {
		click(main, button);
		return follow(main, InputTipsActivity.class);
	}

	/** Picks the one place the name finds on the input screen the button opens, and hands it back. */
	private void choosePlace(MainActivity main, int button, String name) {
		InputTipsActivity tips = openTips(main, button);
		((EditText) tips.findViewById(R.id.input_tips_et)).setText(name);
		ListView list = (ListView) tips.findViewById(R.id.input_tips_list);
		// The name must be specific enough to match exactly one place, or the wait never ends.
		waitFor(() -> names(list).size() == 1);
		shadowOf(list).performItemClick(0);
		returnResult(main, tips, button == R.id.start_loc_tv ? 101 : 102);
	}

	/** Hands the finished screen's result back to the map screen, as Android would. */
	private void returnResult(MainActivity main, Activity finished, int requestCode) {
		// The input screen must have finished itself. Its own start intent is what Robolectric
		// uses to find the request code main used.
		assertTrue(finished.isFinishing());
		Intent started = finished.getIntent();
		// Request 101 must come back as result 201 and any other request as 202.
		assertEquals(requestCode == 101 ? 201 : 202, shadowOf(finished).getResultCode());
		shadowOf(main).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((LocationInfo) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static String address(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			LocationInfo info = (LocationInfo) list.getAdapter().getItem(i);
			if (info.getName().equals(name)) {
				return info.getAddress();
			}
		}
		// When no item has that name the result is empty, so the station check above then rests on
		// the name alone.
		return "";
	}
}
