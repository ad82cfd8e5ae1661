/*
 * Stand-in for the JPush push cloud client (not served by any registry here). It keeps the alias
 * and tags it is given in the app's SharedPreferences file "jpush" and answers each callback on
 * the main thread with code 0. It delivers no messages: the JPush cloud is not reachable here, so
 * messages reach JPushReceiver only as broadcasts with the actions and extras below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush";

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).commit();
        answer(callback, prefs(context).getString("alias", null), tags);
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).commit();
        answer(callback, alias, prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
