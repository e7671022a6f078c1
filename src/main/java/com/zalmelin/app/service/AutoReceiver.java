/*
 * Turns a "VIDEO_TIMER" broadcast into a system notification whose tap opens PushIntentActivity.
 * onReceive reads the title and content extras and builds the target intent. notifyResult wraps
 * that intent in a PendingIntent, builds the notification and posts it through a
 * NotificationManager that is fetched once and cached in the field.
 */
package com.zalmelin.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PushIntentActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;

public class AutoReceiver extends BroadcastReceiver {

	private NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action produce no notification.
		if (intent.getAction().equals("VIDEO_TIMER")) {
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			Intent inte = new Intent(context, PushIntentActivity.class).setAction("receiver");
			notifyResult(context, title, content, inte);
		}
	}

	private void notifyResult(Context context, String title, String content, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Replaces the "receiver" action with the current time, so each intent differs from
		// earlier ones and PendingIntent.getActivity with request code 0 does not match a
		// PendingIntent already created.
		intent.setAction(System.currentTimeMillis() + "");

		PendingIntent mPendingIntent = PendingIntent.getActivity(ZalmelinApplication.getInstance(), 0, intent, 0);

		Notification.Builder mBuilder = new Notification.Builder(ZalmelinApplication.getInstance()).setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(mPendingIntent)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSmallIcon(R.mipmap.small_icon).setWhen(System.currentTimeMillis());

		// From Android 8.0 a notification is posted only to a channel: the one ZalmelinPushManager creates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setChannelId("zalmelin");
		}
		Notification notification = mBuilder.getNotification();

		if (manager == null) {
			manager = (NotificationManager) ZalmelinApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// The id is the current time in whole seconds, so a second notification posted within the
		// same second replaces the first.
		manager.notify((int) (System.currentTimeMillis() / 1000L), notification);
		LogUtil.e("RENJIE", "定时推送");
	}
}
