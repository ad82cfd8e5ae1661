/*
 * Passenger screen that follows a ride order after it is placed: it shows the assigned driver,
 * tracks the driver or the trip on an AMap map, takes payment and collects a rating. Intent extras
 * set the starting state: either a flag for entry from the main screen, or an integer type code
 * read by handlerOrder, which onNewIntent runs again for each new intent. A one-second Timer
 * fetches the driver position or uses the stored destination and starts a driving route search;
 * onDriveRouteSearched then redraws the line, the marker and the distance and time label. The
 * drawPathModel field and the two first-run flags are shared by the timer, the intent handlers and
 * that callback. Cancelling and rating post to a server, paying starts another activity, and each
 * closes the screen or changes the visible panels when it succeeds.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.entity.Order;
import com.ralsaria.bndz.passenger.entity.PaymentInfo;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.bndz.passenger.wxapi.WXEntryActivity;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待司机接单，确认完成
 * 
 */
public class WaitActivity extends BaseActivity implements
		AMap.OnMyLocationChangeListener {
	
	/**
	 * Values of the "intentType" extra checked in onNewIntent; only the order value runs
	 * handlerOrder again, and the payment value is accepted and ignored.
	 */
	public static final int INTENT_TYPE_ABOUT_ORDER = 1; // 与订单相关的
	public static final int INTENT_TYPE_ABOUT_PAYMENT = 2; // 与支付相关的

	private Button payBtn;
	private Button regBtn;
	private Button submitBtn = null;
	private EditText priceEt = null;
	private LinearLayout driverInfoLayout = null;
	private TextView driverNameTv = null;
	private TextView carNoTv = null;
	private TextView companyNameTv = null;
	private TextView orderConut = null;
	private TextView titleTv = null;
	private RatingBar smallRb = null;
	private ImageView telPhoneIv = null;

	private LinearLayout evaluateLayout = null;
	private RatingBar bigRb = null;
	private Button submitEvaluateBtn = null;

	private ImageView complateBtn = null;
	private TextView cancleBtn = null;

	private LinearLayout paymentLayout = null;
	private TextView priceTv = null;
	private RelativeLayout payTypeWXChooseBar = null;
	private RelativeLayout payTypeMoneyChooseBar = null;
	private ImageView wxChooseIv = null;
	private ImageView moneyChooseIv = null;
	private Button paymentBtn = null;
	private ImageView closeBtn = null;

	// 默认使用微信支付
	private int crtPayType = PAY_TYPE_WX;

	/**
	 * Pay method codes stored in crtPayType; choosePayType swaps the two check icons to match, and
	 * any other value leaves the icons as they are.
	 */
	private final static int PAY_TYPE_WX = 1;
	private final static int PAY_TYPE_MONEY = 2;

	private Order order = null;

	/**
	 * Signing fields for the payment request, filled only by handlerPayInfo; the pay button will
	 * not go ahead while this is null.
	 */
	private JSONObject paymentInfoJsonObj = null;

	/**
	 * Latest own position from onMyLocationChange; both route drawers need it, so nothing is drawn
	 * until the first fix arrives.
	 */
	LatLng currentLocation = null;
	/**
	 * Last driver record fetched by drawDriverToMe, holding lat, lng and angle; the route callback
	 * reads it to place and rotate the car marker.
	 */
	JSONObject currentOrderDriverLocation = null;
	/**
	 * Both flags are set back to true when tracking starts; each lets its drawer fit the camera to
	 * both ends once, and later ticks redraw the route without moving the view.
	 */
	boolean isFristRunDriverToMe = true;
	boolean isFristRunMeToDst = true;
	/**
	 * Chooses which route a timer tick computes and how the route callback colours it: driver to
	 * passenger, or passenger to destination.
	 */
	String drawPathModel = DRIVER_TO_ME;
	final static String DRIVER_TO_ME = "DRIVER_TO_ME";
	final static String ME_TO_DST = "ME_TO_DST";

	private MapView mapView;
	private AMap aMap;
	private MyLocationStyle myLocationStyle;

	/**
	 * Car icon for the driver marker. endBitmapDescriptor marks the destination.
	 */
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_car);
	BitmapDescriptor endBitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.amap_end);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wait);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// init binds every view and click handler first, because the order handlers below write
		// into those views; initMap comes after mapView.onCreate, which must run before getMap.
		init();
		initMap();

		order = (Order) getIntent().getSerializableExtra("order");
		
		double lat = getIntent().getDoubleExtra("lat", 0.0d);
		double lon = getIntent().getDoubleExtra("lon", 0.0d);
		// Both coordinates must be non-zero; when either extra is absent (default 0.0) the camera
		// stays at the zoom-16 default from setUpMap.
		if (lat != 0.0d && lon != 0.0d) {
			CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lon), 16f);
			aMap.animateCamera(cameraUpate);
		}
		
		boolean isFromMainAct = getIntent().getBooleanExtra("isFromMainAct",
				false);
		if (isFromMainAct) {
			handlerOrder_fromMainAct();
		} else {
			handlerOrder();
		}

		complateBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Entry from the main screen shows the fare and the driver from the serialized order. A fare
	 * of 0 disables, greys and hides the payment panel; any other fare shows it in orange and
	 * enabled.
	 */
	private void handlerOrder_fromMainAct() {
		if (order != null) {
			priceTv.setText(order.getCost_price() + "");
			paymentBtn.setText("确认微信支付" + order.getCost_price() + "元");
			complateBtn.setVisibility(View.GONE);
			paymentLayout.setVisibility(View.VISIBLE);

			if (order.getCost_price() == 0) {
				paymentBtn.setEnabled(false);
				paymentBtn.setBackgroundColor(Color.parseColor("#999999"));
				
				paymentLayout.setVisibility(View.GONE);
				paymentBtn.setVisibility(View.GONE);
			} else {
				paymentBtn.setEnabled(true);
				paymentBtn.setBackgroundColor(Color.parseColor("#f58205"));
				
				paymentLayout.setVisibility(View.VISIBLE);
				paymentBtn.setVisibility(View.VISIBLE);
			}
			
			showDriverInfo();
		}
	}

	/**
	 * Dispatches on the integer "type" extra; 0 or an unknown code does nothing. Codes 202 and 205
	 * both show the cancelled-order dialog, and the other codes read the "order" extra again
	 * before acting.
	 */
	private void handlerOrder() {
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", 0);
		if (type != 0) {
			switch (type) {
			case 201:
				order = (Order) getIntent().getSerializableExtra("order");
				// Driver accepted: fill the driver card and start the one-second tracking timer in
				// driver-to-passenger mode.
				showDriverInfo();
				showDriverToMe();

				break;
			case 202:
				showOrderBeingCancleDialog();
				break;
			case 203:
				order = (Order) getIntent().getSerializableExtra("order");
				// Switching the mode makes an already running timer draw the route to the
				// destination on its next tick; the direct call below draws at once when a fix is
				// already known.
				drawPathModel = ME_TO_DST;
				// as the tracking timer does, it waits for an order and a first location fix
				if (order != null && currentLocation != null) {
					drawMeToDST();
				}
				break;
			case 204:
				order = (Order) getIntent().getSerializableExtra("order");
				drawPathModel = DRIVER_TO_ME;
				// A cancelled java.util.Timer rejects new tasks, so a fresh Timer replaces it for
				// any later showDriverToMe call.
				showDriverTimer.cancel();
				showDriverTimer = new Timer();

				// Trip ended: the cancel button is hidden and the rating panel is shown.
				cancleBtn.setVisibility(View.GONE);
				evaluateLayout.setVisibility(View.VISIBLE);
				break;
			case 205:
				showOrderBeingCancleDialog();
				break;
			case 207: {
				String payInfoStr = intent.getStringExtra("payInfo");
				// The payment payload arrives as a JSON string in the "payInfo" extra.
				handlerPayInfo(payInfoStr);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Expects JSON whose "weixinInvoke" value is itself a JSON string of payment fields, and whose
	 * "order" value is a JSON string holding the order's JSON under "columns". Any parse failure
	 * is caught and printed, and fields set before the failure keep their new values.
	 */
	private void handlerPayInfo(String payInfoStr) {
		try {
			JSONObject jo = new JSONObject(payInfoStr);

			paymentInfoJsonObj = new JSONObject(jo.getString("weixinInvoke"));

			String orderJson = new JSONObject(jo.getString("order"))
					.getString("columns");
			order = new Gson().fromJson(orderJson, Order.class);
			priceTv.setText(order.getCost_price() + "");
			paymentBtn.setText("确认微信支付" + order.getCost_price() + "元");

			complateBtn.setVisibility(View.GONE);
			paymentLayout.setVisibility(View.VISIBLE);
			
			paymentBtn.setVisibility(View.VISIBLE);
			// In this path a zero fare leaves the button visible but disabled and grey, while the
			// main-screen path hides the whole panel.
			if (order.getCost_price() == 0) {
				paymentBtn.setEnabled(false);
				paymentBtn.setBackgroundColor(Color.parseColor("#999999"));
			} else {
				paymentBtn.setEnabled(true);
				paymentBtn.setBackgroundColor(Color.parseColor("#f58205"));
			}
			
			showDriverInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the driver card only when the order carries a non-empty driver name, so an order with
	 * no driver yet leaves the card hidden. The company text view is given the driver phone
	 * number.
	 */
	private void showDriverInfo() {
		if (order != null) {
			final String name = order.getDriver_true_name();
			if (name != null && !name.equals("")) {
				titleTv.setText("司机接单");
				driverNameTv.setText(name);
				carNoTv.setText(order.getCar_license_no());
				companyNameTv.setText(order.getDriver_phone());
				orderConut.setText(order.getDriver_all_total() + "单");
				driverInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The map object is fetched and styled only once, but the location listener is set on every
	 * call.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		aMap.setOnMyLocationChangeListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(5);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// Capping zoom at 16 also limits how far the bounds fits in the drawers can zoom in when
		// driver and passenger are close together.
		aMap.setMaxZoomLevel(16f);
		// 将自定义的 myLocationStyle 对象添加到地图上
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_u_location));
		myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色 
		myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * Binds the layout views and routes every clickable one to the shared onBtnClickListener,
	 * which tells them apart by identity.
	 */
	private void init() {
		cancleBtn = (TextView) findViewById(R.id.act_wait_cancle_btn);
		driverInfoLayout = (LinearLayout) findViewById(R.id.act_wait_driverinfo_layout);
		driverNameTv = (TextView) findViewById(R.id.act_wait_drivername);
		carNoTv = (TextView) findViewById(R.id.act_wait_carno);
		companyNameTv = (TextView) findViewById(R.id.act_wait_cname);
		titleTv = (TextView) findViewById(R.id.act_wait_title);
		orderConut = (TextView) findViewById(R.id.act_wait_ordercount);
		smallRb = (RatingBar) findViewById(R.id.act_wait_small_rating);
		telPhoneIv = (ImageView) findViewById(R.id.act_wait_tel_phone);

		evaluateLayout = (LinearLayout) findViewById(R.id.act_wait_evaluate_layout);
		bigRb = (RatingBar) findViewById(R.id.act_wait_big_rating);
		submitEvaluateBtn = (Button) findViewById(R.id.act_wait_ok_btn);

		complateBtn = (ImageView) findViewById(R.id.act_wait_complate_btn);
		closeBtn = (ImageView) findViewById(R.id.act_wait_close_btn);

		paymentLayout = (LinearLayout) findViewById(R.id.act_wait_payment_layout);
		priceTv = (TextView) findViewById(R.id.act_wait_price_tv);
		payTypeWXChooseBar = (RelativeLayout) findViewById(R.id.act_wait_wx_rl);
		payTypeMoneyChooseBar = (RelativeLayout) findViewById(R.id.act_wait_money_rl);
		wxChooseIv = (ImageView) findViewById(R.id.act_wait_wx_choose);
		moneyChooseIv = (ImageView) findViewById(R.id.act_wait_money_choose);
		paymentBtn = (Button) findViewById(R.id.act_wait_payment_btn);

		cancleBtn.setOnClickListener(onBtnClickListener);
		complateBtn.setOnClickListener(onBtnClickListener);
		closeBtn.setOnClickListener(onBtnClickListener);
		submitEvaluateBtn.setOnClickListener(onBtnClickListener);
		telPhoneIv.setOnClickListener(onBtnClickListener);
		payTypeWXChooseBar.setOnClickListener(onBtnClickListener);
		payTypeMoneyChooseBar.setOnClickListener(onBtnClickListener);
		paymentBtn.setOnClickListener(onBtnClickListener);
	}

	/**
	 * One listener serves all buttons and compares the clicked view by reference against the bound
	 * fields, so a view must be assigned in init before it is registered.
	 */
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cancleBtn) {
				showCancleDialog();
			} else if (v == complateBtn) {
				complateOrder();
			} else if (v == closeBtn) {
				finish();
			} else if (v == submitEvaluateBtn) {
				submitEvaluate();
			} else if (v == telPhoneIv) {
				// Starts a direct call to the driver phone stored in the order; ACTION_CALL needs
				// the call permission to be granted.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + order.getDriver_phone()));
				startActivity(intent);
			} else if (v == payTypeWXChooseBar) {
				crtPayType = PAY_TYPE_WX;
				choosePayType();
			} else if (v == payTypeMoneyChooseBar) {
				crtPayType = PAY_TYPE_MONEY;
				choosePayType();
			} else if (v == paymentBtn) {
				// Payment is refused until handlerPayInfo has stored the payment fields.
				if (paymentInfoJsonObj == null) {
					Toast.makeText(ctx, "获取支付信息异常", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Copies the seven signing fields into a PaymentInfo. A missing key throws
				// JSONException and aborts with the same toast, so nothing is launched with a
				// partial set.
				PaymentInfo paymentInfo = new PaymentInfo();
				try {
					paymentInfo.setPackageStr(paymentInfoJsonObj
							.getString("package"));
					paymentInfo
							.setAppId(paymentInfoJsonObj.getString("appid"));
					paymentInfo.setSign(paymentInfoJsonObj.getString("sign"));
					paymentInfo.setPartnerId(paymentInfoJsonObj
							.getString("partnerid"));
					paymentInfo.setPrepayId(paymentInfoJsonObj
							.getString("prepayid"));
					paymentInfo.setNonceStr(paymentInfoJsonObj
							.getString("noncestr"));
					paymentInfo.setTimestamp(paymentInfoJsonObj
							.getString("timestamp"));
				} catch (JSONException e) {
					Toast.makeText(ctx, "获取支付信息异常", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				Intent intent = new Intent(ctx, WXEntryActivity.class);
				intent.putExtra(WXEntryActivity.ACTION_TYPE_KEY, WXEntryActivity.ACTION_TYPE_PAMENT);
				intent.putExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY, paymentInfo);
				// Request code 101 ties this launch to onActivityResult.
				startActivityForResult(intent, 101);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 101 are handled. Result code 0 counts as a completed payment
		// and any other code as a failure; on success the payment panel gives way to the rating
		// panel.
		if (requestCode == 101) {
			if (resultCode == 0) {
				Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
				
				cancleBtn.setVisibility(View.GONE);
				evaluateLayout.setVisibility(View.VISIBLE);
				paymentLayout.setVisibility(View.GONE);
			} else {
				Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Non-cancelable confirmation dialog in which only the OK button calls cancleOrder; the local
	 * cancleBtn is the dialog's own button and shadows the field.
	 */
	protected void showCancleDialog() {
		View view = LayoutInflater.from(WaitActivity.this).inflate(
				R.layout.dialog_cancle_wait, null);

		TextView cancleBtn = (TextView) view.findViewById(R.id.dialog_cancle_btn);
		TextView okBtn = (TextView) view.findViewById(R.id.dialog_ok_btn);

		final Dialog dialog = new Dialog(WaitActivity.this, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancleOrder();
				dialog.dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Marks the chosen pay row with the filled icon and the other row with the empty one.
	 */
	protected void choosePayType() {
		if (crtPayType == PAY_TYPE_WX) {
			wxChooseIv.setImageResource(R.drawable.choose_y);
			moneyChooseIv.setImageResource(R.drawable.choose_n);
		} else if (crtPayType == PAY_TYPE_MONEY) {
			wxChooseIv.setImageResource(R.drawable.choose_n);
			moneyChooseIv.setImageResource(R.drawable.choose_y);
		}
	}

	/**
	 * Tells the user the order was cancelled and offers only acknowledgement, which closes both
	 * the dialog and this screen.
	 */
	protected void showOrderBeingCancleDialog() {
		View view = LayoutInflater.from(WaitActivity.this).inflate(
				R.layout.dialog_order_being_cancle, null);

		TextView okBtn = (TextView) view.findViewById(R.id.dialog_ok_btn);

		final Dialog dialog = new Dialog(WaitActivity.this, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				WaitActivity.this.finish();
			}
		});

	}

	/**
	 * Posts the rating and comment for the current order; with no network only a toast is shown
	 * and nothing is sent.
	 */
	protected void submitEvaluate() {
		float rating = bigRb.getRating();
		EditText contentEt = (EditText) findViewById(R.id.act_wait_evaluation_content);
		String content = contentEt.getText().toString();

		if (!CommonUtils.checkNet(WaitActivity.this)) {
			Toast.makeText(WaitActivity.this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG)
					.show();
		} else {
			showProgressDialog();

			String url = "https://api.passenger-service.example/api/passenger/evaluationPoints";
			Map<String, String> params = NetUtils.buildParams();
			params.put("order_id", order.getId() + "");
			// The rating is truncated to an integer, so 3.5 stars is sent as "3".
			params.put("points", (int) rating + "");
			params.put("content", content);
			
			OkHttpClientManager.postAsyn(url,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String responseStr) {
							CommonUtils.printLogToConsole("token：" + responseStr);
							closeProgressDialog();
							try {

								JSONObject jo = new JSONObject(responseStr);

								// A response without "success" is ignored apart from closing the
								// progress dialog. Completion needs success true and code "1"; any
								// other outcome shows the server's message.
								if (jo.has("success")) {
									boolean success = jo.getBoolean("success");

									if (success) {
										if (jo.getString("code")
												.equals("1")) {
											Toast.makeText(ctx, "完成评价",
													Toast.LENGTH_SHORT).show();
											
											// The panel is locked before finish, so it cannot be
											// submitted again while the screen closes.
											submitEvaluateBtn.setVisibility(View.GONE);
											((TextView)findViewById(R.id.act_wait_tips)).setText("已完成评价");
											contentEt.setEnabled(false);
											bigRb.setEnabled(false);
											WaitActivity.this.finish();
										} else {
											showDialogFromBase(
													jo.getString("message"),
													false);
										}
									} else {
										showDialogFromBase(
												jo.getString("message"), false);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params);
		}
	}

	/**
	 * Shows the cancel button and the rating and payment panels together, and hides the button
	 * that triggers this.
	 */
	protected void complateOrder() {
		complateBtn.setVisibility(View.GONE);
		cancleBtn.setVisibility(View.VISIBLE);
		evaluateLayout.setVisibility(View.VISIBLE);
		paymentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts a cancel request with the current order id. Success closes the screen, failure shows
	 * the server's message, and a reply without "success" only closes the progress dialog.
	 */
	protected void cancleOrder() {
		if (!CommonUtils.checkNet(WaitActivity.this)) {
			Toast.makeText(WaitActivity.this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG)
					.show();
		} else {
			showProgressDialog();

			String url = "https://api.passenger-service.example/api/passenger/cancelOrder";
			Map<String, String> params = NetUtils.buildParams();
			params.put("order_id", order.getId() + "");
			OkHttpClientManager.postAsyn(url,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String responseStr) {
							CommonUtils.printLogToConsole("token：" + responseStr);
							closeProgressDialog();
							try {

								JSONObject jo = new JSONObject(responseStr);

								if (jo.has("success")) {
									boolean success = jo.getBoolean("success");

									if (success) {
										WaitActivity.this.finish();
									} else {
										showDialogFromBase(
												jo.getString("message"), false);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params);
		}
	}

	boolean isFirstLocation = true;

	/**
	 * 地图上显示车辆数据
	 */
	Timer showDriverTimer = new Timer();

	/**
	 * Called by the map's location layer; a null fix is logged and the previous position stays in
	 * place.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		if (location != null) {
			currentLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
		} else {
			Log.e("amap", "定位失败");
		}
	}

	/**
	 * Resets both first-run flags and schedules a tick every 1000 ms, starting at once, on the
	 * Timer's own thread. Each tick waits until an order and a location fix exist, then draws the
	 * route for the current drawPathModel.
	 */
	private void showDriverToMe() {
		isFristRunDriverToMe = true;
		isFristRunMeToDst = true;
		order = (Order) getIntent().getSerializableExtra("order");
		showDriverTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (order != null && currentLocation != null) {
					if (currentLocation != null
							&& drawPathModel.equals(DRIVER_TO_ME)) {
						drawDriverToMe();
					} else if (currentLocation != null
							&& drawPathModel.equals(ME_TO_DST)) {
						drawMeToDST();
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * Runs on the timer thread. It fetches the driver position with a GET that returns its
	 * Response directly, built from the app token and the order's driver id, stores the data
	 * object, then requests a driving route from driver to passenger. IO and JSON errors are
	 * printed and that tick is skipped.
	 */
	private void drawDriverToMe() {
		try {
			// 获得该订单对应司机的位置
			Response response = OkHttpClientManager
					.get("https://api.passenger-service.example/api/passenger/driverLocationById?token="
							+ CustomMyApp.getToken()
							+ "&driver_id="
							+ order.getDriver_id());
			JSONObject jo = new JSONObject(response.body().string());
			JSONObject data = jo.getJSONObject("data");
			currentOrderDriverLocation = data;

			double lat = data.getDouble("lat");
			double lng = data.getDouble("lng");

			// A coordinate sum of 0 or less, such as an unset 0,0, skips drawing for this tick.
			if (lat + lng > 0) {
				LatLonPoint beginPoint = new LatLonPoint(lat, lng);
				LatLonPoint endPoint = new LatLonPoint(
						currentLocation.latitude, currentLocation.longitude);
				searchPathData(beginPoint, endPoint); // 根据起点和终点信息规划路线

				if (isFristRunDriverToMe) {
					LatLng dst = new LatLng(lat, lng);
					LatLng left = new LatLng(currentLocation.latitude,
							currentLocation.longitude);

					// LatLngBounds takes the southwest corner first, so the point with the lower
					// latitude is passed first; 50 is the padding in pixels around the fitted
					// area.
					if (left.latitude > dst.latitude) {
						aMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(new LatLngBounds(dst, left),
										50));
					} else {
						aMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(new LatLngBounds(left, dst),
										50));
					}
					// After the fit, the camera is centred again on the driver at the same zoom.
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(dst));
					isFristRunDriverToMe = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes from the passenger's fix to the order's destination, and fits the camera only on the
	 * first call after the flag is reset. Callers must make sure currentLocation is set.
	 */
	private void drawMeToDST() {
		double lat = order.getDst_lat();
		double lon = order.getDst_lon();
		// A zero coordinate sum, such as a destination of 0,0, draws nothing.
		if (lat + lon > 0) {
			LatLonPoint beginPoint = new LatLonPoint(currentLocation.latitude,
					currentLocation.longitude);
			LatLonPoint endPoint = new LatLonPoint(lat, lon);
			searchPathData(beginPoint, endPoint); // 根据起点和终点信息规划路线

			if (isFristRunMeToDst) {
				isFristRunMeToDst = false;
				LatLng left = new LatLng(currentLocation.latitude,
						currentLocation.longitude);
				LatLng right = new LatLng(lat, lon);

				if (left.latitude > right.latitude) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
							new LatLngBounds(right, left), 50));
				} else {
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
							new LatLngBounds(left, right), 50));
				}
			}
		}
	}

	/**
	 * 根据起点和终点信息规划路线
	 * 
	 * @param beginPoint
	 * @param endPoint
	 */
	private void searchPathData(LatLonPoint beginPoint, LatLonPoint endPoint) {
		// Each call creates a new RouteSearch and starts an asynchronous driving query. The result
		// goes to onDriveRouteSearched, which clears and redraws the map, so with one tick per
		// second the route is replaced about once a second.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(beginPoint,
				endPoint);
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(onRouteSearchListener);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from reaching the map after it is destroyed.
		showDriverTimer.cancel();
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets the handlers, which read getIntent, see the new extras.
		setIntent(intent);

		// An intentType of 0 or the payment type leaves the screen unchanged.
		int intentType = intent.getIntExtra("intentType", 0);
		switch (intentType) {
		case INTENT_TYPE_ABOUT_ORDER:
			handlerOrder();
			break;
		case INTENT_TYPE_ABOUT_PAYMENT:
			break;
		}
	}

	/**
	 * 路径规划结果的回调接口
	 */
	RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			// Walk, ride and bus results are only logged, since this screen requests only driving
			// routes.
			CommonUtils.printLogToConsole(result.toString());
		}

		@Override
		public void onRideRouteSearched(RideRouteResult result, int rCode) {
			CommonUtils.printLogToConsole(result.toString());
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			// a failed search (a network error, say) may answer with no result at all
			List<DrivePath> paths = result != null ? result.getPaths() : null;

			if (paths != null && paths.size() > 0) {
				// Only the first proposed path is drawn. The polylines of its steps are joined
				// into one point list, while step distances in metres and durations in seconds are
				// summed.
				DrivePath drivePath = paths
						.get(0);
				List<DriveStep> steps = drivePath.getSteps();
				ArrayList<LatLng> linePonts = new ArrayList<LatLng>();

				float distanceTotal = 0;
				float durationTotal = 0;
				for (DriveStep driveStep : steps) {
					List<LatLonPoint> polyline = driveStep.getPolyline();
					distanceTotal += driveStep.getDistance();
					durationTotal += driveStep.getDuration();

					for (LatLonPoint latLonPoint : polyline) {
						linePonts.add(new LatLng(latLonPoint.getLatitude(),
								latLonPoint.getLongitude()));
					}
				}
				// Example: 2345 m gives 2.345, rounded up to one decimal as 2.4 and shown with the
				// kilometre unit; 800 m, or exactly 1000 m, stays in whole metres. Minutes round
				// up: 61 s gives (61 + 59) / 60 = 2, and 0 s gives 0.
				BigDecimal dist = new BigDecimal(Float.toString(distanceTotal / 1000f));
				dist = dist.setScale(1, BigDecimal.ROUND_UP);
				Object distObj = distanceTotal > 1000f ? dist : (int) distanceTotal;
				String title = String.format("距离%s%s %s分钟到达", distObj, distanceTotal > 1000f ? "公里" : "米", (int) ((durationTotal + 59) / 60));

				try {
					// Clearing removes the previous tick's line and marker, so only one route is
					// visible.
					aMap.clear();// 先清除上一次的绘制内容
					if (drawPathModel.equals(DRIVER_TO_ME)) {
						aMap.addPolyline(new PolylineOptions().addAll(
								linePonts).width(15)
								.color(Color.argb(120, 0, 166, 90)));
						
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.setFlat(true);
						markerOptions.anchor(0.5f, 0.5f);
						// The flat car marker is centred on the driver's point and rotated by the
						// server's angle. A missing key throws JSONException after the line is
						// drawn, which leaves that tick without a marker.
						markerOptions.rotateAngle(currentOrderDriverLocation.getInt("angle"));
						markerOptions.position(new LatLng(
								currentOrderDriverLocation.getDouble("lat"),
								currentOrderDriverLocation.getDouble("lng")));
						markerOptions.icon(bitmapDescriptor);

						Marker marker = aMap.addMarker(markerOptions);
						marker.setTitle(title);
						marker.showInfoWindow();
					} else if (drawPathModel.equals(ME_TO_DST)) {
						aMap.addPolyline(new PolylineOptions().addAll(
								linePonts).width(15)
								.color(Color.argb(120, 250, 89, 6)));
						
						// The destination marker uses the order's coordinates and carries the same
						// distance and time label.
						double lat = order.getDst_lat();
						double lon = order.getDst_lon();
						
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.setFlat(true);
						markerOptions.position(new LatLng(lat, lon));
						markerOptions.icon(endBitmapDescriptor);

						Marker marker = aMap.addMarker(markerOptions);
						marker.setTitle(title);
						marker.showInfoWindow();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			CommonUtils.printLogToConsole(result.toString());
		}
	};

	/**
	 * Restricts an input to decimal numbers with at most two digits after the point. A first "."
	 * typed into an empty field becomes "0.". Once the existing text has exactly two digits after
	 * its point, every insertion is refused, including one before the point: "12.3" accepts "4",
	 * but "12.34" refuses "5".
	 */
	private void setEt(EditText edit) {
		// 限制只可输入数字和小数点的方法
		edit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// 限制到小数点后两位
		edit.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String substring = dest.toString().substring(index);
					if (substring.length() == 3) {
						return "";
					}
				}
				// Returning null keeps the typed text unchanged.
				return null;
			}
		} });

	}
}
