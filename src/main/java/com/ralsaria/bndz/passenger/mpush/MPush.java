/*
 * Process-wide wrapper around one MPush client. init builds and starts a client for one user from
 * system properties, replacing any earlier client. The ClientListener callbacks turn connect,
 * disconnect, handshake, push and kick events into broadcasts limited to this app's package. init
 * must succeed before any callback runs, since send uses the context it stores.
 */
package com.ralsaria.bndz.passenger.mpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.ClientConfig;

/**
 * The MPush client of the app. Its events reach the app as the broadcasts MPushReceiver handles.
 * <p>
 * Settings: the system properties {@code mpush.allot.server} (the MPush allot server's URL) and
 * {@code mpush.public.key} (the server's RSA public key). With the allot server unset no client is
 * started.
 */
public final class MPush implements ClientListener {

	public static final MPush I = new MPush();

	private Context ctx;
	private Client client;
	private String userId;

	private MPush() {
	}

	/** 为该用户启动推送客户端；tag 为推送分组，此客户端协议只按用户绑定 */
	public synchronized void init(Context context, String userId, String tag) {
		String allotServer = System.getProperty("mpush.allot.server");
		// With no allot server or no user, nothing changes, and any earlier client keeps running.
		if (allotServer == null || allotServer.trim().isEmpty() || userId == null) {
			return;
		}
		ctx = context.getApplicationContext();
		this.userId = userId;
		if (client != null) {
			// The old client is destroyed first so that only one client stays active when init
			// runs again, for example after a user switch.
			client.destroy();
		}
		// The device id joins the package name and the user id: package p and user 7 give "p_7",
		// so each user on a device gets its own id. Session data is kept under the app's files
		// directory in mpush.
		client = ClientConfig.build()
				.setAllotServer(allotServer.trim())
				.setPublicKey(System.getProperty("mpush.public.key", ""))
				.setDeviceId(ctx.getPackageName() + "_" + userId)
				.setClientVersion("1.0")
				.setOsName("android")
				.setOsVersion(Build.VERSION.RELEASE)
				.setUserId(userId)
				.setLogEnabled(false)
				.setSessionStorageDir(ctx.getFilesDir().getAbsolutePath() + "/mpush")
				.setClientListener(this)
				.create();
		client.start();
	}

	/** 消息接收成功回馈 */
	public synchronized void ack(int messageId) {
		// Before a successful init there is no client, and the ack is dropped.
		if (client != null) {
			client.ack(messageId);
		}
	}

	@Override
	public void onConnected(Client client) {
		send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", true));
	}

	@Override
	public void onDisConnected(Client client) {
		send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", false));
	}

	@Override
	public void onHandshakeOk(Client client, int heartbeat) {
		// Binds the userId that init stored once the handshake completes.
		client.bindUser(userId);
		send(new Intent("com.mpush.HANDSHAKE_OK").putExtra("heartbeat", heartbeat));
	}

	@Override
	public void onReceivePush(Client client, byte[] content, int messageId) {
		// The content is passed on as raw bytes, not decoded here.
		send(new Intent("com.mpush.MESSAGE_RECEIVED").putExtra("push_message", content).putExtra("push_message_id", messageId));
	}

	@Override
	public void onKickUser(String deviceId, String userId) {
		send(new Intent("com.mpush.KICK_USER").putExtra("device_id", deviceId).putExtra("user_id", userId));
	}

	private void send(Intent intent) {
		// setPackage limits delivery to receivers in this app's own package.
		ctx.sendBroadcast(intent.setPackage(ctx.getPackageName()));
	}
}
