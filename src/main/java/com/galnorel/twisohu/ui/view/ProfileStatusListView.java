/*
 * Backs a profile list of statuses. It plugs in a timeline adapter and an item-click handler.
 * After each network result, named by a tag, it pushes the loaded statuses into the adapter. It
 * then passes the same tag and HTTP code to the subclass through refreshSelfUI. Subclasses supply
 * refreshSelfUI and decide how datas gets filled.
 */
package com.galnorel.twisohu.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemClickLsn;

import java.util.ArrayList;

public abstract class ProfileStatusListView extends AbstractProfileListView<Status>{
	public static final String GET_DELETE_STATUS_TAG = "getDeleteStatus";
	protected static final String GET_TIME_LINE_LIST_TAG_INIT="getUsertimeLineListInit";
	protected static final String GET_USER_TIME_LINE_LIST_TAG = "getUsertimeLineList";
	protected static final String GET_FAVOURITES_LIST_TAG = "getFavouritesList";
	
	protected BroadcastReceiver favoriteReceiver;
	protected IntentFilter filter;
	
	String curClickedStatusId;
	boolean curClickedFav;
	Status currentClickedStatus;
	boolean curClickedTrans;
	String curClickedTransId;
	Status statusAfterAddFav;
	
	public ProfileStatusListView(Context context, AttributeSet attrs , int defStyle) {
		super(context, attrs,defStyle);
	}
	
	public ProfileStatusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setAdapter() {
		dataListAdapter = new TimelineListAdapter(mContext, this);
		setHeaderDividersEnabled(false);
		this.setAdapter(dataListAdapter);
	}

	/**
	 * The first two tags match case-insensitively, but the init tag must match exactly.
	 * refreshSelfUI runs for every tag, including tags that leave the adapter untouched.
	 */
	@Override
	protected void refreshUi(String tag, int httpReturnCode) {
		if( (GET_USER_TIME_LINE_LIST_TAG.equalsIgnoreCase(tag) 
				|| GET_FAVOURITES_LIST_TAG.equalsIgnoreCase(tag)
				|| GET_TIME_LINE_LIST_TAG_INIT.equals(tag)) 
				&& dataListAdapter!= null){		
			// initial load on the self profile replaces the list instead of appending
			if(GET_TIME_LINE_LIST_TAG_INIT.equals(tag) && mContext instanceof SelfProfileActivity){
				// The adapter then holds the same list object as this view instead of appending to
				// its own list, so its contents are replaced.
				this.dataListAdapter.datas = this.datas;
			}else{
				this.dataListAdapter.addDataList((ArrayList<Status>)datas);
			}
			this.dataListAdapter.notifyDataSetChanged();
		}
		refreshSelfUI(tag, httpReturnCode);
	}
	
	
	/**
	 * Called at the end of every refreshUi, after any adapter update, so subclasses can react to
	 * the tag and HTTP code.
	 */
	public abstract void refreshSelfUI(String tag, int httpReturnCode);

	
	@Override
	protected void setOnItemClick() {
		this.itemClickListener = new BlogListItemClickLsn(mContext,this ,dataListAdapter);
		this.setOnItemClickListener(itemClickListener);
	}
	
	public void removeSettingObserver(){
		if(dataListAdapter != null){
			dataListAdapter.removeSettingObserver();
		}
	}
}
