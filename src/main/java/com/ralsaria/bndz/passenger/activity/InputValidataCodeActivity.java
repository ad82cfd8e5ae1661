/*
 * Runs the verification-code step of sign-in for the phone number passed in the "phone" intent
 * extra. The four single-character fields pass focus forward as digits are typed. Filling the last
 * field, or tapping the next button, joins the digits into one code and posts it with the phone to
 * the token endpoint. A success response stores the token, push tag and push id, registers them
 * with JPush and opens MainActivity. A countdown held in the time field decides when the alert
 * text may request a fresh code.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ralsaria.bndz.passenger.CustomMyApp;
import com.ralsaria.bndz.passenger.MyApp;
import com.ralsaria.bndz.passenger.entity.Passenger;
import com.ralsaria.bndz.passenger.utils.AppUtils;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InputValidataCodeActivity extends BaseActivity {
	private static final int COUNTDOWN_SECONDS = 60;
	private String phone = "";
	private Timer timer;
	private TextView phoneTv = null;
	private TextView alertTv = null;
	private TextView nextTv = null;
	private EditText et1 = null;
	private EditText et2 = null;
	private EditText et3 = null;
	private EditText et4 = null;

	/**
	 * Seconds left before a new code may be requested. The timer task decrements it once per
	 * second on the UI thread, and it is reset to COUNTDOWN_SECONDS after a code is sent again;
	 * getCode treats any value of zero or below as expired.
	 */
	private int time = COUNTDOWN_SECONDS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputcode);
		phone = getIntent().getStringExtra("phone");
		initUI();
		// The countdown starts on entry, so taps on the alert text are ignored for the first 60
		// seconds.
		timer();
	}

	private void initUI() {
		phoneTv = (TextView) findViewById(R.id.act_input_validatacode_phone);
		phoneTv.setText(phone);
		alertTv = (TextView) findViewById(R.id.act_input_validatacode_alert);
		nextTv = (TextView) findViewById(R.id.act_inputcode_btn);
		et1 = (EditText) findViewById(R.id.act_inputvalidatacode_et1);
		et2 = (EditText) findViewById(R.id.act_inputvalidatacode_et2);
		et3 = (EditText) findViewById(R.id.act_inputvalidatacode_et3);
		et4 = (EditText) findViewById(R.id.act_inputvalidatacode_et4);
		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		alertTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		nextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCodeInputDone();
			}
		});

		et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count == 1 holds when one character was inserted, so deletions never move focus,
				// and the field must then hold exactly one character; for example, typing "7" into
				// an empty et1 moves focus to et2.
				if (count == 1) {
					int length = s.toString().length();
					if (length == 1)
						et2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count == 1) {
					int length = s.toString().length();
					if (length == 1)
						et3.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count == 1) {
					int length = s.toString().length();
					if (length == 1)
						et4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count == 1) {
					int length = s.toString().length();
					// Typing the final digit submits at once, through the same check the next
					// button uses.
					if (length == 1)
						checkCodeInputDone();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void checkCodeInputDone() {
		String c1 = et1.getText().toString();
		String c2 = et2.getText().toString();
		String c3 = et3.getText().toString();
		String c4 = et4.getText().toString();
		// Any empty field stops submission with a prompt; otherwise the digits are joined in field
		// order, so 1, 2, 3, 4 gives "1234".
		if (c1.length() == 0 || c2.length() == 0 || c3.length() == 0
				|| c4.length() == 0) {
			Toast.makeText(ctx, "请输入完整验证码", Toast.LENGTH_SHORT).show();
			return;
		} else{
			submitCode2Regist(phone,( c1 + c2 + c3 + c4));
		}
	}

	private void timer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer runs its task on a background thread, so the counter and the label are
				// changed on the UI thread instead.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						time--;
						alertTv.setText(time + " 秒后重新获取验证码");
						// Starting from 60, the label shows 59 down to 0 over the first 60 ticks;
						// the 61st tick takes time to -1, cancels the timer and replaces the label
						// with the tap prompt.
						if (time < 0) {
							timer.cancel();
							alertTv.setText("点击这里获取验证码");
						}
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so that none touch the views after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 向服务器发送注册请求，成功后进入MainActivity
	 */
	protected void submitCode2Regist(final String phone,final String code) {
		// Both the network check and the GPS check must pass before anything is sent. With GPS
		// off, the dialog only offers the settings screen and this call still returns, so the code
		// must be submitted again after GPS is enabled.
		if (!CommonUtils.checkNet(InputValidataCodeActivity.this)) {
			Toast.makeText(InputValidataCodeActivity.this, "网络已断开，请检查您的网络",
					Toast.LENGTH_LONG).show();
			return;
		}else if(!CommonUtils.checkGPS(ctx)){
			new AlertDialog.Builder(ctx)
					.setMessage("您未开启GPS定位，请先开启GPS，否则您将无法正常使用。")
					.setPositiveButton(
							"前往开启",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommonUtils.openGpsSetting(ctx);
								}
							}).setNegativeButton("取消", null).show();
			return;
		}
		showProgressDialog();
		String url = "https://s.passenger-app.example/api/passenger/getToken";
		// Common parameters come from NetUtils, and phone and check_code are added on top of them.
		Map<String, String> params = NetUtils.buildParams();
		params.put("phone", phone);
		params.put("check_code", code);
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						// the response carries the auth token, so its body is not logged
						CommonUtils.printLogToConsole("token：received");
						closeProgressDialog();
						try {
							JSONObject jo = new JSONObject(response);
							// A body without a success key is ignored apart from closing the
							// progress dialog, and a malformed body only prints the JSONException.
							if (jo.has("success")) {
								boolean success = jo.getBoolean("success");
								if (success) {
									// The data value is read as a string and parsed again; then
									// the passenger is mapped with Gson and the token, push tag
									// and push id are read. A missing key throws JSONException and
									// skips every step below.
									JSONObject dataObj = new JSONObject(jo.getString("data"));
									Passenger psg = new Gson().fromJson(dataObj.getString("passenger"), Passenger.class);
									String token = dataObj.getString("token");
									String pushTag = dataObj.getString("push_tag");
									String pushId = dataObj.getString("push_id");

									// (1)登录推送别名与标签
									setAlias(pushId);
									setTag(pushTag);
									MyApp.mpushInit(pushId, pushTag);
									// (2) 保存基本用户信息和推送标签、ID
									CustomMyApp.setToken(token);
									CustomMyApp.setPushTag(pushTag);
									CustomMyApp.setPushId(pushId);
									AppUtils.savePassengerInfo(psg);
									// (3)成功，进入下一个页面
									Intent it = new Intent(ctx, MainActivity.class);
									startActivity(it);
									// Finishing removes this screen from the back stack, so Back
									// from MainActivity does not return to code entry.
									finish();
								} else {
									showDialogFromBase(jo
											.getString("message"), false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	/** 设置推送标签 */
	protected void setTag(final String cid) {
		// The tag set holds only the one value passed in.
		Set<String> tags = new HashSet<String>();
		tags.add(cid);
		JPushInterface.setTags(ctx, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias,
					Set<String> tags) {
				// A response code of 0 is logged as success, and any other code is logged with its
				// value; neither case is retried.
				if (responseCode == 0) {
					CommonUtils.printLogToConsole("JPush: 设置 标签 成功 " + cid);
				} else {
					CommonUtils.printLogToConsole("JPush: 设置 标签 失败 code:"
							+ responseCode + "  === " + cid);
				}
			}
		});
	}

	/** 设置推送别名 */
	protected void setAlias(final String id) {
		JPushInterface.setAlias(ctx, id, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias,
					Set<String> tags) {
				if (responseCode == 0) {
					CommonUtils.printLogToConsole("JPush: 设置别名成功 " + id);
				} else {
					CommonUtils.printLogToConsole("JPush: 设置别名失败 code:"
							+ responseCode + "  === " + id);
				}
			}
		});
	}

	/** 获取验证码 */
	protected void getCode() {
		// Taps while the countdown runs are ignored; once time reaches 0, a tap requests a new
		// code.
		if (time <= 0) {
			getCodeToNext(phone);
		}
	}

	/** 获取验证码 */
	protected void getCodeToNext(final String phone) {
		// Unlike submission, requesting a code checks only the network, not GPS.
		if (!CommonUtils.checkNet(InputValidataCodeActivity.this)) {
			Toast.makeText(InputValidataCodeActivity.this, "网络已断开，请检查您的网络",
					Toast.LENGTH_LONG).show();
			return;
		}
		showProgressDialog();
		String url = "https://s.passenger-app.example/api/passenger/getCheckCode";
		Map<String, String> params = NetUtils.buildParams();
		params.put("phone", phone);
		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						CommonUtils.printLogToConsole("validate code："
								+ response);
						closeProgressDialog();
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.has("success")) {
								boolean success = jo.getBoolean("success");
								if (success) {
									Toast.makeText(ctx, "验证码发送成功",
											Toast.LENGTH_SHORT).show();
									// Only a sent code restarts the countdown; after a failure a
									// tap asks again.
									time = COUNTDOWN_SECONDS;
									// The label is set right away because the new timer's first
									// tick comes one second later.
									alertTv.setText(time + " 秒后重新获取验证码");
									timer();
								} else {
									showDialogFromBase(jo
											.getString("message"), false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}
}
