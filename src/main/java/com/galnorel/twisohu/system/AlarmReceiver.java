/*
 * Reacts to broadcasts only while the push preference is on: for the show-alarm action it keeps
 * the context, and for any other action it logs the current hour. It is also an HTTP response
 * callback. parseResult fills mData from the response text, and a later onRefreshUi with the
 * newspaper push tag and a success code passes the kept context and that data to PushUtil to
 * notify. The notification therefore relies on onReceive having stored the context and on
 * parseResult having run first.
 */
package com.galnorel.twisohu.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.PushNews;
import com.galnorel.twisohu.utils.CalendarUtil;
import com.galnorel.twisohu.utils.PushUtil;
import com.galnorel.twisohu.utils.SLog;

public class AlarmReceiver extends BroadcastReceiver implements HttpDataResponse{
	private Context mContext;
	/**
	 * onRefreshUi compares incoming tags against this value to recognise the newspaper push
	 * request.
	 */
	private final String REQUEST_TAG_NEWSPAPER_PUSH = "getPushNewspaperData";
	private boolean mIsRetry;
	private PushNews mData;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Application app = Application.getInstance();
		SharedPreferences sp =
				app.getSharedPreferences("com.galnorel.twisohu_preferences", Context.MODE_PRIVATE);
		// A missing key counts as enabled, so push is on until the preference is explicitly
		// written as false.
		boolean ispushOpen = sp.getBoolean("push_240", true);
		if(ispushOpen) {
			if (action != null) {
				SLog.d("----------> Alarm response Action = " + action);

				// Only this action stores the context that onRefreshUi later passes to PushUtil.
				if (action.equals("com.galnorel.twisohu.show.alarm")) {
					mContext = context;
				} else {
					int hour = CalendarUtil.getHourOfDay();
					SLog.d("----------> 当前时间 hour = " + hour);
				}
			}
		}
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Only the newspaper push tag is handled, and only return code HttpReturnCode.STATUS_OK triggers a
		// notification.
		if(tag.equals(REQUEST_TAG_NEWSPAPER_PUSH)) {
			switch(httpReturnCode) {
			case HttpReturnCode.STATUS_OK:
				PushUtil push = new PushUtil();
				push.updateAndNotify(mContext, mData);
				break;
			}
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if(!mIsRetry) {
		}
		return true;
	}

	@Override
	public void parseResult(String responseResutStr, String tag)
			throws Exception {
		// Stores the parsed payload for the later onRefreshUi call; a parse failure propagates to
		// the caller.
		mData = JsonParser.parseNewsPaperPushData(responseResutStr);
	}
}
