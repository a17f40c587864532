/*
 * Copies the incoming broadcast, keeping its action and extras, and retargets it at MainActivity.
 * It starts the activity with NEW_TASK, which a receiver's context needs in order to start an
 * activity, and with CLEAR_TOP, which drops any screens above an existing MainActivity.
 */
package com.galnorel.twisohu.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.ui.MainActivity;

/**
 * 点击推送通知 (TimeTickBroadReceiver 发出) 时收到 com.galnorel.twisohu.push.newspaper.action 广播,
 * 连同 action 和 extras 转给 MainActivity, 由它的 gotoNewsPaper 跳到指定的页面.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(intent);
		i.setClass(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
