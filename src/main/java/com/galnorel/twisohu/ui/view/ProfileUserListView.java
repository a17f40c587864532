/*
 * Backs a profile list of users. parseJsonData turns a response for either of the two list tags
 * into a page of users and a cursor, and refreshUi then appends that page to a user-list adapter.
 * A broadcast receiver built around the adapter listens on one action, and unregisterReceiver
 * removes both it and the adapter's own receivers. Item clicks and long clicks each get their own
 * listener.
 */
package com.galnorel.twisohu.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.ui.adpter.AbstractUserListAdapter;
import com.galnorel.twisohu.ui.adpter.UserListAdapter;
import com.galnorel.twisohu.ui.listener.UserListItemClickLsn;
import com.galnorel.twisohu.ui.listener.UserListItemLongClickLsn;
import com.galnorel.twisohu.ui.receiver.ConcernBroadcastReceiver;

import java.util.List;

public abstract class ProfileUserListView extends AbstractProfileListView<User>{
	protected static final String GET_SELF_CONCERN_LIST_TAG = "getSelfConcernList";
	protected static final String GET_SELF_FANS_LIST_TAG = "getSelfFansList";
	protected static final String GET_ADD_FOLLOW_TAG = "getAddFollow";
	protected static final String GET_CANCEL_FOLLOW_TAG = "getCancelFollow";
	
	/**
	 * Holds the latest page set by parseJsonData. It is null when the last list response failed to
	 * parse or had no usable cursor.
	 */
	List<User> datas = null;
	
	IntentFilter filter;
	BroadcastReceiver concernReceiver;
	
	User userAfterConcern;
	AbstractUserListAdapter.ViewHolder currentClickedView;
	User currentClickedUser;
	
	
	public ProfileUserListView(Context context) {
		super(context);
	}

	public ProfileUserListView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public ProfileUserListView(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	/**
	 * Listeners are attached before super.init() runs, so the click listener is whatever
	 * itemClickListener holds at this point. If setOnItemClick runs later, it replaces that
	 * listener.
	 */
	public void init() {	
		this.setOnItemLongClickListener(new UserListItemLongClickLsn(mContext,this));
		this.setOnItemClickListener(itemClickListener);
		super.init() ;
	}

	@Override
	protected void setAdapter() {
		dataListAdapter = new UserListAdapter(mContext,this,datas);
		setHeaderDividersEnabled(false);
		this.setAdapter(dataListAdapter);
	}
	
	@Override
	protected void refreshUi(String tag, int httpReturnCode) {
		// tag must not be null, since equals is called on it. Only the two list tags update the
		// adapter; other tags do nothing here.
		if( (tag.equals(GET_SELF_CONCERN_LIST_TAG) || tag.equals(GET_SELF_FANS_LIST_TAG)) 
				&& dataListAdapter!= null){		
			this.dataListAdapter.addDataList(datas);
			this.dataListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void parseJsonData(String responseStr,String tag) throws Exception{
		//convert json to user
		if(GET_SELF_CONCERN_LIST_TAG.equals(tag)
			|| GET_SELF_FANS_LIST_TAG.equals(tag)){
			UserList ul = JsonParser.parseUserList(responseStr);
			if(ul != null ){
				String tempCursorId = ul.getCursorId();
				// A page counts only if it carries a non-empty cursor. In that case both the users
				// and the cursor for the next request are kept. Otherwise datas is cleared and
				// cursorId keeps its previous value.
				if( tempCursorId!= null && !"".equals(tempCursorId)){
					datas=ul.getUserList();
					this.cursorId = ul.getCursorId();
				}	
				else
				{
					this.datas = null;
				}
			}else{
				this.datas = null;
			}
		}
	}

	@Override
	protected void setOnItemClick() {
		this.itemClickListener = new UserListItemClickLsn(mContext,this);
		this.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void registerReceiver() {
		// The receiver is handed whatever adapter exists at this moment, so setAdapter needs to
		// have run first for the receiver to reach the list.
		concernReceiver = new ConcernBroadcastReceiver(dataListAdapter);
		filter = new IntentFilter("com.galnorel.twisohu.concern.action");
		mContext.registerReceiver(concernReceiver, filter);
	}
	
	public void unregisterReceiver(){
		if(concernReceiver != null){
			this.mContext.unregisterReceiver(concernReceiver);
		}
		if(this.dataListAdapter != null){
			dataListAdapter.unregisterReceiver();
		}
	}
	
	
}
