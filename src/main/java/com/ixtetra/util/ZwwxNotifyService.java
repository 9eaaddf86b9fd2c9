package com.ixtetra.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs one MsgPusher thread while the service lives. The thread posts through notifyManager, as
 * this service, with msgPendingIntent opening the game's launcher activity.
 */
public class ZwwxNotifyService extends Service {

	public static ZwwxNotifyService instance = null;
	public static NotificationManager notifyManager = null;
	public static PendingIntent msgPendingIntent = null;

	private MsgPusher pusher;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		msgPendingIntent = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE);
		pusher = new MsgPusher(getApplicationInfo().icon);
		pusher.start();
	}

	@Override
	public void onDestroy() {
		pusher.isRunning = false;
		pusher.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
