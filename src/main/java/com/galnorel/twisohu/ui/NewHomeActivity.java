/*
 * Runs the home screen: a slide-out category list on the left (recommendations, a news-paper
 * entry, the user's home timeline, user groups and subscribed channels) and, on the right, either
 * a pull-to-refresh status timeline or a news-paper list. Choosing a category sets tempChannel,
 * which resetListData and loadMoreListData read to pick a request and a tag. TaskManager then
 * calls parseResult, which fills mStatusList and writes a file cache, and then onRefreshUi or
 * onRefreshUiError, which drop results for channels no longer selected and push mStatusList into
 * the adapter. isBusy blocks overlapping loads and is cleared by the show* result methods.
 * Broadcast receivers patch the list on favorite or delete events and retry the channel fetch when
 * the network returns.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Channel;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.NewsPaper;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.Tip;
import com.galnorel.twisohu.model.pojo.TipsContainer;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.UserObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.ui.adpter.HistoryNewsPaperAdapter;
import com.galnorel.twisohu.ui.adpter.HomeChannelAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.ui.listener.INewsPaperRefresh;
import com.galnorel.twisohu.ui.view.BannerView;
import com.galnorel.twisohu.ui.view.CategoryListView;
import com.galnorel.twisohu.ui.view.CoverSlideView;
import com.galnorel.twisohu.ui.view.HistoryNewsPaperListView;
import com.galnorel.twisohu.ui.view.ImageBannerView;
import com.galnorel.twisohu.ui.view.NavigationBar;
import com.galnorel.twisohu.ui.view.NewHomeLayout;
import com.galnorel.twisohu.ui.view.NewsPaperListView;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.SlideView;
import com.galnorel.twisohu.ui.view.TextBannerView;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.ViewModelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewHomeActivity extends BaseActivity implements HttpDataResponse,
		UserObserver, INewsPaperRefresh, BannerView.IBannerRefresh {
	
	/**
	 * Message code for the handler that snaps the slide view back to the full right pane;
	 * gotoLoginAndAllScreen, hideLeftViewDelay and onPause send it with a delay.
	 */
	private static final int SHOW_ALL_RIGHT = 3574;
	/**
	 * Request tags route each response through parseResult and onRefreshUi. The filter tags get
	 * "_" plus a channel id appended, and none of these constants contains an underscore, so the
	 * first "_" in a tag always separates the channel id.
	 */
	private static final String GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG = "getHomeTimelineListLoadMore";
	/**
	 * Starts with "new", so tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG) is false for
	 * load-more tags and the prefix checks can tell a reset from an append.
	 */
	private static final String GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG = "newGetHomeTimelineListWithFilterLoadMore";
	private static final String GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG = "getHomeTimelineListWithFilter";
	/**
	 * Also a prefix of the load-more and filter tags, which is why the callbacks compare this one
	 * with equalsIgnoreCase and never with startsWith.
	 */
	private static final String GET_HOME_TIMELINE_LIST_TAG = "getHomeTimelineList";
	private static final String GET_NEW_CHANNEL_TAG = "getNewChannelTag";
	/**
	 * Message code posted when the history popup is dismissed; popUpWinHandler uses it to make the
	 * old-news button clickable again.
	 */
	private static final int POPUP_WIN_MESSAGE_WHAT = 9638;
	
	public static final int DISPLAY_LEFT_GUIDE = 3755;

	private User mUser;

	private TextView mUserName = null;
	private LinearLayout mUserLinearLayout = null;
	private TitleButton mWriteBlogButton = null;
	private TitleButton mOldNewsButton = null;
	private TitleButton mRefreshBlogButton = null;
	/**
	 * Popup that holds the history news-paper list and drops down under the old-news button.
	 */
	private PopupWindow morePopup;
	public PullToRefreshListView homeList = null;
	private CategoryListView mCatgegroyListView = null;
	private Handler cHandler;

	private TimelineListAdapter mHomeTimelineListAdapter = null;
	/**
	 * Group list taken from the user's InitObject; insertGroupList turns each entry into a
	 * category-1 row.
	 */
	private HomePopupGroup[] mCacheGroupData = null;

	/**
	 * Currently selected category. It chooses the request in resetListData and loadMoreListData,
	 * the cache file path, the title text, and which responses onRefreshUi still accepts. The
	 * login entry is never stored here.
	 */
	public HomeChannel tempChannel = null;
	/**
	 * Most recent parsed page. parseResult replaces it, and loadMoreListData reads its cursor id
	 * for the next page.
	 */
	private StatusList mStatusList = null;
	private MBlog mb;
	/**
	 * News-paper category entry. resetCategoryAdapter rebuilds it each time, and gotoNewsPaper
	 * selects it.
	 */
	HomeChannel dayReportChannel;
	private static final String RECOMMAND = "微精选";
	private TipsContainer tipsContainer;
	private static final String CATEGORY_CHANNEL = "分类频道";

	private HttpDataRequest request = null;
	/**
	 * True while a timeline load is running. Refresh, retry, pull and footer actions check it, and
	 * every show* result method and refreshError set it back to false.
	 */
	private boolean isBusy = false;

	// 顶部Data
	private LinearLayout mEmptyLinearLayout;
	private LinearLayout mErrorLinearLayout;
	private RelativeLayout mLoadingRelativeLayout;
	private Button mRetryButton;
	private TextView mRetryText;
	private TextView mEmptyText;
	private TextView mLoadingText;

	private ImageButton mQuickToTopBtn;

	/**
	 * Last state passed to showState. onRefreshUiError uses state 0 to decide that a load-more
	 * failure only needs a footer error.
	 */
	private int layoutType;

	private Button loginBtn;
	private Button registerBtn;
	
	private SlideView mSlideView;
	private LinearLayout loginLinear;
	FrameLayout fl_img_dialog;
	private TitleButton openLeftImg;
	private TextView leftUserName;
	private FrameLayout mLeftFrame;
	/**
	 * View style: 0 by default, or the settings view mode, raised from 1 to 2 in large image mode.
	 * Style 2 selects the large-mode threshold for the back-to-top button.
	 */
	private int styleType;
	private NetConnectReceiver netReceiver;
	private HomeChannelAdapter categoryAdapter;
	/**
	 * Group rows kept outside the adapter so they can be re-inserted when the group section
	 * reopens or the list is rebuilt. It also serves as the lock for group edits.
	 */
	private ArrayList<HomeChannel> tempSortList;
	/**
	 * Channel rows held while the channel section is collapsed, stored in reverse list order. It
	 * also serves as the lock for channel edits.
	 */
	private ArrayList<HomeChannel> tempChannelList;
	private NewHomeLayout newHomeLayout;
	NewsPaperListView newsPaperListView;
	private HistoryNewsPaperListView listView;
	private HomeFavoriteBroadcastReceiver favoriteReceiver;
	private HomeDelBroadcastReceiver deleteReceiver;
	/**
	 * Channels read from the HChannel.data file and shown under the channel header when the
	 * category list is rebuilt.
	 */
	private HomeChannel[] mMyChannelData;
	/**
	 * Page size sent with every timeline request.
	 */
	private final String TIMLINE_SIZE = "20";
	/**
	 * Created time of the first status on the current page. calUpdateNum counts how many statuses
	 * in a new page are newer than it.
	 */
	private long topCreatedTime = 0;
	/**
	 * firstStatusNum, firstTimeLineIndexNum and firstCursorId record the size and cursor of the
	 * first page as loaded. getTimeLineCacheData uses them to cut the adapter data back to that
	 * page before the cache is rewritten.
	 */
	private int firstStatusNum = 0;
	private int firstTimeLineIndexNum = 0;
	private String firstCursorId = null;
	/**
	 * Comment and transmit counts of the status last opened in detail; onActivityResult compares
	 * the returned counts with these.
	 */
	private int prevComms = 0;
	private int prevTrans = 0;
	/**
	 * Parsed page kept in a field so the background cache-writing runnables can reach it.
	 */
	private StatusList tempCacheList = null;
	private boolean quickButtonVisible = false;
	/**
	 * Set when back-to-top is pressed during a scroll or fling, so the scroll-idle callback jumps
	 * to the top again after the fling stops.
	 */
	private boolean stopAfterFling = false;
	private boolean isScrollOrFling = false;
	private HomeChannel microRecommand = null;
	
	/**
	 * Expanded state of the group and channel sections. Headers store it as isOpen 0 for open and
	 * 1 for closed.
	 */
	private boolean isOpenSort = true;
	private boolean isOpenChannel = true;
	/**
	 * Channel fetch state: 1 while a request is running, 2 once the list arrived or a local copy
	 * is in use, 0 after a failure with no local copy. NetConnectReceiver only retries when it is
	 * 0.
	 */
	private int isGetChannel = 0;
	private boolean isGetChannelFromLocal = false;
	/**
	 * True while the news-paper pane is active, so the retry button reloads the paper rather than
	 * the timeline.
	 */
	private boolean newsPaper = false;

	/**
	 * The order matters. init registers receivers and creates mStatusList; initView builds the
	 * adapters that initData fills; initListener needs the views. The content starts in loading
	 * state 3 unless the intent supplies another state under the newhome.status extra.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.d("HomeActivity onCreate");
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.layout_newhome_activity);
		mUser = UserObservable.getInstance().getData();
		// This observer is removed again in onDestroy.
		UserObservable.getInstance().registerObserver(this);
		init();
		// 3: loading state
		int type = 3;
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("com.galnorel.twisohu.newhome.status")) {
			type = intent.getIntExtra("com.galnorel.twisohu.newhome.status", 3);
		}
		initView(type);
		initListener();
		initData();
		initStyleType();
	}

	public void setCoverHandler(Handler handler) {
		cHandler = handler;
	}
	
	/**
	 * Registers the favorite, delete-status and connectivity receivers, which onDestroy
	 * unregisters, and creates the two holding lists used as locks.
	 */
	void init() {

		mb = MBlog.getInstance();
		mStatusList = new StatusList();
		favoriteReceiver = new HomeFavoriteBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.galnorel.twisohu.favorite.action");
		registerReceiver(favoriteReceiver, filter);
		deleteReceiver = new HomeDelBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter("com.galnorel.twisohu.deletestatus.action");
		registerReceiver(deleteReceiver, filter1);
		IntentFilter filterNet = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new NetConnectReceiver();
		registerReceiver(netReceiver, filterNet);
		tempSortList = new ArrayList<HomeChannel>();
		tempChannelList = new ArrayList<HomeChannel>();
	}

	/**
	 * Looks up all views, configures the timeline list and fills the category list. It casts
	 * getParent() to MainActivity, so this activity expects to run inside that parent.
	 */
	void initView(int type) {

		newHomeLayout = ((NewHomeLayout) findViewById(R.id.new_home_layout));
		CoverSlideView coverSlideView = ((MainActivity) getParent()).getCoverSlideView();
		newHomeLayout.setCoverSlideView(coverSlideView);
		coverSlideView.bringToFront();

		mUserName = (TextView) findViewById(R.id.tv_newhome_activity_user);
		mWriteBlogButton = (TitleButton) findViewById(R.id.iv_newhome_activity_sendblog);
		mRefreshBlogButton = (TitleButton) findViewById(R.id.iv_newhome_activity_refresh);
		mOldNewsButton = (TitleButton) findViewById(R.id.iv_newhome_activity_old_news);
		mSlideView = ((SlideView) findViewById(R.id.sv_newhome_activity_rightview));
		loginBtn = (Button) findViewById(R.id.btn_newhome_activity_login);
		registerBtn = (Button) findViewById(R.id.btn_newhome_activity_register);
		loginLinear = (LinearLayout) findViewById(R.id.ll_newhome_activity_login);
		mUserLinearLayout = (LinearLayout) findViewById(R.id.ll_newhome_activity_user);
		openLeftImg = (TitleButton) findViewById(R.id.iv_newhome_activity_user);
		leftUserName = (TextView) findViewById(R.id.tv_newhome_activity_name);
		mLeftFrame = (FrameLayout) findViewById(R.id.fl_newhome_activity_left);
		FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) mLeftFrame.getLayoutParams();
		// The left pane is five sixths of the screen width; for example, a 720 px screen gives 600
		// px.
		mParams.width = (int) (MobileUtil.getScreenWidthIntPx() * 5f / 6);
		mLeftFrame.setLayoutParams(mParams);
		mLeftFrame.invalidate();

		homeList = (PullToRefreshListView) findViewById(R.id.pulllistview_newhome_activity);

		// These flags must be set before initView so the list builds its header, banner and footer
		// rows.
		homeList.setHasHeader(true);
		homeList.setHasBanner(true);
		homeList.setHeaderWriteEmail(0);
		homeList.setHasFooter(true);
		homeList.initView();

		mEmptyLinearLayout = (LinearLayout) findViewById(R.id.ll_newhome_activity_empty);
		mErrorLinearLayout = (LinearLayout) findViewById(R.id.ll_newhome_activity_error);
		mLoadingRelativeLayout = (RelativeLayout) findViewById(R.id.rl_newhome_activity_loading);

		mRetryButton = (Button) findViewById(R.id.btn_newhome_activity_error);
		mRetryText = (TextView) findViewById(R.id.tv_newhome_activity_error);
		mEmptyText = (TextView) findViewById(R.id.tv_newhome_activity_empty);
		mLoadingText = (TextView) findViewById(R.id.tv_newhome_activity_loading);

		mQuickToTopBtn = (ImageButton) findViewById(R.id.iv_newhome_activity_totop);

		newsPaperListView = (NewsPaperListView) findViewById(R.id.news_paper);
		newsPaperListView.setNewsPaperRefresh(this);

		// Runs after newsPaperListView is found, because initPopupWindow hands the history list to
		// it.
		initPopupWindow();
		showState(type);
		mCatgegroyListView = (CategoryListView) findViewById(R.id.lv_newhome_activity_left);
		mCatgegroyListView.setLayout(newHomeLayout);
		newHomeLayout.setSlideView(mSlideView);
		categoryAdapter = new HomeChannelAdapter(NewHomeActivity.this,
				mCatgegroyListView);
		mCatgegroyListView.setAdapter(categoryAdapter);
		// Fills the category list with the fixed entries and cached channels first;
		// getNewChannelList then asks the server, and onRefreshUi replaces the channel rows when
		// the answer arrives.
		resetCategoryAdapter();
		getNewChannelList();
		categoryAdapter.notifyDataSetChanged();
		mCatgegroyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's tag holds its channel. Tapping the current channel again only
						// closes the left pane; any other entry except login becomes the new
						// tempChannel.
						HomeChannel channel = ((HomeChannelAdapter.ViewHolder) view
								.getTag()).channel;
						if (view.getTag() != null && channel != null) {
							if (tempChannel != null
									&& !tempChannel.getId().equals(
											"home_goto_login")
									&& tempChannel.getId().equals(
											channel.getId())) {
								mSlideView.snapToAllScreen();
							} else {
								if (!channel.getId().equals("home_goto_login")) {
									tempChannel = channel;
								}
								if (getParent() != null
										&& getParent() instanceof MainActivity) {
									NavigationBar navigationBar = ((MainActivity) getParent())
											.getNavigationBar();
									// Updates the home badge: on the home timeline it follows the
									// unread message count, on recommendations the selected count,
									// and on any other entry it is cleared.
									if (channel.getId().equals(
											"home_group_all")) {
										boolean isNew = false;
										if (CheckObservable.getInstance()
												.getData().getMsgnum() > 0) {
											isNew = true;
										}
										navigationBar.setHomeNew(isNew);
									} else if (channel.getId().equals(
											"home_micro_recommand")) {
										navigationBar
												.setHomeNew(CheckObservable
														.getInstance().getData()
														.getSelectednum() > 0);

									} else {
										navigationBar.setHomeNew(false);
									}
								}
								// 1: group, 2: channel, 4: micro recommand, 5: all timeline, 6: news paper, 3: login
								switch (channel.getCategory()) {
								case 1:
								case 2:
								case 4:
								case 5:
								case 6:
									categoryAdapter.notifyDataSetChanged();

									mSlideView.snapToAllScreen();
									mQuickToTopBtn.setVisibility(View.INVISIBLE);
									// The news-paper entry loads term "1". Other entries call
									// initData, which shows a cached page if one exists and
									// otherwise starts resetListData and sets isBusy. When the
									// cache was shown, isBusy is false again, so
									// getFilterChannelDatas starts a network refresh on top of it.
									if (channel.getId().equals("home_day_report")) {
										newsPaper = true;
										getNewsPaper("1");
									} else {
										newsPaper = false;
										showNotNewsPaperState();
										initData();
										if (channel.getId().equals("home_group_all")) {
											if (mUser != null) {
												mUserName.setText(mUser
														.getNickName());
											} else {
												mUserName.setText(Constants.APP_NAME);
											}
										} else {
											mUserName.setText(channel.getName());
										}
										getFilterChannelDatas();
									}
									break;
								case 3:
									gotoLoginAndAllScreen();
									break;
								}
							}

						}
					}
				});
		// Chooses the list selector for the night theme or the default theme.
		if (!themeSettingsHelper.isDefaultTheme())
			homeList.setSelector(R.drawable.night_list_selector);
		else
			homeList.setSelector(R.drawable.list_selector);
		mHomeTimelineListAdapter = new TimelineListAdapter(
				NewHomeActivity.this, homeList, true);

		homeList.setAdapter(mHomeTimelineListAdapter);
		// When the user already has groups, they are inserted under the home entry right away,
		// without waiting for a user update.
		if (mUser != null) {
			InitObject initObject = mUser.getInitObject();
			if (initObject != null && initObject.getGroups() != null) {
				mCacheGroupData = initObject.getGroups();

				insertGroupList();
			}
		}

		// Works for guests because resetCategoryAdapter has already set tempChannel to the
		// recommend entry, whose name becomes the title.
		showNotNewsPaperState();
		// Tapping the name in the left pane opens login, but only when the user is not registered.
		leftUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Application.getInstance().isRegisted()) {
					gotoLoginAndAllScreen();
				}
			}
		});
	}

	/**
	 * Starts a reset load with both spinners, but only when no other load is running.
	 */
	protected void getFilterChannelDatas() {

		if (!isBusy) {
			showLittleLoading();
			homeList.setStateRefreshing();
			resetListData();
		}
	}
	
	/**
	 * Switches the title bar to news-paper mode and clears the timeline behind a loading pane.
	 * newsPaperListView reports back through refreshOK or refreshError.
	 */
	private void getNewsPaper(String termId, String accessType) {
		showNewsPaperState();
		showFrameLoading();
		newsPaperListView.getDataFromNet(termId, accessType);
	}
	
	/**
	 * Uses access type "0"; gotoNewsPaper passes "1" instead.
	 */
	private void getNewsPaper(String termId) {
		getNewsPaper(termId, "0");
	}

	/**
	 * Opens login with MainActivity named as the origin, then closes the left pane 300 ms later
	 * through SHOW_ALL_RIGHT.
	 */
	private void gotoLoginAndAllScreen() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from_extra", MainActivity.class.getName());
		startActivity(intent);
		handler.sendEmptyMessageDelayed(SHOW_ALL_RIGHT, 300);
	}

	/**
	 * Scans for the "home_group_all" row and skips blank ids; index ends one past that row. If the
	 * row is missing, index ends at count + 1 and nothing is inserted. Trace: rows [recommend, day
	 * report, home] and groups [home_group_all, A, B] give index 3; the header goes in at 3, and A
	 * and B go in at 4 and 5.
	 */
	private void insertGroupList() {
		int index = 0;
		while (true) {
			if (categoryAdapter.getItem(index).getId() == null
					|| categoryAdapter.getItem(index).getId().equals("")) {
				index++;
				if (index >= categoryAdapter.getCount())
					break;
				continue;
			}
			if (categoryAdapter.getItem(index).getId()
					.equals("home_group_all")) {
				break;
			}
			index++;
			if (index >= categoryAdapter.getCount()) {
				break;
			}
		}
		index++;
		if (index <= categoryAdapter.getCount()) {
		
			synchronized (tempSortList) {
				// Adds the "my groups" header unless one already follows the home row, removes the
				// category-1 rows after it, and clears tempSortList so the rebuild below never
				// duplicates rows. The index == count test keeps getItem in range.
				if (mCacheGroupData.length > 0) {
					if (index == categoryAdapter.getCount()
							|| !categoryAdapter.getItem(index).getId().equals(
									"home_my_sort")) {
						insertMySort(index);
					}
					index++;
					while (index < categoryAdapter.getCount()) {
						if (categoryAdapter.getItem(index).getCategory() == 1) {
							categoryAdapter.remove(categoryAdapter
									.getItem(index));
						} else {
							break;
						}
					}
					tempSortList.clear();
				}
				// The group list's own "home_group_all" entry is always skipped. With the section
				// open, rows are inserted and kept in tempSortList; with it closed, they are only
				// kept for updateCategoryAdapterSort.
				if (isOpenSort) {
					for (int i = 0; i < mCacheGroupData.length; i++) {
						if (!mCacheGroupData[i].getGroupId().equals(
								"home_group_all")) {
							HomeChannel channel = new HomeChannel();
							channel.setCategory(1);
							channel.setId(mCacheGroupData[i].getGroupId());
							channel.setName(mCacheGroupData[i].getGroupName());
							categoryAdapter.insert(channel, index);
							tempSortList.add(channel);
							index++;
						}
					}
					categoryAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < mCacheGroupData.length; i++) {
						if (!mCacheGroupData[i].getGroupId().equals(
								"home_group_all")) {
							HomeChannel channel = new HomeChannel();
							channel.setCategory(1);
							channel.setId(mCacheGroupData[i].getGroupId());
							channel.setName(mCacheGroupData[i].getGroupName());
							tempSortList.add(channel);
						}
					}
				}
			}
		}
	}

	// 0: timeline, 1: empty, 2: error, 3: loading, 4: news paper
	public void showState(int state) {

		// Each known state shows exactly one of the five panes and hides the other four. The state
		// is stored in layoutType even when it matches no case.
		switch (state) {

		case 0: {

			homeList.setVisibility(View.VISIBLE);
			mEmptyLinearLayout.setVisibility(View.GONE);
			mErrorLinearLayout.setVisibility(View.GONE);
			mLoadingRelativeLayout.setVisibility(View.GONE);
			newsPaperListView.setVisibility(View.GONE);
		}
			break;

		case 1: {

			homeList.setVisibility(View.GONE);
			mEmptyLinearLayout.setVisibility(View.VISIBLE);
			mErrorLinearLayout.setVisibility(View.GONE);
			mLoadingRelativeLayout.setVisibility(View.GONE);
			newsPaperListView.setVisibility(View.GONE);
		}
			break;
		case 2: {

			homeList.setVisibility(View.GONE);
			mEmptyLinearLayout.setVisibility(View.GONE);
			mLoadingRelativeLayout.setVisibility(View.GONE);
			newsPaperListView.setVisibility(View.GONE);
			mErrorLinearLayout.setVisibility(View.VISIBLE);
		}
			break;
		case 3: {

			homeList.setVisibility(View.GONE);
			mEmptyLinearLayout.setVisibility(View.GONE);
			mLoadingRelativeLayout.setVisibility(View.VISIBLE);
			mErrorLinearLayout.setVisibility(View.GONE);
			newsPaperListView.setVisibility(View.GONE);
		}
			break;
		case 4: {
			homeList.setVisibility(View.GONE);
			mEmptyLinearLayout.setVisibility(View.GONE);
			mLoadingRelativeLayout.setVisibility(View.GONE);
			mErrorLinearLayout.setVisibility(View.GONE);
			newsPaperListView.setVisibility(View.VISIBLE);
		}
			break;
		}
		layoutType = state;
	}
	
	/**
	 * Hides refresh, write and login, shows the old-news button, and anchors the title block to
	 * its left.
	 */
	private void showNewsPaperState() {
		mRefreshBlogButton.setVisibility(View.GONE);
		mWriteBlogButton.setVisibility(View.GONE);
		loginLinear.setVisibility(View.GONE);
		mOldNewsButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserLinearLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_newhome_activity_old_news);
		mUserLinearLayout.setLayoutParams(layoutParams);
		mUser = UserObservable.getInstance().getData();
		if (mUser != null) {
			leftUserName.setText(mUser.getNickName());
		} else {
			leftUserName.setText("未登录");
		}
		mUserName.setText("微头条");
	}

	/**
	 * Chooses the title-bar layout from the registration state.
	 */
	private void showNotNewsPaperState() {
		if (!Application.getInstance().isRegisted()) {
			showUnloginState();
		} else {
			showLoginState();
		}
	}
	
	/**
	 * Anchors the title to the login/register buttons and titles it with tempChannel's name, so
	 * tempChannel must already be set.
	 */
	private void showUnloginState() {
		mRefreshBlogButton.setVisibility(View.GONE);
		mWriteBlogButton.setVisibility(View.GONE);
		mOldNewsButton.setVisibility(View.GONE);
		loginLinear.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserLinearLayout
				.getLayoutParams();
		layoutParams
				.addRule(RelativeLayout.LEFT_OF, R.id.ll_newhome_activity_login);
		mUserLinearLayout.setLayoutParams(layoutParams);
		leftUserName.setText("未登录");
		mUserName.setText(tempChannel.getName());
	}
	
	/**
	 * Anchors the title to the write button. The nickname replaces the title only on the home
	 * timeline; other channels keep their own names.
	 */
	private void showLoginState() {
		mRefreshBlogButton.setVisibility(View.VISIBLE);
		mWriteBlogButton.setVisibility(View.VISIBLE);
		mOldNewsButton.setVisibility(View.GONE);
		loginLinear.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserLinearLayout
				.getLayoutParams();
		layoutParams
				.addRule(RelativeLayout.LEFT_OF, R.id.iv_newhome_activity_sendblog);
		mUserLinearLayout.setLayoutParams(layoutParams);
		mUser = UserObservable.getInstance().getData();
		if (mUser != null) {
			leftUserName.setText(mUser.getNickName());
			if (tempChannel.getId().equals("home_group_all")) {
				mUserName.setText(mUser.getNickName());
			}
		} else {
			leftUserName.setText(Constants.APP_NAME);
			mUserName.setText(Constants.APP_NAME);
		}
	}

	/**
	 * Rebuilds the list in this order: recommend, day report, the home entry for registered users,
	 * then the group header with its groups, then the channel header with stored channels.
	 * tempChannel, if null, becomes recommend for guests and home for registered users. The group
	 * header is added whenever tempSortList has rows, even if the section is closed.
	 */
	public void resetCategoryAdapter() {

		categoryAdapter.clear();
		dayReportChannel = new HomeChannel();
		dayReportChannel.setCategory(6);
		dayReportChannel.setName("微头条");
		dayReportChannel.setId("home_day_report");
		HomeChannel mychannel = new HomeChannel();
		mychannel.setCategory(0);
		mychannel.setName(CATEGORY_CHANNEL);
		mychannel.setId("home_my_channel");
		mychannel.setIsOpen(isOpenChannel?0:1);
		HomeChannel mysort = new HomeChannel();
		mysort.setCategory(5);
		mysort.setId("home_group_all");
		mysort.setName("我的首页");
		HomeChannel loginChannel = new HomeChannel();
		loginChannel.setCategory(3);
		loginChannel.setId("home_goto_login");
		microRecommand = new HomeChannel();
		microRecommand.setCategory(4);
		microRecommand.setName(RECOMMAND);
		microRecommand.setId("home_micro_recommand");
		Object obj = FileUtil
				.readSerObjectFromFile("/data/data/com.galnorel.twisohu/nodelete/HChannel.data");
		// A missing file or another type leaves mMyChannelData at its previous value.
		if (obj instanceof HomeChannel[]) {
			mMyChannelData = (HomeChannel[]) obj;
		}
		categoryAdapter.add(microRecommand);
		if (tempChannel == null && !Application.getInstance().isRegisted()) {
			tempChannel = microRecommand;
		}
		categoryAdapter.add(dayReportChannel);
		if (Application.getInstance().isRegisted()) {
			categoryAdapter.add(mysort);
			if (tempChannel == null) {
				tempChannel = mysort;
			}
		}
		if (tempSortList != null && tempSortList.size() > 0) {
			insertMySort(categoryAdapter.getCount());
			for (int i = 0; i < tempSortList.size(); i++) {
				if(isOpenSort){
					categoryAdapter.add(tempSortList.get(i));
				}else{
					break;
				}
			}
		}
		// isGetChannelFromLocal is set only when the file held at least one channel;
		// onRefreshUiError then treats a failed channel fetch as done.
		if (mMyChannelData != null) {
			if (mMyChannelData.length > 0) {
				categoryAdapter.add(mychannel);
				isGetChannelFromLocal = true;
			}
			for (int i = 0; i < mMyChannelData.length; i++) {
				if(isOpenChannel){
					if (mMyChannelData[i] != null) {
						categoryAdapter.add(mMyChannelData[i]);
					}
				}else{
					break;
				}
			}
		}
	}

	/**
	 * Marks the channel fetch as running; onRefreshUi and onRefreshUiError handle the answer under
	 * GET_NEW_CHANNEL_TAG.
	 */
	private void getNewChannelList() {
		isGetChannel = 1;
		HttpDataRequest request = MBlog.getInstance().getNewChannelList();
		request.setTag(GET_NEW_CHANNEL_TAG);
		TaskManager.startHttpDataRequset(request, this);
	}

	void initListener() {

		mWriteBlogButton.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(NewHomeActivity.this,
						WritingActivity.class.getName());
				startActivity(i);
			}
		});

		mRefreshBlogButton.setOnButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap during a load only shows a wait toast.
				if (isBusy) {
					SToast.ToastShort(R.string.refreshing_wait);
				} else {
					showLittleLoading();
					homeList.setStateRefreshing();
					resetListData();
				}
			}
		});

		mOldNewsButton.setOnButtonClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The history popup opens only after its list has data; otherwise a toast says
				// whether the network is missing. While the popup shows, the button is not
				// clickable, and popUpWinHandler re-enables it on dismiss. The offsets are -10 dp
				// and 1 dp from the button.
				if (!listView.isDataReady()) {
					if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
						SToast.ToastShort(Application.getInstance().getString(R.string.string_http_data_nonet));
					} else {
						SToast.ToastShort("暂未获得数据");
					}
				} else {
					if (morePopup.isShowing()) {
						dissmisPopup();
					} else {
						if (morePopup != null) {
							int xoff = MobileUtil.dpToPx(-10);
							int yoff = MobileUtil.dpToPx(1);
							morePopup.showAsDropDown(mOldNewsButton, xoff, yoff);
							mOldNewsButton.setClickable(false);
						}
					}
				}
			}
		});

		mRetryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBusy) {
					SToast.ToastShort(R.string.refreshing_wait);
				} else {
					// Shows the loading pane, then reloads the news paper or the timeline,
					// whichever pane was active.
					showState(3);
					if (newsPaper) {
						getNewsPaper("1");
					} else {
						resetListData();
					}
				}
			}
		});

		homeList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					// A pull during a load finishes at once as failed, so the spinner does not
					// stay on.
					public void onRefresh() {
						if (isBusy) {
							homeList.onRefreshComplete(false);
							SToast.ToastShort(R.string.refreshing_wait);
						} else {
							resetListData();
						}
					}
				});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the status as a string and the tapped image index to the detail screen.
				// The counts are remembered so onActivityResult can tell whether they changed;
				// Integer.parseInt throws if a count is not a numeric string.
				if (view.getTag() != null
						&& view.getTag() instanceof TimelineListAdapter.TimeLineViewHolder) {
					Intent i = new Intent();
					i.setClassName(NewHomeActivity.this,
							FinalStatusActivity.class.getName());
					TimelineListAdapter.TimeLineViewHolder tempHolder = (TimelineListAdapter.TimeLineViewHolder) view
							.getTag();
					i.putExtra("status", mHomeTimelineListAdapter
							.getItem(tempHolder.position)
							.toString());
					i.putExtra(
							"status_pic_index",
							tempHolder.largeImageIndex);
					prevComms = Integer.parseInt(((Status) mHomeTimelineListAdapter
							.getItem(tempHolder.position)).getCommentNum());
					prevTrans = Integer.parseInt(((Status) mHomeTimelineListAdapter
							.getItem(tempHolder.position)).getTransmitNum());
					// Request code FINAL_STATUS_REQUEST_CODE is matched in onActivityResult to update
					// the counts.
					startActivityForResult(i, Constants.FINAL_STATUS_REQUEST_CODE);
				}
			}
		});

		homeList
				.setOnItemLongClickListener(new BlogListItemLongClickLsn(
						NewHomeActivity.this, null, mHomeTimelineListAdapter));

		homeList
				.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {
					@Override
					public void onClickFootView() {
						// The footer loads the next page only when no load is running.
						if (!isBusy) {
							loadMoreListData();
							homeList.setFootViewAdding();
						}
					}
				});
		
		openLeftImg.setOnButtonClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlideView.changeScreenMode();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewHomeActivity.this,
						LoginActivity.class);
				intent.putExtra("from_extra",
						MainActivity.class.getName());
				startActivity(intent);
			}
		});

		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewHomeActivity.this,
						RegisterActivity.class);
				intent.putExtra("from_extra",
						MainActivity.class.getName());
				startActivity(intent);
			}
		});

		homeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int value = PullToRefreshFrameLayout.QUICK_TO_TOP_INDEX_NORMAL;
				if (styleType == 2) {
					value = PullToRefreshFrameLayout.QUICK_TO_TOP_INDEX_LARGEMODE;
				}
				// The back-to-top button appears once the first visible row passes
				// QUICK_TO_TOP_INDEX_NORMAL, or QUICK_TO_TOP_INDEX_LARGEMODE in style type 2. The
				// flag keeps visibility from being set again on every scroll callback.
				if (!quickButtonVisible && firstVisibleItem > value) {
					mQuickToTopBtn.setVisibility(View.VISIBLE);
					quickButtonVisible = true;
				} else if (quickButtonVisible && firstVisibleItem <= value) {
					mQuickToTopBtn.setVisibility(View.INVISIBLE);
					quickButtonVisible = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// If back-to-top was pressed during a fling, the fling can carry the list away
				// again, so when scrolling stops the list jumps to the top a second time. Row 1 is
				// used when a header row exists, so the header stays hidden.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScrollOrFling = false;
					if (stopAfterFling) {
						if (homeList != null
								&& homeList.getChildCount() > 0) {
							if (homeList.getFirstVisiblePosition() != 0) {
								if(homeList.isHasHeader()){
									homeList.setSelection(1);
								}else{
									homeList.setSelection(0);
								}
								stopAfterFling = false;
								mQuickToTopBtn
										.setVisibility(View.INVISIBLE);
								quickButtonVisible = false;

							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScrollOrFling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrollOrFling = true;

					break;
				default:
					break;
				}
			}

		});
		
		// Jumps to the first status, skipping the header row. If a scroll or fling is still
		// running, stopAfterFling makes the idle callback repeat the jump.
		mQuickToTopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (homeList != null
						&& homeList.getChildCount() > 0) {
					if (homeList.getFirstVisiblePosition() != 0) {
						if(homeList.isHasHeader()){
							homeList.setSelection(1);
						}else{
							homeList.setSelection(0);
						}
						mQuickToTopBtn.setVisibility(View.INVISIBLE);
						if (isScrollOrFling) {
							stopAfterFling = true;
						} else {
							stopAfterFling = false;
						}
						quickButtonVisible = false;

					}
					
				}
			}
		});

		// Consumes every touch, so the empty, error and loading overlays keep touches from
		// reaching the list beneath them.
		View.OnTouchListener silentListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		};

		mEmptyLinearLayout.setOnTouchListener(silentListener);
		mErrorLinearLayout.setOnTouchListener(silentListener);
		mLoadingRelativeLayout.setOnTouchListener(silentListener);
		// Setting a listener makes the title clickable, so taps on it are consumed with no action.
		mUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
	}

	public void dissmisPopup() {
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		}
	}

	/**
	 * Empties the adapter as well, so rows from the previous channel never show behind the new
	 * result.
	 */
	void showFrameLoading() {
		showState(3);
		mHomeTimelineListAdapter.clearAdapterListData();
		mHomeTimelineListAdapter.notifyDataSetChanged();
	}

	void showLittleLoading() {

		mRefreshBlogButton.showProgressBar();
	}

	void hideLittleLoading() {

		mRefreshBlogButton.hideProgressBar();
	}

	/**
	 * Keeps the current rows and shows the error in the footer with a retry.
	 */
	void showFailLoadMore(String errorMsg) {

		mRefreshBlogButton.hideProgressBar();
		showState(0);
		homeList.setFootViewAddMore(true, true, errorMsg);
		isBusy = false;
	}

	/**
	 * With rows already shown, only the footer reports the error; with none, the error pane shows
	 * the message.
	 */
	void showFailReset(String errorMsg) {
		// 显示错误信息
		mRefreshBlogButton.hideProgressBar();
		if (mHomeTimelineListAdapter.getBlogCount() > 0) {
			homeList.onRefreshComplete(false);
			showState(0);
			homeList.setFootViewAddMore(true, true, errorMsg);
		} else {
			homeList.onRefreshComplete(false);
			showErrorMsg(errorMsg);
			showState(2);
			homeList.setFootViewAddMore(true, false, errorMsg);
		}
		isBusy = false;
	}

	/**
	 * Each show* result method hides the title spinner, picks the pane, sets the footer's more
	 * flag, and clears isBusy.
	 */
	void showResetSuccess(boolean hasMore) {

		mRefreshBlogButton.hideProgressBar();
		homeList.onRefreshComplete(false);
		showState(0);
		homeList.setFootViewAddMore(hasMore, false, "Success");
		isBusy = false;
	}

	void showLoadEmptySuccess() {

		mRefreshBlogButton.hideProgressBar();
		// 显示没有数据
		showState(1);
		homeList.setFootViewAddMore(false, false, "Success");
		isBusy = false;
	}

	void showLoadMoreSuccess(boolean hasMore) {

		mRefreshBlogButton.hideProgressBar();
		showState(0);
		homeList.setFootViewAddMore(hasMore, false, "Success");
		isBusy = false;
	}

	public void showErrorMsg(String msg) {
		mRetryText.setText(msg);
	}

	/**
	 * Loads the first page, with cursor "-1". A full loading pane appears only when the list is
	 * empty; otherwise the pull or title spinner shows progress. Plain home timeline requests
	 * carry a tag without a suffix, which the callbacks read as "home_group_all".
	 */
	void resetListData() {

		isBusy = true;

		if (mHomeTimelineListAdapter != null
				&& mHomeTimelineListAdapter.getBlogCount() == 0) {
			Application.getInstance().runOnUIThread(new Runnable() {

				@Override
				public void run() {
					showFrameLoading();

				}
			});
		}

		if (tempChannel != null) {
			// 1: group, 2: channel, 5: all timeline, 4: micro recommand
			switch (tempChannel.getCategory()) {
			case 1:
				// A group row with id "home_group_all" uses the home timeline; any other group id
				// goes through the filter request with the current user's id.
				if (tempChannel.getId() != null
						&& tempChannel.getId().equals("home_group_all")) {
					SLog.d("YBYB", "发起网络请求-取TimeLine全部信息数据。");
					request = mb.getHomeTimeline(TIMLINE_SIZE, "-1");
					request.setTag(GET_HOME_TIMELINE_LIST_TAG);
					TaskManager.startHttpDataRequset(request, this);
				} else {
					if (tempChannel.getId() != null) {
						SLog.d("YBYB", "发起网络请求-取TimeLine含分组信息数据。");
						request = mb.getTimelineWithFilter(
								"0",
								"-1",
								tempChannel.getId(),
								"-1",
								TIMLINE_SIZE,
								UserObservable.getInstance().getData()
										.getId());
						request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG
								+ "_"
								+ tempChannel.getId());
						TaskManager.startHttpDataRequset(request, this);
					}
				}
				break;
			case 2:
				// Channel timelines also send the registration state.
				request = MBlog.getInstance().getChannelTimeline(
						tempChannel.getId(), TIMLINE_SIZE, "-1",
						Application.getInstance().isRegisted());
				request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG + "_"
						+ tempChannel.getId());
				TaskManager.startHttpDataRequset(request, this);
				break;
			case 5:
				SLog.d("YBYB", "发起网络请求-取TimeLine全部信息数据。");
				request = mb.getHomeTimeline(TIMLINE_SIZE, "-1");
				request.setTag(GET_HOME_TIMELINE_LIST_TAG);
				TaskManager.startHttpDataRequset(request, this);
				break;
			case 4:
				request = MBlog.getInstance().getMicroRecommandList("-1");
				request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG + "_"
						+ tempChannel.getId());
				TaskManager.startHttpDataRequset(request, this);
				break;
			}
		} else {
			SLog.d("YBYB", "发起网络请求-取TimeLine全部信息数据。");
			request = mb.getHomeTimeline(TIMLINE_SIZE, "-1");
			request.setTag(GET_HOME_TIMELINE_LIST_TAG);
			TaskManager.startHttpDataRequset(request, this);
		}
	}

	/**
	 * Requests the first recommend page together with the pushed ids. The tag uses tempChannel's
	 * id, which pushToRefreshTimeLine has already set to the recommend entry.
	 */
	private void refreshByPush(String ids) {
		request = MBlog.getInstance().getMicroRecommandListAddPush("-1", ids);
		request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG + "_"
				+ tempChannel.getId());
		TaskManager.startHttpDataRequset(request, this);
	}

	void loadMoreListData() {
		isBusy = true;

		// A missing cursor, or the text "null", becomes "-1". Load-more tags make onRefreshUi
		// append the page instead of replacing the list.
		String cursorId = mStatusList.getCursorId();
		if (cursorId == null || cursorId.equals("null")) {
			cursorId = "-1";
		}

		if (tempChannel != null) {
			switch (tempChannel.getCategory()) {
			// Categories 1 and 5 share this branch, and the id decides between the home timeline
			// and a group filter.
			case 1:
			case 5:
				if (tempChannel.getId() != null
						&& tempChannel.getId().equals("home_group_all")) {
					SLog.d("YBYB", "发起网络请求-取TimeLine(LoadMore)信息数据。");
					request = mb.getHomeTimeline(TIMLINE_SIZE, cursorId);
					if (cursorId != null && !cursorId.equals("null")) {
						request.setTag(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG);
					} else {
						request.setTag(GET_HOME_TIMELINE_LIST_TAG);
					}
					TaskManager.startHttpDataRequset(request, this);
				} else {
					if (tempChannel.getId() != null) {
						SLog.d("YBYB", "发起网络请求-取TimeLine(LoadMore)含分组信息数据。");
						request = mb.getTimelineWithFilter(
								"0",
								"-1",
								tempChannel.getId(),
								cursorId,
								TIMLINE_SIZE,
								UserObservable.getInstance().getData()
										.getId());
						if (cursorId != null && !cursorId.equals("null")) {
							request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG
									+ "_" + tempChannel.getId());
						} else {
							request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG
									+ "_" + tempChannel.getId());
						}
						TaskManager.startHttpDataRequset(request, this);
					}
				}
				break;
			case 2:
				final HttpDataRequest request = MBlog.getInstance()
						.getChannelTimeline(tempChannel.getId(), TIMLINE_SIZE,
								cursorId, Application.getInstance().isRegisted());
				if (cursorId != null && !cursorId.equals("null")) {
					request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG
							+ "_" + tempChannel.getId());
				} else {
					request.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG + "_"
							+ tempChannel.getId());
				}

				TaskManager.startHttpDataRequset(request, this);
				break;
			case 4:
				final HttpDataRequest request1 = MBlog.getInstance()
						.getMicroRecommandList(cursorId);
				if (cursorId != null && !cursorId.equals("null")) {
					request1.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG
							+ "_" + tempChannel.getId());
				} else {
					request1.setTag(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG
							+ "_" + tempChannel.getId());
				}
				TaskManager.startHttpDataRequset(request1, this);
				break;
			}
		} else {
			SLog.d("YBYB", "发起网络请求-取TimeLine(LoadMore)信息数据。");
			request = mb.getHomeTimeline(TIMLINE_SIZE, cursorId);
			if (cursorId != null && !cursorId.equals("null")) {
				request.setTag(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG);
			} else {
				request.setTag(GET_HOME_TIMELINE_LIST_TAG);
			}
			TaskManager.startHttpDataRequset(request, this);
		}
	}

	/**
	 * Shows a cached page before going to the network. Channels other than home use "<channel
	 * id>HCC.data"; home, or no selection, uses "<user id>TL.data", which needs a current user. A
	 * cache with no cursor or no statuses is ignored, and resetListData runs instead.
	 */
	private void initData() {
		showFrameLoading();
		String path = null;
		if (tempChannel != null && !tempChannel.getId().equals("home_group_all")) {
			path = "/data/data/com.galnorel.twisohu/files/" + tempChannel.getId()
					+ "HCC.data";
		} else {
			String userId = UserObservable.getInstance().getData().getId();
			path = "/data/data/com.galnorel.twisohu/files/" + userId
					+ "TL.data";
		}
		SLog.v("KCSTEST", "NewHomeActivity initData 读" + path + "缓存");
		Object obj = FileUtil.readSerObjectFromFile(path);
		if (obj != null && obj instanceof StatusList) {
			mStatusList = ((StatusList) obj);
			if (mStatusList != null) {
				if (mStatusList.getCursorId() == null
						|| mStatusList.getCursorId().equals("null")
						|| mStatusList.getStatusList() == null
						|| mStatusList.getStatusList().size() == 0) {
					resetListData();
				} else {
					// Fills the adapter from the cache, records its sizes as the first page, and
					// selects row 1 to stay below the header. showResetSuccess also clears isBusy,
					// so a refresh can still be started.
					mHomeTimelineListAdapter.addDataList(0,
							mStatusList.getStatusList());
					mHomeTimelineListAdapter.resetIndexList();
					mHomeTimelineListAdapter.addIndexList(mStatusList
							.getIndexList());
					firstCursorId = mStatusList.getCursorId();
					firstStatusNum = mStatusList.getStatusList().size();
					firstTimeLineIndexNum = mStatusList.getIndexList().size();
					showResetSuccess(true);
					homeList.setSelection(1);
					updateTopCreatedTime();
				}
			} else {
				resetListData();
			}
		} else {
			resetListData();
		}
	}

	/**
	 * Switches to the recommend entry, updates the UI on the UI thread, and requests
	 * recommendations with the pushed ids. It does nothing when the recommend entry has not been
	 * built.
	 */
	@Deprecated
	public void pushToRefreshTimeLine(String ids) {
		if (microRecommand != null) {
			tempChannel = microRecommand;
			Application.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					showFrameLoading();
					mSlideView.snapToAllScreen();
					categoryAdapter.notifyDataSetChanged();
					mUserName.setText(tempChannel.getName());
					mQuickToTopBtn.setVisibility(View.INVISIBLE);
					if (getParent() != null && getParent() instanceof MainActivity) {
						NavigationBar navigationBar = ((MainActivity) getParent())
								.getNavigationBar();
						navigationBar.setHomeNew(false);
					}
				}
			});
			refreshByPush(ids);
		}
	}
	
	/**
	 * Closing removes every category-1 row, walking from the end so removals do not shift
	 * unvisited indexes; tempSortList keeps them. Opening finds the "home_my_sort" header and
	 * inserts the held rows after it in order. If there is no header, index ends past the count
	 * and nothing is inserted.
	 */
	public void updateCategoryAdapterSort(boolean isOpenSort) {
		synchronized (tempSortList) {
			this.isOpenSort = isOpenSort;
			HomeChannel channel;
			for (int i = categoryAdapter.getCount() - 1; i >= 0; i--) {
				if (!isOpenSort
						&& categoryAdapter.getItem(i).getCategory() == 1) {
					categoryAdapter.remove(categoryAdapter.getItem(i));
				}
			}
			if (isOpenSort && tempSortList.size() > 0) {
				int index = 0;
				while (true) {
					if (categoryAdapter.getItem(index).getId() == null
							|| categoryAdapter.getItem(index).getId()
									.equals("")) {
						index++;
						if (index >= categoryAdapter.getCount())
							break;
						continue;
					}
					if (categoryAdapter.getItem(index).getId()
							.equals("home_my_sort")) {
						break;
					}
					index++;
					if (index >= categoryAdapter.getCount()) {
						break;
					}
				}
				index++;
				if (index <= categoryAdapter.getCount()) {
					for (int i = 0; i < tempSortList.size(); i++) {
						channel = tempSortList.get(i);
						categoryAdapter.insert(channel, index);
						index++;
					}
				}
			}
		}
	}

	/**
	 * Closing empties the holding list, then walks the rows from the end and moves every
	 * category-2 row into it. Opening finds the "home_my_channel" header and puts the held rows
	 * back after it.
	 */
	public void updateCategoryAdapterChannel(boolean isOpenChannel) {
		synchronized (tempChannelList) {
			this.isOpenChannel = isOpenChannel;
			HomeChannel channel;
			if(!isOpenChannel){
				tempChannelList.clear();
			}
			for (int i = categoryAdapter.getCount() - 1; i >= 0; i--) {
				if (!isOpenChannel
						&& categoryAdapter.getItem(i).getCategory() == 2) {
					tempChannelList.add(categoryAdapter.getItem(i));
					categoryAdapter.remove(categoryAdapter.getItem(i));
				}
			}
			if (isOpenChannel && tempChannelList.size() > 0) {
				int index = 0;
				while (true) {
					if (categoryAdapter.getItem(index).getId() == null
							|| categoryAdapter.getItem(index).getId()
									.equals("")) {
						index++;
						if (index >= categoryAdapter.getCount())
							break;
						continue;
					}
					if (categoryAdapter.getItem(index).getId()
							.equals("home_my_channel")) {
						break;
					}
					index++;
					if (index >= categoryAdapter.getCount()) {
						break;
					}
				}
				index++;
				if (index <= categoryAdapter.getCount()) {
					// channels were collected in reverse order, so inserting at the same index restores it
					for (int i = 0; i < tempChannelList.size(); i++) {
						channel = tempChannelList.get(i);
						categoryAdapter.insert(channel, index);
					}
				}
			}
		}
	}

	/**
	 * Back first closes the left pane when mSlideView.backToAllScreenRes() reports it handled the
	 * key; otherwise the pane is snapped shut and the key goes to the parent activity. Repeated
	 * menu key events are swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSlideView.backToAllScreenRes()) {
				return true;
			} else {
				mSlideView.snapToAllScreen();
				if (getParent() != null) {
					return getParent().onKeyDown(keyCode, event);
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Counts the leading statuses newer than topCreatedTime and stops at the first one that is not
	 * newer. For example, with topCreatedTime 1000 and times [1300, 1200, 1000, 900], the result
	 * is 2. When the adapter is still empty, every status counts.
	 */
	private int calUpdateNum(List<Status> arraylist) {
		int countSize = 0;
		long lastCreateTime = topCreatedTime;
		if (arraylist != null && arraylist.size() > 0) {

			if (mHomeTimelineListAdapter.getBlogCount() > 0) {
				int updateSize = arraylist.size();
				for (int i = 0; i < updateSize; i++) {
					if (arraylist.get(i).getCreatedTime() > lastCreateTime) {
						countSize++;
					} else {
						break;
					}
				}
			} else {
				countSize = arraylist.size();
			}
		}

		return countSize;
	}

	/**
	 * Takes the created time of the first status; an empty page leaves the old value.
	 */
	private void updateTopCreatedTime() {
		if (mStatusList != null && mStatusList.getStatusList() != null
				&& mStatusList.getStatusList().size() > 0) {
			topCreatedTime = mStatusList.getStatusList().get(0)
					.getCreatedTime();
		}
	}

	/**
	 * Runs before the adapter is replaced, so the count compares against the previous top status.
	 * A positive count is announced only when an earlier top time exists.
	 */
	private void showUpdateNum() {
		int num = calUpdateNum(mStatusList.getStatusList());
		if (num == 0) {
			SToast.ToastShort(getString(R.string.string_no_updatenum));
		} else if (topCreatedTime != 0) {
			SToast.ToastShort(String.format(getResources().getString(
					R.string.string_has_updatenum), Integer.valueOf(num)));
		}
	}

	/**
	 * Clears the unread message count and writes it back through CheckObservable.
	 */
	private void removeNewNotice() {
		Check check = CheckObservable.getInstance().getData();
		check.setMsgnum(0);
		CheckObservable.getInstance().setData(check);
	}

	/**
	 * The banner container holds at most one banner, created on the first call: a text banner when
	 * the first tip's title type is "0", otherwise an image banner. Later calls reuse child 0 and
	 * only replace its tips and token.
	 */
	public synchronized void updateBannerView(InitObject initObj) {
		if (initObj != null && initObj.getTipsContainer() != null) {
			tipsContainer = initObj.getTipsContainer();
			String token = tipsContainer.getToken();
			Tip[] tips = tipsContainer.getTips();
			if (tips != null && tips.length != 0) {
				LinearLayout outBannerView = homeList.getOutBannerView();
				if (outBannerView != null) {
					int count = outBannerView.getChildCount();
					BannerView bannerView;
					if (count == 0) {
						// the first tip's title type picks a text or an image banner
						if ("0".equals(tips[0].getTitleType())) {
							bannerView = new TextBannerView(context);
						} else {
							bannerView = new ImageBannerView(context);
						}
						bannerView.setBannerRefresh(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						bannerView.setLayoutParams(params);
						outBannerView.addView(bannerView);
					} else {
						bannerView = (BannerView) outBannerView.getChildAt(0);
					}
					bannerView.setTips(token, tips);
				}
			}
		}
	}

	/**
	 * Reloads the current user and, when groups exist, rebuilds the group section under the home
	 * entry.
	 */
	public synchronized void updateUserAndGroupInfo() {
		mUser = UserObservable.getInstance().getData();
		if (mUser != null) {
			InitObject initObject = mUser.getInitObject();
			if (initObject != null && initObject.getGroups() != null) {
				mCacheGroupData = initObject.getGroups();
				insertGroupList();
				categoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Header row for the group section with an edit control; isOpen 0 means expanded.
	 */
	private void insertMySort(int position) {
		HomeChannel mySort = new HomeChannel();
		mySort.setCategory(0);
		mySort.setName("我的分组");
		mySort.setId("home_my_sort");
		mySort.setIsOpen(isOpenSort ? 0 : 1);
		mySort.setShowEdit(true);
		categoryAdapter.insert(mySort, position);
	}

	public void switchImageMode(int changedStyle) {
		mHomeTimelineListAdapter.switchImageModeForHomeActivity(changedStyle);
		styleType = changedStyle;
	}

	public void hideLeftView() {
		mSlideView.snapToAllScreen();
	}

	/**
	 * Closes the left pane after 200 ms through SHOW_ALL_RIGHT.
	 */
	public void hideLeftViewDelay() {
		handler.sendEmptyMessageDelayed(SHOW_ALL_RIGHT, 200);
	}

	/**
	 * Cancels pending image loads and redraws the existing rows.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		TaskManager.cancelAllImageThread();
		if (mHomeTimelineListAdapter != null
				&& mHomeTimelineListAdapter.getBlogCount() > 0) {
			SLog.i("BackToFirstItem", "HomeActivity的onStart()方法里的刷新数据");
			mHomeTimelineListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The left pane is closed 200 ms after the screen is left.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.sendEmptyMessageDelayed(SHOW_ALL_RIGHT, 200);
		TaskManager.cancelAllImageThread();
	}

	/**
	 * Each receiver is unregistered in its own try block, so one failure does not skip the others.
	 * Then the lists are emptied, the adapters detached, the popup dismissed and the banner's
	 * handler removed, all before the base class teardown.
	 */
	@Override
	protected void onDestroy() {

		UserObservable.getInstance().removeObserver(this);
		if (mHomeTimelineListAdapter != null)
			mHomeTimelineListAdapter.removeSettingObserver();
		if (favoriteReceiver != null) {
			try {
				unregisterReceiver(favoriteReceiver);
			} catch (Exception e) {
				SLog.e(e.toString());
			}
		}

		if (deleteReceiver != null) {
			try {
				unregisterReceiver(deleteReceiver);
			} catch (Exception e) {
				SLog.e(e.toString());
			}
		}

		if (netReceiver != null) {
			try {
				unregisterReceiver(netReceiver);
			} catch (Exception e) {
				SLog.e(e.toString());
			}
		}

		if (mStatusList != null) {
			mStatusList.clearListData();
		}
		if (mHomeTimelineListAdapter != null) {
			mHomeTimelineListAdapter.clearAdapterListData();
			SLog.i("BackToFirstItem", "HomeActivity的onDestroy()方法里清空数据后刷新数据");
			mHomeTimelineListAdapter.notifyDataSetChanged();
		}

		if (homeList != null) {
			homeList.setAdapter(null);
			homeList.unregisterSetting();
		}
		if (homeList != null) {
			homeList.removeAllViewsInLayout();
		}
		if (mCatgegroyListView != null) {
			mCatgegroyListView.setAdapter(null);
		}

		dissmisPopup();
		LinearLayout outBanner = homeList.getOutBannerView();
		if (outBanner != null) {
			BannerView bannerView = (BannerView) outBanner.getChildAt(0);
			if (bannerView != null) {
				bannerView.remvoeHandler();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Reads the channel id from the tag, for example "getHomeTimelineListWithFilter_123" gives
		// "123"; tags without a suffix mean "home_group_all". Responses for any channel other than
		// the selected one are dropped, except the channel list, which does not depend on the
		// selection.
		String categoryId = "home_group_all";
		if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG) || tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG))
			categoryId = tag.substring(tag.indexOf("_") + 1);
		if (!tag.equals(GET_NEW_CHANNEL_TAG) && !categoryId.equals(tempChannel.getId())) {
			SLog.d("YBYB", "onRefreshUi 页面已切换，收到的列表数据不再处理");
			return;
		}
		switch (httpReturnCode) {
		case HttpReturnCode.STATUS_OK:
			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)
					|| tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)) {
				// Only first-page tags end the pull-to-refresh header.
				homeList.onRefreshComplete(true);
			}

			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)) {
				SLog.d("YBYB", "onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_TAG信息数据。");
				// Reset tags replace the adapter's index and status lists with mStatusList, move
				// the top time and clear the unread count.
				showUpdateNum();
				mHomeTimelineListAdapter.resetIndexList();
				mHomeTimelineListAdapter.addIndexList(mStatusList.getIndexList());
				mHomeTimelineListAdapter.resetDataList();
				mHomeTimelineListAdapter.addDataList(0, mStatusList.getStatusList());
				SLog.i("BackToFirstItem","HomeActivity的onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_TAG信息数据后刷新数据");
				mHomeTimelineListAdapter.notifyDataSetChanged();
				updateTopCreatedTime();
				showResetSuccess(true);
				removeNewNotice();
			}

			// Load-more tags append the new page at the adapter's current row count.
			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG)) {
				SLog.d("YBYB", "onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG信息数据。");
				mHomeTimelineListAdapter.addDataList(
						mHomeTimelineListAdapter.getBlogCount(),
						mStatusList.getStatusList());
				mHomeTimelineListAdapter.addIndexList(mStatusList
						.getIndexList());
				SLog.i("BackToFirstItem", "HomeActivity的onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG信息数据后刷新数据");
				mHomeTimelineListAdapter
						.notifyDataSetChanged();
				showLoadMoreSuccess(true);
			}

			if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)) {
				SLog.d("YBYB",
						"onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG信息数据。");
				showUpdateNum();
				mHomeTimelineListAdapter.resetDataList();
				mHomeTimelineListAdapter.addDataList(0,
						mStatusList.getStatusList());

				mHomeTimelineListAdapter.resetIndexList();
				mHomeTimelineListAdapter.addIndexList(mStatusList
						.getIndexList());
				SLog.i("BackToFirstItem", "HomeActivity的onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG信息数据后刷新数据");
				mHomeTimelineListAdapter
						.notifyDataSetChanged();
				updateTopCreatedTime();
				showResetSuccess(true);
				removeNewNotice();
			}

			if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG)) {
				SLog.d(
						"YBYB",
						"onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG信息数据。");
				mHomeTimelineListAdapter.addDataList(
						mHomeTimelineListAdapter.getBlogCount(),
						mStatusList.getStatusList());
				mHomeTimelineListAdapter.addIndexList(mStatusList
						.getIndexList());
				SLog.i("BackToFirstItem", "HomeActivity的onRefreshUi-取TimeLine GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG信息数据后刷新数据");
				mHomeTimelineListAdapter
						.notifyDataSetChanged();
				showLoadMoreSuccess(true);
			}

			// Removes every row after the "my channels" header, or adds the header if it is
			// missing, so the channel section must stay last in the list. With the section open,
			// the new channels are appended; with it closed, they are stored reversed in
			// tempChannelList for updateCategoryAdapterChannel's insert-at-same-index.
			if (tag.equals(GET_NEW_CHANNEL_TAG)) {
				boolean isExist = false;
				int exisIndex = -1;
				for (int i = 0; i < categoryAdapter.getCount(); i++) {
					if (categoryAdapter.getItem(i).getId()
							.equals("home_my_channel")) {
						isExist = true;
						exisIndex = i + 1;
						break;
					}
				}
				if (isExist) {
					if (exisIndex < categoryAdapter.getCount()) {
						for (int i = categoryAdapter.getCount() - 1; i >= exisIndex; i--) {
							categoryAdapter.remove(categoryAdapter.getItem(i));
						}
					}
				} else {
					HomeChannel channel = new HomeChannel();
					channel.setCategory(0);
					channel.setName(CATEGORY_CHANNEL);
					channel.setId("home_my_channel");
					channel.setIsOpen(isOpenChannel ? 0 : 1);
					categoryAdapter.add(channel);
				}
				if(isOpenChannel){
					for (int i = 0; i < newChannels.length; i++) {
						categoryAdapter.add(newChannels[i]);
					}
					categoryAdapter.notifyDataSetChanged();
				}else{
					synchronized (tempChannelList) {
						if(newChannels.length > 0){
							tempChannelList.clear();
						}
						for (int i = newChannels.length - 1; i >= 0;i--){
							tempChannelList.add(newChannels[i]);
						}
					}
				}
				isGetChannel = 2;
			}
			break;
		case HttpReturnCode.STATUS_OK_NOMORE_ITEM:

			// An empty first page clears the list and shows the empty pane.
			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)
					|| tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)) {
				// 显示没有数据
				mHomeTimelineListAdapter.resetIndexList();
				mHomeTimelineListAdapter.resetDataList();
				SLog.i("BackToFirstItem",
						"HomeActivity的onRefreshUi-取TimeLine STATUS_OK_NOMORE_ITEM后刷新数据");
				mHomeTimelineListAdapter.notifyDataSetChanged();
				showLoadEmptySuccess();
			}

			// An empty load-more page only marks the footer as having no more items.
			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG) || tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG)) {
				showLoadMoreSuccess(false);
			}
			if (tag.equals(GET_NEW_CHANNEL_TAG)) {
				isGetChannel = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the same stale-channel check as onRefreshUi. Returns true for dropped results and
	 * for the channel fetch, and false otherwise.
	 */
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		String categoryId = "home_group_all";
		if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG) || tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG))
			categoryId = tag.substring(tag.indexOf("_") + 1);
		if (!tag.equals(GET_NEW_CHANNEL_TAG) && !categoryId.equals(tempChannel.getId())) {
			SLog.d("YBYB", "onRefreshUiError 页面已切换，收到的列表数据不再处理");
			return true;
		}
		// When the list is showing, a load-more failure only marks the footer; first-page failures
		// go to showFailReset.
		if (layoutType == 0
				&& (tag.equals(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG) || tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG))) {
			SLog.d(
							"YBYB",
							"onRefreshUiError-取TimeLine GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG/GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG信息数据。");
			showFailLoadMore(msg);
		} else {
			if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)
					|| tag.equals(GET_HOME_TIMELINE_LIST_TAG)) {
				SLog.d(
						"YBYB",
						"onRefreshUiError-取TimeLine GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG/GET_HOME_TIMELINE_LIST_TAG信息数据。");
				showFailReset(msg);
			}
		}
		// A failed channel fetch counts as done if local channels are shown; otherwise it resets
		// to 0 so the next connectivity broadcast retries it.
		if (tag.equals(GET_NEW_CHANNEL_TAG)) {
			if (isGetChannelFromLocal) {
				isGetChannel = 2;
			} else {
				isGetChannel = 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Channels built in parseResult and read by onRefreshUi for the same tag.
	 */
	private HomeChannel[] newChannels;

	/**
	 * First pages are parsed with offset 0; load-more pages are parsed with the adapter's current
	 * row count. After a first page, its sizes and cursor are recorded and the page is written to
	 * the file cache on a background task: "<user id>TL.data" for home and "<channel id>HCC.data"
	 * for filtered channels.
	 */
	@Override
	public void parseResult(String response, String tag) throws Exception {
		if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)
				|| tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_LOAD_MORE_TAG)) {

			if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)) {
				SLog.d("YBYB", "解析数据-取TimeLine全部信息数据。");
				tempCacheList = JsonParser.parseStatusListNew(response, 0);
			} else {
				SLog.d("YBYB", "解析数据-取TimeLine（LoadMore）全部信息数据。");
				tempCacheList = JsonParser.parseStatusListNew(response,
						this.mHomeTimelineListAdapter.getBlogCount());
			}
			if (tempCacheList != null) {

				if (tag.equalsIgnoreCase(GET_HOME_TIMELINE_LIST_TAG)) {
					firstCursorId = tempCacheList.getCursorId();
					firstStatusNum = tempCacheList.getStatusList().size();
					firstTimeLineIndexNum = tempCacheList.getIndexList().size();
					TaskManager.startRunnableRequest(new Runnable() {

						@Override
						public void run() {
							if (UserObservable.getInstance().getData() != null) {
								String userId = UserObservable.getInstance()
										.getData().getId();
								SLog.v("KCSTEST",
										"NewHomeActivity parseResult 写首页缓存");
								FileUtil.saveSerObjectToFile(
										tempCacheList,
										"/data/data/com.galnorel.twisohu/files/" + userId
												+ "TL.data");
							}
						}
					});
				}
				mStatusList = tempCacheList;
			}
		}
		if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)
				|| tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_LOAD_MORE_TAG)) {
			if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)) {
				SLog.d("YBYB", "解析数据（分组）-取TimeLine全部信息数据。");
				tempCacheList = JsonParser.parseStatusListNew(response, 0);
			} else {
				SLog.d("YBYB", "解析数据（分组）-取TimeLine（LoadMore）全部信息数据。");
				tempCacheList = JsonParser.parseStatusListNew(response,
						this.mHomeTimelineListAdapter.getBlogCount());
			}
			if (tempCacheList != null) {
				mStatusList = tempCacheList;
				if (tag.startsWith(GET_HOME_TIMELINE_LIST_WITH_FILTER_TAG)) {
					firstCursorId = tempCacheList.getCursorId();
					firstStatusNum = tempCacheList.getStatusList().size();
					firstTimeLineIndexNum = tempCacheList.getIndexList().size();
					TaskManager.startRunnableRequest(new Runnable() {

						@Override
						public void run() {
							String channelId = tag.substring(tag.indexOf("_") + 1);
							FileUtil.saveSerObjectToFile(tempCacheList,
									"/data/data/com.galnorel.twisohu/files/" + channelId
											+ "HCC.data");
						}
					});
				}
			}
		}
		// Turns the server's channels into category-2 rows and saves them to HChannel.data, where
		// resetCategoryAdapter reads them on the next rebuild.
		if (tag.equals(GET_NEW_CHANNEL_TAG)) {
			ArrayList<Channel> tArrayList = JsonParser.parseChannelListNew(response);
			if (tArrayList != null && tArrayList.size() > 0) {
				newChannels = new HomeChannel[tArrayList.size()];
				
				for (int i = 0; i < tArrayList.size(); i++) {
					newChannels[i] = new HomeChannel();
					newChannels[i].setId(tArrayList.get(i).getId());
					newChannels[i].setName(tArrayList.get(i).getName());
					newChannels[i].setCategory(2);
				}
				TaskManager.startRunnableRequest(new Runnable() {
					
					@Override
					public void run() {
						FileUtil.saveSerObjectToFile(newChannels, "/data/data/com.galnorel.twisohu/nodelete/HChannel.data");
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The adapter is updated and the first-page cache rewritten only when the returned
			// counts differ from those saved when the detail screen opened.
			if (requestCode == Constants.FINAL_STATUS_REQUEST_CODE) {
				if (data != null && data.hasExtra("statusId")
						&& data.hasExtra("commentNum")
						&& data.hasExtra("transNum")) {
					String bolgId = data.getStringExtra("statusId");
					int comms = data.getIntExtra("commentNum", -1);
					int trans = data.getIntExtra("transNum", -1);
					if (mHomeTimelineListAdapter != null && comms != -1
							&& trans != -1 && bolgId != null) {
						if (prevComms != comms || prevTrans != trans) {
							mHomeTimelineListAdapter.updateCommentsAndReplyNums(
									bolgId, comms, trans);
							StatusList list = this.mHomeTimelineListAdapter
									.getTimeLineCacheData(firstStatusNum,
											firstTimeLineIndexNum, firstCursorId);
							saveTimeLineUpdateCache(list);
						}
					}
				}
			} else if (requestCode == Constants.NEWSPAPER_FINAL_STATUS_REQUEST_CODE) {
				newsPaperListView.refreshReadState();
			}
		}
		// This runs for request code REQUEST_EDIT_GROUP whatever the result code is.
		if (requestCode == Constants.REQUEST_EDIT_GROUP) {
			mSlideView.snapToPartScreen();
		}
	}

	/**
	 * Closes the left pane, refreshes the title bar unless the news paper is showing, and rebuilds
	 * the categories and groups. If a group was selected, it is kept only when it still exists.
	 * Otherwise tempChannel is cleared, so resetCategoryAdapter falls back to recommend for guests
	 * or home for registered users, and the data is reloaded.
	 */
	@Override
	public void updateUser(User user) {
		mSlideView.snapToAllScreen();
		if (user != null) {
			if (tempChannel == null || !tempChannel.getId().equals("home_day_report")) {
				showLoginState();
			}
			leftUserName.setText(user.getNickName());
			resetCategoryAdapter();
			updateUserAndGroupInfo();
			if (tempChannel != null
					&& tempChannel.getCategory() == 1) {
				int isOpen = 0;
				HomeChannel channel;
				for (int i = 0; i < categoryAdapter.getCount(); i++) {
					channel = categoryAdapter.getItem(i);
					if (channel.getId().equals("home_my_sort")) {
						isOpen = channel.getIsOpen();
						break;
					}
				}
				// With the group section open, adapter.getPosition finds the selected group, and
				// tempChannel is replaced by the instance now in the adapter.
				if (isOpen == 0) {
					if (categoryAdapter.getPosition(tempChannel) == -1) {
						tempChannel = null;
						resetCategoryAdapter();
						updateUserAndGroupInfo();
						categoryAdapter.notifyDataSetChanged();
						mQuickToTopBtn.setVisibility(View.INVISIBLE);
						newsPaper = false;
						showNotNewsPaperState();
						initData();
						if (mUser != null) {
							mUserName.setText(mUser.getNickName());
						} else {
							mUserName.setText(Constants.APP_NAME);
						}
					} else {
						tempChannel = categoryAdapter
								.getItem(categoryAdapter.getPosition(tempChannel));
						if (tempChannel.getId().equals("home_group_all")) {
							mUserName.setText(user.getNickName());
						} else {
							mUserName.setText(tempChannel.getName());
						}
					}
				} else {
					// With the section closed, the group is looked up by id in the user's group
					// list.
					User user1 = UserObservable.getInstance().getData();
					HomePopupGroup[] qunList = user1.getInitObject()
							.getGroups();
					ArrayList<HomePopupGroup> arrayList = new ArrayList<HomePopupGroup>(
							Arrays.asList(qunList));
					boolean isQun = false;
					for (int i = 0; i < arrayList.size(); i++) {
						HomePopupGroup g = arrayList.get(i);
						if (g.getGroupId().equals(tempChannel.getId())) {
							isQun = true;
							mUserName.setText(g.getGroupName());
							break;
						}
					}
					if (!isQun) {
						tempChannel = null;
						resetCategoryAdapter();
						updateUserAndGroupInfo();
						categoryAdapter.notifyDataSetChanged();
						mQuickToTopBtn.setVisibility(View.INVISIBLE);
						newsPaper = false;
						showNotNewsPaperState();
						initData();
						if (user1 != null) {
							mUserName.setText(user1.getNickName());
						} else {
							mUserName.setText(Constants.APP_NAME);
						}
					}
				}
			}
		}
	}

	/**
	 * True only when the reminder setting is on, the list is in image mode and rows exist.
	 */
	public boolean allowToChangeViewMode() {
		SettingInfo mSettingInfo = SettingObservable.getInstance().getData();
		return mSettingInfo != null
				&& mSettingInfo.isIfOnViewModeRemind()
				&& mHomeTimelineListAdapter.isImageMode()
				&& mHomeTimelineListAdapter.getBlogCount() > 0;
	}

	/**
	 * Rewrites the cache on a background task. For home and recommend, the file is rewritten only
	 * if the first page had more than 5 statuses and the file already exists; if it exists with 5
	 * or fewer, it is deleted so the next start goes to the network. For example, a delete that
	 * drops the first page from 6 to 5 removes the file. Other channels always overwrite their HCC
	 * file.
	 */
	private void saveTimeLineUpdateCache(final StatusList list) {
		if (list != null) {
			TaskManager.startRunnableRequest(new Runnable() {

				@Override
				public void run() {
					if (isTimeLine()) {
						if (UserObservable.getInstance().getData() != null) {
							String userId = UserObservable.getInstance()
									.getData().getId();
							String path = null;
							if (tempChannel != null
									&& !tempChannel.getId().equals("home_group_all")) {
								path = "/data/data/com.galnorel.twisohu/files/"
										+ tempChannel.getId()
										+ "HCC.data";
							} else {
								path = "/data/data/com.galnorel.twisohu/files/" + userId
										+ "TL.data";
							}
							boolean fileExists = FileUtil.fileExists(path);
							if(firstStatusNum > 5 && fileExists){
								SLog.v("KCSTEST", "NewHomeActivity saveTimeLineUpdateCache 写" + path + "缓存");
								FileUtil
										.saveSerObjectToFile(
												list,
												path);
							}else if(fileExists){
								SLog.v("KCSTEST", "NewHomeActivity saveTimeLineUpdateCache 删" + path + "缓存");
								FileUtil.delete(new File(path), false);
							}
						}
					} else {
						String categoryId = tempChannel.getId();
						FileUtil
								.saveSerObjectToFile(
										list,
										"/data/data/com.galnorel.twisohu/files/"
										+ categoryId
										+ "HCC.data");
					}
				}
			});
		}
	}

	/**
	 * Applies theme colors and drawables to the list, the overlays, the title bar, the news-paper
	 * views and the popup, then redraws the rows.
	 */
	@Override
	public void applyTheme() {
		homeList.applyTheme();
		themeSettingsHelper.setViewBackgroudColor(this, homeList,
				R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewDivider(this, homeList,
				R.drawable.listview_divider);
		themeSettingsHelper.setListViewSelector(this, homeList,
				R.drawable.list_selector);

		themeSettingsHelper.setViewBackgroudColor(NewHomeActivity.this,
				listView, R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewDivider(NewHomeActivity.this, listView,
				R.drawable.listview_divider);
		themeSettingsHelper.setListViewSelector(NewHomeActivity.this, listView,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroudColor(NewHomeActivity.this,
				newsPaperListView, R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewSelector(NewHomeActivity.this,
				newsPaperListView, R.drawable.list_selector);
		newsPaperListView.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setViewBackgroudColor(this, mEmptyLinearLayout,
				R.color.timeline_home_bg_color);
		themeSettingsHelper.setTextViewColor(this, mEmptyText,
				R.color.color_list_empty_notice);
		themeSettingsHelper.setViewBackgroudColor(this, mErrorLinearLayout,
				R.color.timeline_home_bg_color);
		themeSettingsHelper.setTextViewColor(this, mRetryText,
				R.color.color_list_empty_notice);
		themeSettingsHelper.setTextViewColor(this, mRetryButton,
				R.color.color_list_error_btn);
		themeSettingsHelper.setViewBackgroud(this, mRetryButton,
				R.drawable.btn_version_upgrade_bg);
		themeSettingsHelper.setViewBackgroudColor(this, mLoadingRelativeLayout,
				R.color.timeline_home_bg_color);
		themeSettingsHelper.setTextViewColor(this, mLoadingText,
				R.color.color_list_empty_notice);
		if (mQuickToTopBtn != null) {
			themeSettingsHelper.setImageViewSrc(this, mQuickToTopBtn,
					R.drawable.button_gotop);
		}
		// In large image mode the list dividers are set to zero height.
		if (mHomeTimelineListAdapter.isImageMode() && ViewModelUtil.isLargeImageMode()) //大图模式
			homeList.setDividerHeight(0);
		if (mHomeTimelineListAdapter != null)
			mHomeTimelineListAdapter.notifyDataSetChanged();// 重绘样式列表
		themeSettingsHelper.setTextViewColor(this, mUserName,
				R.color.writing_title_text_color_white);
		themeSettingsHelper.setViewBackgroud(this, mUserName,
				R.drawable.title_bar_normal);
		// 加载登录注册
		themeSettingsHelper.setViewBackgroud(this, loginLinear,
				R.drawable.title_bar_normal);
		themeSettingsHelper.setViewBackgroud(this, loginBtn,
				R.drawable.home_title_left_bg);
		themeSettingsHelper.setViewBackgroud(this, registerBtn,
				R.drawable.home_title_right_bg);
		themeSettingsHelper.setTextViewColor(this, loginBtn,
				R.color.writing_send_text_color);
		themeSettingsHelper.setTextViewColor(this, registerBtn,
				R.color.writing_send_text_color);

		mWriteBlogButton.applyTheme(themeSettingsHelper,
				R.drawable.title_bar_sendblog);
		mRefreshBlogButton.applyTheme(themeSettingsHelper,
				R.drawable.title_bar_refresh);
		openLeftImg.applyTheme(themeSettingsHelper,
				R.drawable.newhome_open_left);
		mOldNewsButton.applyTheme(themeSettingsHelper,
				R.drawable.title_bar_old_news);
		themeSettingsHelper.setPopupWindowBackgroud(NewHomeActivity.this,
				morePopup, R.drawable.history_news_drop);

	}

	/**
	 * Settings view mode 1 becomes 2 in large image mode; with no settings the style stays 0.
	 */
	private void initStyleType() {
		int type = 0;
		if (SettingObservable.getInstance().getData() != null) {
			type = SettingObservable.getInstance().getData().getViewMode();
		}
		if (type == 1) {
			if (ViewModelUtil.isLargeImageMode()) {
				type = 2;
			}
		}
		styleType = type;
	}

	/**
	 * Titles the screen with the term name and shows the news-paper pane.
	 */
	@Override
	public void refreshOK(final NewsPaper newsPaper) {
		mUserName.setText(newsPaper.getTermName());
		showState(4);
	}

	/**
	 * Shows the error pane and clears isBusy so the retry button works.
	 */
	@Override
	public void refreshError(String msg) {
		showState(2);
		isBusy = false;
	}

	/**
	 * Starts a reset load with only the pull-to-refresh spinner, and only when no load is running.
	 */
	public void refreshAfterButtonClicked() {
		if (!isBusy) {
			homeList.setStateRefreshing();
			resetListData();
		}
	}
	
	/**
	 * True only for the home timeline and recommend entries, the two whose cache
	 * saveTimeLineUpdateCache limits by first-page size.
	 */
	public boolean isTimeLine() {
		if(tempChannel != null) {
			String id = tempChannel.getId();
			if (id.equals("home_group_all")
					|| id.equals("home_micro_recommand")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Focusable and outside-touchable, so a tap outside dismisses the popup. Dismissal posts
	 * POPUP_WIN_MESSAGE_WHAT to re-enable the old-news button.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.news_history_popup, null);
		listView = (HistoryNewsPaperListView) layout
				.findViewById(R.id.lv_history_news_paper_list_view);
		morePopup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		morePopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.history_news_drop));
		morePopup.setOutsideTouchable(true);
		morePopup.setAnimationStyle(R.style.PopupAnimation_Down);
		morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Message msg = Message.obtain();
				msg.what = POPUP_WIN_MESSAGE_WHAT;
				popUpWinHandler.sendMessage(msg);
			}
		});
		morePopup.setFocusable(true);
		final HistoryNewsPaperAdapter adapter = listView
				.getHistoryAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dissmisPopup();
				HistoryNewsPaperAdapter.ViewHolder holder = (HistoryNewsPaperAdapter.ViewHolder) view
						.getTag();
				// Loads a term only when it differs from the current one, and marks it in the
				// history adapter first.
				String termId = adapter.getNewsPaperTermId();
				String clickTremId = holder.termId;
				if (!clickTremId.equals(termId)) {
					adapter.setHistoryNewsState(clickTremId);
					adapter.setNewsPaperTermId(clickTremId);
					adapter.notifyDataSetChanged();
					getNewsPaper(holder.termId);
				}
			}
		});
		newsPaperListView.setHistoryListView(listView);
	}
	
	/**
	 * Clears the remembered detail counts.
	 */
	@Override
	public void bannerRefresh() {
		prevComms = 0;
		prevTrans = 0;
	}
	
	/**
	 * Selects the news-paper entry, clears the home badge and loads term "1" with access type "1".
	 */
	public void gotoNewsPaper() {
		tempChannel = dayReportChannel;
		categoryAdapter.notifyDataSetChanged();
		mSlideView.snapToAllScreen();
		((MainActivity) getParent()).getNavigationBar().setHomeNew(false);
		newsPaper = true;
		getNewsPaper("1", "1");
	}
	
	/**
	 * Removes the deleted status. When it lay within the first page, the first-page counts shrink
	 * and the cache is rewritten. For example, deleting row 3 with 2 index entries from a
	 * 20-status first page leaves 19 statuses and 2 fewer index entries.
	 */
	class HomeDelBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.galnorel.twisohu.deletestatus.action")) {
				String deleteId = intent
						.getStringExtra("delete_status_id");
				if (mHomeTimelineListAdapter != null
						&& mHomeTimelineListAdapter.getBlogCount() > 0) {
					TimelineListAdapter.DeleteIndex delInfo = mHomeTimelineListAdapter
							.removeStatusListByIdForTimeline(deleteId);
					if (delInfo.statuesIndex != -1) {
						if (delInfo.statuesIndex < firstStatusNum) {
							firstStatusNum = firstStatusNum - 1;
							firstTimeLineIndexNum = firstTimeLineIndexNum - delInfo.delTimeLineIndexSum;
							StatusList statusList = mHomeTimelineListAdapter
									.getTimeLineCacheData(firstStatusNum, firstTimeLineIndexNum, firstCursorId);
							saveTimeLineUpdateCache(statusList);
						}
						SLog.i("BackToFirstItem", "HomeActivity的HomeDelBroadcastReceiver刷新数据");
						mHomeTimelineListAdapter
								.notifyDataSetChanged();
					}

				}
			}
		}
	}

	/**
	 * Ignored while the news paper is showing. Updates the favorite flag on the matching row and
	 * rewrites the cache when that row is within the first page.
	 */
	class HomeFavoriteBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!tempChannel.getId().equals("home_day_report")) {
				if (intent.getAction().equals("com.galnorel.twisohu.favorite.action")) {
					String favId = intent
							.getStringExtra("favorite_status_id");
					boolean favIt = intent.getBooleanExtra(
							"favorite_it_or_not", false);
					if (mHomeTimelineListAdapter != null
							&& mHomeTimelineListAdapter.getBlogCount() > 0) {
						int favPos = mHomeTimelineListAdapter.modifyFavById(favId, favIt);
						if (favPos != -1) {
							SLog.i("BackToFirstItem", "HomeActivity的HomeFavoriteBroadcastReceiver刷新数据");
							mHomeTimelineListAdapter
									.notifyDataSetChanged();
							if (favPos < firstStatusNum) {
								StatusList list = mHomeTimelineListAdapter
										.getTimeLineCacheData(firstStatusNum,
												firstTimeLineIndexNum,
												firstCursorId);
								saveTimeLineUpdateCache(list);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 监控网络状态
	 */
	private class NetConnectReceiver extends BroadcastReceiver {
		/**
		 * Prefers the active network's type; without one, it falls back to the mobile state and
		 * then the Wi-Fi state. A network that is still connecting counts as connected. Any
		 * connection retries the channel fetch, but only when isGetChannel is 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// 0: none, 1: wifi, 2: mobile
			int netStatus = 0;
			if (activeNetInfo == null) {
				if (mobNetInfo != null
						&& (mobNetInfo.isConnected() || mobNetInfo
								.isConnectedOrConnecting())) {
					netStatus = 2;
				} else if (wifiNetInfo != null
						&& (wifiNetInfo.isConnected() || wifiNetInfo
								.isConnectedOrConnecting())) {
					netStatus = 1;
				} else {
					netStatus = 0;
				}
			} else {
				if (activeNetInfo.isConnected()
						|| activeNetInfo.isConnectedOrConnecting()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						netStatus = 2;
					} else {
						netStatus = 1;
					}
				} else {
					netStatus = 0;
				}

			}
			if (netStatus != 0) {
				if (isGetChannel == 0) {
					getNewChannelList();
				}
			}
		}
	}
	
	/**
	 * Handles SHOW_ALL_RIGHT by closing the left pane when the slide view exists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_ALL_RIGHT) {
				if (mSlideView != null) {
					mSlideView.snapToAllScreen();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Makes the old-news button clickable again after the history popup is dismissed.
	 */
	Handler popUpWinHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == POPUP_WIN_MESSAGE_WHAT)
				mOldNewsButton.setClickable(true);
			super.handleMessage(msg);
		}
	};
}
