/*
 * Gathers static helpers called from across the app, with no shared state between them. The
 * printLogToConsole overloads have empty bodies, so every log call routed through them, including
 * those in the push receivers, does nothing. getNiuMa relies on the private MD5 helper, hashing a
 * string built from telephony and build identifiers twice. The two recursive delete methods share
 * one depth-first shape. openLock and getNiuMa take their context from CustomMyApp.getContext();
 * the other helpers take a context parameter or need none.
 */
package com.ralsaria.bndz.passenger.utils;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralsaria.bndz.passenger.CustomMyApp;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Common 工具类.
 *
 * @ClassName CommonUtils
 * @Description common 工具类
 */
public class CommonUtils {

    /**
     * The body is empty, so the message is discarded; callers still build the string before
     * calling.
     */
    public static void printLogToConsole(String log) {
    }

    public static void printLogToConsole(boolean isShow, String log) {
    }

    /**
     * Acquires a wake lock that wakes the screen dimmed, disables the keyguard and at once
     * re-enables it, then releases the lock. The lock is therefore not left held after a normal
     * return.
     */
    public static void openLock() {
        PowerManager pm = (PowerManager) CustomMyApp.getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        // 点亮屏幕
        wl.acquire();
        // 得到键盘锁管理器
        KeyguardManager km = (KeyguardManager) CustomMyApp.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        // 解锁
        kl.disableKeyguard();
        // 再锁上
        kl.reenableKeyguard();
        wl.release();
    }

    public static boolean checkNet(Context act) {
        ConnectivityManager conn = null;
        boolean result = false;
        conn = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // isAvailable is checked rather than isConnected, so a network that is still
            // connecting counts as present. NetUtils.isConnected is stricter.
            if (networkInfo != null && networkInfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * checkGPS (判断GPS是否开启). <br/>
     *
     * @param act 上下文
     * @return true, if successful
     */
    public static boolean checkGPS(Context act) {
        LocationManager alm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * openGpsSetting:(打开GPS设置界面). <br/>
     *
     * @param act 上下文
     */
    public static void openGpsSetting(Context act) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the location-source settings action, the same intent is retried
        // with the general settings action. A failure there is swallowed too, so
        // ActivityNotFoundException never escapes this method.
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // 如果没有GPS Activity则转到系统设置Activity.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                act.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 得到 yyyy/MM/dd 日期.
     *
     * @return the crrent day
     */
    public static String getCrrentDay() {
        // Uses the default locale and time zone and gives a four-digit year, then zero-padded
        // month and day, separated by slashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(new Date());
    }

    /**
     * 得到星期几.
     *
     * @return the crrent week
     */
    public static String getCrrentWeek() {
        String week = null;
        Calendar cd = Calendar.getInstance();
        // DAY_OF_WEEK is always one of the seven constants, so every call matches a case.
        switch (cd.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            case Calendar.SUNDAY:
                week = "星期日";
                break;
        }
        return week;
    }

    /**
     * 删除文件夹.
     *
     * @param file the file
     */
    public static void deleteAllAudios(File file) {
        /**
         * 如果dir对应的文件不存在，则退出
         */
        if (!file.exists()) {
            return;
        }
        // Works depth-first: files are deleted directly, and directories delete their children
        // before themselves, because File.delete fails on a non-empty directory. A null listFiles
        // result is treated like an empty directory. Delete failures are ignored.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    deleteAllAudios(f);
                }
                file.delete();
            }
        }
    }

    /**
     * filterBracket:(去掉圆括号部分). <br/>
     *
     * @param str 需要处理的字符串
     * @return 处理后的字符串
     */
    public static String filterBracket(String str) {
        // Cuts at the last "(" only when it sits at index 2 or later, and everything after it,
        // including text past the ")", is dropped. For example, "AB(C)D" gives "AB", while "A(B)"
        // (index 1) and null are returned unchanged.
        if (str != null && str.length() >= 3) {
            int idx = str.lastIndexOf("(");
            if (idx > 1)
                str = str.substring(0, idx);
        }
        return str;
    }

    /**
     * Hashes pwd's bytes in the platform default charset and renders the 16-byte digest as 32
     * uppercase hex characters, high nibble first. Any exception makes it return null.
     */
    private static final String MD5(String pwd) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String s = null;

        try {
            byte[] btInput = pwd.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, and the 0xf mask drops the sign bits a negative byte
                // carries when widened to int. For example, a byte of 0xA7 gives 'A' and then '7'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {

        }
        return s;
    }

    // 客户唯一标志
    public static String getNiuMa() {
        // 先生成设备识别号
        String niuMa = "examplecab" + 888;
        // Builds five pieces and MD5-hashes their concatenation. The pieces are the device id (or
        // ANDROID_ID), the subscriber id, the SIM serial (or a fixed string when there is no
        // subscriber id), Build.SERIAL and Build.MODEL, each trimmed at the ends and joined to
        // niuMa. The substring bounds need at least 8 characters for the device id, 5 for the
        // subscriber id, 12 for the SIM serial and 3 for Build.SERIAL; shorter values throw
        // StringIndexOutOfBoundsException.
        String 设备识别号 = null;
        String 卡识别号 = null;
        String 卡串号 = null;
        String 设备串号 = null;
        String 设备型号 = null;
        String 牛逼 = null;


        TelephonyManager tm = (TelephonyManager) CustomMyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String SerialNumber = tm.getDeviceId();// 获取设备号
        if (SerialNumber == null) { // 无电话功能或无权限时用 ANDROID_ID
            SerialNumber = Settings.Secure.getString(CustomMyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        设备识别号 = niuMa + SerialNumber.substring(5, SerialNumber.length() - 3);
        String SerialNumber2 = tm.getSubscriberId();
        if (SerialNumber2 != null) {
            卡识别号 = SerialNumber2.substring(3, SerialNumber2.length() - 2) + niuMa;
        } else {
            卡识别号 = "nidaye" + "!@#$%^&*()";
        }
        String SerialNumber3 = "+_)(*&^%$#@!" + "nidaye" + "!";
        if (SerialNumber2 != null) {
            SerialNumber3 = tm.getSimSerialNumber();
        }


        卡串号 = niuMa + SerialNumber3.substring(8, SerialNumber3.length() - 4);
        SerialNumber = Build.SERIAL;
        设备串号 = SerialNumber.substring(2, SerialNumber.length() - 1) + niuMa;
        SerialNumber = Build.MODEL;
        设备型号 = niuMa + SerialNumber;
        牛逼 = 设备识别号 + 卡识别号 + 卡串号 + 设备串号 + 设备型号;
        牛逼 = MD5(牛逼);
        // The first hash has 32 characters. This keeps characters 0–11, inserts niuMa, then
        // appends characters 9–31, so characters 9–11 appear twice before the final hash.
        牛逼 = 牛逼.substring(0, 12) + niuMa + 牛逼.substring(9);
        牛逼 = MD5(牛逼);
        return 牛逼;

    }

    /**
     * replace removes every "L" in the id, not just the leading one. The result keeps the first 8
     * and last 4 characters, so it needs at least 8 characters after removal. For example,
     * "L123456789012345" gives "流水号 No.123456782345".
     */
    public static String getOrderNoAlias(String id) {
        String start, end;
        if (id.startsWith("L")) {
            id = id.replace("L", "");
        }
        start = id.substring(0, 8);
        end = id.substring(id.length() - 4);
        String result = "流水号 No." + start + end;
        return result;
    }

    /**
     * Returns 0 for null or non-numeric input such as "12a", so a failed parse cannot be told
     * apart from "0".
     */
    public static int string2int(String s) {
        int i = 0;
        if (s != null) {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
            }
        }
        return i;
    }

    public static boolean string2boolean(String s) {
        // Only the exact string "1" is true; "true", " 1" and null all give false.
        return s == null ? false : (s.equals("1") ? true : false);
    }

    public static void deleteAllFiles(File file) {
        /**
         * 如果dir对应的文件不存在，则退出
         */
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // Same depth-first deletion as deleteAllAudios, recursing into itself.
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    deleteAllFiles(f);
                }
                file.delete();
            }
        }
    }

}
