/*
 * Adds a newly written status to a list once the server confirms a write. The intent names which
 * write screen succeeded and the id of the returned data. For the four write sources listed, the
 * status is taken from the SuccessFromServer singleton and added to the adapter.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.system.SuccessFromServer;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;

public class StatusBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<Status> dataListAdapter;

	public StatusBroadcastReceiver(AbstractListAdapter<Status> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.write.action")) {
			// A missing extra reads as -1. Any value outside the four constants, such as a write
			// from another screen, leaves the list unchanged.
			int intExtra = intent.getIntExtra("write_success_by_which", -1);
			switch (intExtra) {
			case Constants.WRITE_ACTION_INDEX_ATACTIVITY:
			case Constants.WRITE_ACTION_INDEX_FEEDBACKACTIVITY:
			case Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY:
			case Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY:
				String data_id = intent.getStringExtra("write_success_server_back_data_id");
				Status updatingStatus = SuccessFromServer.getInstance().getStatus(data_id);
				if (dataListAdapter != null) {
					dataListAdapter.addDataList(updatingStatus);
					dataListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
}
