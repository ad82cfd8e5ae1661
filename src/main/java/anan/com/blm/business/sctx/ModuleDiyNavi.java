/*
 * Exposes navigation map controls to script pages under the module name diynavi: the traffic
 * layer, camera zoom, preview and follow modes, screen anchor, parallel-road switching and route
 * recalculation. Traffic and zoom calls go to the AMap taken from NaviMapManager when the module
 * is built. View and listener calls go through the NaviController singleton's view holder and
 * container. Script callbacks registered here are kept in two fields, so a later registration
 * replaces the earlier one and module destruction unregisters both. Every method that takes params
 * expects a JSON string and changes nothing when that string is empty.
 */
package anan.com.blm.business.sctx;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.navi.AMapNavi;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewOptions;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.ralsaria.zhdz.passenger.common.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DisplayUtil;
import unnamed.NaviController;
import unnamed.NaviMapManager;

@AjxModule("diynavi")
public class ModuleDiyNavi extends AbstractModule {
    public static final String MODULE_NAME = "diynavi";

    private Context mContext;
    private AMap mSdkMap;

    public final int junk_res_id = R.string.old_app_name;

    public ModuleDiyNavi(IAjxContext context) {
        super(context);
        mContext = context.getNativeContext();
        // The map is fetched once here, so every later traffic and zoom call acts on whichever map
        // the manager held when the module was created.
        mSdkMap = NaviMapManager.getInstance().getAMap();
    }

    /**
     * Route strategy codes passed to reCalculateRoute by refreshNavi; which one is used depends
     * only on the route length.
     */
    private static final int SEND_DRIVING = 10;
    private static final int ACCEPT_DRIVING = 17;

    /**
     * Last traffic state set from script, where 1 means the traffic layer was enabled; it starts
     * at 1 without the map itself being changed.
     */
    public int mTrafficStatus = 1;
    /**
     * Bounds that the current camera zoom is checked against in zoomInNavi and zoomOutNavi.
     */
    public float maxZoom = 18;
    public float minZoom = 8;

    @AjxMethod(invokeMode = "sync", value = "getTrafficStatus")
    public int getTrafficStatus() {
        return mTrafficStatus;
    }

    @AjxMethod(value = "setTrafficStatus")
    public void setTrafficStatus(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // A missing isOpen key counts as 1, so only an explicit other value turns the
                // traffic layer off; the stored value is what getTrafficStatus later returns.
                mTrafficStatus = jsonObject.optInt("isOpen", 1);
                mSdkMap.setTrafficEnabled(mTrafficStatus == 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @AjxMethod("zoomInNavi")
    public void zoomInNavi(String params) {
        float zoom = mSdkMap.getCameraPosition().zoom;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                int isOpen = jsonObject.optInt("isOpen", 0);
                // Only the current zoom is compared with the bounds: at or above 18 the camera
                // snaps to 18, at or below 8 it snaps to 8, and otherwise the isOpen value is
                // applied as given. For example, a current zoom of 12 with isOpen 15 moves to 15,
                // while a current zoom of 19 goes to 18 whatever isOpen says.
                if (zoom >= this.maxZoom) {
                    zoom = this.maxZoom;
                } else {
                    if (zoom <= minZoom) {
                        zoom = minZoom;
                    } else {
                        zoom = isOpen;
                    }
                }
                CameraUpdate zoomToUpdate = CameraUpdateFactory.zoomTo(zoom);
                mSdkMap.moveCamera(zoomToUpdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @AjxMethod("zoomOutNavi")
    public void zoomOutNavi(String params) {
        float zoom = mSdkMap.getCameraPosition().zoom;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                int isOpen = jsonObject.optInt("isOpen", 0);
                // Same rule as zoomInNavi, so the new zoom comes only from the isOpen value the
                // caller sends, not from the method that was called.
                if (zoom >= this.maxZoom) {
                    zoom = this.maxZoom;
                } else {
                    if (zoom <= minZoom) {
                        zoom = minZoom;
                    } else {
                        zoom = isOpen;
                    }
                }
                CameraUpdate zoomToUpdate = CameraUpdateFactory.zoomTo(zoom);
                mSdkMap.moveCamera(zoomToUpdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback stored before is removed before the new one is added, so a replaced callback
     * stops being called and a repeated call with the same callback does not register it twice. A
     * null callback is ignored.
     */
    @AjxMethod("setNaviDataCallback")
    public void setNaviDataCallback(final JsFunctionCallback callback) {
        if (callback != null) {
            NaviController.get().removeNaviDataCallback(mNaviDataCallback);
            mNaviDataCallback = callback;
            NaviController.get().addNaviDataCallback(mNaviDataCallback);
        }
    }

    private JsFunctionCallback mNaviDataCallback;
    private JsFunctionCallback mNaviEventListener;

    @AjxMethod("setNaviEventListener")
    public void setNaviEventListener(final JsFunctionCallback callback) {
        if (callback != null) {
            // Same remove-then-add order as setNaviDataCallback, so the previously stored listener
            // is unregistered before the new one is added.
            NaviController.get().removeNaviEventListener(mNaviEventListener);
            mNaviEventListener = callback;
            NaviController.get().addNaviEventListener(mNaviEventListener);
        }
    }

    @AjxMethod("setMenuClick")
    public void setMenuClick() {
        NaviController.get().getNaviViewHolder().showMenu();
    }

    @AjxMethod("stopPreviewNavi")
    public void stopPreviewNavi() {
        // Turns follow mode off and sets show mode 1; continueNavi performs the same two steps.
        NaviController.get().getNaviViewHolder().setFollowMode(false);
        NaviController.get().getNaviContainer().getNaviView().setNaviShowMode(1);
    }

    @AjxMethod("previewNavi")
    public void previewNavi() {
        SCTXNaviViewOptions viewOptions = NaviController.get().getNaviViewHolder().getNaviViewOptions();
        SCTXNaviView naviView = NaviController.get().getNaviContainer().getNaviView();
        RouteOverlayOptions routeOverlayOptions = NaviController.get().getRouteOverlayOptions();
        // The 32 dp route width is applied only when the view options, the view and the route
        // overlay options all exist; the follow-mode and show-mode changes below still run when
        // any of them is null.
        if (viewOptions != null && naviView != null && routeOverlayOptions != null) {
            int normalWidth = DisplayUtil.dpToPx(mContext, 32);
            routeOverlayOptions.routeLineWidth(normalWidth);
            viewOptions.setRouteOverlayOptions(routeOverlayOptions);
            // The options object is set on the view again so the changed route width takes effect.
            naviView.setSCTXNaviViewOptions(viewOptions);
        }
        NaviController.get().getNaviViewHolder().setFollowMode(false);
        NaviController.get().getNaviContainer().getNaviView().setNaviShowMode(2);
    }

    @AjxMethod("continueNavi")
    public void continueNavi() {
        NaviController.get().getNaviViewHolder().setFollowMode(false);
        NaviController.get().getNaviContainer().getNaviView().setNaviShowMode(1);
    }

    @AjxMethod("setScreenAnchor")
    public void setScreenAnchor(String params) {
        if (!TextUtils.isEmpty(params)) {
            SCTXNaviViewOptions viewOptions = NaviController.get().getNaviViewHolder().getNaviViewOptions();
            SCTXNaviView naviView = NaviController.get().getNaviContainer().getNaviView();
            try {
                JSONObject jsonObject = new JSONObject(params);
                float x = Float.parseFloat(jsonObject.optString("x", "0"));
                float y = Float.parseFloat(jsonObject.optString("y", "0"));
                // A zero or missing coordinate on either axis leaves the anchor and show mode
                // unchanged, e.g. x 0.5 with y 0 does nothing.
                if (x != 0 && y != 0) {
                    if (viewOptions != null && naviView != null) {
                        viewOptions.setPointToCenter(x, y);
                        naviView.setSCTXNaviViewOptions(viewOptions);
                        NaviController.get().getNaviContainer().getNaviView().setNaviShowMode(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @AjxMethod("switchParallelRoad")
    public void switchParallelRoad(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String type = jsonObject.optString("type", "0");
                // A missing type becomes 0 before it is handed to the view holder.
                NaviController.get().getNaviViewHolder().setParallelRoadType(Integer.parseInt(type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @AjxMethod("refreshNavi")
    public void refreshNavi() {
        try {
            AMapNavi navi = AMapNavi.getInstance(getNativeContext());
            if (navi != null) {
                int routeLength = NaviController.get().getNaviViewHolder().getRouteLength();
                int strategy = ACCEPT_DRIVING;
                // Routes of 55000 or longer use strategy 10 and shorter ones use 17, e.g. a length
                // of 60000 gives 10 and 30000 gives 17.
                if (routeLength >= 55000) {
                    strategy = SEND_DRIVING;
                }
                navi.reCalculateRoute(strategy);

            }
        } catch (AMapException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        // Unregistering both stored callbacks stops NaviController from invoking script functions
        // that belong to a destroyed module.
        NaviController.get().removeNaviDataCallback(mNaviDataCallback);
        NaviController.get().removeNaviEventListener(mNaviEventListener);
    }
}
