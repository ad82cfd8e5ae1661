/*
 * Takes the passenger's mobile number, formats it as the user types and asks the server to send a
 * check code to it. The Next button accepts only the 13-character formatted form and strips the
 * spaces. It then checks the network and GPS in that order before posting the request. When the
 * request succeeds, it opens InputValidataCodeActivity with the bare number and closes this
 * screen.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPhoneActivity extends BaseActivity {

	private Context ctx;
	
	private EditText phoneEt = null;
	private TextView nextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputphone);
		ctx = this;
		phoneEt = (EditText) findViewById(R.id.act_inputphone_et);
		nextBtn = (TextView) findViewById(R.id.act_inputphone_btn);
		phoneEt.addTextChangedListener(new TextWatcher() {

			// inserts a space after the 3rd and 7th digit (xxx xxxx xxxx)
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only single-character inserts are formatted, so deleting or pasting adds no
				// spaces. Typing the third digit gives "138", length 3, which becomes "138 ". Four
				// more digits give "138 1234", length 8, which becomes "138 1234 ". The setText
				// call inserts more than one character, so it does not trigger this branch again.
				if (count == 1) {
					String phoneStr = s.toString();
					int length = phoneStr.length();
					if (length == 3 || length == 8) {
						phoneEt.setText(s + " ");
						// setText puts the cursor back at the start, so it is moved to the end to
						// let typing carry on after the space.
						phoneEt.setSelection(phoneEt.getText().toString()
								.length());
					}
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

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneStr = phoneEt.getText().toString();
				// The 11 digits plus the 2 inserted spaces make 13 characters. Only the length is
				// checked, not whether each character is a digit.
				if (phoneStr.length() != 13) {
					Toast.makeText(getApplicationContext(), "请输入有效手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// Removing the spaces leaves the 11-digit number that is sent and passed on.
					phoneStr = phoneStr.replaceAll(" ", "");
					getCodeToNext(phoneStr);
				}
			}
		});

		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
	}

	protected void getCodeToNext(final String phone) {
		// 先检查网络与GPS，再获取数据
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, "网络已断开，请检查您的网络",
					Toast.LENGTH_LONG).show();
		} else if (!CommonUtils.checkGPS(ctx)) {
			// The dialog only opens the settings screen. The user must tap Next again after
			// turning GPS on.
			new AlertDialog.Builder(ctx)
					.setMessage("您未开启GPS定位，请先开启GPS，否则您将无法正常使用。")
					.setPositiveButton("前往开启",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 转到开启GPS的界面
									CommonUtils.openGpsSetting(ctx);
								}

							}).setNegativeButton("取消", null).show();
		} else {
			showProgressDialog();
			
			String url = "https://api.rideservice.example/api/passenger/getCheckCode";
			Map<String, String> params = NetUtils.buildParams();
			params.put("phone", phone);
			
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					closeProgressDialog();
					Toast.makeText(ctx, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					CommonUtils.printLogToConsole("validate code：" + response);
					closeProgressDialog();
					try {
						JSONObject jo = new JSONObject(response);
						// A reply without "success" is ignored, which leaves the user on this
						// screen with no message.
						if (jo.has("success")) {
							boolean success = jo.getBoolean("success");
							if (success) {
								Intent it = new Intent(
										InputPhoneActivity.this,
										InputValidataCodeActivity.class);
								it.putExtra("phone", phone);
								startActivity(it);
								// Finishing here keeps back from the code screen from returning to
								// the phone entry.
								finish();
							} else {
								String msg = jo.getString("message");
								// The server's message is shown in a dialog that keeps this
								// activity open so the number can be corrected.
								showDialogFromBase(msg, false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}, params);

		}
	}
}
