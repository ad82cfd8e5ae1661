/*
 * Base activity that gives its subclasses a shared, non-cancelable progress dialog, a per-class
 * log4j logger and simple message dialogs, and keeps the screen on. The dialog and logger are
 * created in onCreate, so a subclass must call super.onCreate before it uses showProgressDialog,
 * closeProgressDialog or logger.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import org.apache.log4j.Logger;

public class BaseActivity extends InstrumentedActivity {

	/**
	 * One dialog per activity, reused on every show; it is null until onCreate runs.
	 */
	private ProgressDialog proDialog = null;
	public Context ctx = null;
	
	protected Logger logger = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses that declare their own ctx field hide this one rather than share it.
		ctx = this;
		logger = Logger.getLogger(this.getClass());
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("正在获取数据...");
		proDialog.setCancelable(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void showProgressDialog() {
		proDialog.show();
	}

	protected void closeProgressDialog() {
		// The isShowing check makes closing harmless when the dialog was never shown or is already
		// closed, which matters because both callbacks and onDestroy call this.
		if (proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the window goes away keeps a showing dialog from outliving its
		// activity.
		closeProgressDialog();
		super.onDestroy();
	}

	protected void showProgressDialog(String msg) {
		// The new message stays on the shared dialog, so later calls to showProgressDialog() show
		// it too.
		proDialog.setMessage(msg);
		showProgressDialog();
	}

	protected void showDialogToClose(String msg) {
		showDialogFromBase(msg, true);
	}

	/**
	 * With closeActivity true, only the confirm button finishes the activity; dismissing the
	 * dialog with back leaves the activity open.
	 */
	protected void showDialogFromBase(String msg, final boolean closeActivity) {
		new AlertDialog.Builder(this)
											 .setMessage(msg)
											 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
												
												 @Override
												 public void onClick(DialogInterface dialog, int which) {
													if (closeActivity) {
														finish();
													}
												}
												
											 })
											 .show();
	}

}
