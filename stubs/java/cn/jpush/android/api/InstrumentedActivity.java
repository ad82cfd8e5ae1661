/*
 * Stand-in for the JPush push cloud client (not served by any registry here): a plain Activity,
 * as the screens only inherit from it.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
