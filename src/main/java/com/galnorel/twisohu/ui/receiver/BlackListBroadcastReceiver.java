/*
 * Updates a user list when a blacklist broadcast arrives. The adapter's dialog is cancelled, the
 * user BlacksUtil holds for the broadcast id is merged in, and the list is redrawn. The adapter is
 * used without a null check, so it must be set at construction.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.utils.BlacksUtil;

public class BlackListBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<User> dataListAdapter;

	public BlackListBroadcastReceiver(AbstractListAdapter<User> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.black.action")) {
			String blackId = intent.getStringExtra("black_it_or_not");
			intent.getBooleanExtra("black_success", false);
			dataListAdapter.cancelDialog();
			User blackData = BlacksUtil.getInstance().getBlackUser(blackId);
			// updateData changes only the adapter's data, and notifyDataSetChanged then makes the
			// list view redraw it.
			dataListAdapter.updateData(blackData);
			dataListAdapter.notifyDataSetChanged();
		}
	}
}
