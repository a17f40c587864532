/*
 * Polls a server for push notices on the system minute tick. A static countdown skips ticks until
 * it reaches zero, then a pull request goes out carrying the last timestamp. The response resets
 * the countdown and timestamp, and each listed entry becomes a status-bar notification. Tapping it
 * broadcasts to PushReceiver with extras built from the entry. Timing state is static, so it
 * outlasts any one receiver instance, while mContext is set per broadcast and later used by
 * showNotification when the response is parsed.
 */
package com.galnorel.twisohu.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.utils.SLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTickBroadReceiver extends BroadcastReceiver implements
		HttpDataResponse {

	public static final String TAG = "TimeTickBroadReceiver";
	/**
	 * Ticks left before the next pull; at zero or below the next tick pulls.
	 */
	private static int timespan = 0;
	private static long lastTimeStamp = 0;
	private static int lastRequestID = 0;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		SLog.d(TAG, "onReceive:" + timespan);
		mContext = context;
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_TIME_TICK)) {
			// 倒计时
			if (timespan > 0) {
				timespan--;
			} else {
				// 拉取数据
				pullData();
			}
		}
	}

	private void pullData() {
		// The first pull uses the device clock; later pulls use the server's timestamp.
		if (lastTimeStamp == 0) {
			lastTimeStamp = System.currentTimeMillis();
		}
		SLog.d(TAG, "发出请求:" + lastTimeStamp);
		HttpDataRequest request = MBlog.getInstance()
				.dynamicPull(lastTimeStamp);
		// This object receives the response in parseResult and any failure in onRefreshUiError.
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		SLog.d(TAG, "收到返回数据：" + result);
		JSONObject jsonObject = new JSONObject(result);

		// The decrement counts the pulling tick itself. For example, timespan 3 is stored as 2 and
		// counts down 2 to 1 to 0, so the next pull comes on the third tick.
		timespan = jsonObject.getInt("timespan");
		timespan--;
		// getInt and getLong throw when a key is missing, so such a response ends parsing before
		// any notice is shown.
		lastTimeStamp = jsonObject.getLong("timestamp");
		// 如果有通知数据，那么显示通知
		if (jsonObject.has("list")) {
			JSONArray array = jsonObject.getJSONArray("list");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				showNotification(object);
			}
		}
	}

	private void showNotification(JSONObject object) throws Exception {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		SharedPreferences prefs = Application.getInstance()
				.getSharedPreferences("com.galnorel.twisohu_preferences",
						Context.MODE_PRIVATE);
		// Both switches default to true, so pushes stay on until the user turns them off.
		boolean ispushOpen = prefs.getBoolean("push_240", true);
		boolean isOtherPushOpen = prefs.getBoolean("other_push_240", true);
		// Entries lacking any of the four fields are skipped without a notice.
		if (!object.has("title") || !object.has("content")
				|| !object.has("intent") || !object.has("params"))
			return;
		String title = object.getString("title");
		String content = object.getString("content");
		String intent = object.getString("intent");
		String param = object.getString("params");

		// 定义Notification的各种属性
		long when = System.currentTimeMillis();

		final Notification n = new Notification(
				R.drawable.notification_icon, "搜狐微博", when);
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		n.ledARGB = Color.BLUE; // 闪关灯的灯光颜色
		n.ledOffMS = 400; // 闪关灯灭
		n.ledOnMS = 300; // 闪关灯亮的时间ms
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

		final RemoteViews contentView = new RemoteViews(
				mContext.getPackageName(),
				R.layout.layout_status_bar_latest_event_content);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);

		Date date = new Date(when);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");

		String time = df.format(date);
		contentView.setTextViewText(R.id.time, time);
		n.contentView = contentView;

		// The tap broadcasts to PushReceiver, carrying the target screen name under the jumpto
		// extra.
		Intent i = new Intent("com.galnorel.twisohu.push.newspaper.action");
		i.setClass(mContext, PushReceiver.class);
		i.putExtra("com.galnorel.twisohu.main.jumpto", intent);
		// For this screen, params is a status id, stored as the toString of a Status holding only
		// that id. Otherwise params is comma-separated key=value pairs split at the first '=', so
		// "a=1,k=x=y" gives a to "1" and k to "x=y". A pair with no '=' makes substring throw,
		// which ends this entry and the rest of the list.
		if (intent.equals("FinalStatusActivity")) {
			Status status = new Status();
			status.setId(param);
			i.putExtra("status", status.toString());
		} else {
			String[] splitParams = param.split(",");
			for (int j = 0; j < splitParams.length; j++) {
				String singleParam = splitParams[j];
				int position = singleParam.indexOf("=");
				String key = singleParam.substring(0, position);
				String value = singleParam.substring(position + 1,
						singleParam.length());
				i.putExtra(key, value);
			}
		}

		// A NewHomeActivity notice carrying the newhome status extra needs both switches on; any
		// other notice needs only other_push_240.
		if (!intent.equals("NewHomeActivity")
				|| !i.hasExtra("com.galnorel.twisohu.newhome.status")) {
			if (!isOtherPushOpen) {
				return;
			}
		} else {
			if (!ispushOpen || !isOtherPushOpen) {
				return;
			}
		}
		// The time in tenths of a second is the request code and notification id, raised past the
		// last one given, so pushes posted within the same 100 ms keep their own.
		int requestID = Math.max((int) (System.currentTimeMillis() / 100), lastRequestID + 1);
		lastRequestID = requestID;
		// Each notice gets a distinct request code, so FLAG_UPDATE_CURRENT does not overwrite the
		// extras of an earlier notice.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,
				requestID, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(mContext, title, content, contentIntent);

		// 通过通知管理器来发起通知。id区分是哪一个通知
		mNotificationManager.notify(requestID, n);
	}

	@Override
	public void onRefreshUi(String tag, int status) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int responseCode,
			String errorMsg) {
		// Only logged; timespan is left unchanged, so the next tick pulls again.
		SLog.i(TAG, "tag:" + tag + " " + responseCode + " " + errorMsg);

		return false;
	}

}
