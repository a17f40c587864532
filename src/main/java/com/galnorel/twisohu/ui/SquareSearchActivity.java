/*
 * Runs a search screen where one text field feeds two result tabs, one for blog posts and one for
 * users. Tapping a tab button, or pressing Enter after one was tapped, starts a new search for
 * that tab, and tapping a list footer asks for the next page. Each request is tagged with an
 * action code, and the three HttpDataResponse callbacks use only that tag to tell the four kinds
 * of request apart. parseResult stores the parsed page in statusList or userList and advances the
 * page counter. onRefreshUi and onRefreshUiError then read those fields, so they rely on the parse
 * for the same response having already run.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.ui.adpter.AbstractUserListAdapter;
import com.galnorel.twisohu.ui.adpter.SquareUserListAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemClickLsn;
import com.galnorel.twisohu.ui.view.CEditText;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.ClickUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

/**
 * Results of every request come back through the callbacks below. The only shared state between
 * sending and receiving is the list fields and searchKey.
 */
public class SquareSearchActivity extends BaseActivity implements HttpDataResponse, SettingObserver {
	private CEditText cedit;
	private PullToRefreshFrameLayout blogFrame;
	private PullToRefreshFrameLayout userFrame;
	private PullToRefreshListView blogListView;
	private PullToRefreshListView userListView;
	private SettingObservable settingObservable;
	/**
	 * These two fields hold only the latest parsed page and the page number for the next request.
	 * parseResult swaps in a new object, so rows already shown live in the adapters.
	 */
	private UserList userList;
	private StatusList statusList;
	private TimelineListAdapter blogAdapter;
	private AbstractUserListAdapter userAdapter;

	private static final String GET_SEARCH_RESULT_USER_NEW = "getSearchResultUser";
	private static final String GET_SEARCH_RESULT_USER_MORE = "getSearchResultUserMore";
	private boolean isUpdateBlogList = false;
	private boolean isUpdateUserList = false;
	/**
	 * This is the key the footer "more" requests search with. It is set when a search starts, when
	 * the length cut trims the text, and in onPause, so field edits without a new search do not
	 * change paging.
	 */
	private String searchKey = "";
	private static final String GET_SEARCH_RESULT_BLOG_NEW = "getSearchResultBlog";
	private static final String GET_SEARCH_RESULT_BLOG_MORE = "getSearchResultBlogMore";
	private String emptyKey = "";
	private String emptyNoData = "";
	private String searching = "";
	private TextView btnBlog, btnUser;
	/**
	 * Selects the tab that Enter searches: 0 is blog, 1 is user. It stays -1 until a tab button is
	 * tapped, and while it is -1 Enter starts nothing but is still consumed.
	 */
	private int flag = -1;
	private ImageView delImg;
	private LinearLayout headerLinear;
	private LinearLayout editLinear;
	private LinearLayout buttonLinear;
	private ImageView searchImg;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_square_search_activity);

		settingObservable = SettingObservable.getInstance();
		// The observer is removed again in onDestroy.
		settingObservable.registerObserver(this);
		settingObservable.getData();

		emptyKey = "";
		emptyNoData = getString(R.string.string_search_result_null);
		searching = getString(R.string.string_searching);

		cedit = (CEditText) this.findViewById(R.id.cedittext_search_header);

		headerLinear = (LinearLayout) findViewById(R.id.linearlayout_search_header_container);
		searchImg = (ImageView) findViewById(R.id.imageview_search_header);
		editLinear = (LinearLayout) this.findViewById(R.id.linearlayout_search_header);
		buttonLinear = (LinearLayout) this.findViewById(R.id.linearlayout_search_sort_container);

		blogFrame = (PullToRefreshFrameLayout) findViewById(R.id.pulltoframe_square_search_blog_result);

		userFrame = (PullToRefreshFrameLayout) findViewById(R.id.pulltoframe_square_search_user_result);

		blogListView = blogFrame.getPullToRefreshListView();
		userListView = userFrame.getPullToRefreshListView();

		userList = new UserList();
		statusList = new StatusList();
		blogAdapter = new TimelineListAdapter(this, blogListView);
		userAdapter = new SquareUserListAdapter(this, userListView, userList.getUserList());

		// Both frames start on the empty layout with the blank message until the first search
		// runs.
		userFrame.showEmptyByMsg(emptyKey);
		blogFrame.showEmptyByMsg(emptyKey);

		btnBlog = (TextView) this.findViewById(R.id.textview_search_sort_blog);
		btnBlog.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 0;
				startBlogSearch();
			}
		});
		btnUser = (TextView) this.findViewById(R.id.textview_search_sort_user);
		btnUser.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				startUserSearch();
			}
		});

		// add list view
		blogListView.setAdapter(blogAdapter);
		blogListView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {
			@Override
			public void onClickFootView() {
				// Asks for the page number that parseResult stored after the previous response.
				// For example, after the first page the stored page is "2", so the footer requests
				// page 2 for the same searchKey.
				if (!searchKey.equalsIgnoreCase("")) {
					sendBlogRequest(GET_SEARCH_RESULT_BLOG_MORE, searchKey);
					blogListView.setFootViewAdding();
				} else {
					SToast.ToastShort(getResources().getString(R.string.string_search_word_error));
				}
			}
		});
		blogListView.setOnItemClickListener(new BlogListItemClickLsn(this, null, blogAdapter));

		userListView.setAdapter(userAdapter);
		userListView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

			@Override
			public void onClickFootView() {
				if (!searchKey.equalsIgnoreCase("")) {
					sendUsetRequest(GET_SEARCH_RESULT_USER_MORE, searchKey);
					userListView.setFootViewAdding();
				} else {
					SToast.ToastShort(getResources().getString(R.string.string_search_word_error));
				}
			}
		});
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose tag is not a ViewHolder yield null and are ignored.
				AbstractUserListAdapter.ViewHolder holder = (AbstractUserListAdapter.ViewHolder) view.getTag();
				if (holder != null) {
					Intent intent = new Intent();
					User tempUser = holder.user;
					User selfUser = UserObservable.getInstance().getData();
					// A match with the signed-in user's id opens that user's own profile without
					// extras; any other user is passed to the other profile as the "user" extra.
					if (selfUser.getId().equals(tempUser.getId())) {// 自己
						intent.setClass(SquareSearchActivity.this, SelfProfileActivity.class);
						startActivity(intent);
					} else {// 其他人
						intent.setClass(SquareSearchActivity.this, OtherProfileActivity.class);
						intent.putExtra("user", tempUser);
						startActivity(intent);
					}
				}
			}
		});

		delImg = (ImageView) findViewById(R.id.imageview_search_header_del);
		delImg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cedit.setText("");
				MobileUtil.showInputKeyboard(true, cedit);
			}
		});

		cedit.setOnCJZEditTextValueChangeListener(new CEditText.CJZEditTextValueChangeListener() {

			@Override
			public void onValueChangeListener() {

				// Input longer than 20 characters is cut to its first 20, and the cursor moves to
				// the end. For example, 25 typed characters keep characters 0 to 19, and searchKey
				// takes the cut text.
				if (cedit.getText().length() > 20) {
					String intercept = cedit.getText().toString().substring(0, 20);
					searchKey = intercept;
					cedit.setText(intercept);
					cedit.setSelection(20);
					String words = getResources().getString(R.string.string_search_word_exceed);
					SToast.ToastShort(words);
				}

				// The delete icon is shown only while the field holds text.
				if (cedit.getText().length() > 0) {
					delImg.setVisibility(View.VISIBLE);
				} else {
					delImg.setVisibility(View.GONE);
				}

			}

		});
		cedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isProcess = false;
				switch (keyCode) {

				// Only Enter is handled. Other keys return false so the field still processes
				// them.
				case KeyEvent.KEYCODE_ENTER:
					if (flag == 0) {
						startBlogSearch();
					} else if (flag == 1) {
						startUserSearch();
					}
					isProcess = true;
					break;

				default:
					break;
				}
				return isProcess;
			}
		});

	}

	/**
	 * Starts a fresh blog search from the trimmed field text. A blank text only shows a toast and
	 * changes nothing else.
	 */
	private void startBlogSearch() {
		String strSearch = cedit.getText().toString().trim();
		if (strSearch.equalsIgnoreCase("")) {
			SToast.ToastShort(getResources().getString(R.string.string_search_isempty));

		} else {
			searchKey = strSearch;
			// The page is reset before sending, so the response's parse computes the next page as
			// 2.
			statusList.setPage("1");
			// A fast repeated tap skips the request, but the view still switches to the blog frame
			// and shows the busy message below.
			if (!ClickUtil.isFastDoubleClick()) {
				sendBlogRequest(GET_SEARCH_RESULT_BLOG_NEW, strSearch);
			}

			// Only the blog frame is shown, and both quick-top buttons are hidden.
			blogFrame.setVisibility(View.VISIBLE);
			blogFrame.getQuickTopButton().setVisibility(View.GONE);

			userFrame.setVisibility(View.GONE);
			userFrame.getQuickTopButton().setVisibility(View.GONE);

			blogFrame.showBusyByMsg(searching);

			MobileUtil.showInputKeyboard(false, cedit);
			// The left button gets the pressed look and the right one the normal look, with night
			// drawables when the theme is not the default.
			if (themeSettingsHelper.isDefaultTheme()) {
				btnBlog.setBackgroundResource(R.drawable.square_search_left_press);
				btnUser.setBackgroundResource(R.drawable.square_search_right_normal);
			} else {
				btnBlog.setBackgroundResource(R.drawable.night_square_search_left_press);
				btnUser.setBackgroundResource(R.drawable.night_square_search_right_normal);
			}

		}
	}

	/**
	 * Mirrors startBlogSearch for the user tab, with the button looks reversed. Because the page
	 * is set to "1" first, sendUsetRequest asks for the first page.
	 */
	private void startUserSearch() {
		String strSearch = cedit.getText().toString().trim();
		if (strSearch.equalsIgnoreCase("")) {
			String words = getResources().getString(R.string.string_search_isempty);
			SToast.ToastShort(words);

		} else {
			searchKey = strSearch;
			userList.setPage("1");
			if (!ClickUtil.isFastDoubleClick()) {
				sendUsetRequest(GET_SEARCH_RESULT_USER_NEW, strSearch);
			}

			blogFrame.setVisibility(View.GONE);
			blogFrame.getQuickTopButton().setVisibility(View.GONE);

			userFrame.setVisibility(View.VISIBLE);
			userFrame.getQuickTopButton().setVisibility(View.GONE);

			userFrame.showBusyByMsg(searching);

			MobileUtil.showInputKeyboard(false, cedit);
			if (themeSettingsHelper.isDefaultTheme()) {
				btnBlog.setBackgroundResource(R.drawable.square_search_left_normal);
				btnUser.setBackgroundResource(R.drawable.square_search_right_press);
			} else {
				btnBlog.setBackgroundResource(R.drawable.night_square_search_left_normal);
				btnUser.setBackgroundResource(R.drawable.night_square_search_right_press);
			}
		}
	}

	/**
	 * Redraws both lists from their adapters' current data each time the activity becomes visible.
	 */
	protected void onStart() {
		super.onStart();
		if (blogAdapter != null) {
			blogAdapter.notifyDataSetChanged();
		}
		if (userAdapter != null) {
			userAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Puts the last key back into the field with the cursor at its end.
	 */
	protected void onResume() {
		super.onResume();

		cedit.setText(searchKey);
		cedit.setSelection(searchKey.length());

	};

	protected void onPause() {
		super.onPause();

		// A blank field leaves searchKey as it was. Otherwise the typed text is kept, even if it
		// was never searched, and onResume restores it.
		if (cedit.getText().toString().trim() == null || cedit.getText().toString().trim().equals("")) {

		} else {
			searchKey = cedit.getText().toString().trim();
		}
	};

	/**
	 * A new search always asks for page "1", whatever page is stored. A "more" request uses the
	 * stored page. Both use the stored page size, and the action code tag routes the response.
	 */
	private void sendBlogRequest(String actionCode, String key) {
		HttpDataRequest httpDataRequest = null;
		if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW)) {
			statusList.setPage("1");
			httpDataRequest = MBlog.getInstance().getBlogSearchResult(key, "1", statusList.getCount(), true);

		} else {
			httpDataRequest = MBlog.getInstance().getBlogSearchResult(key, statusList.getPage(), statusList.getCount(),
					true);

		}
		httpDataRequest.setTag(actionCode);
		TaskManager.startHttpDataRequset(httpDataRequest, this);
	}

	/**
	 * Builds a user search from the key, the stored page and the stored page size, and tags it
	 * with the action code so the callbacks can route it.
	 */
	private void sendUsetRequest(String actionCode, String key) {
		HttpDataRequest httpDataRequest = null;
		if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW)) {
			userList.setPage("1");
			httpDataRequest = MBlog.getInstance().getUserSearchResult(key, "1", userList.getCount());

		} else {
			httpDataRequest = MBlog.getInstance().getUserSearchResult(key, userList.getPage(), userList.getCount());

		}
		httpDataRequest.setTag(actionCode);
		TaskManager.startHttpDataRequset(httpDataRequest, this);

	}

	@Override
	public void onRefreshUi(String actionCode, int httpReturnCode) {
		// STATUS_OK: request succeeded, STATUS_OK_NOMORE_ITEM: no more items; layout type 3 is
		// the empty layout
		if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_MORE)) {

			// On success the parsed page in statusList decides what is shown.
			if (httpReturnCode == HttpReturnCode.STATUS_OK) {
				if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW)) {
					// The old rows are dropped before the empty check, so a new search with no
					// hits leaves the no-result message and an empty list.
					blogAdapter.resetDataList();
					if (statusList == null || statusList.getStatusList() == null || statusList.getStatusList().size() <= 0) {
						blogListView.setFootViewAddMore(false, false, "");
						blogFrame.showEmptyByMsg(emptyNoData);
						blogAdapter.notifyDataSetChanged();
						return;
					}
				} else {
					// An empty "more" page closes the footer and keeps the rows already shown.
					if (statusList == null || statusList.getStatusList() == null || statusList.getStatusList().size() <= 0) {
						blogListView.setFootViewAddMore(false, false, "");
						blogFrame.showState(0);
						return;
					}
				}
				// After a new search this fills the freshly reset adapter; after a "more" request
				// it appends. Either way the footer is reopened for another page.
				blogAdapter.addDataList(statusList.getStatusList());
				blogAdapter.notifyDataSetChanged();
				blogListView.setFootViewAddMore(true, false, "");
				blogFrame.showState(0);
				// Only a new search scrolls back to the first row, then gives focus back to the
				// search field.
				if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW)) {
					blogListView.requestFocusFromTouch();
					blogListView.setSelection(0);
					cedit.requestFocusFromTouch();
				}

			} else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
				// No more items closes the footer. The no-result message is shown only if the
				// frame still shows the empty layout, so existing rows stay visible.
				blogListView.setFootViewAddMore(false, false, "");
				if (blogFrame.getLayoutType() == 3) {
					blogFrame.showEmptyByMsg(emptyNoData);
				}

			}

		} else if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_MORE)) {
			if (httpReturnCode == HttpReturnCode.STATUS_OK) {

				// An empty reply shows the "no result" message after a new search, or keeps the
				// rows already shown after a "more" page. Either way the footer is closed.
				if (userList.getUserList() == null || userList.getUserList().size() <= 0) {
					if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW)) {
						userAdapter.clearAdapterListData();
						userAdapter.notifyDataSetChanged();
						userFrame.showEmptyByMsg(emptyNoData);
					} else {
						userFrame.showState(0);
					}
					userListView.setFootViewAddMore(false, false, "");
					return;
				}

				// A new search replaces the adapter's users, and a "more" page appends to them.
				if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW)) {
					userAdapter.setUsers(userList.getUserList());
				} else {
					userAdapter.addDataList(userList.getUserList());
				}
				userAdapter.notifyDataSetChanged();
				userListView.setFootViewAddMore(true, false, "");
				userFrame.showState(0);

				// As with blogs, only a new search jumps back to the top and refocuses the field.
				if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW)) {
					userListView.requestFocusFromTouch();
					userListView.setSelection(0);
					cedit.requestFocusFromTouch();
				}

			} else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
				userListView.setFootViewAddMore(false, false, "");
				if (userFrame.getLayoutType() == 3) {
					userFrame.showEmptyByMsg(emptyNoData);
				}

			}
		}

	}

	@Override
	public void parseResult(String result, String actionCode) throws Exception {

		if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_MORE)) {
			StatusList newStatusList = JsonParser.parseStatusListSearch(result);
			// The next page is derived from the page stored before the swap. For example, a stored
			// "1" becomes "2" on the new list, and a later "more" response turns "2" into "3".
			long nextPage = Long.parseLong(statusList.getPage()) + 1;
			statusList = newStatusList;
			statusList.setPage("" + nextPage);
		} else if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_MORE)) {
			UserList newUserList = JsonParser.parseUserListPage(result);
			// User results replace the old list whenever a list is parsed, even when it is empty.
			// onRefreshUi then sees the empty list and shows the "no result" message or closes the
			// "more" footer.
			if (newUserList != null) {
				long nextPage = Long.parseLong(userList.getPage()) + 1;
				userList = newUserList;
				userList.setPage("" + nextPage);
			}
		}

	}

	@Override
	public boolean onRefreshUiError(String actionCode, int httpReturnCode, String msg) {
		if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_MORE)) {
			// The check reads the list that the last successful parse stored. If it holds no rows,
			// or the request was a new search, the footer is closed with the error message and the
			// no-result message is shown.
			if (statusList == null || statusList.getStatusList() == null || statusList.getStatusList().size() == 0) {
				blogListView.setFootViewAddMore(false, false, msg);
				blogFrame.showEmptyByMsg(emptyNoData);
				return false;
			}
			if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_BLOG_NEW)) {
				blogListView.setFootViewAddMore(false, false, msg);
				blogFrame.showEmptyByMsg(emptyNoData);
				return false;

			}
			// A failed "more" request with rows already loaded passes true, true and the message
			// to the footer, and keeps the list visible.
			blogListView.setFootViewAddMore(true, true, msg);
			blogFrame.showState(0);

		} else if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW) || actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_MORE)) {
			// Follows the same cases as the blog branch. It returns false only when the stored
			// user list is empty and true otherwise.
			if (userList == null || userList.getUserList() == null || userList.getUserList().size() == 0) {
				userListView.setFootViewAddMore(false, false, msg);
				userFrame.showEmptyByMsg(emptyNoData);
				return false;
			}
			if (actionCode.equalsIgnoreCase(GET_SEARCH_RESULT_USER_NEW)) {
				userListView.setFootViewAddMore(false, false, msg);
				userFrame.showEmptyByMsg(emptyNoData);
				return true;
			}
			userListView.setFootViewAddMore(true, true, msg);
			userFrame.showState(0);
			return true;

		}

		return false;
	}

	@Override
	protected void onDestroy() {

		// Detaches observers, adapters and list data before the base class is destroyed.
		if (settingObservable != null) {
			settingObservable.removeObserver(this);
		}
		if (blogAdapter != null) {
			blogAdapter.removeSettingObserver();
			blogAdapter.clearAdapterListData();
			blogAdapter.notifyDataSetChanged();
		}
		if (userAdapter != null) {
			userAdapter.clearAdapterListData();
			userAdapter.notifyDataSetChanged();
			userAdapter.unregisterReceiver();
		}
		if (statusList != null) {
			statusList.clearListData();
		}
		if (userList != null) {
			if (userList.getUserList() != null) {
				userList.getUserList().clear();
			}
		}
		if (blogListView != null) {
			blogListView.setAdapter(null);
			blogListView.unregisterSetting();
		}
		if (userListView != null) {
			userListView.setAdapter(null);
			userListView.unregisterSetting();
		}
		super.onDestroy();
	}

	@Override
	public void updateSetting(SettingInfo settingInfo) {

	}

	/**
	 * Re-applies themed backgrounds, icons and text colours to the header, search field and tab
	 * buttons, then lets both result frames apply the theme themselves.
	 */
	@Override
	public void applyTheme() {
		// header

		themeSettingsHelper.setViewBackgroud(this, headerLinear, R.drawable.title_bar_normal);
		// search bg
		themeSettingsHelper.setViewBackgroud(this, editLinear, R.drawable.edittext_square_search_bg);
		themeSettingsHelper.setImageViewSrc(this, searchImg, R.drawable.square_search_icon);
		themeSettingsHelper.setImageViewSrc(this, delImg, R.drawable.square_search_del);
		themeSettingsHelper.setTextViewColor(this, cedit, R.color.color_square_search_edit);
		themeSettingsHelper.setEditTextHitColor(this, cedit, R.color.color_square_search_edit);

		themeSettingsHelper.setViewBackgroud(this, buttonLinear, R.drawable.square_search_bths_bg);

		themeSettingsHelper.setViewBackgroud(this, btnBlog, R.drawable.btn_square_search_left);
		themeSettingsHelper.setViewBackgroud(this, btnUser, R.drawable.btn_square_search_right);
		themeSettingsHelper.setTextViewColor(this, btnBlog, R.color.color_list_error_btn);
		themeSettingsHelper.setTextViewColor(this, btnUser, R.color.color_list_error_btn);

		blogFrame.applyTheme();
		userFrame.applyTheme();
	}

}
