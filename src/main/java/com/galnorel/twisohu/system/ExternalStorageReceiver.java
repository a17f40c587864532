/*
 * Sets the static flag to true on a media-mounted broadcast and to false on any other action this
 * receiver gets, so the last broadcast always decides the value.
 */
package com.galnorel.twisohu.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 存储卡状态: Application 注册它接收存储卡挂上和卸下的广播, isSDCardMounted 随之更新.
 */
public class ExternalStorageReceiver extends BroadcastReceiver {

	public static boolean isSDCardMounted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		isSDCardMounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
