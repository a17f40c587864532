/*
 * Updates a user list after a shielding broadcast. The intent carries the whole User as a
 * serializable extra instead of an id, so no lookup in a helper singleton is needed.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;

public class ShieldingOthersBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<User> dataListAdapter;

	public ShieldingOthersBroadcastReceiver(AbstractListAdapter<User> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.shileding.other.action")) {
			User data_other = (User) intent.getSerializableExtra("shileding_other_user");
			intent.getBooleanExtra("concern_it_or_not", false);
			// The adapter is used without a null check, so the receiver must be built with a
			// non-null one.
			dataListAdapter.updateData(data_other);
			dataListAdapter.notifyDataSetChanged();
		}
	}
}
