/*
 * Keeps the passenger's session state in shared preferences and fixes the app's external-storage
 * folder paths. savePassengerInfo writes the profile fields through one editor and one commit.
 * getPassengerInfo rebuilds a Passenger from the same keys through PrefUtils. Login state, token,
 * push id, push tag and an order time delay each have a matching get and save pair over a single
 * key. Readers and writers depend on these key constants, so changing one strands any value
 * already stored under the old key.
 */
package com.ralsaria.bndz.passenger.utils;

import android.content.SharedPreferences;
import android.os.Environment;

import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.entity.Passenger;
import com.ralsaria.zhdz.passenger.R;

/**
 * @Description 工具类
 */
public class AppUtils {


    /**
     * Computed once when the class loads, from the external storage root plus the app_name string,
     * so CustomMyApp.getContext() must already return a context by then. The trailing "/" lets the
     * subfolder constants below append their names directly, giving <root>/<app_name>/audios/ and
     * <root>/<app_name>/apk/.
     */
    public static final String APP_PATH_ROOT = Environment.getExternalStorageDirectory() + "/"
            + CustomMyApp.getContext().getResources().getString(R.string.app_name) + "/";
    public static final String APP_PATH_AUDIOS_FILE = APP_PATH_ROOT + "audios/";
    public static final String APP_PATH_APK_FILE = APP_PATH_ROOT + "apk/";

    // the stored keys keep their earlier names
    private static final String TAG_PASSENGER_ID = "tag_driver_info_id";
    private static final String TAG_PASSENGER_CID = "tag_driver_info_cid";
    private static final String TAG_PASSENGER_TRUE_NAME = "tag_driver_info_true_name";
    private static final String TAG_PASSENGER_LOGIN_NAME = "tag_driver_info_login_name";
    private static final String TAG_PASSENGER_PWD = "tag_driver_info_pwd";
    private static final String TAG_PASSENGER_WEIXIN_QRCODE = "tag_driver_weixin_qrcode";
    private static final String TAG_PASSENGER_ALIPAY_QRCODE = "tag_driver_alipay_qrcode";

    /**
     * These public keys are shared with the get and save pairs below and can be passed to
     * PrefUtils by other code.
     */
    public static final String TAG_PUSH_ID = "tag_push_id";
    public static final String TAG_PUSH_TAG = "tag_push_tag";
    public static final String TAG_TOKEN = "tag_token";
    public static final String TAG_LOGIN_STATE = "tag_login_state";

    private static final String TAG_OVER_ORDER_TIME_DELAY = "tag_over_order_time_delay";

    /**
     * 保存乘客信息.
     *
     * @param passenger 乘客信息
     */
    public static void savePassengerInfo(Passenger passenger) {
        // Writes go straight to CustomMyApp.getPref() while getPassengerInfo reads through
        // PrefUtils, so the saved values are visible only if PrefUtils uses this same preferences
        // object.
        SharedPreferences pref = CustomMyApp.getPref();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(TAG_PASSENGER_ID, passenger.getId());
        editor.putInt(TAG_PASSENGER_CID, passenger.getCid());
        editor.putString(TAG_PASSENGER_TRUE_NAME, passenger.getTrue_name());
        editor.putString(TAG_PASSENGER_LOGIN_NAME, passenger.getAccount());
        // the account password is not kept on the device, and one kept before is dropped
        editor.remove(TAG_PASSENGER_PWD);
        editor.putString(TAG_PASSENGER_WEIXIN_QRCODE, passenger.getWeixin_qrcode());
        editor.putString(TAG_PASSENGER_ALIPAY_QRCODE, passenger.getAlipay_qrcode());
        // commit writes synchronously on the calling thread and applies every field above
        // together; its boolean result is not checked.
        editor.commit();
    }

    public static Passenger getPassengerInfo() {
        Passenger passenger = new Passenger();
        passenger.setId(getPassengerId());
        passenger.setAccount(PrefUtils.getString(AppUtils.TAG_PASSENGER_LOGIN_NAME));
        passenger.setCid(PrefUtils.getInt(AppUtils.TAG_PASSENGER_CID));
        // savePassengerInfo always removes this key, so this gets whatever PrefUtils.getString
        // returns for an absent key.
        passenger.setPasswd(PrefUtils.getString(AppUtils.TAG_PASSENGER_PWD));
        passenger.setWeixin_qrcode(PrefUtils.getString(AppUtils.TAG_PASSENGER_WEIXIN_QRCODE));
        passenger.setAlipay_qrcode(PrefUtils.getString(AppUtils.TAG_PASSENGER_ALIPAY_QRCODE));
        passenger.setTrue_name(PrefUtils.getString(AppUtils.TAG_PASSENGER_TRUE_NAME));
        return passenger;
    }

    /**
     * 获取登录状态.
     *
     * @return 是否登录
     */
    public static boolean getLoginState() {
        // Before the first saveLoginState call, the result is PrefUtils.getBoolean's value for a
        // missing key.
        return PrefUtils.getBoolean(TAG_LOGIN_STATE);
    }

    /**
     * 保存登录状态.
     *
     * @param isLogin 是否登录
     */
    public static void saveLoginState(boolean isLogin) {
        PrefUtils.saveBoolean(TAG_LOGIN_STATE, isLogin);
    }

    public static String getToken() {
        return PrefUtils.getString(TAG_TOKEN);
    }

    public static void saveToken(String token) {
        PrefUtils.saveString(TAG_TOKEN, token);
    }

    /**
     * 获取推送服务 Push Id.
     *
     * @return get push id
     */
    public static String getPushId() {
        return PrefUtils.getString(TAG_PUSH_ID);
    }

    /**
     * 保存推送服务 Push Id.
     *
     * @param pushId the push id to set
     */
    public static void savePushId(String pushId) {
        PrefUtils.saveString(TAG_PUSH_ID, pushId);
    }

    /**
     * @return the pushTag
     */
    public static String getPushTag() {
        return PrefUtils.getString(TAG_PUSH_TAG);
    }

    /**
     * @param pushTag the pushTag to set
     */
    public static void savePushTag(String pushTag) {
        PrefUtils.saveString(TAG_PUSH_TAG, pushTag);
    }

    /**
     * 获取缓存的乘客 id.
     *
     * @return int
     */
    public static int getPassengerId() {
        return PrefUtils.getInt(AppUtils.TAG_PASSENGER_ID);
    }

    /**
     * 保存订单时间延迟
     *
     * @param time 时间
     */
    public static void saveTimeDelay(int time) {
        PrefUtils.saveInt(TAG_OVER_ORDER_TIME_DELAY, time);
    }

    /**
     * 获得订单时间延迟
     *
     * @return int
     */
    public static int getTimeDelay() {
        // Returns PrefUtils.getInt's value for a missing key until saveTimeDelay has been called;
        // no unit is applied here.
        return PrefUtils.getInt(TAG_OVER_ORDER_TIME_DELAY);
    }
}
