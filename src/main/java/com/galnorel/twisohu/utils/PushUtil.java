/*
 * Turns a pushed news item into a system notification at most once per timestamp. The last
 * timestamp seen is kept in the app's shared preferences and compared before anything is shown.
 */
package com.galnorel.twisohu.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.PushNews;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.WapActivity;

/**
 * 微头条推送: 时间戳与上次推送的不同时, 记下它并发通知, 点击后在 WapActivity 中打开推送的地址.
 */
public class PushUtil {

	/** @param context 可为 null, 这时用 Application */
	public void updateAndNotify(Context context, PushNews news) {
		Context ctx = context != null ? context : Application.getInstance();
		if (news == null || news.getUrl() == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences("com.galnorel.twisohu_preferences", Context.MODE_PRIVATE);
		String timestamp = news.getTimestamp();
		// A null timestamp never matches, so such pushes always notify and overwrite the stored
		// value with null.
		if (timestamp != null && timestamp.equals(sp.getString(Constants.SP_EXTRAS_NEWSPAPER_TIMESTAMP, null))) {
			return;
		}
		// The timestamp is saved with commit before notifying, so a repeat delivery that arrives
		// right after is already treated as a duplicate.
		sp.edit().putString(Constants.SP_EXTRAS_NEWSPAPER_TIMESTAMP, timestamp).commit();

		Intent intent = new Intent(ctx, WapActivity.class);
		// The flag is needed because the context may be the Application rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.PUSH_NEWSPAPER_EXTRAS_DATA_TITLE, news.getTitle());
		intent.putExtra(Constants.PUSH_NEWSPAPER_EXTRAS_DATA_URL, news.getUrl());
		// The request code and FLAG_UPDATE_CURRENT make a newer push replace the extras of the
		// pending intent, and the same notification id replaces the notification already shown.
		PendingIntent pi = PendingIntent.getActivity(ctx, Constants.PUSH_NEWSPAPER_NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = new Notification.Builder(ctx).setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(Constants.APP_NAME).setContentText(news.getTitle())
				.setContentIntent(pi).setAutoCancel(true).build();
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(Constants.PUSH_NEWSPAPER_NOTIFICATION_ID, n);
	}
}
