/*
 * Lists the users that a given user follows, using the paging and callback flow of
 * ProfileUserListView.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;

public class ProfileConcernListView extends ProfileUserListView {

	public ProfileConcernListView(Context context) {
		super(context);
	}

	public ProfileConcernListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProfileConcernListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs the superclass step first, then asks for 20 followed users of userId from cursorArg on;
	 * the tag marks the response, and this view is the callback.
	 */
	protected void sendHttpRequest(String cursorArg){
		super.sendHttpRequest(cursorArg);
		HttpDataRequest request = MBlog.getInstance().getUserConcerns(userId,"20",cursorArg);
		request.setTag("getSelfConcernList");
		TaskManager.startHttpDataRequset(request,this);
	}
	
	@Override
	protected void initNoData(){
		noData = "暂无关注";
	}
}
