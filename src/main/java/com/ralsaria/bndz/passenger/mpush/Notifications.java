/*
 * Singleton that cancels the system notification whose id an Intent carries.
 */
package com.ralsaria.bndz.passenger.mpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralsaria.bndz.passenger.MyApp;

/**
 * The app's push notifications.
 */
public final class Notifications {

	public static final Notifications I = new Notifications();

	private Notifications() {
	}

	/** 取消 intent 所指的通知（extra "notification_id"） */
	public void clean(Intent intent) {
		int nid = intent.getIntExtra("notification_id", 0);
		// Ids of 0 or less are skipped, including a missing extra, which reads as 0.
		if (nid > 0) {
			NotificationManager nm = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(nid);
		}
	}
}
