/*
 * Window and notification helpers. They hide the soft keyboard, read versionCode (0 on any
 * failure), and post a status-bar notification that opens an activity when tapped.
 */
package com.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class WindowUtil {

	private static final String CHANNEL_ID = "push";

	public static void softInputHide(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard by the window token of the given view, so v must be attached to a
		// window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static int getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 发一条状态栏通知（tag和id用于取消），点击打开target，extras可为空；autoCancel为点击后是否移除
	 */
	public static void showJpushNotification(Context ctx, int id, String title, String content,
			Class<?> target, Bundle extras, boolean autoCancel, String tag) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(ctx, target);
		// Needed because ctx may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// id doubles as the request code, so each id keeps its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes its extras when the id is reused.
		PendingIntent pi = PendingIntent.getActivity(ctx, id, intent, flags);
		Notification.Builder builder = new Notification.Builder(ctx)
				.setSmallIcon(ctx.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi)
				.setAutoCancel(autoCancel)
				.setDefaults(Notification.DEFAULT_ALL);
		// From API 26 a notification needs a channel; creating a channel whose id already exists
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		// A later notification with the same tag and id replaces this one, and that pair is also
		// what cancels it.
		nm.notify(tag, id, builder.getNotification());
	}
}
