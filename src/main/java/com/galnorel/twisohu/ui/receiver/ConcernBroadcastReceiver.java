/*
 * Refreshes a user list after a follow-state broadcast. The user is looked up in the ConcernUtil
 * singleton by the id in the intent, merged into the adapter, and the list is redrawn.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.utils.ConcernUtil;

public class ConcernBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<User> dataListAdapter;

	public ConcernBroadcastReceiver(AbstractListAdapter<User> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.concern.action")) {
			String userId = intent.getStringExtra("concern_user_id");
			intent.getBooleanExtra("concern_it_or_not", false);
			// A receiver built with a null adapter ignores the broadcast entirely, skipping even
			// the dialog cancel and the lookup.
			if (null != dataListAdapter) {
				dataListAdapter.cancelDialog();
				User concernData = ConcernUtil.getInstance().getConcernUser(userId);
				dataListAdapter.updateData(concernData);
				dataListAdapter.notifyDataSetChanged();
			}
		}
	}
}
