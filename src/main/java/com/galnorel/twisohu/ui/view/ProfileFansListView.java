/*
 * Lists a user's followers through the paging flow of ProfileUserListView, and clears the shared
 * new-fans count after each refresh. It also lets callers add or remove single users in the
 * adapter.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.utils.SLog;

public class ProfileFansListView extends ProfileUserListView {

	public ProfileFansListView(Context context) {
		super(context);
	}

	public ProfileFansListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProfileFansListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Logs the cursor, runs the superclass step, then asks for 20 followers of userId from
	 * cursorArg; "getSelfFansList" tags the response for this view.
	 */
	protected void sendHttpRequest(String cursorArg) {
		SLog.d("fans cursor : "+cursorArg);
		super.sendHttpRequest(cursorArg);
		HttpDataRequest request = MBlog.getInstance().getUserFollows(userId,
				"20", cursorArg);
		request.setTag("getSelfFansList");
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	protected void refreshUi(String tag, int code) {
		super.refreshUi(tag, code);
		
		Check check = CheckObservable.getInstance().getData();
		if(check!= null){
			check.setFans(0);
			CheckObservable.getInstance().setData(check);
		}
		
	}

	@Override
	protected void initNoData() {
		noData = "暂无粉丝";
	}
	
	/**
	 * Both methods do nothing before dataListAdapter exists.
	 */
	public void addUser(User user){
		if(dataListAdapter != null){
			dataListAdapter.addDataList(user);
		}
	}
	
	public void removeUser(User user){
		if(dataListAdapter != null){
			dataListAdapter.removeData(user);
		}
	}
}
