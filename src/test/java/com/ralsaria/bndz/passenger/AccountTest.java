/*
 * Tests the logged-in passenger's account screens: the trip list and trip details with rating and
 * reporting, the balance screen, recharge and the recharge records. logIn gives each test a new
 * phone number, so one test's orders and records never appear in another's lists. api creates data
 * straight on the test server with the saved token. The tests then drive the activities, and
 * waitFor runs the main looper until lists, dialogs and toasts catch up. rows counts adapter rows
 * without the footer, which lets page sizes be checked.
 */
package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsaria.bndz.passenger.activity.BalanceActivity;
import com.ralsaria.bndz.passenger.activity.HistoryOrderListActivity;
import com.ralsaria.bndz.passenger.activity.MainActivity;
import com.ralsaria.bndz.passenger.activity.OrderDetailsActivity;
import com.ralsaria.bndz.passenger.activity.RechargeActivity;
import com.ralsaria.bndz.passenger.activity.RechargeHistoryActivity;
import com.ralsaria.bndz.passenger.entity.HistoryOrder;
import com.ralsaria.bndz.passenger.entity.RechargeHistory;
import com.ralsaria.bndz.passenger.utils.AppUtils;
import com.ralsaria.bndz.passenger.wxapi.WXEntryActivity;
import com.ralsaria.zhdz.passenger.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class AccountTest extends AppTest {

	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		main = follow(loginAsNewUser(newPhone()), MainActivity.class);
	}

	@Test
	public void tripsArriveTwentyAPageNewestFirstAndOpenTheirDetails() throws Exception {
		// Twenty-four cancelled orders make one full page of 20 plus a short page of 4. Each row
		// then reads "已取消".
		for (int i = 0; i < 24; i++) {
			JSONObject order = api("postOrder", "category=1&src_lat=30.259&src_lng=120.152&dst_lat=30.2906&dst_lng=120.2126");
			api("cancelOrder", "order_id=" + order.getJSONObject("data").getInt("id"));
		}
		HistoryOrderListActivity trips = openFromDrawer(R.id.act_main_menu_trip, HistoryOrderListActivity.class);
		ListView list = (ListView) trips.findViewById(R.id.act_recharge_history_listview);
		waitFor(() -> rows(list) == 20);
		HistoryOrder newest = (HistoryOrder) list.getItemAtPosition(0);
		HistoryOrder older = (HistoryOrder) list.getItemAtPosition(1);
		// Newest first means row 0 has the larger id.
		assertTrue(newest.getId() > older.getId());
		View row = list.getAdapter().getView(0, null, list);
		// The list shows only the last seven characters of the order number. A number ending in
		// 1234567 reads "No.1234567".
		assertEquals("No." + newest.getNo().substring(newest.getNo().length() - 7), ((TextView) row.findViewById(R.id.item_history_order_no)).getText());
		assertEquals("已取消", ((TextView) row.findViewById(R.id.item_history_status)).getText());
		// The place names are the ones the server gives for the posted start and end coordinates.
		assertEquals("西湖断桥", ((TextView) row.findViewById(R.id.item_history_start)).getText());
		assertEquals("杭州东站", ((TextView) row.findViewById(R.id.item_history_end)).getText());

		// Selecting the last row of page 1 brings the list's end into view, and the list then asks
		// for the next page.
		list.setSelection(19);
		waitFor(() -> rows(list) == 24);

		// Row 23 is the oldest trip. The details screen shows its full number after "NO.", while
		// the list shows the shortened "No." form.
		shadowOf(list).performItemClick(23);
		OrderDetailsActivity details = follow(trips, OrderDetailsActivity.class);
		assertEquals("NO." + ((HistoryOrder) list.getItemAtPosition(23)).getNo(), text(details, R.id.item_history_order_no));

		// back from the details: page 1 comes again, and scrolling pages on to the end
		controller(trips).pause().stop().restart().resume();
		// A different object in row 0 shows that the list was reloaded from page 1 rather than
		// kept.
		waitFor(() -> list.getItemAtPosition(0) != newest);
		// All 24 rows must come back through paging again after the reload.
		scrollUntil(list, 24);
	}

	@Test
	public void failedTripListOffersToClose() {
		// Nothing listens on port 1, so the trip request fails. The finally block restores the
		// address so the other tests reach the server again.
		String server = System.getProperty("api.server");
		System.setProperty("api.server", "http://127.0.0.1:1");
		try {
			HistoryOrderListActivity trips = start(HistoryOrderListActivity.class, new Intent());
			press(waitForDialog("获取数据失败"), AlertDialog.BUTTON_POSITIVE);
			assertTrue(trips.isFinishing());
		} finally {
			System.setProperty("api.server", server);
		}
	}

	@Test
	public void orderCanBeRatedAndReportedOnce() throws Exception {
		// Exactly one order exists, which is what openOnlyTrip waits for.
		int id = api("postOrder", "category=1&src_lat=30.259&src_lng=120.152&dst_lat=30.2906&dst_lng=120.2126")
				.getJSONObject("data").getInt("id");
		OrderDetailsActivity details = openOnlyTrip();
		click(details, R.id.act_order_details_elment_btn);
		AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) rateDialog.findViewById(R.id.dialog_evaluate_rating)).setRating(5);
		((EditText) rateDialog.findViewById(R.id.dialog_evaluate_content)).setText("很好");
		rateDialog.findViewById(R.id.dialog_evaluate_ok_btn).performClick();
		waitForText((TextView) details.findViewById(R.id.act_order_details_evaluate_content), "评价内容：很好");
		// After rating, the rate button is hidden so the order cannot be rated twice.
		assertEquals(View.GONE, details.findViewById(R.id.act_order_details_elment_btn).getVisibility());

		click(details, R.id.nav_title_btn);
		// The report goes through when the dialog's negative button is pressed, as the success
		// dialog that follows shows.
		press(waitForDialog("确定要举报司机"), AlertDialog.BUTTON_NEGATIVE);
		waitForDialog("举报成功");
		assertEquals("已举报", text(details, R.id.nav_title_btn));
		assertFalse(details.findViewById(R.id.nav_title_btn).isEnabled());

		// A freshly opened details screen loads the report and the five-star rating back from the
		// server.
		OrderDetailsActivity reopened = openOnlyTrip();
		assertEquals("已举报", text(reopened, R.id.nav_title_btn));
		assertEquals(5f, ((RatingBar) reopened.findViewById(R.id.act_order_details_evaluate_rating)).getRating(), 0);
		assertEquals(View.GONE, reopened.findViewById(R.id.act_order_details_elment_btn).getVisibility());
		// A second rating posted straight to the server is refused with success false.
		assertFalse(api("evaluation", "order_id=" + id + "&type=2").getBoolean("success"));
	}

	@Test
	public void balanceShowsServerFigureAndLeadsOn() throws Exception {
		BalanceActivity balance = openFromDrawer(R.id.act_main_menu_balance, BalanceActivity.class);
		waitForText((TextView) balance.findViewById(R.id.act_balance_cash_tv), "25.5元");
		click(balance, R.id.act_balance_recharge);
		Intent recharge = shadowOf(balance).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The balance screen passes its figure on to RechargeActivity as a double extra.
		assertEquals(25.5, recharge.getDoubleExtra("balance", 0), 0);
		click(balance, R.id.act_balance_details);
		assertEquals(RechargeHistoryActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
		click(balance, R.id.act_balance_extract_cash);
		waitForToast("暂未开放");
	}

	@Test
	public void rechargeCreatesUnpaidRecordAndFailsWithoutWeChat() throws Exception {
		// The balance extra is given here the way BalanceActivity passes it.
		RechargeActivity recharge = start(RechargeActivity.class, new Intent().putExtra("balance", 25.5));
		assertEquals("￥ 25.5元", text(recharge, R.id.act_recharge_balance));
		// Choosing the second option sets the amount to 100.0. The chosen option's text turns
		// white and the others stay black.
		click(recharge, R.id.act_recharge_2_ll);
		assertEquals("立即充值（到账100.0元）", text(recharge, R.id.act_recharge_submit_btn));
		assertEquals(Color.WHITE, ((TextView) recharge.findViewById(R.id.act_recharge_2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) recharge.findViewById(R.id.act_recharge_1)).getCurrentTextColor());

		click(recharge, R.id.act_recharge_submit_btn);
		press(waitForDialog("充值金额：100.0元"), AlertDialog.BUTTON_POSITIVE);
		// Recharging goes through WXEntryActivity with the recharge action type, and that screen
		// returns a result code here.
		Intent toWeChat = waitForStart(recharge);
		assertEquals(WXEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
		assertEquals(WXEntryActivity.ACTION_TYPE_RECHRGE, toWeChat.getIntExtra("actionType", 0));
		WXEntryActivity entry = start(WXEntryActivity.class, toWeChat);
		// The result code is handed back by hand, because the test does not route activity results
		// itself.
		shadowOf(recharge).receiveResult(toWeChat, shadowOf(entry).getResultCode(), null);
		waitForToast("充值失败");
		assertFalse(recharge.isFinishing());

		RechargeHistoryActivity records = start(RechargeHistoryActivity.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.act_recharge_history_listview);
		// The record is created before the WeChat step, so it exists unpaid even though payment
		// failed.
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("未支付", ((TextView) row.findViewById(R.id.item_recharge_state)).getText());
		assertEquals("账户：100.0", ((TextView) row.findViewById(R.id.item_recharge_acount)).getText());
		String no = ((RechargeHistory) list.getItemAtPosition(0)).getNo();
		// The record number is masked as its first 6 characters, then "****", then its last 7.
		assertEquals("充值单号：" + no.substring(0, 6) + "****" + no.substring(no.length() - 7),
				((TextView) row.findViewById(R.id.item_recharge_no)).getText());
	}

	@Test
	public void rechargeRecordsLoadPageByPageUntilTheLast() throws Exception {
		// Twenty-three recharges of 1 to 23 load in pages of 10, so the list shows 10, then 20,
		// then 23.
		for (int i = 0; i < 23; i++) {
			api("recharge", "amount=" + (i + 1) + "&method=wx");
		}
		RechargeHistoryActivity records = start(RechargeHistoryActivity.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.act_recharge_history_listview);
		waitFor(() -> rows(list) == 10);
		list.setSelection(9);
		waitFor(() -> rows(list) == 20);
		list.setSelection(19);
		waitFor(() -> rows(list) == 23);
		// The last row holds amount 1.0, the first recharge, which shows the list is newest first.
		assertEquals(1.0, ((RechargeHistory) list.getItemAtPosition(22)).getAnount(), 0);
		// The footer is hidden once the short last page has arrived.
		assertEquals(View.GONE, records.findViewById(R.id.footer_load_layout).getVisibility());

		// to the background and back: page 1 comes again, and scrolling pages on to the last
		Object first = list.getItemAtPosition(0);
		controller(records).pause().stop().restart().resume();
		waitFor(() -> list.getItemAtPosition(0) != first);
		scrollUntil(list, 23);
	}

	/** Keeps scrolling to the end until the list holds the given rows. */
	private static void scrollUntil(ListView list, int count) {
		// Each pass selects the current last row to trigger another page. waitFor then runs the
		// looper between passes until the count is reached.
		waitFor(() -> {
			list.setSelection(rows(list) - 1);
			return rows(list) == count;
		});
	}

	private <T extends android.app.Activity> T openFromDrawer(int item, Class<T> cls) {
		// Clicks the drawer item on the screen opened in logIn.
		click(main, item);
		return follow(main, cls);
	}

	private OrderDetailsActivity openOnlyTrip() {
		HistoryOrderListActivity trips = start(HistoryOrderListActivity.class, new Intent());
		ListView list = (ListView) trips.findViewById(R.id.act_recharge_history_listview);
		waitFor(() -> rows(list) == 1);
		shadowOf(list).performItemClick(0);
		return follow(trips, OrderDetailsActivity.class);
	}

	private static int rows(ListView list) {
		// Footer rows are not counted. Before an adapter is set, the count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Calls the API replacement directly as the logged-in passenger, to set up data. */
	private static JSONObject api(String path, String form) throws Exception {
		// Posts a form to /api/passenger/<path> on the server set in api.server.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.server") + "/api/passenger/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The saved token goes first, so the server treats the call as the logged-in
			// passenger's.
			out.write(("token=" + AppUtils.getToken() + "&" + form).getBytes("UTF-8"));
		}
		// The "\A" delimiter makes the scanner's one token the whole response body.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}
}
