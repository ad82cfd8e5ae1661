/*
 * Tests start-up and login: LoadActivity's checks for network, config, app version, old log
 * folders and a saved token, followed by the phone and code screens. Tests that point api.server
 * at another address or change server settings put them back in finally, because the server and
 * the property are shared by the whole class. The login code is read from the server's console
 * output through printedCode.
 */
package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaria.bndz.passenger.activity.InputPhoneActivity;
import com.ralsaria.bndz.passenger.activity.InputValidataCodeActivity;
import com.ralsaria.bndz.passenger.activity.LoadActivity;
import com.ralsaria.bndz.passenger.activity.MainActivity;
import com.ralsaria.bndz.passenger.utils.AppUtils;
import com.ralsaria.zhdz.passenger.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;

public class LoginTest extends AppTest {

	@Test
	public void newUserLogsInWithPrintedCodeAndSavedLoginSkipsIt() throws Exception {
		InputValidataCodeActivity codeScreen = (InputValidataCodeActivity) loginAsNewUser("13800138001");
		assertEquals("13800138001", text(codeScreen, R.id.act_input_validatacode_phone));
		follow(codeScreen, MainActivity.class);
		// A successful login saves a token and the account, but no password.
		assertTrue(AppUtils.getToken().length() > 0);
		assertEquals("13800138001", AppUtils.getPassengerInfo().getAccount());
		assertNull(AppUtils.getPassengerInfo().getPasswd());
		// Waits until the push tags are stored as "passenger" in the jpush preferences. They are
		// then cleared so the next start has to register them again.
		waitFor(() -> "passenger".equals(jpush().getStringSet("tags", Collections.<String>emptySet()).iterator().next()));
		jpush().edit().clear().commit();

		// With a saved token, the splash goes straight to the map screen and sets the push alias
		// and tags from the saved login.
		LoadActivity again = start(LoadActivity.class, new Intent());
		follow(again, MainActivity.class);
		assertEquals(AppUtils.getPushId(), jpush().getString("alias", null));
		assertEquals(Collections.singleton(AppUtils.getPushTag()), jpush().getStringSet("tags", null));
	}

	@Test
	public void invalidSavedTokenLeadsToPhoneScreen() {
		// The server does not know this token, so the app falls back to the phone screen.
		AppUtils.saveToken("no-such-token");
		follow(start(LoadActivity.class, new Intent()), InputPhoneActivity.class);
	}

	@Test
	public void noNetworkOffersToClose() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the splash offer only to close.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadActivity load = start(LoadActivity.class, new Intent());
		press(waitForDialog("没有连接到网络"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(load.isFinishing());
	}

	@Test
	public void configThatIsNotJsonOrRefusedOffersToClose() throws Exception {
		// The body is held in an array so the handler can be given a new reply partway through the
		// test. The HTML reply is not JSON and shows the generic network error. The JSON reply
		// with success false shows its own message.
		String[] body = {"<html>维护中</html>"};
		// Port 0 lets the system pick a free port, which is read back from getAddress().
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		String api = System.getProperty("api.server");
		System.setProperty("api.server", "http://127.0.0.1:" + other.getAddress().getPort());
		try {
			LoadActivity load = start(LoadActivity.class, new Intent());
			press(waitForDialog("网络异常，请重试"), AlertDialog.BUTTON_POSITIVE);
			assertTrue(load.isFinishing());
			body[0] = "{\"success\":false,\"message\":\"系统维护中\"}";
			load = start(LoadActivity.class, new Intent());
			press(waitForDialog("系统维护中"), AlertDialog.BUTTON_POSITIVE);
			assertTrue(load.isFinishing());
		} finally {
			System.setProperty("api.server", api);
			other.stop(0);
		}
	}

	@Test
	public void splashDeletesLogAndCrashFoldersOlderThanYesterday() throws Exception {
		File logs = new File(android.os.Environment.getExternalStorageDirectory(), "_ralsaria_err_logs_p");
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The log folder name has no zero padding, while the crash folder name is padded. For
		// example, month 3 day 7 gives "-3-7" for the log folder and "_03_07" for the crash
		// folder.
		File today = new File(logs, "log/" + c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1)
				+ "-" + c.get(java.util.Calendar.DAY_OF_MONTH));
		File todayCrash = new File(logs, "crash/err_log_" + new java.text.SimpleDateFormat("yyyy_MM_dd").format(c.getTime()));
		File old = new File(logs, "log/2000-1-1");
		File oldCrash = new File(logs, "crash/err_log_2000_01_01");
		for (File f : new File[]{today, todayCrash, old, oldCrash}) {
			// mkdirs returns false when the folder already exists, so an existing folder is
			// accepted too.
			assertTrue(new File(f, "x.log").getParentFile().mkdirs() || f.isDirectory());
			assertTrue(new File(f, "x.log").createNewFile());
		}
		// The checks run right after start with no wait, so the cleanup must happen during the
		// activity's setup.
		start(LoadActivity.class, new Intent());
		assertFalse(old.exists());
		assertFalse(oldCrash.exists());
		assertTrue(today.exists());
		assertTrue(todayCrash.exists());
	}

	@Test
	public void newerServerVersionOffersUpdateAndDeletesUnsignedDownload() throws Exception {
		// A server version of 2 is newer than the app's, so an update is offered. The downloaded
		// file fails its check and is removed.
		server.settings.setProperty("passenger_apk_version", "2");
		try {
			start(LoadActivity.class, new Intent());
			press(waitForDialog("检测到有新版本更新"), AlertDialog.BUTTON_POSITIVE);
			waitForDialog("更新文件校验失败");
			assertFalse(new File(AppUtils.APP_PATH_APK_FILE + "update1.apk").exists());
		} finally {
			server.settings.setProperty("passenger_apk_version", "1");
		}
	}

	@Test
	public void unreadableServerVersionAsksForRestart() {
		// "v2" cannot be read as a version number.
		server.settings.setProperty("passenger_apk_version", "v2");
		try {
			LoadActivity load = start(LoadActivity.class, new Intent());
			press(waitForDialog("检查版本发生错误"), AlertDialog.BUTTON_NEGATIVE);
			assertTrue(load.isFinishing());
		} finally {
			server.settings.setProperty("passenger_apk_version", "1");
		}
	}

	@Test
	public void phoneIsSpacedAsTypedAndMustHaveElevenDigits() {
		InputPhoneActivity phone = start(InputPhoneActivity.class, new Intent());
		EditText et = (EditText) phone.findViewById(R.id.act_inputphone_et);
		// Characters are added one at a time so the input is spaced as it is typed: 3 digits, then
		// 4, then the rest. Ten digits are one too few.
		for (char c : "1380013800".toCharArray()) {
			et.getText().append(c);
		}
		assertEquals("138 0013 800", et.getText().toString());
		click(phone, R.id.act_inputphone_btn);
		waitForToast("请输入有效手机号");
		assertNull(shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void gpsOffOffersSettingsInsteadOfSendingCode() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the code request is never sent, so the server prints nothing.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		InputPhoneActivity phone = start(InputPhoneActivity.class, new Intent());
		((EditText) phone.findViewById(R.id.act_inputphone_et)).setText("138 0013 8002");
		click(phone, R.id.act_inputphone_btn);
		press(waitForDialog("您未开启GPS定位"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(phone).getNextStartedActivity().getAction());
		assertEquals(console.size(), 0);
	}

	@Test
	public void wrongOrIncompleteCodeIsRefused() {
		// The code screen is opened directly with the phone number in an extra.
		InputValidataCodeActivity code = start(InputValidataCodeActivity.class,
				new Intent().putExtra("phone", "13800138003"));
		((EditText) code.findViewById(R.id.act_inputvalidatacode_et1)).setText("1");
		// One filled box out of four is refused as incomplete.
		click(code, R.id.act_inputcode_btn);
		waitForToast("请输入完整验证码");
		((EditText) code.findViewById(R.id.act_inputvalidatacode_et2)).setText("2");
		((EditText) code.findViewById(R.id.act_inputvalidatacode_et3)).setText("3");
		((EditText) code.findViewById(R.id.act_inputvalidatacode_et4)).setText("4");
		// Filling the last box submits the code without a button press.
		waitForDialog("验证码错误");
		// A wrong code saves no token.
		assertNull(AppUtils.getToken());
	}

	@Test
	public void codeCanBeAskedAgainAfterAFailedRequest() throws Exception {
		String phone = newPhone();
		InputValidataCodeActivity code = start(InputValidataCodeActivity.class, new Intent().putExtra("phone", phone));
		// the countdown has run out
		Field time = InputValidataCodeActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(code, 0);
		waitForText((TextView) code.findViewById(R.id.act_input_validatacode_alert), "点击这里获取验证码");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the disconnected attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(code, R.id.act_input_validatacode_alert);
		waitForToast("网络已断开，请检查您的网络");
		shadowOf(cm).setActiveNetworkInfo(network);
		click(code, R.id.act_input_validatacode_alert);
		waitForToast("验证码发送成功");
		assertNotNull(printedCode(phone));
	}

	private static SharedPreferences jpush() {
		// The jpush preferences file is where the app stores the push alias and tags.
		return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}
}
