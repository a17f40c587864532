/*
 * Screen that lists groups of featured blogs, built on a pull-to-refresh list. initActivity wires
 * the views and sends the list request. The network layer then calls parseResult, which fills
 * mDataList, followed by onRefreshUi or onRefreshUiError, which pick the frame state from that
 * list. A click on a row opens SquareFamousBlogUserActivity for that row's group. The retry button
 * sends the same request again.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.RecommendGroup;
import com.galnorel.twisohu.ui.adpter.FamousBlogAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.SLog;

import java.util.ArrayList;

public class FamousBlogActivity extends BaseActivity implements HttpDataResponse {

	private ArrayList<RecommendGroup> mDataList;
	private PullToRefreshListView list;
	private FamousBlogAdapter adapter;
	private PullToRefreshFrameLayout frame;
	private FrameLayout headerFrame;
	private TextView headerText;
	
	/**
	 * Tag that both marks the request and routes each callback to this screen's handling.
	 */
	private static final String GET_FAMOUS_BLOG_LIST = "getFamousBlogList";
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_famous_blog_activity);
		frame = (PullToRefreshFrameLayout) findViewById(R.id.listview_famous_blog_activity);
		headerFrame = (FrameLayout) findViewById(R.id.framelayout_famous_blog_header);
		headerText = (TextView) findViewById(R.id.textview_famous_blog_header_title);
		list = frame.getPullToRefreshListView();
		adapter = new FamousBlogAdapter(this,list);
		list.setAdapter(adapter);
		// The row position indexes mDataList directly, and the group id, the group name and the
		// fixed sort value "famousBlog" are passed to the next screen.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(FamousBlogActivity.this, SquareFamousBlogUserActivity.class);
					intent.putExtra("group_id", mDataList.get(position).getId());
					intent.putExtra("group_name", mDataList.get(position).getName());
					intent.putExtra("sort", "famousBlog");
					startActivity(intent);
				}
		});
		
		// State 3 is the one shown whenever a request is sent, both here and on retry.
		frame.showState(3);
		sendHttpRequest();
		
		
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				sendHttpRequest();
				frame.showState(3);
			}
		};
		frame.setRetryButtonClickedListener(listener);
	}

	/**
	 * Redraws the rows with the current data when the screen becomes visible again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 请求名博分组列表
	 */
	private void sendHttpRequest() {
		// Builds the request through MBlog and tags it, so the response callbacks can recognise
		// it.
		HttpDataRequest request = MBlog.getInstance().getFamousBlogList();
		request.setTag(GET_FAMOUS_BLOG_LIST);
		TaskManager.startHttpDataRequset(request, this);
	}

	public void onRefreshUi(String tag, int httpReturnCode) {
			if(tag.equalsIgnoreCase(GET_FAMOUS_BLOG_LIST)) {
				// Code STATUS_OK relies on parseResult having set mDataList for this tag. An empty
				// list shows the no-data state.
				if(httpReturnCode == HttpReturnCode.STATUS_OK) {//正确
					if(mDataList.size() > 0){
						adapter.setDataList(mDataList);
						adapter.notifyDataSetChanged();
						frame.showState(0);
					} else {
						frame.showState(1);
					}
				} else if(httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {//无数据
					frame.showState(1);
				}
			}
	}

	/**
	 * Runs before the UI callback for the same tag. It replaces mDataList with a new list from the
	 * JSON parser rather than adding to the old one.
	 */
	public void parseResult(String result, String tag) throws Exception {
		if(tag.equalsIgnoreCase(GET_FAMOUS_BLOG_LIST)) {
			mDataList = JsonParser.parseFamousBlogList(result);
		}
	}

	/**
	 * If an earlier load left rows in the list, they stay on screen with state 0. With no data,
	 * state 2 is shown, and the retry button sends the request again.
	 */
	public boolean onRefreshUiError(String tag, int httpReturnCode, String error) {
		if(tag.equalsIgnoreCase(GET_FAMOUS_BLOG_LIST)) {
			if(mDataList == null || mDataList.size() == 0){
				frame.showState(2);
			}else{
				frame.showState(0);
			}
		}
		return false;
	}

	/**
	 * Releases the data and detaches the adapter from the list before the base class tears down
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		if (adapter != null)
			adapter.clearData();
		if (mDataList != null)
			mDataList.clear();
		if (list != null) {
			list.setAdapter(null);
			list.unregisterSetting();
		}
		super.onDestroy();
	}

	@Override
	public void applyTheme() {
		// Restyles the header bar and its title, then passes the theme on to the pull-to-refresh
		// frame.
		themeSettingsHelper.setViewBackgroud(this, headerFrame, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, headerText, R.color.writing_title_text_color_white);
		frame.applyTheme();
	}

}
