package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsaria.bndz.passenger.activity.InputPhoneActivity;
import com.ralsaria.bndz.passenger.activity.InputValidataCodeActivity;
import com.ralsaria.bndz.passenger.activity.LoadActivity;
import com.ralsaria.bndz.passenger.activity.MainActivity;
import com.ralsaria.bndz.passenger.lib.LocationTask;
import com.ralsaria.bndz.passenger.lib.RouteTask;
import com.ralsaria.zhdz.passenger.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

/**
 * Runs the app under Robolectric through its real Application against the API replacement
 * (stubs/server), reached through the api.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** 西湖断桥 on the place list. */
	public static final double LAT = 30.2592, LON = 120.1523;

	protected static ApiServer server;
	protected static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ApiServer(new File("stubs/data"));
		server.console = new PrintStream(console, true, "UTF-8");
		System.setProperty("api.server", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetConsoleAndSingletons() throws Exception {
		console.reset();
		// One application per test here, where a device has one per process: drop the helpers
		// that hold the last test's context.
		for (Class<?> c : new Class<?>[]{LocationTask.class, RouteTask.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished or destroyed by the app
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c.get();
	}

	protected <T extends Activity> ActivityController<T> controller(T activity) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == activity) {
				@SuppressWarnings("unchecked")
				ActivityController<T> t = (ActivityController<T>) c;
				return t;
			}
		}
		throw new IllegalArgumentException("not started here");
	}

	/** Starts the activity the given one started, as Android would. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = waitForStart(from);
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			fail("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(expected, next);
	}

	protected Intent waitForStart(final Activity from) {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = shadowOf(from).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Runs the main thread (and its clock) until the condition holds, for at most 15 seconds. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void waitForText(final TextView tv, final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tv.getText().toString().contains(text);
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for an alert dialog whose message contains the text. */
	protected static AlertDialog waitForDialog(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses one of an alert dialog's buttons. */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device is at the given position, on GPS. */
	protected static void setDeviceLocation(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** The last code the server printed for the phone. */
	protected static String printedCode(String phone) throws Exception {
		Matcher m = Pattern.compile(phone + " 验证码 (\\d{4})").matcher(console.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private static int phones = 0;

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		return String.format("1370000%04d", ++phones);
	}

	/** The map screen of a newly logged-in passenger, with the device at (LAT, LON) and the pickup found. */
	protected MainActivity openMap() throws Exception {
		setDeviceLocation(LAT, LON);
		MainActivity main = follow(loginAsNewUser(newPhone()), MainActivity.class);
		waitForText((TextView) main.findViewById(R.id.start_loc_tv), "西湖断桥");
		return main;
	}

	/** Starts the app as a new user and logs in with the phone through its screens; returns the screen reached. */
	protected Activity loginAsNewUser(String phone) throws Exception {
		LoadActivity load = start(LoadActivity.class, new Intent());
		InputPhoneActivity phoneScreen = follow(load, InputPhoneActivity.class);
		((TextView) phoneScreen.findViewById(R.id.act_inputphone_et)).setText(
				phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
		click(phoneScreen, R.id.act_inputphone_btn);
		InputValidataCodeActivity codeScreen = follow(phoneScreen, InputValidataCodeActivity.class);
		String code = printedCode(phone);
		int[] boxes = {R.id.act_inputvalidatacode_et1, R.id.act_inputvalidatacode_et2,
				R.id.act_inputvalidatacode_et3, R.id.act_inputvalidatacode_et4};
		for (int i = 0; i < 4; i++) {
			((TextView) codeScreen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		return codeScreen;
	}
}
