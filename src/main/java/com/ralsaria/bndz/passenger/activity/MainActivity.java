/*
 * The passenger's main map screen, where the pickup, destination, ride time and optional fee are
 * chosen and the order is posted. The map center drives the pickup: each camera stop
 * reverse-geocodes the center, then runs a nearby POI search, and the first POI becomes
 * startLocationInfo. Choosing a destination through InputTipsActivity starts a route calculation,
 * and onRouteCalculate switches the screen from pin mode to route mode until resetMap switches it
 * back. A background thread polls nearby drivers every 10 seconds and redraws car markers while
 * getDriversLocationIsRun holds. mIsRouteSuccess, getDriversLocationIsRun, cal/isToday and the two
 * LocationInfo fields are the state these callbacks share.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DrivePath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsaria.bndz.passenger.MyApp;
import com.ralsaria.bndz.passenger.entity.DriversLocation;
import com.ralsaria.bndz.passenger.entity.LocationInfo;
import com.ralsaria.bndz.passenger.entity.Order;
import com.ralsaria.bndz.passenger.entity.OrderData;
import com.ralsaria.bndz.passenger.entity.WheelItem;
import com.ralsaria.bndz.passenger.lib.LocationTask;
import com.ralsaria.bndz.passenger.lib.OnLocationGetListener;
import com.ralsaria.bndz.passenger.lib.PositionEntity;
import com.ralsaria.bndz.passenger.lib.RegeocodeTask;
import com.ralsaria.bndz.passenger.lib.RouteTask;
import com.ralsaria.bndz.passenger.lib.Utils;
import com.ralsaria.bndz.passenger.overlay.DrivingRouteOverlay;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.bndz.view.wheel.ChangeAdditionalFeePopwindow;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for camera moves, map loading, location and reverse-geocode results, route
 * calculation and POI search, so each asynchronous result arrives in one of the callbacks below
 * and updates fields that the other callbacks read.
 */
public class MainActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, OnLocationGetListener, RouteTask.OnRouteCalculateListener, PoiSearch.OnPoiSearchListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init binds every view and the map before any task listener is registered, because the
		// callbacks below write to those fields as soon as results arrive.
		init(savedInstanceState);
		// A shared LocationTask is obtained with the application context; onDestroy calls its
		// onDestroy and drops the reference.
		mLocationTask = LocationTask.getInstance(getApplicationContext());
		mLocationTask.setOnLocationGetListener(this);

		mRegeocodeTask = new RegeocodeTask(getApplicationContext());
		// RouteTask is reached through getInstance, and this listener is removed again in
		// onDestroy so a finished screen no longer receives route results.
		RouteTask.getInstance(getApplicationContext()).setRouteCalculateListener(this);
		
		// The pickup time for a reservation defaults to two hours from now, with seconds cleared
		// and minutes kept. Calendar is lenient by default, so an hour past 23 rolls into the next
		// day: 23 + 2 becomes 01 on the following date, and isToday then says so.
		cal=Calendar.getInstance();
		// cal is the reservation time shared by showChoseTimeDialog, which edits it, and
		// sendOrder, which formats it as begin_time.
		cal.set(Calendar.SECOND, 0);
		int hour=cal.get(Calendar.HOUR_OF_DAY);
		cal.set(Calendar.HOUR_OF_DAY, hour+2);
		isToday=cal.get(Calendar.DAY_OF_YEAR)==Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	
		// Asks the server on every create whether a new order may be posted; an unfinished order
		// sends the user straight to WaitActivity.
		checkUnCompOrder();
		
		findViewById(R.id.act_main_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isDirection_left is kept current by DrawerLayoutStateListener, so the center
				// button toggles the left menu.
				if(isDirection_left)
					act_main_drawerlayout.closeDrawer(act_main_rl_leftMenu);
				else
					act_main_drawerlayout.openDrawer(act_main_rl_leftMenu);
			}
		});
		
		findViewById(R.id.act_main_rl_leftMenu);
	}
	
	/**
	 * Builds the fee wheel items: first a zero entry with id -1, then one entry per
	 * comma-separated config value with its index as id. For a config of "5,10" the list becomes
	 * -1:"0", 0:"5", 1:"10". Clearing first keeps a rebuild from duplicating entries.
	 */
	private void buildAdditionalFeeList(){
		additionalFeeList.clear();
		WheelItem it=new WheelItem();
		it.setId(-1);
		it.setShowText("0元");
		it.setFee("0");
		additionalFeeList.add(it);
		String[] strs=MyApp.configs.getOrder_dispatch_fee_select().split(",");
		for(int i=0;i<strs.length;i++){
			WheelItem item=new WheelItem();
			item.setId(i);
			item.setShowText(strs[i]+"元");
			item.setFee(strs[i]);
			additionalFeeList.add(item);
		}
	}
	
	/**
	 * The zero-fee entry added first by buildAdditionalFeeList becomes the default selection, so a
	 * fresh screen sends no fee.
	 */
	private void initAdditionalFeeWheel(){
		mChangeAdditionalFeePopwindow = new ChangeAdditionalFeePopwindow(this, additionalFeeList);
		if (additionalFeeList.size() > 0) {
			mChangeAdditionalFeePopwindow.changeData(additionalFeeList);
			selectedAdditionalFee = additionalFeeList.get(0);
		}
	}
	
	/**
	 * Bounce animation played on the center pin when the map loads and after each camera stop in
	 * pin mode.
	 */
	private Animation centerMarker;
	private View showView;
	/**
	 * True while the left drawer is open; read by the center button to pick open or close.
	 */
	private boolean isDirection_left = false;
	public DrawerLayout act_main_drawerlayout;
	public LinearLayout act_main_rl_leftMenu;
	private List<WheelItem> additionalFeeList=new ArrayList<WheelItem>();
	private ChangeAdditionalFeePopwindow mChangeAdditionalFeePopwindow;
	/**
	 * Stays null when the fee feature is off, in which case sendOrder adds no fee parameters.
	 */
	private WheelItem selectedAdditionalFee=null;
	private void init(Bundle savedInstanceState) {
		act_main_drawerlayout = (DrawerLayout) findViewById(R.id.act_main_drawerlayout);
		act_main_rl_leftMenu = (LinearLayout) findViewById(R.id.act_main_rl_leftMenu);
		showView = act_main_rl_leftMenu;
		act_main_drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		act_main_drawerlayout.setDrawerListener(new DrawerLayoutStateListener());
		startPointBtn = (TextView) findViewById(R.id.start_loc_tv);
		mMapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
		// onSaveInstanceState and onDestroy in the matching activity methods below.
		mMapView.onCreate(null);
		mAmap = mMapView.getMap();
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.setOnMapLoadedListener(this);
		mAmap.setOnCameraChangeListener(this);
		mRouteCostText = (TextView) findViewById(R.id.routecost_text);
		endPointBtn = (TextView) findViewById(R.id.end_loc_tv);
		availableTaxiText = (TextView) findViewById(R.id.act_main_carcount);
		locationIv=(ImageView) findViewById(R.id.location_image);
		lineView=findViewById(R.id.act_main_line);
		additionalFeeBtn=(TextView) findViewById(R.id.additional_fee_btn);
		centerMarker = AnimationUtils.loadAnimation(this, R.anim.bounce_interpolator);
		centerImageView = (ImageView) findViewById(R.id.centerMarkerImg);
		centerView = (LinearLayout) findViewById(R.id.centerView);
		centerViewPop = (RelativeLayout) findViewById(R.id.centerView_pop);
		centerChildView=(LinearLayout) findViewById(R.id.infoLL);
		taxiCarBtn=(Button) findViewById(R.id.main_taxicar_btn);
		followCarBtn=(Button) findViewById(R.id.main_followcar_btn);
		netCarBtn=(Button) findViewById(R.id.main_netcar_btn);
		reChoseBtn=(Button) findViewById(R.id.main_rechose_btn);
		timeLL=(LinearLayout) findViewById(R.id.main_time_ll);
		nowTimeBtn=(TextView) findViewById(R.id.main_nowtime_btn);
		waitTimeBtn=(TextView) findViewById(R.id.main_waittime_btn);
		choseTimeLayout=(LinearLayout) findViewById(R.id.chose_time_ll);
		waitTimeTv=(TextView) findViewById(R.id.wait_time_tv);
		goBtn = (Button) findViewById(R.id.act_main_btn);
		// Every button here shares onBtnClickListener, which tells them apart by identity.
		goBtn.setOnClickListener(onBtnClickListener);
		
		locationIv.setOnClickListener(onBtnClickListener);
		startPointBtn.setOnClickListener(onBtnClickListener);
		endPointBtn.setOnClickListener(onBtnClickListener);
		nowTimeBtn.setOnClickListener(onBtnClickListener);
		waitTimeBtn.setOnClickListener(onBtnClickListener);
		choseTimeLayout.setOnClickListener(onBtnClickListener);
		reChoseBtn.setOnClickListener(onBtnClickListener);
		additionalFeeBtn.setOnClickListener(onBtnClickListener);
		
		taxiCarBtn.setOnClickListener(onBtnClickListener);
		followCarBtn.setOnClickListener(onBtnClickListener);
		netCarBtn.setOnClickListener(onBtnClickListener);
		
		tripMenu=(TextView) findViewById(R.id.act_main_menu_trip);
		balanceMenu=(TextView) findViewById(R.id.act_main_menu_balance);
		invoiceMenu=(TextView) findViewById(R.id.act_main_menu_invoice);
		notifyMenu=(TextView) findViewById(R.id.act_main_menu_notify);
		couponMenu=(TextView) findViewById(R.id.act_main_menu_coupon);
		
		tripMenu.setOnClickListener(onMenuBtnClickListener);
		balanceMenu.setOnClickListener(onMenuBtnClickListener);
		invoiceMenu.setOnClickListener(onMenuBtnClickListener);
		notifyMenu.setOnClickListener(onMenuBtnClickListener);
		couponMenu.setOnClickListener(onMenuBtnClickListener);
		
		// The fee feature is on only when the config value equals "1". When it is off the button
		// is hidden and the popup is never created, which keeps selectAdditionalFee from being
		// reached without a popup.
		boolean flag = MyApp.configs.getOrder_dispatch_fee_enable().equals("1")?true:false;
		additionalFeeBtn.setVisibility(flag?View.VISIBLE:View.GONE);
		if(flag){
			feeText = MyApp.configs.getOrder_dispatch_fee_show_text();
			buildAdditionalFeeList();
			initAdditionalFeeWheel();
		}
		additionalFeeBtn.setText("加"+feeText+"(点击选择)");
	}
	
	/**
	 * Resets all three car-type buttons to a transparent background and grey text, then highlights
	 * the given one. The choice is visual only: no field records it and sendOrder sends no car
	 * type.
	 */
	protected void changeBtnStatu(Button btn) {
		taxiCarBtn.setBackgroundColor(Color.parseColor("#00000000"));
		followCarBtn.setBackgroundColor(Color.parseColor("#00000000"));
		netCarBtn.setBackgroundColor(Color.parseColor("#00000000"));
		taxiCarBtn.setTextColor(Color.parseColor("#a6a3a5"));
		followCarBtn.setTextColor(Color.parseColor("#a6a3a5"));
		netCarBtn.setTextColor(Color.parseColor("#a6a3a5"));
		btn.setBackgroundResource(R.drawable.act_main_btn_cartype_xml);
		btn.setTextColor(Color.parseColor("#f58205"));
	}

	public interface OnGetLocationListener {
		void getLocation(String location);
	}

	private MapView mMapView;
	private AMap mAmap;
	private LinearLayout centerChildView;
	private TextView mRouteCostText;
	private RegeocodeTask mRegeocodeTask;
	private TextView startPointBtn;
	/**
	 * Latest pickup coordinate, taken from a camera stop or a location fix; onRegecodeGet copies
	 * it into the geocode result.
	 */
	private LatLng mStartPosition;
	private TextView endPointBtn;
	private TextView availableTaxiText;
	private Marker mPositionMark;
	private ImageView centerImageView;
	private LocationTask mLocationTask;
	private LinearLayout centerView;
	private RelativeLayout centerViewPop;
	private Button goBtn;
	private ImageView locationIv;
	private View lineView;
	private TextView additionalFeeBtn;
	private Button taxiCarBtn=null;
	private Button followCarBtn=null;
	private Button netCarBtn=null;
	private Button reChoseBtn=null;
	private LinearLayout timeLL=null;
	private TextView nowTimeBtn=null;
	private TextView waitTimeBtn=null;
	private LinearLayout choseTimeLayout=null;
	private TextView waitTimeTv=null;
	
	/**
	 * True from onRouteCalculate until resetMap. While it is set, camera stops do not geocode, and
	 * onResume keeps driver polling off.
	 */
	private boolean mIsRouteSuccess = false;
	/**
	 * Updated on every camera frame; used as the center when onCameraChangeFinish pulls a route
	 * view back in.
	 */
	private LatLng crtCenterLatLng;
	/**
	 * Base zoom level 15; after a route is drawn, a closer zoom is replaced by zoom + 2 = 17.
	 */
	private int zoom = 15;
	private LocationInfo startLocationInfo=null;	
	private LocationInfo endLocationInfo=null;
	/**
	 * true sends category "1" (ride now); false sends category "2" with a begin_time
	 * (reservation).
	 */
	private boolean isNowOrder=true;
	private boolean isChosedWaitTime=false;
	private boolean isToday=true;
	private Calendar cal=null;
	
	/**
	 * Car markers from the last driver poll; handleData removes them all before drawing the next
	 * set.
	 */
	private List<Marker> markers=new ArrayList<Marker>();
	
	/**
	 * Gates both the polling loop and handleData's drawing; set false by onPause and showRoute,
	 * and true by resetMap and onResume.
	 */
	private boolean getDriversLocationIsRun=true;
	/**
	 * Each updateDriversLocation call replaces this reference, so any older loop sees it is no
	 * longer the current thread and ends.
	 */
	private volatile Thread driversLocationThread;
	/**
	 * Milliseconds between driver polls, 10 seconds.
	 */
	private int updateDriversLocationDelayTime=10000;
	
	private DrivingRouteOverlay drivingRouteOverlay=null;
	/**
	 * Set by showRoute so the camera stop that follows zoomToSpan is checked against the zoom
	 * limit.
	 */
	private boolean isRoutZoom=false;
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		crtCenterLatLng = cameraPosition.target;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// After a route span, a zoom above 15 is replaced by 17 around the current center. A span
		// ending at 18 is pulled back to 17, one ending at 16 is moved to 17, and one at 15 or
		// wider is left as it is.
		if(isRoutZoom){
			float crtZoom = mAmap.getCameraPosition().zoom;
			if (crtZoom > zoom) {
				CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(crtCenterLatLng, zoom+2);
				mAmap.animateCamera(cameraUpate);
			}
			// Cleared here so only the first stop after showRoute is adjusted; the animateCamera
			// above produces another stop of its own.
			isRoutZoom=false;
		}
		// In pin mode each stop reverse-geocodes the new center, and the reply reaches
		// onRegecodeGet.
		if (!mIsRouteSuccess) {
			
			// point must be set before the geocode reply arrives, because doSearchQuery uses it as
			// the search center and skips the search while it is null.
			point=new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
			
			centerView.startAnimation(centerMarker);

			mStartPosition = cameraPosition.target;
			mRegeocodeTask.setOnLocationGetListener(this);
			mRegeocodeTask.search(mStartPosition.latitude, mStartPosition.longitude);
		}
	}
	
	private String cityName="";
	private Button meBtn=null;
	private Button menuBtn=null;
	private ImageView logoIv=null;
	private TextView tripMenu=null;
	private TextView balanceMenu=null;
	private TextView invoiceMenu=null;
	private TextView notifyMenu=null;
	private TextView couponMenu=null;
	private TextView lostMenu=null;
	private TextView meMenu=null;
	private TextView changePwdMenu=null;
	private TextView aboutMenu=null;
	private TextView locationMenu=null;
	private TextView exitMenu=null;
	private String feeText="调度费";
	/**
	 * Trip and balance open their screens, the other three entries show a "not open yet" toast,
	 * and every tap closes the drawer.
	 */
	private View.OnClickListener onMenuBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(tripMenu==v){
				startActivity(new Intent(ctx, HistoryOrderListActivity.class));
			}else if(balanceMenu==v){
				startActivity(new Intent(ctx, BalanceActivity.class));
			}else if(invoiceMenu==v){
				Toast.makeText(ctx, "暂未开放", Toast.LENGTH_SHORT).show();
			}else if(notifyMenu==v){
				Toast.makeText(ctx, "暂未开放", Toast.LENGTH_SHORT).show();
			}else if(couponMenu==v){
				Toast.makeText(ctx, "暂未开放", Toast.LENGTH_SHORT).show();
			}
			act_main_drawerlayout.closeDrawer(act_main_rl_leftMenu);
		}
	};
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			
			// Start and end both pack the current nearby POIs as JSON suggestions into an
			// OrderData and open InputTipsActivity. Request codes 101 and 102 are what
			// onActivityResult matches on.
			if (v == startPointBtn) {
				List<LocationInfo> infos=new ArrayList<LocationInfo>();
				if(poiItems!=null&&poiItems.size()>0){
					for(PoiItem pi:poiItems){
						LocationInfo info=new LocationInfo();
						info.setLat(pi.getLatLonPoint().getLatitude());
						info.setLon(pi.getLatLonPoint().getLongitude());
						info.setName(pi.getTitle());
						// Address is city, district and snippet joined with no separator.
						info.setAddress(pi.getCityName()+pi.getAdName()+pi.getSnippet());
						infos.add(info);
					}
				}
				Intent itt=new Intent(ctx, InputTipsActivity.class);
				OrderData orderData=new OrderData();
				orderData.setPois(new Gson().toJson(infos));
				orderData.setChoseStartLct(true);
				itt.putExtra("orderData", orderData);
				itt.putExtra("city_name", cityName);
				startActivityForResult(itt, 101);
			}else if(v==locationIv){
				// A fresh fix arrives in onLocationGet, which recenters the map and so restarts
				// the geocode and POI chain.
				mLocationTask.startSingleLocate();
			}else if(v==endPointBtn){
				List<LocationInfo> infos=new ArrayList<LocationInfo>();
				if(poiItems!=null&&poiItems.size()>0){
					for(PoiItem pi:poiItems){
						LocationInfo info=new LocationInfo();
						info.setLat(pi.getLatLonPoint().getLatitude());
						info.setLon(pi.getLatLonPoint().getLongitude());
						info.setName(pi.getTitle());
						info.setAddress(pi.getCityName()+pi.getAdName()+pi.getSnippet());
						infos.add(info);
					}
				}
				Intent itt=new Intent(ctx, InputTipsActivity.class);
				OrderData orderData=new OrderData();
				orderData.setPois(new Gson().toJson(infos));
				orderData.setChoseStartLct(false);
				itt.putExtra("orderData", orderData);
				itt.putExtra("city_name", cityName);
				startActivityForResult(itt, 102);
			}else if(v==taxiCarBtn){
				changeBtnStatu(taxiCarBtn);
			}else if(v==followCarBtn){
				changeBtnStatu(followCarBtn);
			}else if(v==netCarBtn){
				changeBtnStatu(netCarBtn);
			}else if(v==nowTimeBtn){
				// Ride now: hides the time row, and goBtn no longer asks for a time.
				isNowOrder=true;
				nowTimeBtn.setTextColor(Color.parseColor("#000000"));
				nowTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
				waitTimeBtn.setTextColor(Color.parseColor("#909090"));
				waitTimeBtn.setBackgroundColor(Color.TRANSPARENT);
				choseTimeLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}else if(v==waitTimeBtn){
				// Reservation: shows the time row, and goBtn refuses to continue until a time has
				// been confirmed in the dialog.
				isNowOrder=false;
				nowTimeBtn.setTextColor(Color.parseColor("#909090"));
				nowTimeBtn.setBackgroundColor(Color.TRANSPARENT);
				waitTimeBtn.setTextColor(Color.parseColor("#000000"));
				waitTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
				
				choseTimeLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			}else if(v==choseTimeLayout){
				showChoseTimeDialog();
				
			}else if (v == goBtn) {

				// Checks run in order: destination first, then the reservation time, then the
				// confirm dialog. A non-null endLocationInfo implies a pickup, because
				// onActivityResult sets the destination only when startLocationInfo exists.
				if (endLocationInfo==null) {
					Toast.makeText(ctx, "请选择目的地", Toast.LENGTH_SHORT).show();
				}else if(!isNowOrder&&!isChosedWaitTime){
					Toast.makeText(ctx, "预约订单需要选择预约时间", Toast.LENGTH_SHORT).show();
				}else{
					confirmOrder();
				}
			}else if(v==reChoseBtn){
				// Returns to pin mode, then relocates so the pickup is found again from the user's
				// position.
				resetMap();
				mLocationTask.startSingleLocate();
			}else if(v==additionalFeeBtn){
				selectAdditionalFee();
			}
		}
	};

	/**
	 * The listener is set again on every show. A null item leaves the previous selection and label
	 * unchanged.
	 */
	protected void selectAdditionalFee() {
		mChangeAdditionalFeePopwindow.showAtLocation(additionalFeeBtn, Gravity.BOTTOM, 0, 0);
		mChangeAdditionalFeePopwindow.setOnFeeChosenListener(new ChangeAdditionalFeePopwindow.OnFeeChosenListener() {

			@Override
			public void onClick(WheelItem item) {
				if(item!=null){
					selectedAdditionalFee=item;
					additionalFeeBtn.setText(feeText+item.toString());
				}
			}
		});
	}

	/**
	 * Undoes showRoute. It clears the route flag so camera stops geocode again, removes the
	 * overlay and markers, restarts polling and restores the pin views. Only the destination is
	 * cleared; startLocationInfo is kept.
	 */
	protected void resetMap() {
		mIsRouteSuccess=false;
		Utils.removeMarkers();
		if(drivingRouteOverlay!=null)drivingRouteOverlay.removeFromMap();
		// The flag must be true before updateDriversLocation, or the new thread's loop would end
		// at once.
		getDriversLocationIsRun=true;
		updateDriversLocation();
		centerView.setVisibility(View.VISIBLE);
		centerViewPop.setVisibility(View.VISIBLE);
		centerChildView.setVisibility(View.VISIBLE);
		locationIv.setVisibility(View.VISIBLE);
		reChoseBtn.setVisibility(View.GONE);
		
		mRouteCostText.setVisibility(View.GONE);
		mRouteCostText.setText("");
		findViewById(R.id.routecost_text).setVisibility(View.GONE);
		endPointBtn.setText("你要去哪儿？");
		
		
		endLocationInfo=null;
	}

	/**
	 * Shows a non-cancelable summary of both place names. OK posts the order and dismisses; cancel
	 * only dismisses.
	 */
	protected void confirmOrder() {
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_confirm_order, null);
		TextView startTv=(TextView) view.findViewById(R.id.dialog_start_tv);
		TextView endTv=(TextView) view.findViewById(R.id.dialog_end_tv);
		TextView cancleBtn=(TextView) view.findViewById(R.id.dialog_cancle_btn);
		TextView okBtn=(TextView) view.findViewById(R.id.dialog_ok_btn);
		
		startTv.setText(startLocationInfo.getName());
		endTv.setText(endLocationInfo.getName());
		
		final Dialog dialog=new Dialog(this, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendOrder();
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
	 * A reply with success false means an earlier order is still open. Its data is parsed into an
	 * Order and WaitActivity is opened with isFromMainAct. A true or missing success leaves the
	 * user here, and malformed JSON is only logged.
	 */
	protected void checkUnCompOrder() {
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog();
			String url = "https://api.example/api/passenger/isAllowPost";
			Map<String, String> params = NetUtils.buildParams();
			params.put("category", "1");
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					closeProgressDialog();
					Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					CommonUtils.printLogToConsole("token：" + response);
					closeProgressDialog();
					try {
						JSONObject jo;
						jo = new JSONObject(response);
						if (jo.has("success")) {
							boolean success = jo.getBoolean("success");
							if (!success) {
								Order order=new Gson().fromJson(jo.getString("data"),Order.class);
								Intent it=new Intent(ctx, WaitActivity.class);
								it.putExtra("order", order);
								it.putExtra("isFromMainAct", true);
								startActivity(it);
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
	 * Posting needs both a network and GPS; without GPS, a dialog offers the settings screen and
	 * nothing is sent.
	 */
	protected void sendOrder() {
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG).show();
		}else if(!CommonUtils.checkGPS(ctx)){
			new AlertDialog.Builder(ctx)
			.setMessage("您未开启GPS定位，请先开启GPS，否则您将无法正常使用。")
			.setPositiveButton("前往开启", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					CommonUtils.openGpsSetting(ctx);
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}else {
			String url = "https://api.example/api/passenger/postOrder";
			Map<String, String> params = NetUtils.buildParams();
			
			// begin_time is sent only for a reservation with a confirmed time. Seconds always
			// print as 00, since onCreate cleared them and the dialog sets only the hour and
			// minute; a chosen 14:30 gives "… 14:30:00".
			if(!isNowOrder&&isChosedWaitTime){
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time=format.format(cal.getTime());
				params.put("begin_time",time);
			}
			params.put("category", isNowOrder?"1":"2");
			// A fee is sent only for a real, non-zero wheel item, under two keys with the same
			// value. Choosing "10" sends additional_fee=10 and dispatch_fee=10, while the id -1
			// zero entry sends neither.
			if(selectedAdditionalFee!=null&&selectedAdditionalFee.getId()!=-1&&selectedAdditionalFee.getFee()!=null&&!selectedAdditionalFee.getFee().equals("0")){
				params.put("additional_fee", selectedAdditionalFee.getFee()+"");
				params.put("dispatch_fee", selectedAdditionalFee.getFee()+"");
			}
			// Coordinates are sent as the decimal strings produced by concatenating doubles.
			params.put("src_lng", startLocationInfo.getLon()+"");
			params.put("src_lat", startLocationInfo.getLat()+"");
			params.put("dst_lng", endLocationInfo.getLon()+"");
			params.put("dst_lat", endLocationInfo.getLat()+"");
			showProgressDialog();
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					closeProgressDialog();
					Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					CommonUtils.printLogToConsole("token：" + response);
					closeProgressDialog();
					try {
						JSONObject jo;
						jo = new JSONObject(response);
						if (jo.has("success")) {
							boolean success = jo.getBoolean("success");
							// On success the map returns to pin mode and, when the fee feature is
							// on, the selection is reset to the zero entry. WaitActivity then
							// opens with the order and the pickup coordinates. On failure the
							// server's message is shown.
							if (success) {
								resetMap();
								boolean flag = MyApp.configs.getOrder_dispatch_fee_enable().equals("1")?true:false;
								if(flag){
									mChangeAdditionalFeePopwindow.changeData(additionalFeeList);
									selectedAdditionalFee = additionalFeeList.get(0);
									additionalFeeBtn.setText("加"+feeText+"(点击选择)");
								}
								Order order=new Gson().fromJson(jo.getString("data"),Order.class);
								Intent it=new Intent(ctx, WaitActivity.class);
								it.putExtra("order", order);
								it.putExtra("lat", startLocationInfo.getLat());
								it.putExtra("lon", startLocationInfo.getLon());
								startActivity(it);
							} else {
								showDialogFromBase(jo.getString("message"), false);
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
	 * The picker opens at cal's hour and minute. The today and tomorrow buttons shift cal by one
	 * day immediately, and cancel does not undo that shift; only OK writes the hour and minute and
	 * marks a time as chosen.
	 */
	protected void showChoseTimeDialog() {
		final Dialog dialog=new Dialog(this, R.style.Theme_Transparent);
		View v=LayoutInflater.from(this).inflate(R.layout.chose_time, null);
		final TimePicker tp = (TimePicker) v.findViewById(R.id.timePicker1);
		tp.setIs24HourView(true);
		int hour=cal.get(Calendar.HOUR_OF_DAY);
		int minute=cal.get(Calendar.MINUTE);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		final Button tdBtn=(Button) v.findViewById(R.id.chose_time_today_btn);
		final Button tmrBtn=(Button) v.findViewById(R.id.chose_time_tomorrow_btn);
		TextView okBtn=(TextView) v.findViewById(R.id.chose_time_ok_btn);
		TextView noBtn=(TextView) v.findViewById(R.id.chose_time_no_btn);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour=tp.getCurrentHour();
				int minute=tp.getCurrentMinute();
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				// The day label comes from isToday at the moment OK is pressed, so it matches the
				// last today/tomorrow toggle.
				SimpleDateFormat format=new SimpleDateFormat("MM月dd日("+(isToday?"今天":"明天")+") HH:mm:ss");
				String timeStr=format.format(cal.getTime());
				waitTimeTv.setText(timeStr);
				
				isChosedWaitTime=true;
				dialog.dismiss();
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shift happens only when the state actually changes, so repeated taps on
				// "today" never move the date further back.
				if(!isToday){
					isToday=true;
					// Calendar is lenient, so on the 1st of a month, DATE - 1 rolls into the last
					// day of the previous month.
					cal.set(Calendar.DATE, cal.get(Calendar.DATE)-1);
					tdBtn.setBackgroundColor(Color.parseColor("#ffffff"));
					tmrBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
					tdBtn.setTextColor(Color.parseColor("#f58205"));
					tmrBtn.setTextColor(Color.parseColor("#909090"));
				}
			}
		});
		
		tmrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isToday){
					isToday=false;
					// On the last day of a month, DATE + 1 rolls into the 1st of the next month.
					cal.set(Calendar.DATE, cal.get(Calendar.DATE)+1);
					tmrBtn.setBackgroundColor(Color.parseColor("#ffffff"));
					tdBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
					tmrBtn.setTextColor(Color.parseColor("#f58205"));
					tdBtn.setTextColor(Color.parseColor("#909090"));
				}
			}
		});
		
		
		//是今天
		if(isToday){
			tdBtn.setBackgroundColor(Color.parseColor("#ffffff"));
			tmrBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
			tdBtn.setTextColor(Color.parseColor("#f58205"));
			tmrBtn.setTextColor(Color.parseColor("#909090"));
		}else{
			tmrBtn.setBackgroundColor(Color.parseColor("#ffffff"));
			tdBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
			tmrBtn.setTextColor(Color.parseColor("#f58205"));
			tdBtn.setTextColor(Color.parseColor("#909090"));
		}

		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		// Restarts driver polling stopped in onPause, unless a route is shown.
		super.onResume();
		mMapView.onResume();
		
		getDriversLocationIsRun=!mIsRouteSuccess;
		updateDriversLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		
		// The polling loop sees the flag after its current sleep and exits, and handleData stops
		// drawing any replies that arrive late.
		getDriversLocationIsRun=false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Car and route markers are removed before the map view is destroyed.
		Utils.removeMarkers();
		mMapView.onDestroy();
		mLocationTask.onDestroy();
		// Removing the listener stops RouteTask from calling back into this finished screen.
		RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(this);
		mAmap = null;
		mMapView = null;
		mLocationTask = null;
	}

	/**
	 * Zooms to 15 and asks for one fix. That fix moves the camera, and the camera stop starts the
	 * geocode and POI chain that fills in the pickup.
	 */
	@Override
	public void onMapLoaded() {
		centerView.startAnimation(centerMarker);
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

		mLocationTask.startSingleLocate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked start only moves the camera. The resulting camera stop geocodes and searches,
		// so the pickup comes from the first nearby POI rather than directly from the picked info.
		if (requestCode == 101 && resultCode == InputTipsActivity.RESULT_START) {
			
			LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
			CameraUpdate update = CameraUpdateFactory
			        .newCameraPosition(new CameraPosition(new LatLng(info.getLat(), info.getLon()), zoom, 0, 0));
			mAmap.moveCamera(update);
		} else if (requestCode == 102 && resultCode == InputTipsActivity.RESULT_END && startLocationInfo == null) {
			// no nearby place has given the pickup yet, so there is no route to draw or order to send
			Toast.makeText(ctx, "请先选择上车地点", Toast.LENGTH_SHORT).show();
		} else if (requestCode == 102 && resultCode == InputTipsActivity.RESULT_END) {
			// The destination is copied into a new LocationInfo, then a route from the pickup to
			// it is requested; the result arrives in onRouteCalculate.
			LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
			endLocationInfo=new LocationInfo();
			endLocationInfo.setLat(info.getLat());
			endLocationInfo.setLon(info.getLon());
			endLocationInfo.setName(info.getName());
			endLocationInfo.setAddress(info.getAddress());
			endPointBtn.setText(info.getName());
			
			PositionEntity fromPoint=new PositionEntity(startLocationInfo.getLat(), startLocationInfo.getLon(), "", "");
			PositionEntity toPoint=new PositionEntity(endLocationInfo.getLat(), endLocationInfo.getLon(), "", "");
			RouteTask.getInstance(getApplicationContext()).search(fromPoint, toPoint);
		}
	}

	/**
	 * Tracks whether the left drawer is open, for the center button's toggle.
	 */
	private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			// Records the drawer currently being dragged.
			showView = drawerView;
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			if (drawerView == act_main_rl_leftMenu)
				isDirection_left = true;
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (drawerView == act_main_rl_leftMenu)
				isDirection_left = false;

		}
	}

	/**
	 * Labels the pickup with the fix's address, hands the fix to RouteTask as its start point, and
	 * animates to it; the camera stop that follows geocodes the new center.
	 */
	@Override
	public void onLocationGet(PositionEntity entity) {
		startPointBtn.setText(entity.address);
		
		RouteTask.getInstance(getApplicationContext()).setStartPoint(entity);
		mStartPosition = new LatLng(entity.latitue, entity.longitude);

		CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(mStartPosition, zoom);
		mAmap.animateCamera(cameraUpate);
	}

	@Override
	public void onRegecodeGet(PositionEntity entity) {
		startPointBtn.setText(entity.address);
		// The reply's coordinates are replaced with the map center the search was made for.
		entity.latitue = mStartPosition.latitude;
		entity.longitude = mStartPosition.longitude;
		
		// The geocoded city limits the POI search, and it is kept as cityName for
		// InputTipsActivity.
		doSearchQuery(entity.city);
		cityName=entity.city;
	}
	
	@Override
	public void onRegecodeGetErr(String errorMessage) {

	}
	
	private LatLonPoint point;
	/**
	 * Searches an empty keyword over a fixed list of place types in the given city, one page of up
	 * to 10 results within 5000 m of point. The map click listener is removed first. Results
	 * arrive in onPoiSearched.
	 */
	protected void doSearchQuery(String cityCode) {
		mAmap.setOnMapClickListener(null);
		query = new PoiSearch.Query("", "车站|交通|商店|景点|超市|地址|学校|地名地址信息", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		// point stays null until the first pin-mode camera stop, and no search runs before then.
		if (point != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(point, 5000, true));
			// 设置搜索区域为以point为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onRouteCalculate(float cost, float distance,int duration, DrivePath drivepath) {
		mIsRouteSuccess = true;

		mRouteCostText.setVisibility(View.VISIBLE);
		findViewById(R.id.routecost_text).setVisibility(View.VISIBLE);
		RouteTask.getInstance(getApplicationContext()).getEndPoint();
		mRouteCostText.setText(String.format("距离%.1fkm,用时%d分", distance,duration));
		showRoute(drivepath);
	}
	
	/**
	 * Stops driver polling, hides the pin and locate controls, shows the re-choose button and
	 * draws the route between the stored pickup and destination.
	 */
	private void showRoute(DrivePath drivepath) {
		getDriversLocationIsRun=false;
		centerView.setVisibility(View.GONE);
		centerViewPop.setVisibility(View.GONE);
		centerChildView.setVisibility(View.GONE);
		reChoseBtn.setVisibility(View.VISIBLE);
		locationIv.setVisibility(View.GONE);
		isRoutZoom=true;
		
		// clear removes everything on the map, including the car markers handleData drew, before
		// the route overlay is added.
		mAmap.clear();
		LatLonPoint startPos = new LatLonPoint(startLocationInfo.getLat(),startLocationInfo.getLon());
		LatLonPoint endPos = new LatLonPoint(endLocationInfo.getLat(),endLocationInfo.getLon());
		drivingRouteOverlay = new DrivingRouteOverlay(
				MainActivity.this, mAmap, drivepath,
				startPos,endPos, null);
		drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
		drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.addToMap();
		// zoomToSpan produces a camera stop, which onCameraChangeFinish checks against the zoom
		// limit because isRoutZoom is set.
		drivingRouteOverlay.zoomToSpan();
	}

	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;
	
	/**
	 * Replaces the stored suggestion list with one delivered by the location listener.
	 */
	@Override
	public void onPoiListGet(List<PoiItem> pois) {
		if(poiItems!=null){
			poiItems.clear();
		}
		poiItems=pois;
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	/**
	 * Handles only successful searches whose query equals the current one. The first POI becomes
	 * the pickup, and the whole list is kept as suggestions for InputTipsActivity. An empty result
	 * leaves the previous pickup unchanged.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					if(poiItems!=null){
						poiItems.clear();
					}
					poiItems = result.getPois();
					if(poiItems==null||poiItems.isEmpty()){
						return;
					}
					PoiItem item=poiItems.get(0);
					startLocationInfo=new LocationInfo();
					startLocationInfo.setLat(item.getLatLonPoint().getLatitude());
					startLocationInfo.setLon(item.getLatLonPoint().getLongitude());
					startLocationInfo.setName(item.getTitle());
					startLocationInfo.setAddress(item.getCityName()+item.getAdName()+item.getSnippet());
					startPointBtn.setText(startLocationInfo.getName());
				}
			}
		}
	}
	
	/**
	 * Starts a new polling thread on each call and makes it the current one, which ends any
	 * earlier loop at its next check.
	 */
	private void updateDriversLocation(){
		driversLocationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls nearby drivers while the flag holds and no newer thread has replaced this
				// one. onPause clears the flag, so the loop exits after its current sleep, and
				// onResume starts a fresh thread.
				while (getDriversLocationIsRun && Thread.currentThread() == driversLocationThread) {
					// 首次轮询前先等待2秒
					if (isFirstPoll) {
						// The first poll clears isFirstPoll, so later restarts skip the 2-second
						// initial wait.
						isFirstPoll = false;
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
						getDriversLocation();
						
						try {
							Thread.sleep(updateDriversLocationDelayTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			}
		});
		driversLocationThread.start();
	}
	
	/**
	 * No request is made until a pickup is known; the pickup's coordinates are posted, and a
	 * successful list is passed to handleData.
	 */
	private void getDriversLocation() {
		if(startLocationInfo!=null){
			//找司机
			String url="https://api.example/api/passenger/nearbyDrivers";
			Map<String, String> params=NetUtils.buildParams();
			params.put("longitude",startLocationInfo.getLon()+"");
			params.put("latitude",startLocationInfo.getLat()+"");
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
				}
				@Override
				public void onResponse(String response) {
					CommonUtils.printLogToConsole("获取周围司机："+response);
					closeProgressDialog();
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.has("success")) {
							boolean success = jo.getBoolean("success");
							if (success) {
								List<DriversLocation> list=new Gson().fromJson(jo.getString("data"),new TypeToken<List<DriversLocation>>() {}.getType());
								handleData(list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},params);
		}
	}

	/**
	 * Draws only while polling is still on, so a reply that arrives after showRoute or onPause
	 * adds no cars. Each driver becomes a flat, centered car icon rotated by its angle, and the
	 * count label shows the list size.
	 */
	protected void handleData(List<DriversLocation> list) {
		if(getDriversLocationIsRun){
			for(Marker m:markers){
				m.remove();
			}
			markers.clear();
			
			BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
			availableTaxiText.setText(list.size()+"");
			for(DriversLocation item:list){
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setFlat(true);
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.icon(bitmapDescriptor);
				markerOptions.rotateAngle(item.getAngle());
				markerOptions.position(new LatLng(item.getLat(), item.getLng()));
				Marker marker = mAmap.addMarker(markerOptions);
				
				markers.add(marker);
			}
		}
	}
	
	
	
	/**
	 * Cleared by the first loop iteration, so only the first poll after creation waits 2 seconds.
	 */
	boolean isFirstPoll=true;
	/**
	 * Time of the last back press that showed the toast. A toast at t = 0 followed by a press at
	 * 1500 ms finishes the screen, because 1500 ≤ 2000; a press at 2500 ms shows the toast again
	 * and resets the timer.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两秒内再按一次返回键才退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		else
		{
			// Back returns false whether it toasted or finished; other keys return whatever the
			// superclass reports.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}
}
