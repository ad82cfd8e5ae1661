/*
 * Splash screen that connects a server config check to either an app update or a login decision.
 * onCreate checks connectivity, then posts to the config endpoint; on success the Configs are
 * stored in CustomMyApp and validateVersion compares the server version code with the installed
 * one. A newer version leads to showUpdateDialog, downApk and a package and signature check before
 * the installer opens. Otherwise showLoginActivity waits until at least loadTime has passed since
 * startTime, checks the stored token, and routes to MainActivity or InputPhoneActivity. Old log
 * and crash folders on external storage are pruned at startup, and the back key is ignored.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.MyApp;
import com.ralsaria.bndz.passenger.entity.Configs;
import com.ralsaria.bndz.passenger.entity.Passenger;
import com.ralsaria.bndz.passenger.utils.AppUtils;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class LoadActivity extends BaseActivity {
	private Context ctx = null;
	// 启动画面最小停留时间 (毫秒)
	private long loadTime = 3 * 1000;
	/**
	 * Set when the instance is constructed, before onCreate, so time spent on the config request
	 * counts toward loadTime.
	 */
	private long startTime = System.currentTimeMillis();// 启动的时候开始计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_load);
		ctx = this;
		
		// Only a connected device starts the request chain; offline, nothing else proceeds. The
		// cleanup below runs either way, synchronously on the main thread.
		if(CommonUtils.checkNet(this)) {// 检查是否联网
			checkUpdate();
		} else {
			showDialogToClose("没有连接到网络");
		}

		deleteLogFile();// 删除旧的日志文件
		deleteCrashFile();// 删除旧的crash日志文件
	}

	/** 本地缓存目录保留天数 
	 * 	只删除老旧的 log 日志文件夹，保留二天内的文件夹 
	 */
	private void deleteLogFile() {
		try { 
			File specItemDir = new File(Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/log/");
			if (specItemDir.exists()) { 
				Calendar c = Calendar.getInstance();
				// Calendar months are zero-based, hence the +1. Parts are not zero-padded, so only
				// folders named in exactly this unpadded form survive the equals test below.
				String todayDirName = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-"
						+ c.get(Calendar.DAY_OF_MONTH);// 当前日志文件夹名称
				// Calendar.add rolls over month and year boundaries, so on the first day of a
				// month this gives the last day of the previous month.
				c.add(Calendar.DATE, -1);// 前一天
				String yestdayDirName = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-"
						+ c.get(Calendar.DAY_OF_MONTH);// 昨天日志文件夹名称
				File[] files = specItemDir.listFiles();
				for (File f : files) {
					String fname = f.getName();
					// Every entry whose name is neither today's nor yesterday's, whether file or
					// folder, is handed to CommonUtils.deleteAllFiles.
					if (!fname.equals(todayDirName) && !fname.equals(yestdayDirName)) {
						CommonUtils.deleteAllFiles(f);
					}
				}
			}
		} catch (Exception e) {
			logger.info("删除日志出错："+e.getMessage());
		}
	}

	/** 本地缓存目录保留天数 
	 * 	只删除老旧的 crash 日志文件夹，保留二天内的文件夹 
	 */
	private void deleteCrashFile() {
		try {
			File specItemDir = new File(Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/crash/");
			if (specItemDir.exists()) { 
				// Crash names use a zero-padded stamp with an "err_log_" prefix, unlike the log
				// folders above.
				DateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
				Calendar c = Calendar.getInstance();
				String todayDirName = "err_log_" + formatter.format(c.getTime());//当前日志文件夹名称
				c.add(Calendar.DATE, -1);// 前一天
				String yestdayDirName = "err_log_" + formatter.format(c.getTime());// 昨天日志文件夹名称
				File[] files = specItemDir.listFiles();
				for (File f : files) {
					String fname = f.getName();
					// Matching uses contains, so any name carrying today's or yesterday's stamp,
					// plus other text such as a suffix, is kept.
					if (!fname.contains(todayDirName) && !fname.contains(yestdayDirName)) {
						CommonUtils.deleteAllFiles(f);
					}
				}
			}
		} catch (Exception e) {
			logger.info("删除日志出错："+e.getMessage());
		}
	}

	
	/** 检查更新 */
	private void checkUpdate(){
		final String url = "https://api.example/api/config/passengerGet";
		// Request parameters come from NetUtils.buildParams and are sent as the POST body.
		final Map<String, String> params = NetUtils.buildParams();
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				showDialogToClose("网络异常，请重试");
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("load:"+response);
				
				// The progress dialog is closed before parsing, so every branch below starts
				// without it.
				closeProgressDialog();
				try {
					JSONObject jo = new JSONObject(response);
					// A reply without "success" is treated like a network failure. success=false
					// shows the server's message, and success=true maps the "data" string into
					// Configs with Gson.
					if (jo.has("success")) {
						boolean success = jo.getBoolean("success");
						if (success) {
							Gson gs = new Gson();
							Configs c = gs.fromJson(jo.getString("data"), Configs.class);
							configSetting(c);
						} else {
							showDialogToClose(jo.getString("message"));
						}
					} else {
						showDialogToClose("网络异常，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialogToClose("网络异常，请重试");
				}
			}
		}, params);
	}
	
	/** 配置 */
	protected void configSetting(Configs c) {
		// Stored globally before the version check, so it is set whatever validateVersion decides.
		CustomMyApp.configs = c;
		boolean noNewVersion = validateVersion(c);// 验证版本
		if(noNewVersion){
			showLoginActivity();
		}
	}

	/** 验证版本是否有更新 */
	private boolean validateVersion(Configs c){
		// Returns true only when the server version parses to a non-zero int that is no higher
		// than the installed code. For installed 5: server "6" shows the update dialog and returns
		// false, "5" returns true, and "", "abc" or "0" leave newVersionCode at 0 and show a
		// dialog that finishes the activity.
		boolean noNewVersion = false;
		int appVersion = CustomMyApp.getCurrentVersionCode();
		logger.info("当前版本号："+appVersion+"，服务器版本号："+c.getPassenger_apk_version()+"-");
		int newVersionCode = 0;
		if(c.getPassenger_apk_version()==null || c.getPassenger_apk_version().trim().equals("")){ // 检查是否获取到了服务器端的版本号
			logger.info("获取服务器版本号失败");
		} else {
			try {
				newVersionCode = Integer.parseInt(c.getPassenger_apk_version());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if(newVersionCode == 0){
			new AlertDialog.Builder(ctx).setTitle("提示").setCancelable(false)
					.setMessage("检查版本发生错误，请重启软件").setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		} else {
			if(appVersion < newVersionCode) { // 检查是否需要更新
				showUpdateDialog(c.getPassenger_apk_url());
			} else {
				noNewVersion = true;
			}
		}
		return noNewVersion;
	}
	
	/** 进入 登录 界面 */
	private void goLogin(){
		Intent intent = new Intent(ctx, InputPhoneActivity.class);
		startActivity(intent);
		LoadActivity.this.finish();
	}
	
	/** 进入 主界面 */
	private void showLoginActivity() {
		long crtTime = System.currentTimeMillis();
		// For example, if 1200 ms have passed, t = 3000 - 1200 = 1800. Past 3000 ms, t stays 0 and
		// the check runs at once.
		long outTime = crtTime - startTime;
		long t= 0;
		if(outTime < loadTime){
			t = loadTime - outTime;
		}
		(new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
			@Override
			public void run() {
				String token = CustomMyApp.getToken();
				if(token!=null){ // 如果token不为空，那么验证token是否有效
					// The nearbyDrivers call serves as a token probe. Only success=true together
					// with a stored Passenger leads to MainActivity; errors, bad JSON and every
					// other reply go to login.
					String url = "https://api.example/api/passenger/nearbyDrivers?token="+token;
					OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							goLogin();
						}
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								if(json.has("success")){
									boolean success = json.getBoolean("success");
									if(success){
										Passenger psg = AppUtils.getPassengerInfo();
										if(psg!=null){
											String id = AppUtils.getPushId();
											String tag = AppUtils.getPushTag(); 
											// The tag and alias are requested before
											// MyApp.mpushInit. Their results are only logged, so
											// navigation never waits on them.
											setTag(tag);//设置标签
											setAlias(id);// 设置别名
											MyApp.mpushInit(id, tag);
											
											// 跳转到主界面
											Intent intent = new Intent(ctx, MainActivity.class);
											startActivity(intent);
											finish();
											
											return;
										}
									}
								}
								goLogin();
							} catch (JSONException e) {
								e.printStackTrace();
								goLogin();
							}
						}
					});
				} else {
					goLogin();
				}
			}
		}, t);
	}
	
	/** 设置标签 */
	protected void setTag(final String cid){
		// The set holds just the one given tag.
		Set<String> tags = new HashSet<String>();
		tags.add(cid);
		JPushInterface.setTags(ctx, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String message, Set<String> aliases) {
				// A response code of 0 means success; other codes are only logged and never
				// retried.
				if(responseCode==0){
					CommonUtils.printLogToConsole("JPush: 设置 标签 成功 "+cid);
				} else {
					CommonUtils.printLogToConsole("JPush: 设置 标签 失败 code:"+responseCode+"  === "+cid);
				}
			}
		});
	}
	
	/** 设置别名 */
	protected void setAlias(final String id){
		JPushInterface.setAlias(ctx, id, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String message, Set<String> aliases) {
				if(responseCode==0){
					CommonUtils.printLogToConsole("JPush: 设置别名成功 "+id);
				} else {
					CommonUtils.printLogToConsole("JPush: 设置别名失败 code:"+responseCode+"  === "+id);
				}
			}
		});
	}
	
	/** 升级对话框 */
	private void showUpdateDialog(final String downloadUrl) {
		// The dialog cannot be cancelled, so the user must either update or close the app.
		new AlertDialog.Builder(this)
		.setMessage("检测到有新版本更新，请点击确定更新至最新版本，否则软件将不能正常运行").setCancelable(false)
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog("正在下载更新文件");
				downApk(downloadUrl);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
	
	/** 下载最新的apk安装包 */
	private void downApk(String downloadUrl) {
		// The file name comes from the installed version code, so installed 5 always saves to
		// "update5.apk" and a repeated download reuses that name.
		String savePath = AppUtils.APP_PATH_APK_FILE+"update"+CustomMyApp.getCurrentVersionCode()+".apk";
		OkHttpClientManager.downloadAsyn(downloadUrl, savePath, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				showDialogToClose("网络异常，请重试");
			}

			@Override
			public void onResponse(String response) {
				// The response string is used as the path of the saved file. A file that fails the
				// check is deleted before the user is told.
				closeProgressDialog();
				if (!isSignedLikeThisApp(response)) {
					new File(response).delete();
					showDialogToClose("更新文件校验失败，请重试");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				// The installer is opened with a file Uri for the downloaded APK, and the splash
				// then finishes.
				intent.setDataAndType(Uri.fromFile(new File(response)), "application/vnd.android.package-archive");  
				LoadActivity.this.startActivity(intent);
				LoadActivity.this.finish();
			}
		});
	}

	/** 校验安装包的包名与签名是否与当前应用一致 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			// The archive must yield signatures and carry this app's package name. Arrays.equals
			// then compares the Signature arrays element by element, in order. Any exception
			// counts as a failed check.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush lifecycle calls are paired with onPause below.
		JPushInterface.onResume(ctx);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(ctx);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is skipped for the back key, so default back handling never runs and the splash
		// cannot be left during the checks.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			return false;
		}  
		return super.onKeyDown(keyCode, event); 
	}
}
