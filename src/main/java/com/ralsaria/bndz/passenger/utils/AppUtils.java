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


    public static final String APP_PATH_ROOT = Environment.getExternalStorageDirectory() + "/"
            + CustomMyApp.getContext().getResources().getString(R.string.app_name) + "/";
    public static final String APP_PATH_AUDIOS_FILE = APP_PATH_ROOT + "audios/";
    public static final String APP_PATH_APK_FILE = APP_PATH_ROOT + "apk/";

    private static final String TAG_DRIVER_ID = "tag_driver_info_id";
    private static final String TAG_DRIVER_CID = "tag_driver_info_cid";
    private static final String TAG_DRIVER_TRUE_NAME = "tag_driver_info_true_name";
    private static final String TAG_DRIVER_LOGIN_NAME = "tag_driver_info_login_name";
    private static final String TAG_DRIVER_PWD = "tag_driver_info_pwd";
    private static final String TAG_DRIVER_WEIXIN_QRCODE = "tag_driver_weixin_qrcode";
    private static final String TAG_DRIVER_ALIPAY_QRCODE = "tag_driver_alipay_qrcode";

    public static final String TAG_PUSH_ID = "tag_push_id";
    public static final String TAG_PUSH_TAG = "tag_push_tag";
    public static final String TAG_TOKEN = "tag_token";
    public static final String TAG_LOGIN_STATE = "tag_login_state";

    private static final String TAG_OVER_ORDER_TIME_DELAY = "tag_over_order_time_delay";

    /**
     * 保存司机信息.
     *
     * @param driver 司机信息
     */
    public static void saveDriverInfo(Passenger driver) {
        SharedPreferences pref = CustomMyApp.getPref();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(TAG_DRIVER_ID, driver.getId());
        editor.putInt(TAG_DRIVER_CID, driver.getCid());
        editor.putString(TAG_DRIVER_TRUE_NAME, driver.getTrue_name());
        editor.putString(TAG_DRIVER_LOGIN_NAME, driver.getAccount());
        // the account password is not kept on the device, and one kept before is dropped
        editor.remove(TAG_DRIVER_PWD);
        editor.putString(TAG_DRIVER_WEIXIN_QRCODE, driver.getWeixin_qrcode());
        editor.putString(TAG_DRIVER_ALIPAY_QRCODE, driver.getAlipay_qrcode());
        editor.commit();
    }

    public static Passenger getDriverInfo() {
        Passenger driver = new Passenger();
        driver.setId(getDriverId());
        driver.setAccount(PrefUtils.getString(AppUtils.TAG_DRIVER_LOGIN_NAME));
        driver.setCid(PrefUtils.getInt(AppUtils.TAG_DRIVER_CID));
        driver.setPasswd(PrefUtils.getString(AppUtils.TAG_DRIVER_PWD));
        driver.setWeixin_qrcode(PrefUtils.getString(AppUtils.TAG_DRIVER_WEIXIN_QRCODE));
        driver.setAlipay_qrcode(PrefUtils.getString(AppUtils.TAG_DRIVER_ALIPAY_QRCODE));
        driver.setTrue_name(PrefUtils.getString(AppUtils.TAG_DRIVER_TRUE_NAME));
        return driver;
    }

    /**
     * 获取登录状态.
     *
     * @return 是否登录
     */
    public static boolean getLoginState() {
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
     * 获取缓存的司机 id.
     *
     * @return int
     */
    public static int getDriverId() {
        return PrefUtils.getInt(AppUtils.TAG_DRIVER_ID);
    }

    /**
     * 保存订单时间延迟
     *
     * @param time 时间
     */
    public static void saveTimeDelay1(int time) {
        PrefUtils.saveInt(TAG_OVER_ORDER_TIME_DELAY, time);
    }

    /**
     * 获得订单时间延迟
     *
     * @return int
     */
    public static int getTimeDelay1() {
        return PrefUtils.getInt(TAG_OVER_ORDER_TIME_DELAY);
    }
}
