/*
 * Mirrors favorite changes in a list of favorited statuses. A favorited status is fetched from
 * FavouritUtil and added, while an unfavorited one is removed by id. When a removal leaves the
 * list empty, the activity set through setBlogActivity shows its empty state.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.ProfileBaseBlogActivity;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.utils.FavouritUtil;

public class FavoriteBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<Status> dataListAdapter;

	public void setBlogActivity(ProfileBaseBlogActivity blogActivity) {
		this.blogActivity = blogActivity;
	}

	ProfileBaseBlogActivity blogActivity;

	public FavoriteBroadcastReceiver(AbstractListAdapter<Status> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.favorite.action")) {
			String blogId = intent.getStringExtra("favorite_status_id");
			if (intent.getBooleanExtra("favorite_it_or_not", false)) {
				Status aData = FavouritUtil.getInstance().getFavoriteStatus(blogId);
				if (dataListAdapter!=null) {
					dataListAdapter.addDataList(aData);
					dataListAdapter.notifyDataSetChanged();
				}
			} else {
				if (dataListAdapter!=null) {
					dataListAdapter.removeDataById(blogId);
					dataListAdapter.notifyDataSetChanged();
					// blogActivity is called without a null check, so setBlogActivity must run
					// before an unfavorite can empty the list, for example when the last of one
					// favorite is removed.
					if (dataListAdapter.getBlogCount()==0) {
						blogActivity.showNoData();
					}
				}
			}
		}
	}
}
