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

/**
 * Exposed to the script side as module "sctx". Almost every order call is forwarded to
 * mOnOrderStateChangeListener and silently does nothing while that field is null.
 */
@AjxModule("sctx")
public class ModuleSCTX extends AbstractModule {
	public ModuleSCTX(IAjxContext paramIAjxContext) {
		super(paramIAjxContext);
		ReportLogger.getInstance().log("new ModuleSCTX():" + this,
				getContext().getJsPath());

		// The constructor reuses the holder's listener only when the feature switch allows it.
		// Otherwise the field stays null until setOrderStateChangeListener is called.
		if (OrderListenerHolder.getInstance().listener != null) {
			if (NaviFeatureSwitch.shouldReuseOrderListener()) {
				mOnOrderStateChangeListener = OrderListenerHolder.getInstance().listener;
			}
		}
	}

	/**
	 * Missing keys fall back to -1 for the numbers and "" for the texts. Malformed JSON still
	 * returns a fresh item, and the caller adds it to the list.
	 */
	private TtsRuleItem generateFromStr(String paramString) {
		TtsRuleItem localTtsRuleItem = new TtsRuleItem();
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			localTtsRuleItem.originMsg = localJSONObject.optString("originMsg", "");
			localTtsRuleItem.rulePos = localJSONObject.optInt("rulePos", -1);
			localTtsRuleItem.soundCount = localJSONObject.optInt("soundCount", -1);
			localTtsRuleItem.targetMsg = localJSONObject.optString("targetMsg", "");
		} catch (JSONException localJSONException) {
		}
		return localTtsRuleItem;
	}

	/**
	 * Appends to the shared rule list without clearing it. If parsing fails partway, the rules
	 * added before the failure stay in place.
	 */
	private void parsStrIntoList(String paramString) {
		try {
			JSONArray localJSONArray = new JSONArray(paramString);
			int i = 0;
			for (;;) {
				if (i >= localJSONArray.length()) {
					return;
				}
				TtsRuleRegistry.getInstance().rules
						.add(generateFromStr(localJSONArray.getString(i)));
				i += 1;
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	@AjxMethod("addEventListener")
	public void addEventListener(String paramString,
			JsFunctionCallback callback) {
		ReportLogger.getInstance().log("ModuleSCTX.addEventListener jsonStr:" + paramString
				+ " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener,
				null);
		if (TextUtils.isEmpty(paramString)) {
			return;
		}
		try {
			// A missing or non-numeric "type" gives -1, and the call is ignored. A callback sent
			// while no listener is attached is dropped, not queued.
			int i = new JSONObject(paramString).optInt("type", -1);
			if (i == -1) {
				return;
			}
			if (mOnOrderStateChangeListener != null) {
				mOnOrderStateChangeListener.addEventListener(i, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AjxMethod(value = "addSDKTTS", invokeMode = "sync")
	public void addSDKTTS(String paramString) {
		if (TextUtils.isEmpty(paramString)) {
			return;
		}
		parsStrIntoList(paramString);
	}

	@AjxMethod("alert")
	public void alert(String paramString, JsFunctionCallback paramJsFunctionCallback) {
		NaviAlertDialog localNaviAlertDialog = new NaviAlertDialog();
		localNaviAlertDialog.show(paramString, paramJsFunctionCallback);
	}

	@AjxMethod("autoRoutePreview")
	public void autoRoutePreview(String paramString) {
		if (mOnOrderStateChangeListener == null) {
			return;
		}
		int i;
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			// A missing "enable" throws, so nothing is set. When enable is false, -1 is passed.
			// When it is true, "interval" is required.
			boolean bool = localJSONObject.getBoolean("enable");
			i = -1;
			if (bool) {
				i = localJSONObject.getInt("interval");
			}

			mOnOrderStateChangeListener.setAutoRoutePreview(i);
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	/**
	 * The list is cleared before parsing. Malformed input therefore leaves it empty or partly
	 * filled, but an empty string returns before the clear.
	 */
	@AjxMethod(value = "changeSDKTTS", invokeMode = "sync")
	public void changeSDKTTS(String paramString) {
		if (TextUtils.isEmpty(paramString)) {
			return;
		}

		TtsRuleRegistry.getInstance().rules.clear();

		parsStrIntoList(paramString);
	}

	@AjxMethod(value = "clearSDKTTS", invokeMode = "sync")
	public void clearSDKTTS() {
		TtsRuleRegistry.getInstance().rules.clear();
	}

	@AjxMethod("configHistoryLocation")
	public void configHistoryLocation(String paramString,
			JsFunctionCallback paramJsFunctionCallback) {
		try {
			// Any exception here, including from this call, skips storing both the config and the
			// callback.
			serverkey.encryptApplicationFile();
			TraceLocationConfig traceLocationConfig = JsonUtil.fromString(
					paramString, TraceLocationConfig.class);
			TraceLocationStore traceLocationStore = TraceLocationStore.getInstance();
			traceLocationStore.setConfig(traceLocationConfig);
			traceLocationStore.setCallback(paramJsFunctionCallback);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@AjxMethod("getHistoryLocations")
	public void getHistoryLocations(int size,
			JsFunctionCallback paramJsFunctionCallback) {
		try {
			TraceLocationStore localTraceLocationStore = TraceLocationStore
					.getInstance();
			TraceLocationConfig localTraceLocationConfig = localTraceLocationStore
					.getConfig();
			// The requested size is only applied when a config already exists.
			if (localTraceLocationConfig != null) {
				localTraceLocationConfig.setSize(size);
				localTraceLocationStore.setConfig(localTraceLocationConfig);
			}
			List<SCTXTraceLocation> localList = localTraceLocationStore.getLocations();
			// With no stored locations the callback is never called, so the script side gets no
			// answer. Otherwise it receives an array such as [{"lat":30.1,"lon":120.2}].
			if (localList.isEmpty()) {
				return;
			}
			JSONArray localJSONArray = new JSONArray();
			for (SCTXTraceLocation loc : localList) {
				JSONObject localJSONObject = new JSONObject();
				localJSONObject.put("lat", loc.getLocation().latitude);
				localJSONObject.put("lon", loc.getLocation().longitude);
				localJSONArray.put(localJSONObject);
			}
			if (paramJsFunctionCallback != null)
				paramJsFunctionCallback.callback(localJSONArray
						.toString());
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@AjxMethod(value = "getNaviMapMode", invokeMode = "sync")
	public int getNaviMapMode() {
		// Map type 3 reports 1. Every other map type reports 2.
		if (NaviMapManager.getInstance().getMap().getMapType() == 3)
			return 1;
		return 2;
	}

	@AjxMethod(value = "getNaviMode", invokeMode = "sync")
	public String getNaviMode() {
		// This goes through isInNavi, so while the protocol flag is false the navi mode is read
		// even outside navigation.
		if (isInNavi()) {
			return NaviStateManager.getInstance().getNaviMode();
		}
		return "none";
	}

	@AjxMethod("getNormalRemainingWayPoint")
	public void getNormalRemainingWayPoint(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.getNormalRemainingWayPoint(paramJsFunctionCallback);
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

			JSONObject localJSONObject = new JSONObject();
			// The second argument is the fallback text used when the stored value is absent.
			String str = PatchVersionStore.instance.getString(
					"SP_TINKER_COLD_BOOT_VERSION", "冷启动补丁版本获取失败");
			localJSONObject.put("orderInfo", TextUtils.isEmpty(jsonStr));
			localJSONObject.put("action", "ModuleSCTX.initOrder");
			localJSONObject.put("coldBootPatchVersion", str);

			localJSONObject.put("terminalId", "1");
			// "adb_enabled" defaults to 0 when the setting is absent, which reports false.
			localJSONObject.put("enableAdb", Settings.Secure.getInt(
					getNativeContext().getContentResolver(), "adb_enabled", 0) > 0);

			localJSONObject.put("applicationName", AppInfoProvider.getApplicationName());

			localJSONObject.put("pmProxyName",AppInfoProvider.getPmProxyName());
			
			localJSONObject.put("OnOrderStateChangeListener",  mOnOrderStateChangeListener);
			
			ReportLogger.report("sdk", "initOrder", localJSONObject.toString());

		} catch (Exception localException) {
			localException.printStackTrace();
		}

		// This runs outside the try block, so the service receives the order even when building or
		// sending the report fails, and even for an empty jsonStr.
		NaviServiceLocator
				.getInstance()
				.getService()
				.initOrder(this,
						getContext(),
						jsonStr);
	}

	@AjxMethod(value = "isInNavi", invokeMode = "sync")
	public boolean isInNavi() {
		// The flag starts true and is only changed through setIsNotNeedShowProtocolCallback. While
		// it is false, this reports true regardless of the navigation state.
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

		// Callbacks on the listener are cleared only if this module had set them. The listener can
		// be the shared one from OrderListenerHolder, so clearing it also affects that shared
		// instance.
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

			// After this point every forwarding method does nothing for this module.
			this.mOnOrderStateChangeListener = null;
		}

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
		if ((mOnOrderStateChangeListener != null)
				&& (!TextUtils.isEmpty(jsonStr)))
			try {
				JSONObject localJSONObject = new JSONObject(jsonStr);
				// A missing lat or lon becomes NaN instead of throwing.
				double d1 = localJSONObject.optDouble("lat");
				double d2 = localJSONObject.optDouble("lon");
				mOnOrderStateChangeListener
						.removeNormalWayPoint(new LatLng(d1, d2));
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		// The report is sent even when no listener is attached or jsonStr is empty.
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("action", "removeNormalWayPoint");

			localJSONObject.put("data", jsonStr);
			ReportLogger.report("sdk", "normal_way_point",
					localJSONObject.toString());
		} catch (Exception localException) {
			localException.printStackTrace();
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
		// A preview is only requested outside navigation.
		if (isInNavi()) {
			return;
		}

		if (mOnOrderStateChangeListener == null) {
			return;
		}

		try {
			JSONObject localJSONObject = new JSONObject(jsonStr);
			// Offsets are in the script's standard units. They are converted to pixels and
			// truncated to int. Missing keys give 0.
			int leftOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) localJSONObject.optDouble("leftOffSet", 0.0D));
			int topOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) localJSONObject.optDouble("topOffSet", 0.0D));
			int rightOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) localJSONObject.optDouble("rightOffSet", 0.0D));
			int bottomOffSet = (int) DimensionUtils
					.standardUnitToPixelPrecise(
							(float) localJSONObject.optDouble("bottomOffSet", 0.0D));

			this.mOnOrderStateChangeListener.routePreview(leftOffSet,
					topOffSet, rightOffSet, bottomOffSet);
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	@AjxMethod("setGpsWeakCallback")
	public void setAjxGpsWeakCallback(JsFunctionCallback paramJsFunctionCallback) {
		// This is kept so onModuleDestroy can tell that a callback was set.
		this.mGpsWeakCallback = paramJsFunctionCallback;
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setGpsWeakCallback(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setOrderStatusCallback")
	public void setAjxOrderStatusCallback(JsFunctionCallback jsFunctionCallback) {
		// Stored so that setOrderStateChangeListener can apply it to a listener that arrives
		// later.
		mOrderStatusJsFunctionCallback = jsFunctionCallback;

		if (mOnOrderStateChangeListener != null) {

			mOnOrderStateChangeListener.setOrderStatusCallback(jsFunctionCallback);

		}

		ReportLogger.getInstance().log("ModuleSCTX.setOrderStatusCallback:" + jsFunctionCallback + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
	}

	@AjxMethod("addCalculateNaviRouteListener")
	public void setCalculateNaviRouteListener(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setCalculateNaviRouteListener(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setCommonListener")
	public void setCommonListener(JsFunctionCallback paramJsFunctionCallback) {
		// The previous callback is removed before the new one is added, so repeated calls replace
		// rather than stack. The same pattern applies to the map-mode and mode-change listeners.
		NaviStateManager.getInstance().removeCommonListener(mCommonListener);
		mCommonListener = paramJsFunctionCallback;
		NaviStateManager.getInstance().addCommonListener(mCommonListener);
	}

	@AjxMethod("setDestinationFenceRadius")
	public void setDestinationFenceRadius(int paramInt) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setDestinationFenceRadius(paramInt);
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
	public void setDriverNaviInfoCallback(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setDriverNaviInfoCallback(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setDriverRouteChangeCallback")
	public void setDriverRouteChangeCallback(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setDriverRouteChangeCallback(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setHighYawCallback")
	public void setHighYawCallback(String paramString,
			JsFunctionCallback paramJsFunctionCallback) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.setHighYawCallback:" + paramJsFunctionCallback
						+ "\t param : " + paramString, null);
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setHighYawCallback(paramString,
					paramJsFunctionCallback);
		}
	}

	@AjxMethod("setIconVisibility")
	public void setIconVisibility(String paramString) {
		if (mOnOrderStateChangeListener == null) {
			return;
		}

		mOnOrderStateChangeListener
				.setIconVisibility(paramString);
	}

	@AjxMethod("setMultipleRouteNaviMode")
	public void setMultipleRouteNaviMode(boolean paramBoolean) {
		if (mOnOrderStateChangeListener != null) {
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder.append("调用setMultipleRouteNaviMode方法 状态值：");
			localStringBuilder.append(paramBoolean);
			ReportLogger.getInstance().log(localStringBuilder.toString(), null);
			this.mOnOrderStateChangeListener.setMultipleRouteNaviMode(paramBoolean);
		}
	}

	@AjxMethod("setNaviBottomMessage")
	public void setNaviBottomMessage(String paramString) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviBottomMessage(paramString);
		}
	}

	@AjxMethod("setNaviCustomView")
	public void setNaviCustomView(String paramString

	) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviCustomView(paramString);
		}
	}

	@AjxMethod("setNaviIcon")
	public void setNaviIcon(String paramString

	) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setNaviIcon(paramString);
		}
	}

	@AjxMethod("setNaviMapModeListener")
	public void setNaviMapModeListener(JsFunctionCallback paramJsFunctionCallback) {

		NaviStateManager.getInstance().removeNaviMapModeListener(mNaviMapModeListener);
		mNaviMapModeListener = paramJsFunctionCallback;
		NaviStateManager.getInstance().addNaviMapModeListener(mNaviMapModeListener);
	}

	@AjxMethod("setNaviModeChangeListener")
	public void setNaviModeChangeListener(JsFunctionCallback paramJsFunctionCallback) {

		NaviStateManager.getInstance().removeNaviModeChangeListener(mNaviModeChangeListener);
		mNaviModeChangeListener = paramJsFunctionCallback;
		NaviStateManager.getInstance().addNaviModeChangeListener(mNaviModeChangeListener);
	}

	@AjxMethod("setParallelRoadCallback")
	public void setNaviParallelRoadCallback(JsFunctionCallback paramJsFunctionCallback) {
		this.mNaviParallelRoadCallback = paramJsFunctionCallback;
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setParallelRoadCallback(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setNaviStatusChangeCallback")
	public void setNaviStatusChangeCallback(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener
					.setNaviStatusChangeCallback(paramJsFunctionCallback);
		}
	}

	@AjxMethod("setNormalWayPointList")
	public void setNormalWayPointList(String jsonStr) {
		if ((mOnOrderStateChangeListener != null)
				&& (!TextUtils.isEmpty(jsonStr))) {
			try {
				JSONObject localJSONObject = new JSONObject(jsonStr);
				boolean isUploadRouteMsg = false;
				JSONObject endPoint;
				JSONArray localJSONArray;

				if (localJSONObject.has("isUploadRouteMsg"))
					isUploadRouteMsg = localJSONObject.optBoolean(
							"isUploadRouteMsg", false);
				List<Poi> localArrayList = null;
				// A missing or empty "normalWayPoint" passes a null list, not an empty one.
				if (localJSONObject.has("normalWayPoint")
						&& (localJSONArray = localJSONObject
								.optJSONArray("normalWayPoint")) != null
						&& localJSONArray.length() > 0) {
					localArrayList = new ArrayList<Poi>();
					for (int i = 0; i < localJSONArray.length(); i++) {
						// Missing lat or lon become NaN.
						LatLng localLatLng = new LatLng(
								localJSONArray.optJSONObject(i)
										.optDouble("lat"), localJSONArray
										.optJSONObject(i).optDouble(
												"lon"));
						Poi localLocation = new Poi(null, localLatLng,
								null);
						localArrayList.add(localLocation);
					}
				}
				if (localJSONObject.has("endPoint")) {
					if ((endPoint = localJSONObject
							.optJSONObject("endPoint")) != null) {
						mOnOrderStateChangeListener.setNormalWayPointList(
								localArrayList, endPoint,
								isUploadRouteMsg, jsonStr);
						// a set end point skips the report below
						return;
					}
				}
				// Reached when "endPoint" is absent or not an object. The end point is then passed
				// as null.
				mOnOrderStateChangeListener.setNormalWayPointList(
						localArrayList, null,
						isUploadRouteMsg, jsonStr);
			} catch (JSONException localException) {
				localException.printStackTrace();
			}
		}
		// Reached when no listener is attached, when jsonStr is empty, after a parse failure and
		// after a call without an end point.
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("action", "setNormalWayPointList");
			localJSONObject.put("data", jsonStr);
			ReportLogger.report("sdk", "normal_way_point",
					localJSONObject.toString());
		} catch (Exception localException) {
			localException.printStackTrace();
		}

	}

	@AjxMethod("setOrderState")
	public void setOrderState(String jsonStr

	) {

		// This local shadows the field. The listener used here is the one registered for the order
		// id, not the module's own listener.
		NaviOrderStateListener mOnOrderStateChangeListener;
		// Every return path, including the early ones, records a "code" here. The finally block
		// always reports it.
		Map localObject2 = new HashMap<String, String>();
		try {
			localObject2.put("action", "sctx.setOrderState");
			localObject2.put("msg", jsonStr);

			if (TextUtils.isEmpty(jsonStr)) {
				localObject2.put("code", "jsonStr == null");
				return;
			}

			JSONObject localObject1 = new JSONObject(jsonStr);
			String si = ((JSONObject) localObject1)
					.optString("orderId");
			// A missing orderState reads as 0 and is rejected together with an empty orderId.
			int stt = ((JSONObject) localObject1)
					.optInt("orderState");

			if ((TextUtils.isEmpty(si)) || (stt == 0)) {
				localObject2.put("code", "orderState == 0");
				return;
			}
			if ((mOnOrderStateChangeListener = OrderListenerRegistry.getInstance()
					.getListener(si)) == null) {
				localObject2.put("code", "listener==null");
				return;
			}

			// The service is notified before the id check below, so it is notified even when the
			// listener's id does not match.
			NaviServiceLocator.getInstance().getService().onSetOrderState(
					getNativeContext(), si);

			if (!si.equals(mOnOrderStateChangeListener.getOrderId())) {
				ReportLogger.getInstance().log(
						"mOnOrderStateChangeListener.getOrderId():"
								+ mOnOrderStateChangeListener.getOrderId(), null);

				localObject2.put("code",
						"orderId==" + mOnOrderStateChangeListener.getOrderId());
				return;
			}

			JSONArray arrayObject = ((JSONObject) localObject1)
					.optJSONArray("passengersWay");

			// A non-empty "passengersWay" sends the whole JSON to updatePassengersWay, and
			// setOrderState is not called in that case.
			if ((arrayObject == null) || (arrayObject.length() <= 0)) {
				mOnOrderStateChangeListener.setOrderState(stt);
				return;
			}

			mOnOrderStateChangeListener.updatePassengersWay(jsonStr);
			return;

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			ReportLogger.reportMap("ajx", "sdkSetOrderState", localObject2);
		}
	}

	/**
	 * Only the order status callback is re-applied to a newly attached listener. The other stored
	 * callbacks are not.
	 */
	public void setOrderStateChangeListener(NaviOrderStateListener paramListener) {
		this.mOnOrderStateChangeListener = paramListener;
		JsFunctionCallback localCallback = this.mOrderStatusJsFunctionCallback;
		if (localCallback != null && paramListener != null) {
			paramListener.setOrderStatusCallback(localCallback);
		}
	}

	@AjxMethod("setOrderVia")
	public void setOrderVia(String paramString,
			String paramString2) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.setOrderVia jsonStr:" + paramString2
						+ " mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener,
				null);
		if (TextUtils.isEmpty(paramString2)) {
			return;
		}
		try {
			// A string identical to the previous one is skipped unless its "isUploadRouteMsg" is
			// true.
			if ((this.mLastOrderVia != null)
					&& (this.mLastOrderVia.equals(paramString2))) {
				JSONObject localJSONObject = new JSONObject(paramString2);
				boolean bool = localJSONObject.optBoolean(
						"isUploadRouteMsg", false);
				if (!bool)
					return;
			}
			if (mOnOrderStateChangeListener != null) {
				// The value is recorded only when a listener receives it, so a call made without a
				// listener does not block a later identical call.
				this.mLastOrderVia = paramString2;
				this.mOnOrderStateChangeListener
						.setOrderVia(paramString,
								paramString2);
			}

			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@AjxMethod("setViaEtaCallback")
	public void setViaEtaCallback(JsFunctionCallback paramJsFunctionCallback) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.setViaEtaCallback(paramJsFunctionCallback);

		}

		ReportLogger.getInstance().log(
				"ModuleSCTX.setViaEtaCallback:" + paramJsFunctionCallback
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
	public void showWaitRoute(String paramString) {
		ReportLogger.getInstance().log("ModuleSCTX.showWaitRoute param: " + paramString,
				null);
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.showWaitRoute(paramString);
		}
	}

	@AjxMethod("startNavi")
	public void startNavi(String paramString,
			JsFunctionCallback paramJsFunctionCallback, String paramString2

	) {
		ReportLogger.getInstance().log(
				"ModuleSCTX.startNavi mOnOrderStateChangeListener:"
						+ mOnOrderStateChangeListener, getContext().getJsPath());

		// The listener is given setIsNotNeedShowProtocolCallback, which is how the protocol flag
		// used by isInNavi and stopNavi gets changed.
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.startNavi(paramString,
					paramJsFunctionCallback,
					setIsNotNeedShowProtocolCallback,
					paramString2);

		}
	}

	@AjxMethod("stopNavi")
	public void stopNavi(Boolean paramBoolean) {
		ReportLogger.getInstance().log("ModuleSCTX.stopNavi exitRouteActivity " + this,
				null);
	
				
		// This event is sent on every call, before any of the checks below.
		NaviStateManager.getInstance().notifyEvent("onStopNavi", null);
		
		// The cast requires the listener to be a NaviOrderController. Without a listener of its
		// own, the module falls back to the registry's current listener, and returns if there is
		// none.
		if (this.isInNavi())
			if (this.mOnOrderStateChangeListener != null) {
				((NaviOrderController) this.mOnOrderStateChangeListener)
						.exitRouteActivity();
			} else {
				if (OrderListenerRegistry.getInstance().getCurrentListener() == null) {
					return;
				}
				((NaviOrderController) OrderListenerRegistry.getInstance()
						.getCurrentListener()).exitRouteActivity();
			}

		if (this.mOnOrderStateChangeListener == null) {
			return;
		}

		// stopNavi(true) is sent only while the protocol flag is false.
		if (!isNotNeedShowProtocol) {
			this.mOnOrderStateChangeListener.stopNavi(true);
		}
		
		// A null argument is treated like false.
		if (paramBoolean != null && paramBoolean) {
			this.mOnOrderStateChangeListener.finishNavi(paramBoolean);
		}
	
	}

	@AjxMethod("switchParallelRoad")
	public void switchParallelRoad(double index) {
		// Script numbers arrive as double, and the cast truncates toward zero, so 1.9 becomes 1.
		int paramInt = (int) index;
		
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.switchParallelRoad(paramInt);
		}
	}

	@AjxMethod("upDateNaviTopLeftView")
	public void upDateNaviTopLeftView(String paramString) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.updateNaviTopLeftView(paramString);
		}
	}

	@AjxMethod("updateNaviCenterParams")
	public void updateNaviCenterParams(String paramString) {
		if (mOnOrderStateChangeListener != null) {
			mOnOrderStateChangeListener.updateNaviCenterParams(paramString);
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
			JSONObject localJSONObject = new JSONObject(jsonStr);
			String i = localJSONObject.optString("orderId");
			// A missing price becomes NaN, and a missing orderId becomes "".
			double price = localJSONObject.optDouble("price");

			if (mOnOrderStateChangeListener != null) {
				mOnOrderStateChangeListener.updateOrder(
						i, price);
			}

			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@AjxMethod(value = "isSupportSctxOptimization", invokeMode = "sync")
	public boolean isSupportSctxOptimization() {
		// Always true. The script side uses this as a capability check.
		return true;
	}

	public static final String MODULE_NAME = "sctx";
	public final int junk_res_id = R.string.old_app_name;
	private boolean isNotNeedShowProtocol = true;
	private JsFunctionCallback mCommonListener;
	/**
	 * Holds the last via string that was forwarded, and is compared by setOrderVia to skip
	 * repeats.
	 */
	private String mLastOrderVia = null;
	private JsFunctionCallback mNaviMapModeListener;
	private JsFunctionCallback mNaviModeChangeListener;
	private JsFunctionCallback mNaviParallelRoadCallback;
	private JsFunctionCallback mOrderStatusJsFunctionCallback;
	private JsFunctionCallback mGpsWeakCallback;

	public NaviOrderStateListener mOnOrderStateChangeListener;

	public Callback setIsNotNeedShowProtocolCallback = new Callback() {

		@Override
		public void callback(Object paramAnonymousObject) {
			// Expects a Boolean argument, and a null argument throws when unboxed. An error result
			// leaves the flag unchanged.
			isNotNeedShowProtocol = ((Boolean) paramAnonymousObject)
					.booleanValue();
		}

		@Override
		public void error(Throwable paramAnonymousThrowable,
				boolean paramAnonymousBoolean) {
		}
	};
	private Context mContext = getNativeContext();

}
