/*
 * Bridges the script layer's "sctx" module calls to native navigation and order handling. Most
 * methods forward to the NaviOrderStateListener held in mOnOrderStateChangeListener and do nothing
 * while it is null. That listener comes from OrderListenerHolder at construction when a feature
 * switch allows it, or is attached later through setOrderStateChangeListener. Callbacks for order
 * status, weak GPS and parallel roads are kept here so onModuleDestroy can detach them, while
 * common, navi-mode and map-mode listeners are registered with the NaviStateManager singleton.
 * Prompt rules go into the shared TtsRuleRegistry list and history-location settings into
 * TraceLocationStore, so both outlive this module instance.
 */
package anan.com.blm.business.sctx;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.common.Callback;
import com.autonavi.common.json.JsonUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.server.aos.serverkey;
import com.ralsaria.zhdz.passenger.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReportLogger;
import unnamed.TtsRuleItem;
import unnamed.TtsRuleRegistry;
import unnamed.NaviFeatureSwitch;
import unnamed.NaviOrderController;
import unnamed.AppInfoProvider;
import unnamed.OrderListenerHolder;
import unnamed.NaviStateManager;
import unnamed.PatchVersionStore;
import unnamed.NaviAlertDialog;
import unnamed.TraceLocationStore;
import unnamed.TraceLocationConfig;
import unnamed.NaviOrderStateListener;
import unnamed.NaviMapManager;
import unnamed.OrderListenerRegistry;
import unnamed.NaviServiceLocator;

@AjxModule("sctx")
public class ModuleSCTX extends AbstractModule {
	public ModuleSCTX(IAjxContext context) {
		super(context);
		ReportLogger.getInstance().log("new ModuleSCTX():" + this,
				getContext().getJsPath());

		// Reuse needs both a listener in the holder and the feature switch; otherwise the field
		// stays null and every forwarding method is a no-op until setOrderStateChangeListener
		// runs.
		if (OrderListenerHolder.getInstance().listener != null) {
			if (NaviFeatureSwitch.shouldReuseOrderListener()) {
				mOnOrderStateChangeListener = OrderListenerHolder.getInstance().listener;
			}
		}
	}

	/**
	 * Builds one prompt rule from a JSON object string. Missing keys fall back to "" for the
	 * messages and -1 for rulePos and soundCount. If the string does not parse, the exception is
	 * swallowed and the item is still returned with whatever values the TtsRuleItem constructor
	 * gives, so the caller adds it anyway.
	 */
	private TtsRuleItem generateFromStr(String jsonStr) {
		TtsRuleItem item = new TtsRuleItem();
		try {
			JSONObject json = new JSONObject(jsonStr);
			item.originMsg = json.optString("originMsg", "");
			item.rulePos = json.optInt("rulePos", -1);
			item.soundCount = json.optInt("soundCount", -1);
			item.targetMsg = json.optString("targetMsg", "");
		} catch (JSONException e) {
		}
		return item;
	}

	/**
	 * Appends one rule per array element to the shared registry list, in array order. It does not
	 * clear the list first; changeSDKTTS does that. If parsing fails partway, the rules already
	 * appended stay in the list.
	 */
	private void parsStrIntoList(String jsonStr) {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int i = 0;
			for (;;) {
				if (i >= jsonArray.length()) {
					return;
				}
				TtsRuleRegistry.getInstance().rules
						.add(generateFromStr(jsonArray.getString(i)));
				i += 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@AjxMethod("addEventListener")
	public void addEventListener(String jsonStr,
			JsFunctionCallback callback) {
		ReportLogger.getInstance().log("ModuleSCTX.addEventListener jsonStr:" + jsonStr
				+ " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener,
				null);
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		try {
			// A missing or non-numeric "type" yields -1, which is treated as no request, so
			// nothing is registered.
			int type = new JSONObject(jsonStr).optInt("type", -1);
			if (type == -1) {
				return;
			}
			if (mOnOrderStateChangeListener != null) {
				mOnOrderStateChangeListener.addEventListener(type, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod(value = "addSDKTTS", invokeMode = "sync")
	public void addSDKTTS(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		// Adds to the existing rules, so calling this twice with the same array duplicates every
		// rule.
		parsStrIntoList(jsonStr);
	}

	@AjxMethod("alert")
	public void alert(String jsonStr, JsFunctionCallback callback) {
		new NaviAlertDialog().show(jsonStr, callback);
	}

	@AjxMethod("autoRoutePreview")
	public void autoRoutePreview(String jsonStr) {
		if (mOnOrderStateChangeListener == null) {
			return;
		}
		int interval;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// getBoolean throws when "enable" is absent, so the catch below skips the call and the
			// listener's setting is left unchanged.
			boolean enable = json.getBoolean("enable");
			// -1 tells the listener that auto preview is off; e.g. {"enable":false} passes -1,
			// while {"enable":true,"interval":5} passes 5.
			interval = -1;
			if (enable) {
				interval = json.getInt("interval");
			}

			mOnOrderStateChangeListener.setAutoRoutePreview(interval);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@AjxMethod(value = "changeSDKTTS", invokeMode = "sync")
	public void changeSDKTTS(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}

		// The list is cleared before parsing, so a malformed jsonStr leaves the registry empty
		// rather than restoring the old rules.
		TtsRuleRegistry.getInstance().rules.clear();

		parsStrIntoList(jsonStr);
	}

	@AjxMethod(value = "clearSDKTTS", invokeMode = "sync")
	public void clearSDKTTS() {
		TtsRuleRegistry.getInstance().rules.clear();
	}

	@AjxMethod("configHistoryLocation")
	public void configHistoryLocation(String jsonStr,
			JsFunctionCallback callback) {
		try {
			serverkey.encryptApplicationFile();
			// Both the config and the callback replace whatever an earlier call stored in the
			// process-wide TraceLocationStore.
			TraceLocationConfig traceLocationConfig = JsonUtil.fromString(
					jsonStr, TraceLocationConfig.class);
			TraceLocationStore traceLocationStore = TraceLocationStore.getInstance();
			traceLocationStore.setConfig(traceLocationConfig);
			traceLocationStore.setCallback(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod("getHistoryLocations")
	public void getHistoryLocations(int size,
			JsFunctionCallback callback) {
		try {
			TraceLocationStore store = TraceLocationStore
					.getInstance();
			TraceLocationConfig config = store
					.getConfig();
			// The requested size is written into the stored config before reading, so the size
			// applies to this read and stays in force for later reads; with no stored config the
			// size is ignored.
			if (config != null) {
				config.setSize(size);
				store.setConfig(config);
			}
			List<SCTXTraceLocation> locations = store.getLocations();
			// An empty result returns without invoking the callback, so the script side gets no
			// reply at all rather than an empty array.
			if (locations.isEmpty()) {
				return;
			}
			JSONArray jsonArray = new JSONArray();
			// Each location becomes {"lat":…,"lon":…}, keeping the order the store returned.
			for (SCTXTraceLocation loc : locations) {
				JSONObject json = new JSONObject();
				json.put("lat", loc.getLocation().latitude);
				json.put("lon", loc.getLocation().longitude);
				jsonArray.put(json);
			}
			if (callback != null)
				callback.callback(jsonArray
						.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod(value = "getNaviMapMode", invokeMode = "sync")
	public int getNaviMapMode() {
		// Map type 3 is reported as 1 and any other type as 2.
		if (NaviMapManager.getInstance().getMap().getMapType() == 3)
			return 1;
		return 2;
	}

	@AjxMethod(value = "getNaviMode", invokeMode = "sync")
	public String getNaviMode() {
		// Because isInNavi also returns true while the protocol flag is false, this can ask
		// NaviStateManager for a mode even when its own state says it is not navigating.
		if (isInNavi()) {
			return NaviStateManager.getInstance().getNaviMode();
		}
		return "none";
	}

	@AjxMethod("getNormalRemainingWayPoint")
	public void getNormalRemainingWayPoint(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.getNormalRemainingWayPoint(callback);
		}
	}

	@AjxMethod("hideInitDriveRoute")
	public void hideInitDriveRoute() {
		if (mOnOrderStateChangeListener == null) {
			return;
		}

		mOnOrderStateChangeListener.hideInitDriveRoute();
	}

	@AjxMethod("initOrder")
	public void initOrderInfo(String jsonStr

	) {
		try {

			// The report is best-effort: any failure is caught here so the delegation below still
			// runs.
			JSONObject json = new JSONObject();
			String coldBootPatchVersion = PatchVersionStore.instance.getString(
					"SP_TINKER_COLD_BOOT_VERSION", "冷启动补丁版本获取失败");
			// This field carries only whether jsonStr was empty, not the order content itself.
			json.put("orderInfo", TextUtils.isEmpty(jsonStr));
			json.put("action", "ModuleSCTX.initOrder");
			json.put("coldBootPatchVersion", coldBootPatchVersion);

			json.put("terminalId", "1");
			// The ADB setting is read with a default of 0, so a missing setting reports false.
			json.put("enableAdb", Settings.Secure.getInt(
					getNativeContext().getContentResolver(), "adb_enabled", 0) > 0);

			json.put("applicationName", AppInfoProvider.getApplicationName());

			json.put("pmProxyName",AppInfoProvider.getPmProxyName());
			
			json.put("OnOrderStateChangeListener",  mOnOrderStateChangeListener);
			
			ReportLogger.report("sdk", "initOrder", json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs outside the try, so an exception from the service propagates to the caller instead
		// of being swallowed; the module itself is passed along with its context and the raw
		// jsonStr.
		NaviServiceLocator
				.getInstance()
				.getService()
				.initOrder(this,
						getContext(),
						jsonStr);
	}

	@AjxMethod(value = "isInNavi", invokeMode = "sync")
	public boolean isInNavi() {
		// The flag starts true and only the callback handed to startNavi can clear it; while it is
		// false this returns true without asking NaviStateManager.
		if (!isNotNeedShowProtocol) {
			return true;
		}
		return NaviStateManager.getInstance().isInNavi();
	}

	@AjxMethod(value = "isSupportDiyNavi", invokeMode = "sync")
	public boolean isSupportDiyNavi() {
		return NaviFeatureSwitch.isDiyNaviSupported();
	}

	@Override
	public void onModuleDestroy() {

		super.onModuleDestroy();

		ReportLogger.getInstance().log("ModuleSCTX.onModuleDestroy " + this,
				getContext().getJsPath());

		// Each callback is cleared on the shared listener only if this module registered one, so
		// callbacks another module set are left alone when this module did not set its own.
		if (this.mOnOrderStateChangeListener != null) {
			if (this.mNaviParallelRoadCallback != null) {

				mOnOrderStateChangeListener.setParallelRoadCallback(null);
			}

			if (mOrderStatusJsFunctionCallback != null) {

				mOnOrderStateChangeListener.setOrderStatusCallback(null);
			}

			if (mGpsWeakCallback != null) {
				mOnOrderStateChangeListener.setGpsWeakCallback(null);
			}

			// Dropping the reference makes every later forwarding call on this instance a no-op.
			this.mOnOrderStateChangeListener = null;
		}

		// Unregistering uses the stored references, so the same callback objects passed to the
		// setters are removed.
		NaviStateManager.getInstance().removeCommonListener(mCommonListener);
		NaviStateManager.getInstance().removeNaviModeChangeListener(mNaviModeChangeListener);
		NaviStateManager.getInstance().removeNaviMapModeListener(mNaviMapModeListener);
		this.mNaviModeChangeListener = null;
		this.mGpsWeakCallback = null;
	}

	@AjxMethod("reCalculateNaviRoute")
	public void reCalculateNaviRoute() {

		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.reCalculateNaviRoute();
		}
	}

	@AjxMethod("removeOrderStatusCallback")
	public void removeAjxOrderStatusCallback() {
		// The stored callback is cleared first so a listener attached later through
		// setOrderStateChangeListener will not get it replayed.
		this.mOrderStatusJsFunctionCallback = null;

		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.removeOrderStatusCallback();
		}

		ReportLogger.getInstance().log(
				"ModuleSCTX.removeAjxOrderStatusCallback mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener, null);
	}

	@AjxMethod("removeCalculateNaviRouteListener")
	public void removeCalculateNaviRouteListener() {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.removeCalculateNaviRouteListener();
		}
	}

	@AjxMethod("removeDriverNaviInfoCallback")
	public void removeDriverNaviInfoCallback() {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.removeDriverNaviInfoCallback();
		}
	}

	@AjxMethod("removeDriverRouteChangeCallback")
	public void removeDriverRouteChangeCallback() {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.removeDriverRouteChangeCallback();
		}
	}

	@AjxMethod("removeParallelRoadCallback")
	public void removeNaviParallelRoadCallback() {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.removeParallelRoadCallback();
		}
	}

	@AjxMethod("removeNormalWayPoint")
	public void removeNormalWayPoint(String jsonStr) {
		// Without an else branch, a null listener or empty jsonStr skips the removal but still
		// reaches the report below.
		if ((mOnOrderStateChangeListener != null)
				&& (!TextUtils.isEmpty(jsonStr)))
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Missing coordinates come back as NaN, and a LatLng is built from them anyway.
				double lat = json.optDouble("lat");
				double lon = json.optDouble("lon");
				mOnOrderStateChangeListener
						.removeNormalWayPoint(new LatLng(lat, lon));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// The report is sent on every call, including when nothing was removed.
		try {
			JSONObject json = new JSONObject();
			json.put("action", "removeNormalWayPoint");

			json.put("data", jsonStr);
			ReportLogger.report("sdk", "normal_way_point",
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod("removeViaEtaCallback")
	public void removeViaEtaCallback() {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setViaEtaCallback(null);

		}

		ReportLogger.getInstance().log("ModuleSCTX.removeViaEtaCallback " + this, null);
	}

	@AjxMethod("resetNaviCustomView")
	public void resetNaviCustomView(String jsonStr

	) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.resetNaviCustomView(jsonStr);
		}
	}

	@AjxMethod("routePreview")
	public void routePreview(String jsonStr) {
		// Preview is refused during navigation, which includes the case where the protocol flag
		// forces isInNavi to true.
		if (isInNavi()) {
			return;
		}

		if (mOnOrderStateChangeListener == null) {
			return;
		}

		try {
			JSONObject json = new JSONObject(jsonStr);
			// Each offset defaults to 0, is converted from standard units to pixels, and is
			// truncated toward zero by the int cast.
			int leftOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) json.optDouble("leftOffSet", 0.0D));
			int topOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) json.optDouble("topOffSet", 0.0D));
			int rightOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) json.optDouble("rightOffSet", 0.0D));
			int bottomOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) json.optDouble("bottomOffSet", 0.0D));

			this.mOnOrderStateChangeListener.routePreview(leftOffSet,
					topOffSet, rightOffSet, bottomOffSet);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@AjxMethod("setGpsWeakCallback")
	public void setAjxGpsWeakCallback(JsFunctionCallback callback) {
		// Stored so onModuleDestroy knows to detach it; if no listener is attached yet, this
		// callback is not replayed later, since setOrderStateChangeListener replays only the order
		// status callback.
		this.mGpsWeakCallback = callback;
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setGpsWeakCallback(callback);
		}
	}

	@AjxMethod("setOrderStatusCallback")
	public void setAjxOrderStatusCallback(JsFunctionCallback jsFunctionCallback) {
		// Kept so setOrderStateChangeListener can hand it to a listener attached after this call.
		mOrderStatusJsFunctionCallback = jsFunctionCallback;

		if (mOnOrderStateChangeListener != null) {

			mOnOrderStateChangeListener.setOrderStatusCallback(jsFunctionCallback);

		}

		ReportLogger.getInstance().log("ModuleSCTX.setOrderStatusCallback:" + jsFunctionCallback + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
	}

	@AjxMethod("addCalculateNaviRouteListener")
	public void setCalculateNaviRouteListener(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setCalculateNaviRouteListener(callback);
		}
	}

	@AjxMethod("setCommonListener")
	public void setCommonListener(JsFunctionCallback callback) {
		// Removing the previous callback before adding the new one keeps at most one common
		// listener registered per module.
		NaviStateManager.getInstance().removeCommonListener(mCommonListener);
		mCommonListener = callback;
		NaviStateManager.getInstance().addCommonListener(mCommonListener);
	}

	@AjxMethod("setDestinationFenceRadius")
	public void setDestinationFenceRadius(int radius) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setDestinationFenceRadius(radius);
		}
	}

	@AjxMethod("setDriverArriveTime")
	public void setDriverArriveTime(long time) {
		if (mOnOrderStateChangeListener == null) {
			return;
		}

		mOnOrderStateChangeListener
				.setDriverArriveTime(time);
	}

	@AjxMethod("setDriverNaviInfoCallback")
	public void setDriverNaviInfoCallback(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setDriverNaviInfoCallback(callback);
		}
	}

	@AjxMethod("setDriverRouteChangeCallback")
	public void setDriverRouteChangeCallback(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setDriverRouteChangeCallback(callback);
		}
	}

	@AjxMethod("setHighYawCallback")
	public void setHighYawCallback(String param,
			JsFunctionCallback callback) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.setHighYawCallback:" + callback
						+ "\t param : " + param, null);
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setHighYawCallback(param,
					callback);
		}
	}

	@AjxMethod("setIconVisibility")
	public void setIconVisibility(String jsonStr) {
		if (mOnOrderStateChangeListener == null) {
			return;
		}

		mOnOrderStateChangeListener
				.setIconVisibility(jsonStr);
	}

	@AjxMethod("setMultipleRouteNaviMode")
	public void setMultipleRouteNaviMode(boolean enable) {
		if (mOnOrderStateChangeListener != null) {
			ReportLogger.getInstance().log("调用setMultipleRouteNaviMode方法 状态值：" + enable, null);
			this.mOnOrderStateChangeListener.setMultipleRouteNaviMode(enable);
		}
	}

	@AjxMethod("setNaviBottomMessage")
	public void setNaviBottomMessage(String jsonStr) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviBottomMessage(jsonStr);
		}
	}

	@AjxMethod("setNaviCustomView")
	public void setNaviCustomView(String jsonStr

	) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviCustomView(jsonStr);
		}
	}

	@AjxMethod("setNaviIcon")
	public void setNaviIcon(String jsonStr

	) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviIcon(jsonStr);
		}
	}

	@AjxMethod("setNaviMapModeListener")
	public void setNaviMapModeListener(JsFunctionCallback callback) {

		NaviStateManager.getInstance().removeNaviMapModeListener(mNaviMapModeListener);
		// Same replace-then-register pattern as setCommonListener, keeping one map-mode listener
		// per module.
		mNaviMapModeListener = callback;
		NaviStateManager.getInstance().addNaviMapModeListener(mNaviMapModeListener);
	}

	@AjxMethod("setNaviModeChangeListener")
	public void setNaviModeChangeListener(JsFunctionCallback callback) {

		NaviStateManager.getInstance().removeNaviModeChangeListener(mNaviModeChangeListener);
		// Same replace-then-register pattern, keeping one navi-mode listener per module.
		mNaviModeChangeListener = callback;
		NaviStateManager.getInstance().addNaviModeChangeListener(mNaviModeChangeListener);
	}

	@AjxMethod("setParallelRoadCallback")
	public void setNaviParallelRoadCallback(JsFunctionCallback callback) {
		// Stored only as a marker for onModuleDestroy; like the GPS callback it is not replayed
		// onto a listener attached later.
		this.mNaviParallelRoadCallback = callback;
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setParallelRoadCallback(callback);
		}
	}

	@AjxMethod("setNaviStatusChangeCallback")
	public void setNaviStatusChangeCallback(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setNaviStatusChangeCallback(callback);
		}
	}

	@AjxMethod("setNormalWayPointList")
	public void setNormalWayPointList(String jsonStr) {
		if ((mOnOrderStateChangeListener != null)
				&& (!TextUtils.isEmpty(jsonStr))) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				boolean isUploadRouteMsg = false;
				JSONObject endPoint;
				JSONArray jsonArray;

				// The flag defaults to false when the key is absent or not a boolean.
				if (json.has("isUploadRouteMsg"))
					isUploadRouteMsg = json.optBoolean(
							"isUploadRouteMsg", false);
				List<Poi> wayPoints = null;
				// wayPoints stays null when the key is absent, is not an array, or is empty; the
				// listener receives null rather than an empty list.
				if (json.has("normalWayPoint")
						&& (jsonArray = json
								.optJSONArray("normalWayPoint")) != null
						&& jsonArray.length() > 0) {
					wayPoints = new ArrayList<Poi>();
					for (int i = 0; i < jsonArray.length(); i++) {
						LatLng latLng = new LatLng(
								jsonArray.optJSONObject(i)
										.optDouble("lat"), jsonArray
										.optJSONObject(i).optDouble(
												"lon"));
						// Each POI carries only its coordinates, with no name or id.
						Poi poi = new Poi(null, latLng,
								null);
						wayPoints.add(poi);
					}
				}
				if (json.has("endPoint")) {
					if ((endPoint = json
							.optJSONObject("endPoint")) != null) {
						mOnOrderStateChangeListener.setNormalWayPointList(
								wayPoints, endPoint,
								isUploadRouteMsg, jsonStr);
						// a set end point skips the report below
						return;
					}
				}
				// Reached when "endPoint" is absent or not an object, in which case the listener
				// gets a null end point and the report below still runs.
				mOnOrderStateChangeListener.setNormalWayPointList(
						wayPoints, null,
						isUploadRouteMsg, jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject json = new JSONObject();
			json.put("action", "setNormalWayPointList");
			json.put("data", jsonStr);
			ReportLogger.report("sdk", "normal_way_point",
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@AjxMethod("setOrderState")
	public void setOrderState(String jsonStr

	) {

		// The listener used here is the one registered for the order id, not the module's own
		// listener.
		NaviOrderStateListener listener;
		// Filled as the method goes and always sent from the finally block, so every early return
		// still reports its reason code.
		Map report = new HashMap<String, String>();
		try {
			report.put("action", "sctx.setOrderState");
			report.put("msg", jsonStr);

			if (TextUtils.isEmpty(jsonStr)) {
				report.put("code", "jsonStr == null");
				return;
			}

			JSONObject json = new JSONObject(jsonStr);
			String orderId = json
					.optString("orderId");
			// optInt defaults to 0, so a missing orderState is rejected together with an empty
			// orderId under the same code.
			int orderState = json
					.optInt("orderState");

			if ((TextUtils.isEmpty(orderId)) || (orderState == 0)) {
				report.put("code", "orderState == 0");
				return;
			}
			if ((listener = OrderListenerRegistry.getInstance()
					.getListener(orderId)) == null) {
				report.put("code", "listener==null");
				return;
			}

			// The service is told about the order before the id check below, so it is notified
			// even when the listener then turns out to belong to another order.
			NaviServiceLocator.getInstance().getService().onSetOrderState(
					getNativeContext(), orderId);

			// The registry listener must report the same order id; a mismatch is logged and
			// reported with the listener's id and nothing is applied.
			if (!orderId.equals(listener.getOrderId())) {
				ReportLogger.getInstance().log(
						"mOnOrderStateChangeListener.getOrderId():"
								+ listener.getOrderId(), null);

				report.put("code",
						"orderId==" + listener.getOrderId());
				return;
			}

			JSONArray passengersWay = json
					.optJSONArray("passengersWay");

			// A missing or empty passengersWay applies just the numeric state; otherwise the whole
			// jsonStr goes to updatePassengersWay and the state value is not applied separately.
			if ((passengersWay == null) || (passengersWay.length() <= 0)) {
				listener.setOrderState(orderState);
				return;
			}

			listener.updatePassengersWay(jsonStr);
			return;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ReportLogger.reportMap("ajx", "sdkSetOrderState", report);
		}
	}

	/**
	 * Attaches or replaces the listener all forwarding methods use. Only the stored order status
	 * callback is pushed to the new listener; passing null simply detaches.
	 */
	public void setOrderStateChangeListener(NaviOrderStateListener listener) {
		this.mOnOrderStateChangeListener = listener;
		if (mOrderStatusJsFunctionCallback != null && listener != null) {
			listener.setOrderStatusCallback(mOrderStatusJsFunctionCallback);
		}
	}

	@AjxMethod("setOrderVia")
	public void setOrderVia(String param,
			String jsonStr) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.setOrderVia jsonStr:" + jsonStr
						+ " mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener,
				null);
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		try {
			// An identical payload to the last one sent is dropped unless it asks for
			// isUploadRouteMsg; e.g. sending the same string twice forwards only once, but twice
			// with "isUploadRouteMsg":true forwards both times.
			if ((this.mLastOrderVia != null)
					&& (this.mLastOrderVia.equals(jsonStr))) {
				JSONObject json = new JSONObject(jsonStr);
				boolean isUploadRouteMsg = json.optBoolean(
						"isUploadRouteMsg", false);
				if (!isUploadRouteMsg)
					return;
			}
			// mLastOrderVia is updated only when a listener receives the payload, so a payload
			// dropped for lack of a listener is not treated as already sent.
			if (mOnOrderStateChangeListener != null) {
				this.mLastOrderVia = jsonStr;
				this.mOnOrderStateChangeListener
						.setOrderVia(param,
								jsonStr);
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod("setViaEtaCallback")
	public void setViaEtaCallback(JsFunctionCallback callback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setViaEtaCallback(callback);

		}

		ReportLogger.getInstance().log(
				"ModuleSCTX.setViaEtaCallback:" + callback
						+ " mOnOrderStateChangeListener：" + mOnOrderStateChangeListener
						+ " " + this, null);
	}

	@AjxMethod("showInitDriveRoute")
	public void showInitDriveRoute() {
		if (mOnOrderStateChangeListener == null) {
			return;
		}

		mOnOrderStateChangeListener.showInitDriveRoute();
	}

	@AjxMethod(value = "showWaitRoute", invokeMode = "sync")
	public void showWaitRoute(String jsonStr) {
		ReportLogger.getInstance().log("ModuleSCTX.showWaitRoute param: " + jsonStr,
				null);
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.showWaitRoute(jsonStr);
		}
	}

	@AjxMethod("startNavi")
	public void startNavi(String jsonStr,
			JsFunctionCallback callback, String param

	) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.startNavi mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener, getContext().getJsPath());

		if (mOnOrderStateChangeListener != null) {
			// The protocol-flag callback is handed over here, which is how isNotNeedShowProtocol
			// gets changed from outside this class.
			mOnOrderStateChangeListener.startNavi(jsonStr,
					callback,
					setIsNotNeedShowProtocolCallback,
					param);

		}
	}

	@AjxMethod("stopNavi")
	public void stopNavi(Boolean finish) {
		ReportLogger.getInstance().log("ModuleSCTX.stopNavi exitRouteActivity " + this,
				null);
	
				
		// The stop event is broadcast before any of the checks below, so listeners hear it even
		// when nothing else happens.
		NaviStateManager.getInstance().notifyEvent("onStopNavi", null);
		
		// The outer if has no braces and covers the whole if/else, so the fallback to the
		// registry's current listener is tried only while isInNavi is true. Both branches cast to
		// NaviOrderController, so the listener in use must be one.
		if (this.isInNavi())
			if (this.mOnOrderStateChangeListener != null) {
				((NaviOrderController) this.mOnOrderStateChangeListener)
						.exitRouteActivity();
			} else {
				// With no module listener and no current listener in the registry, the method
				// stops here, skipping the stop and finish steps.
				if (OrderListenerRegistry.getInstance().getCurrentListener() == null) {
					return;
				}
				((NaviOrderController) OrderListenerRegistry.getInstance()
						.getCurrentListener()).exitRouteActivity();
			}

		if (this.mOnOrderStateChangeListener == null) {
			return;
		}

		// stopNavi(true) is sent only while the protocol flag is false, which is also when
		// isInNavi is forced to true.
		if (!isNotNeedShowProtocol) {
			this.mOnOrderStateChangeListener.stopNavi(true);
		}
		
		// A null Boolean is treated the same as false.
		if (finish != null && finish) {
			this.mOnOrderStateChangeListener.finishNavi(finish);
		}
	
	}

	@AjxMethod("switchParallelRoad")
	public void switchParallelRoad(double index) {
		// The script value arrives as a double and is truncated, e.g. 1.9 becomes road index 1.
		int roadIndex = (int) index;
		
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.switchParallelRoad(roadIndex);
		}
	}

	@AjxMethod("upDateNaviTopLeftView")
	public void upDateNaviTopLeftView(String jsonStr) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.updateNaviTopLeftView(jsonStr);
		}
	}

	@AjxMethod("updateNaviCenterParams")
	public void updateNaviCenterParams(String jsonStr) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.updateNaviCenterParams(jsonStr);
		}
	}

	@AjxMethod("updateOrder")
	public void updateOrderInfo(String jsonStr) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.updateOrder jsonStr:" + jsonStr
						+ " mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener, null);
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// A missing orderId becomes "" and a missing price becomes NaN; both are forwarded as
			// they are.
			String orderId = json.optString("orderId");
			double price = json.optDouble("price");

			if (mOnOrderStateChangeListener != null) {
				mOnOrderStateChangeListener.updateOrder(
						orderId, price);
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod(value = "isSupportSctxOptimization", invokeMode = "sync")
	public boolean isSupportSctxOptimization() {
		return true;
	}

	public static final String MODULE_NAME = "sctx";
	public final int junk_res_id = R.string.old_app_name;
	/**
	 * Starts true; set only from setIsNotNeedShowProtocolCallback and read by isInNavi and
	 * stopNavi.
	 */
	private boolean isNotNeedShowProtocol = true;
	private JsFunctionCallback mCommonListener;
	/**
	 * Last payload forwarded by setOrderVia, used to drop repeats.
	 */
	private String mLastOrderVia = null;
	private JsFunctionCallback mNaviMapModeListener;
	private JsFunctionCallback mNaviModeChangeListener;
	private JsFunctionCallback mNaviParallelRoadCallback;
	private JsFunctionCallback mOrderStatusJsFunctionCallback;
	private JsFunctionCallback mGpsWeakCallback;

	/**
	 * Public and possibly shared with other modules through OrderListenerHolder, so clearing
	 * callbacks on it affects every holder of the same listener.
	 */
	public NaviOrderStateListener mOnOrderStateChangeListener;

	/**
	 * The result must be a non-null Boolean; anything else throws inside callback. Errors are
	 * ignored and leave the flag unchanged.
	 */
	public Callback setIsNotNeedShowProtocolCallback = new Callback() {

		@Override
		public void callback(Object result) {
			isNotNeedShowProtocol = ((Boolean) result)
					.booleanValue();
		}

		@Override
		public void error(Throwable throwable,
				boolean callbackError) {
		}
	};
	private Context mContext = getNativeContext();

}
