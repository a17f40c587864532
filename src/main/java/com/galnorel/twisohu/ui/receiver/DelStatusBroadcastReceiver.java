/*
 * Removes a deleted status from whichever list this receiver serves. It is built around either a
 * status adapter or a comment adapter, and the broadcast id is removed from each one that is set.
 * An activity passed later through setBlogActivity shows its empty state once the status list runs
 * out.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.ProfileBaseBlogActivity;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.ui.adpter.MyCommentListAdapter;

public class DelStatusBroadcastReceiver extends BroadcastReceiver {
	AbstractListAdapter<Status> dataListAdapter;
	private MyCommentListAdapter commentAdapter;

	public void setBlogActivity(ProfileBaseBlogActivity blogActivity) {
		this.blogActivity = blogActivity;
	}

	private ProfileBaseBlogActivity blogActivity;

	public DelStatusBroadcastReceiver(AbstractListAdapter<Status> dataListAdapter) {
		super();
		this.dataListAdapter = dataListAdapter;
	}
	/**
	 * With this constructor dataListAdapter stays null, so only the comment list reacts to
	 * deletions.
	 */
	public DelStatusBroadcastReceiver(MyCommentListAdapter commentAdapter) {
		super();
		this.commentAdapter = commentAdapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.deletestatus.action")) {
			String blogId = intent.getStringExtra("delete_status_id");
			if (null != dataListAdapter) {
				dataListAdapter.removeDataById(blogId);
				dataListAdapter.notifyDataSetChanged();
				// The empty-state call needs an activity from setBlogActivity. Without one,
				// dropping from one status to zero only updates the list.
				if (dataListAdapter.getBlogCount()==0&&null!=blogActivity) {
					blogActivity.showNoData();
				}
			}
			if (null != commentAdapter) {
				commentAdapter.removeDataById(blogId);
				commentAdapter.notifyDataSetChanged();
			}
		}
	}
}
