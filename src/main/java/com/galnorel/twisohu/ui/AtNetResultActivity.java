/*
 * Shows the users returned by a keyword search as a pull-to-refresh list and hands the tapped user
 * back to the calling activity as an At result. initActivity reads the keyword, builds the views
 * and sends the first page request, and the list footer sends each later page request. parseResult
 * stores the parsed page in the shared userList field and advances its page number. onRefreshUi
 * copies those users into the adapter. Requests are told apart by tag, as a first search or a next
 * page.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.ui.adpter.AtListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.SLog;

import java.util.List;

public class AtNetResultActivity extends BaseActivity implements
		HttpDataResponse {

	/**
	 * Tags that mark a request as the first search or as a next-page request; parseResult and both
	 * UI callbacks compare them ignoring case.
	 */
	private static final String GET_SEARCH_LIST = "get_search";
	private static final String GET_SEARCH_LIST_MORE = "get_search_more";
	private PullToRefreshFrameLayout listLayout;
	private LinearLayout headerLinear;
	private TextView title;
	private PullToRefreshListView listView;
	private AtListAdapter listAdapter;
	/**
	 * Holds the latest parsed page; its page and count feed the next request, and its users are
	 * what onRefreshUi appends.
	 */
	private UserList userList = new UserList();
	private String keyword;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.at_net_result_layout);
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		keyword = getIntent().getStringExtra("at_net_search_keyword");
		initViews();
		initListeners();
		// The first request uses the page and count of the fresh UserList, since nothing has been
		// parsed yet.
		sendUsetRequest(GET_SEARCH_LIST, keyword);
	}
	
	private void initViews() {
		title = (TextView) this.findViewById(R.id.tv_search_title);
		title.setText("搜索" + keyword);
		headerLinear = (LinearLayout) findViewById(R.id.ll_atnet_layout_header);
		listLayout = (PullToRefreshFrameLayout) findViewById(R.id.lv_search_list);
		listView = listLayout.getPullToRefreshListView();
		listAdapter = new AtListAdapter(this, listView, false);
		// Automatic change notifications are off, so each batch of add calls in onRefreshUi ends
		// with one explicit notifyDataSetChanged.
		listAdapter.setNotifyOnChange(false);
		listView.setAdapter(listAdapter);
		// 3: loading state
		listLayout.showState(3);
	}
	
	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				At at = (At) listAdapter.getItem(position);
				// The chosen user is marked checked and returned with RESULT_OK under the
				// at_net_search_back_data extra, then the screen closes.
				at.setCheck(true);
				Intent intent = new Intent();
				intent.putExtra("at_net_search_back_data", at);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
		listView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

			@Override
			public void onClickFootView() {
				// The next-page request reuses userList's page, which parseResult advanced after
				// the last non-empty page; the footer then shows its adding state.
				sendUsetRequest(GET_SEARCH_LIST_MORE, keyword);
				listView.setFootViewAdding();
			}
			
		});
	}
	
	/**
	 * Builds the search request from the keyword and the current page and count of userList, then
	 * dispatches it with this activity as the response handler.
	 */
	private void sendUsetRequest(String tag, String keyword) {
		HttpDataRequest request = MBlog.getInstance().getUserSearchResult(keyword, userList.getPage(), userList.getCount());
		request.setTag(tag);
		TaskManager.startHttpDataRequset(request, this);
	}
	
	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Code STATUS_OK with users means the parsed page is ready. A first search clears the
		// adapter first, while a "more" request appends. An empty page ends the list as code
		// STATUS_OK_NOMORE_ITEM does.
		if(httpReturnCode == HttpReturnCode.STATUS_OK && userList.getUserList().size() > 0){
			if(tag.equalsIgnoreCase(GET_SEARCH_LIST)){
				listAdapter.clear();
			}
			List<User> list = userList.getUserList();
			for (User user : list) {
				At at = new At();
				at.setId(user.getId());
				at.setIcon(user.getIcon());
				at.setNick(user.getNickName());
				at.setvType(user.getvType());
				listAdapter.add(at);
			}
			listAdapter.notifyDataSetChanged();
			// The footer stays in add-more form so another page can be asked for, and state 0
			// shows the list.
			listView.setFootViewAddMore(true, false, "");
			listLayout.showState(0);
		}else if(httpReturnCode == HttpReturnCode.STATUS_OK || httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM){
			listView.setFootViewAddMore(false, false, "");
			// Layout type 3 is still the loading state, so the empty-result message replaces it
			// only when no page has been shown yet; a later empty page only ends the footer.
			if(listLayout.getLayoutType() == 3){
				listLayout.showEmptyByMsg(getString(R.string.string_search_result_null));
			}
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpErrorCode,
			String message) {
		// A failed first search shows the message in place of the list, while a failed next-page
		// request keeps the rows on screen and puts the message in the footer.
		if(tag.equalsIgnoreCase(GET_SEARCH_LIST)){
			listView.setFootViewAddMore(false, false, message);
			listLayout.showEmptyByMsg(message);
		}else{
			listView.setFootViewAddMore(true, true, message);
			listLayout.showState(0);
		}
		return true;
	}

	@Override
	public void parseResult(String content, String tag) throws Exception {
		if(tag.equalsIgnoreCase(GET_SEARCH_LIST) || tag.equalsIgnoreCase(GET_SEARCH_LIST_MORE)){
			UserList list = JsonParser.parseUserListPage(content);
			if(list != null){
				if(list.getUserList() != null && list.getUserList().size()>0){
					// With userList on page "2", a non-empty parsed page replaces userList and
					// gets page "3"; the number is read from the old userList before the
					// replacement, and the count then comes from the parsed page.
					long page = Long.parseLong(userList.getPage()) + 1;
					userList = list;
					userList.setPage(page+"");
				} else {
					// An empty page keeps the page number and leaves no users to append again.
					userList.setUserList(list.getUserList());
				}
			}
		}
	}

	@Override
	public void applyTheme() {
		// Reapplies the header background and title color, then has the list layout and its rows
		// redraw.
		themeSettingsHelper.setViewBackgroud(this, headerLinear, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, title, R.color.writing_title_text_color_white);
		listLayout.applyTheme();
		if(listAdapter != null) listAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		// Releases the list's setting registration before BaseActivity's onDestroy undoes the
		// theme callback.
		if(listView != null) listView.unregisterSetting();
		super.onDestroy();
	}
	
}
