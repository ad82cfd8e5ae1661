/*
 * Robolectric tests of an order's life, from posting it on the map screen through the wait
 * screen's driver, trip, payment, rating and cancel states. placeOrder chooses a destination,
 * confirms the dialog and follows into WaitActivity; the field main holds the map screen these
 * helpers act on, so each test sets it first. Server pushes are simulated by broadcasting a JSON
 * message with a type and data through either the JPush or the MPush action. The app then starts
 * WaitActivity, and deliver hands that intent to the screen already running.
 */
package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.ralsaria.bndz.passenger.activity.InputTipsActivity;
import com.ralsaria.bndz.passenger.activity.MainActivity;
import com.ralsaria.bndz.passenger.activity.WaitActivity;
import com.ralsaria.bndz.passenger.entity.Order;
import com.ralsaria.bndz.passenger.wxapi.WXEntryActivity;
import com.ralsaria.bndz.passenger.wxapi.WXPayEntryActivity;
import com.ralsaria.zhdz.passenger.R;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TripTest extends AppTest {

	/** Driver 3 of drivers.csv, as a 201 message names him. */
	private static final String DRIVER = "\"driver_id\":3,\"driver_true_name\":\"李强\",\"driver_phone\":\"13900000003\","
			+ "\"car_license_no\":\"浙A34567\",\"driver_all_total\":97";

	/**
	 * Each test sets this before any helper runs, because chooseDestination and
	 * placeOrderFromChosen act on it.
	 */
	private MainActivity main;

	@Test
	public void orderIsPostedOnceAndReopensOnReturnToTheMap() throws Exception {
		main = openMap();
		// With no destination chosen, the order button only shows a toast.
		click(main, R.id.act_main_btn);
		waitForToast("请选择目的地");
		WaitActivity wait = placeOrder();
		Order order = (Order) wait.getIntent().getSerializableExtra("order");
		// The server gives the posted order an id above 0 and keeps the chosen destination's
		// latitude; the pickup latitude travels as a separate extra and is checked to 0.01
		// degrees.
		assertTrue(order.getId() > 0);
		assertEquals(30.2906, order.getDst_lat(), 1e-9);
		assertEquals(LAT, wait.getIntent().getDoubleExtra("lat", 0), 0.01);
		// After posting, the map clears its destination back to the prompt.
		assertEquals("你要去哪儿？", text(main, R.id.end_loc_tv));

		chooseDestination("雷峰塔");
		click(main, R.id.act_main_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		// A second order while the first is still open is refused by the server with this dialog.
		waitForDialog("您有未完成的订单");

		MainActivity again = start(MainActivity.class, new Intent());
		// A fresh map screen finds the open order and starts WaitActivity again for the same order
		// id.
		Intent reopened = waitForStart(again);
		assertEquals(WaitActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(order.getId(), ((Order) reopened.getSerializableExtra("order")).getId());
	}

	@Test
	public void driverMessageShowsDriverAndRouteToPassenger() throws Exception {
		main = openMap();
		WaitActivity wait = placeOrder();
		int id = ((Order) wait.getIntent().getSerializableExtra("order")).getId();
		// A 201 message naming the driver changes the title and fills in his name, plate and order
		// count, with 单 appended, so 97 shows as 97单.
		deliver(wait, pushThroughJPush(201, "{\"id\":" + id + "," + DRIVER + "}"));
		assertEquals("司机接单", text(wait, R.id.act_wait_title));
		assertEquals("李强", text(wait, R.id.act_wait_drivername));
		assertEquals("浙A34567", text(wait, R.id.act_wait_carno));
		assertEquals("97单", text(wait, R.id.act_wait_ordercount));
		waitFor(() -> routeTitle(wait) != null);
		// The route title gives the distance in 米 or 公里, with at most one decimal, and whole
		// minutes, for example 距离850米 3分钟到达 or 距离1.2公里 4分钟到达.
		assertTrue(routeTitle(wait), routeTitle(wait).matches("距离\\d+(\\.\\d)?(米|公里) \\d+分钟到达"));

		click(wait, R.id.act_wait_tel_phone);
		// The phone button starts ACTION_CALL straight to the number given in the message.
		Intent call = shadowOf(wait).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());
	}

	@Test
	public void tripMessagesMoveTheWaitScreenThroughItsStates() throws Exception {
		main = openMap();
		WaitActivity wait = placeOrder();
		int id = ((Order) wait.getIntent().getSerializableExtra("order")).getId();
		// This message also carries the destination, so the 203 state can mark the trip's end
		// point.
		String order = "{\"id\":" + id + "," + DRIVER + ",\"dst_lat\":30.2906,\"dst_lon\":120.2126}";
		// a 203 that opens the screen anew, before its first location fix
		WaitActivity reopened = start(WaitActivity.class, pushThroughJPush(203, order));
		// The screen must stay open even though it has no location fix yet.
		assertFalse(reopened.isFinishing());

		// Here the states arrive over MPush, to cover the second receiving path.
		deliver(wait, pushThroughMPush(201, order));
		waitFor(() -> routeTitle(wait) != null);

		deliver(wait, pushThroughMPush(203, order));
		// endMarkerShown compares the latitude with ==, so the marker must sit exactly on the
		// 30.2906 that was sent.
		waitFor(() -> routeTitle(wait) != null && endMarkerShown(wait));

		deliver(wait, pushThroughJPush(204, order));
		// A 204 message opens the rating panel and hides the cancel button.
		assertEquals(View.VISIBLE, wait.findViewById(R.id.act_wait_evaluate_layout).getVisibility());
		assertEquals(View.GONE, wait.findViewById(R.id.act_wait_cancle_btn).getVisibility());

		// In a 207 message, order.columns is itself a JSON string, hence the escaped quotes; its
		// cost_price of 23.5 shows as the price and on the payment button.
		deliver(wait, pushThroughJPush(207, "{\"weixinInvoke\":\"{}\",\"order\":{\"columns\":\"{\\\"id\\\":" + id
				+ ",\\\"cost_price\\\":23.5}\"}}"));
		assertEquals(View.VISIBLE, wait.findViewById(R.id.act_wait_payment_layout).getVisibility());
		assertEquals("23.5", text(wait, R.id.act_wait_price_tv));
		assertEquals("确认微信支付23.5元", text(wait, R.id.act_wait_payment_btn));

		// A 202 and a 205 each raise a dialog with an OK button; only the last one is clicked, and
		// that closes the wait screen.
		for (int type : new int[]{202, 205}) {
			deliver(wait, pushThroughJPush(type, "{\"id\":" + id + "}"));
			Dialog cancelled = ShadowDialog.getLatestDialog();
			assertNotNull(cancelled.findViewById(R.id.dialog_ok_btn));
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		assertTrue(wait.isFinishing());
	}

	@Test
	public void cancelCancelsAtTheServerAndARepeatIsRefused() throws Exception {
		main = openMap();
		WaitActivity wait = placeOrder();
		click(wait, R.id.act_wait_cancle_btn);
		// Confirming cancels the order at the server, and the screen finishes once the reply
		// arrives.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		waitFor(wait::isFinishing);

		// A second screen built from the same intent tries to cancel the same order again, which
		// the server now refuses.
		WaitActivity stale = start(WaitActivity.class, wait.getIntent());
		click(stale, R.id.act_wait_cancle_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		waitForDialog("订单不存在或已不能取消");
		// no unfinished order is left: a new one may be posted
		chooseDestination("雷峰塔");
		// The cancelled order no longer blocks posting, so a new order reaches the wait screen.
		assertNotNull(placeOrderFromChosen());
	}

	@Test
	public void ratingIsStoredOnceWithStarsAboveThePayment() throws Exception {
		main = openMap();
		WaitActivity wait = placeOrder();
		int id = ((Order) wait.getIntent().getSerializableExtra("order")).getId();
		deliver(wait, pushThroughJPush(207, "{\"weixinInvoke\":\"{}\",\"order\":{\"columns\":\"{\\\"id\\\":" + id
				+ ",\\\"cost_price\\\":23.5}\"}}"));
		// Payment arrives first and rating second, so the check below covers both panels visible
		// together.
		deliver(wait, pushThroughJPush(204, "{\"id\":" + id + "," + DRIVER + "}"));
		View rating = wait.findViewById(R.id.act_wait_evaluate_layout);
		View payment = wait.findViewById(R.id.act_wait_payment_layout);
		// Heights stay at 0 until layout has run; once both panels are laid out, the rating panel
		// must end at or above the payment panel's top.
		waitFor(() -> rating.getHeight() > 0 && payment.getHeight() > 0);
		assertTrue(rating.getTop() >= 0 && rating.getBottom() <= payment.getTop());
		click(wait, R.id.act_wait_ok_btn);
		// Submitting with no stars is refused; four stars and a remark then finish the screen with
		// a toast.
		waitForDialog("请选择1到5星评分");

		((RatingBar) wait.findViewById(R.id.act_wait_big_rating)).setRating(4);
		((EditText) wait.findViewById(R.id.act_wait_evaluation_content)).setText("准时");
		click(wait, R.id.act_wait_ok_btn);
		waitFor(wait::isFinishing);
		waitForToast("完成评价");
	}

	@Test
	public void paymentFailsWithoutWeChatAndOnlyAnswerZeroPays() throws Exception {
		main = openMap();
		WaitActivity wait = placeOrder();
		int id = ((Order) wait.getIntent().getSerializableExtra("order")).getId();
		String payInfo = "{\"appid\":\"wx0000000000000001\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx1\","
				+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"abc\",\"timestamp\":\"1700000000\",\"sign\":\"S\"}";
		// JSONObject builds this 207 so that the pay parameters and the nested columns string come
		// out correctly escaped.
		deliver(wait, pushThroughJPush(207, new JSONObject().put("weixinInvoke", payInfo)
				.put("order", new JSONObject().put("columns", "{\"id\":" + id + ",\"cost_price\":23.5}")).toString()));

		click(wait, R.id.act_wait_payment_btn);
		// Paying starts an activity for result. WXEntryActivity, opened with that intent and no
		// answer, finishes at once, and its result code makes the wait screen show 支付失败 and keep
		// the payment panel.
		Intent toWeChat = shadowOf(wait).getNextStartedActivityForResult().intent;
		WXEntryActivity entry = start(WXEntryActivity.class, toWeChat);
		assertTrue(entry.isFinishing());
		shadowOf(wait).receiveResult(toWeChat, shadowOf(entry).getResultCode(), null);
		waitForToast("支付失败");
		assertEquals(View.VISIBLE, wait.findViewById(R.id.act_wait_payment_layout).getVisibility());

		// WeChat's answer 0, as WXPayEntryActivity hands it on
		WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
		PayResp resp = new PayResp();
		resp.errCode = 0;
		// WXPayEntryActivity passes the errCode 0 answer on as an intent it starts, which is
		// captured here.
		payEntry.onResp(resp);
		Intent answer = shadowOf(payEntry).getNextStartedActivity();
		click(wait, R.id.act_wait_payment_btn);
		toWeChat = shadowOf(wait).getNextStartedActivityForResult().intent;
		WXEntryActivity waiting = start(WXEntryActivity.class, toWeChat);
		// The waiting WXEntryActivity gets the answer through onNewIntent, and only then does its
		// result code lead to 支付成功 and the rating panel.
		controller(waiting).newIntent(answer);
		shadowOf(wait).receiveResult(toWeChat, shadowOf(waiting).getResultCode(), null);
		waitForToast("支付成功");
		assertEquals(View.VISIBLE, wait.findViewById(R.id.act_wait_evaluate_layout).getVisibility());
	}

	/**
	 * Unlike MapTest's choosePlace, this checks no result codes; it waits for the route cost line,
	 * so the order button then has a routed destination.
	 */
	private void chooseDestination(String name) {
		click(main, R.id.end_loc_tv);
		InputTipsActivity tips = follow(main, InputTipsActivity.class);
		((EditText) tips.findViewById(R.id.input_tips_et)).setText(name);
		ListView list = (ListView) tips.findViewById(R.id.input_tips_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		shadowOf(main).receiveResult(tips.getIntent(), shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
		waitForText((TextView) main.findViewById(R.id.routecost_text), "距离");
	}

	private WaitActivity placeOrder() {
		chooseDestination("杭州东站");
		return placeOrderFromChosen();
	}

	private WaitActivity placeOrderFromChosen() {
		click(main, R.id.act_main_btn);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The pickup in the confirm dialog must be the nearest place found when the map opened.
		assertEquals("西湖断桥", ((TextView) confirm.findViewById(R.id.dialog_start_tv)).getText().toString());
		confirm.findViewById(R.id.dialog_ok_btn).performClick();
		return follow(main, WaitActivity.class);
	}

	private Intent pushThroughJPush(int type, String data) throws Exception {
		// The data is wrapped as {"type": type, "data": data} and broadcast under the JPush
		// message action and extra.
		String message = new JSONObject().put("type", type).put("data", new JSONObject(data)).toString();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		return startedByPush();
	}

	private Intent pushThroughMPush(int type, String data) throws Exception {
		String message = new JSONObject().put("type", type).put("data", new JSONObject(data)).toString();
		// MPush carries the same message inside {"content": message}, sent as UTF-8 bytes under
		// push_message with message id 0.
		byte[] bytes = new JSONObject().put("content", message).toString().getBytes("UTF-8");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.mpush.MESSAGE_RECEIVED")
				.putExtra("push_message", bytes).putExtra("push_message_id", 0));
		return startedByPush();
	}

	private static Intent startedByPush() {
		// Idling the main looper lets the receiver run. The start it makes is read from the
		// application, since no activity made it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WaitActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** WaitActivity is single-task: a running one takes the push through onNewIntent. */
	private void deliver(WaitActivity wait, Intent intent) {
		// newIntent passes the push to the existing screen, and idling runs whatever it posts to
		// the main thread.
		controller(wait).newIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String routeTitle(Activity wait) {
		for (Marker m : ((MapView) wait.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			// The first marker that has a title is taken as the route label; null means none is
			// drawn yet.
			if (m.getTitle() != null) {
				return m.getTitle();
			}
		}
		return null;
	}

	private static boolean endMarkerShown(Activity wait) {
		for (Marker m : ((MapView) wait.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			if (m.getPosition().latitude == 30.2906) {
				return true;
			}
		}
		return false;
	}
}
