/*
 * Keeps a timeline list in step with favorite changes. When a status was favorited, the full
 * status is fetched from the FavouritUtil singleton by id and merged into the list. When it was
 * unfavorited, a bare Status holding only the id and a false flag is merged instead, so the entry
 * stays in the list.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.utils.FavouritUtil;

public class BlogFavoriteBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<Status> dataListAdapter;

	public BlogFavoriteBroadcastReceiver(AbstractListAdapter<Status> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.favorite.action")) {
			String blogId = intent.getStringExtra("favorite_status_id");
			if (intent.getBooleanExtra("favorite_it_or_not", false)) {
				Status aData = FavouritUtil.getInstance().getFavoriteStatus(blogId);
				if (dataListAdapter != null) {
					((TimelineListAdapter)dataListAdapter).updateData(aData);
					dataListAdapter.notifyDataSetChanged();
				}
			} else {
				// Mark the status as no longer favorited instead of removing it
				if (dataListAdapter != null) {
					Status aData = new Status();
					aData.setId(blogId);
					aData.setFavorited(false);
					dataListAdapter.updateData(aData);
					dataListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
