/*
 * Shows a user's posts as a paged status list. sendHttpRequest asks for one page of the user's
 * timeline and tags it as an initial load when the cursor is "-1". parseJsonData turns either
 * tagged response into datas and advances cursorId. Single posts can be removed from or updated in
 * the adapter by id, and registerReceiver gives the adapter to a BlogFavoriteBroadcastReceiver for
 * the favorite action.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.ui.receiver.BlogFavoriteBroadcastReceiver;

public class ProfileMBlogListView extends ProfileStatusListView {

	/**
	 * True until the first request is sent; inside OtherProfileActivity that request asks for 10
	 * posts instead of 20.
	 */
	boolean first = true;

	public ProfileMBlogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileMBlogListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init() {
		super.init();
		// Attached after super.init, so the listener gets the adapter as it stands at that moment.
		setOnItemLongClickListener(new BlogListItemLongClickLsn(mContext, this,
				dataListAdapter));
	}

	@Override
	protected void sendHttpRequest(String cursorArg) {
		super.sendHttpRequest(cursorArg);
		HttpDataRequest request = null;
		if (first == true && mContext instanceof OtherProfileActivity) {
			request = MBlog.getInstance().getUserTimeline(userId, "" + 10,
					cursorArg);
			first = false;
		} else {
			request = MBlog.getInstance().getUserTimeline(userId,
					"20", cursorArg);
		}

		// "-1" marks the first page, so the response is tagged as the initial load.
		if("-1".equals(cursorArg)){
			request.setTag("getUsertimeLineListInit");
		}else{
			request.setTag("getUsertimeLineList");
		}
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	protected void parseJsonData(String result, String tag) throws Exception {
		// The paging tag is matched without regard to case, and the initial tag is matched
		// exactly.
		if ("getUsertimeLineList".equalsIgnoreCase(tag)
				|| "getUsertimeLineListInit".equals(tag)) {
			StatusList statusList = JsonParser.parseStatusListNew(result, 0);

			if (statusList != null) {
				String tempCursorId = statusList.getCursorId();
				// A missing or empty cursor discards the whole page: datas becomes null even if
				// statuses were parsed, and cursorId keeps its previous value.
				if (tempCursorId != null && !"".equals(tempCursorId)) {
					this.cursorId = statusList.getCursorId();
					// cursorId是取回数据的的最後那个cursor值
					datas = statusList.getStatusList();
				} else {
					datas = null;
				}
			} else {
				datas = null;
			}
		} else if (tag.startsWith("getDeleteStatus")) {
			activity.refreshUser();
		}
	}

	@Override
	public void refreshSelfUI(String tag, int httpReturnCode) {
	}

	@Override
	public boolean onRefreshUiError(String tag ,int code, String errorInfo) {
		return super.onRefreshUiError(tag ,code, errorInfo);
	}

	public void deleteStatusFromBlog(String statusId) {
		// A Status that carries only the id is passed to the adapter to identify the post, and the
		// list is redrawn right after.
		Status status = new Status();
		status.setId(statusId);

		if (dataListAdapter != null) {
			dataListAdapter.removeData(status);
			dataListAdapter.notifyDataSetChanged();
		}
	}

	public void updateStatusFavourite(boolean isFavorite, String statusId) {
		Status status = new Status();
		status.setId(statusId);
		status.setFavorited(isFavorite);

		if (dataListAdapter != null) {
			dataListAdapter.updateData(status);
			dataListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Registers on mContext; unregisterReceiver must later run on the same context. It skips the
	 * call only when no receiver was ever created.
	 */
	protected void registerReceiver(){
		favoriteReceiver = new BlogFavoriteBroadcastReceiver(
				dataListAdapter);
		filter = new IntentFilter("com.galnorel.twisohu.favorite.action");
		mContext.registerReceiver(favoriteReceiver, filter);
	}
	
	public void unregisterReceiver(){
		if (favoriteReceiver != null) {
			mContext.unregisterReceiver(favoriteReceiver);
		}
	}
	
	@Override
	protected void initNoData(){
		noData = "暂无微博";
	}
}
