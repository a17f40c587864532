/*
 * Shows a swipeable set of channel pages, each a three-column grid of up to nine tiles, with one
 * indicator image per page that marks the current page. initActivity adds the fixed channels and
 * shows the loading view. Each onResume can schedule a delayed channel-list request through
 * mHandler. parseResult splits the fixed and server channels into per-page lists in newChannels,
 * and onRefreshUi or onRefreshUiError then rebuilds the indicators and grids from those lists.
 * Tapping a tile opens an activity chosen by the tile's channel id, and isGetNewChannel records
 * whether a request is idle, pending or done.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Channel;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.SquareGridAdapter;
import com.galnorel.twisohu.ui.view.HorizanScrollViewEx;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Gets page changes from HorizanScrollViewEx through onNewListView and the channel-list request's
 * callbacks through HttpDataResponse.
 */
public class SquareActivityNew extends BaseActivity implements
		HorizanScrollViewEx.onScreenMoveListener, HttpDataResponse {

	private LinearLayout gridLinear;
	private LinearLayout screenNumLinear;
	private HorizanScrollViewEx horizonView;
	private LinearLayout contentLinear;
	private LinearLayout emptyLinear;
	private RelativeLayout loadingRelative;
	private RelativeLayout headerRelative;
	private TextView headerText;
	private TextView loadingText;
	private FrameLayout contentFrame;

	UserObservable userObs;

	private TextView searchText;

	/**
	 * Holds one indicator image per page, in page order, so the image at index i belongs to the
	 * grid at index i.
	 */
	private Vector<ImageView> imgVector;

	/**
	 * Delay in milliseconds between onResume and sending the channel-list request.
	 */
	public static final int MSG_DELAY_TIME = 500;
	public static final int MSG_LIST_ENABLE = 16;

	public static final String HOT_BLOG = "hotBlog";
	public static final String HOT_TOPIC = "hotTopic";
	public static final String RANKING = "ranking";
	public static final String FAMOUS_BLOG = "famousBlog";
	public static final String MICRO_INTERVIEW = "micro-interview";

	private static final int HORIZONTAL_SCREEN_NUM = 5;

	/**
	 * Height in dp that is kept out of the grid area; initActivity lowers it to 66 when the user
	 * is not registered.
	 */
	public int EXCEPT_GRID_HEIGHT = 110;

	/**
	 * Nine tiles per page, which matches three columns times three rows since gridItemHeight is a
	 * third of gridHeight.
	 */
	private static final int SCREEN_GRID_NUM = 9;
	private static final String GET_CHANNEL_LIST = "getChannelList";
	private Vector<GridView> gridVector;
	private Vector<SquareGridAdapter> adapterVector;
	private ArrayList<Channel> channels;
	/**
	 * Holds one channel list per page; it stays null until parseResult or a refresh callback fills
	 * it.
	 */
	private ArrayList<Channel>[] newChannels;

	private int channelNum;
	private int screenNum;

	public int gridHeight = 0;
	public int gridItemWidth = 0;
	public int gridItemHeight = 0;

	/**
	 * Static, so the orientation last seen by any instance decides the grid background in
	 * removeViewContent.
	 */
	private static boolean isLandscape = false;

	/**
	 * 0 means no request is pending and one may be sent, 1 means a request is in flight, 2 means
	 * the list was loaded.
	 */
	private int isGetNewChannel = 0;

	/**
	 * Page currently shown, kept so applyTheme can mark the same indicator after a theme change.
	 */
	private int screenIndex = 0;

	/**
	 * Handles the delayed message from refreshData by starting the channel-list request, with this
	 * activity as the callback target.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LIST_ENABLE:
				HttpDataRequest httpRequest = MBlog.getInstance()
						.getChannelList();
				httpRequest.setTag(GET_CHANNEL_LIST);
				TaskManager.startHttpDataRequset(httpRequest,
						SquareActivityNew.this);

				// Setting 1 here keeps later onResume calls from queuing another request until a
				// callback resets the state.
				isGetNewChannel = 1;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());

		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_square_activity_new);

		// Unregistered users have a smaller header without the search field, so less height is
		// reserved.
		if (!Application.getInstance().isRegisted()) {
			EXCEPT_GRID_HEIGHT = 66;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			SLog.i("SquareActivityNew landscape");
			isLandscape = true;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SLog.i("SquareActivityNew portrait");
			isLandscape = false;
		}

		contentLinear = (LinearLayout) findViewById(R.id.include_square_activity_content);
		emptyLinear = (LinearLayout) findViewById(R.id.linearlayout_square_activity_empty);
		loadingRelative = (RelativeLayout) findViewById(R.id.relativelayout_square_activity_loading);

		headerRelative = (RelativeLayout) findViewById(R.id.relativelayout_square_header);
		headerText = (TextView) findViewById(R.id.textview_square_header_title);
		loadingText = (TextView) findViewById(R.id.textview_square_activity_loading);
		contentFrame = (FrameLayout) findViewById(R.id.framelayout_square_activity_content);

		// The loading view shows until a refresh callback builds the grids.
		emptyLinear.setVisibility(View.GONE);
		loadingRelative.setVisibility(View.VISIBLE);
		contentLinear.setVisibility(View.GONE);
		channels = new ArrayList<Channel>();

		gridVector = new Vector<GridView>();
		adapterVector = new Vector<SquareGridAdapter>();

		searchText = (TextView) findViewById(R.id.textview_square_header_search);
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SquareActivityNew.this,
						SquareSearchActivity.class);
				startActivity(intent);
			}
		});
		// Search is offered only to registered users.
		if (Application.getInstance().isRegisted()) {
			this.searchText.setVisibility(View.VISIBLE);
		} else {
			this.searchText.setVisibility(View.GONE);
		}

		horizonView = (HorizanScrollViewEx) findViewById(R.id.horizanscrollviewex_square_content);
		gridLinear = (LinearLayout) findViewById(R.id.linearlayout_square_content);
		screenNumLinear = (LinearLayout) findViewById(R.id.linearlayout_square_content_num);
		imgVector = new Vector<ImageView>();

		// The listener is set before any page exists; pages are built only when a refresh callback
		// arrives.
		horizonView.setScreenMoveListener(this);
		addDefaultItem();
	}

	@Override
	public void onNewListView(final int screenId) {
		screenIndex = screenId;
		for (int i = 0; i < screenNum; i++) {
			if (i == screenId) {
				if (themeSettingsHelper.isDefaultTheme()) {
					imgVector.get(i).setImageResource(
							R.drawable.gallery_press_big);
				} else {
					imgVector.get(i).setImageResource(
							R.drawable.night_gallery_press_big);
				}
			} else {
				if (themeSettingsHelper.isDefaultTheme()) {
					imgVector.get(i).setImageResource(
							R.drawable.gallery_normal_big);
				} else {
					imgVector.get(i).setImageResource(
							R.drawable.night_gallery_normal_big);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		refreshData();
		super.onResume();
	}

	/**
	 * Schedules the request only in state 0, so resuming while a request is pending or after a
	 * load sends nothing.
	 */
	public void refreshData() {
		if (isGetNewChannel == 0) {
			mHandler.sendMessageDelayed(
					Message.obtain(mHandler, MSG_LIST_ENABLE), MSG_DELAY_TIME);
		}

	}

	private int DEFAULT_CHANNEL_NUM = 3;

	/**
	 * Adds the hot blog tile for every user, plus famous blog and micro-interview tiles for
	 * registered users, so channels holds one or three fixed items. Display mode "0" is also one
	 * of the modes parseResult accepts for server channels.
	 */
	private void addDefaultItem() {
		Channel channel = new Channel();
		channel.setId(HOT_BLOG);
		channel.setName(getResources().getString(R.string.string_hot_blog));
		channel.setDisplayMode("0");
		channels.add(channel);

		if (Application.getInstance().isRegisted()) {
			channel = new Channel();
			channel.setId(FAMOUS_BLOG);
			channel.setName(getResources().getString(
					R.string.string_famous_blog));
			channel.setDisplayMode("0");
			channels.add(channel);

			DEFAULT_CHANNEL_NUM++;
		}

		if (Application.getInstance().isRegisted()) {
			channel = new Channel();
			channel.setId(MICRO_INTERVIEW);
			channel.setName(getResources().getString(
					R.string.string_micro_interviews));
			channel.setDisplayMode("0");
			channels.add(channel);

			DEFAULT_CHANNEL_NUM++;
		}

	}

	/**
	 * Rebuilds the whole paged view after the channel request; onConfigurationChanged also calls
	 * it directly to resize.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// STATUS_OK is the return code taken as success. State 2 stops refreshData from asking
		// again. State 0 lets the next onResume re-request the list.
		if (httpReturnCode == HttpReturnCode.STATUS_OK) {
			isGetNewChannel = 2;
		} else {
			isGetNewChannel = 0;
		}

		// Old grids and indicators are removed first, otherwise the rebuild would append new pages
		// after the old ones.
		removeViewContent();
		// If parseResult never filled newChannels, one page is made holding only the fixed
		// channels.
		if (newChannels == null) {
			channelNum = channels.size();
			// The double division makes ceil round up, for example 3 channels over 9 per page
			// gives 1 page and 10 gives 2.
			screenNum = (int) Math.ceil(channelNum
					/ (SCREEN_GRID_NUM * 1.0));

			newChannels = new ArrayList[1];

			newChannels[0] = new ArrayList<Channel>();
			if (channels.size() < SCREEN_GRID_NUM) {
				for (int i = 0; i < channels.size(); i++) {
					newChannels[0].add(channels.get(i));
				}
			}
		}

		// The top of the visible frame is taken as the status bar height.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// For example, an 800 px screen with a 25 px status bar and 220 px for 110 dp leaves 555
		// px, so each tile is 185 px high.
		gridHeight = MobileUtil.getScreenHeightIntPx() - statusBarHeight
				- MobileUtil.dpToPx(EXCEPT_GRID_HEIGHT);
		// Only the channel-list tag causes a rebuild; other tags stop after the size fields are
		// set.
		if (tag.equalsIgnoreCase(GET_CHANNEL_LIST)) {
			gridItemWidth = (MobileUtil.getScreenWidthIntPx() - 2 * MobileUtil
					.dpToPx(13)) / 3;
			gridItemHeight = (gridHeight) / 3;
			SLog.v("the height of grid is " + gridHeight);
			if (newChannels == null) {
				newChannels = new ArrayList[1];
				newChannels[0] = channels;
			}
			if (newChannels != null) {
				screenNum = newChannels.length;

				ViewGroup.LayoutParams params = horizonView.getLayoutParams();

				// The scroll content is one screen width per page, so with 2 pages on a 480 px
				// screen it is 960 px wide.
				params.width = MobileUtil.getScreenWidthIntPx() * screenNum;
				horizonView.setLayoutParams(params);
				horizonView.setScreenNum(screenNum);

				// For each page, an indicator image and a grid are added side by side at the same
				// index of imgVector, gridVector and adapterVector.
				for (int i = 0; i < screenNum; i++) {
					ImageView newScreenImg = new ImageView(this);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first indicator starts pressed because removeViewContent moved the
					// scroller back to page 0; the others get a 15 dp left gap.
					if (i == 0) {
						if (themeSettingsHelper.isDefaultTheme()) {
							newScreenImg
									.setImageResource(R.drawable.gallery_press_big);
						} else {
							newScreenImg
									.setImageResource(R.drawable.night_gallery_press_big);
						}

					} else {
						p.leftMargin = MobileUtil.dpToPx(15);
						if (themeSettingsHelper.isDefaultTheme()) {
							newScreenImg
									.setImageResource(R.drawable.gallery_normal_big);
						} else {
							newScreenImg
									.setImageResource(R.drawable.night_gallery_normal_big);
						}
					}
					newScreenImg.setLayoutParams(p);
					screenNumLinear.addView(newScreenImg);
					imgVector.add(newScreenImg);

					// Each grid is one screen wide with 13 dp side padding, which is also
					// subtracted in gridItemWidth: 480 px minus 2 times 26 px gives 142 px per
					// column.
					GridView grid = new GridView(this);
					LinearLayout.LayoutParams gridP = new LinearLayout.LayoutParams(
							MobileUtil.getScreenWidthIntPx(), gridHeight);
					grid.setLayoutParams(gridP);
					grid.setNumColumns(3);
					grid.setPadding(MobileUtil.dpToPx(13), 0,
							MobileUtil.dpToPx(13), 0);
					grid.setGravity(Gravity.CENTER);
					grid.setBackgroundColor(Color.TRANSPARENT);
					grid.setSelector(R.drawable.btn_transparent_bg);
					gridVector.add(grid);
					SquareGridAdapter adapter = new SquareGridAdapter(grid, this);
					adapter.addChannelList(newChannels[i]);
					adapterVector.add(adapter);
					gridLinear.addView(grid);
					grid.setAdapter(adapter);
					// The page index is copied into a final so the click listener uses its own
					// page's channel list.
					final int k = i;
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							itemClickResponse((SquareGridAdapter.ViewHolder) view.getTag(),
									newChannels[k]);
						}
					});
				}
				// Once pages exist, the content view replaces the loading and empty views.
				emptyLinear.setVisibility(View.GONE);
				loadingRelative.setVisibility(View.GONE);
				contentLinear.setVisibility(View.VISIBLE);
			} else {
				emptyLinear.setVisibility(View.VISIBLE);
				loadingRelative.setVisibility(View.GONE);
				contentLinear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Chooses the target activity from the tapped tile's tag, compared case-insensitively. The
	 * fixed ids map to their own activities, and any other tag is looked up in the tapped page's
	 * channel list.
	 */
	private void itemClickResponse(SquareGridAdapter.ViewHolder holder,
			ArrayList<Channel> newChannels) {
		Intent intent = null;
		if (holder.tag.equalsIgnoreCase(HOT_BLOG)) {
			intent = new Intent(this, BlogListActivity.class);
			intent.putExtra("blog_list_sort", "getHotBlogListNew");
		} else if (holder.tag.equalsIgnoreCase(HOT_TOPIC)) {
			intent = new Intent(this, TopicListActivity.class);
		} else if (holder.tag.equalsIgnoreCase(FAMOUS_BLOG)) {
			intent = new Intent(this, FamousBlogActivity.class);
		} else if (holder.tag.equalsIgnoreCase(RANKING)) {
			intent = new Intent(this, SquareFamousBlogUserActivity.class);
			intent.putExtra("sort", RANKING);
		} else if (holder.tag.equalsIgnoreCase(MICRO_INTERVIEW)) {
			intent = new Intent(this, MicroInterviewListActivity.class);
		} else {
			// The first server channel whose id matches the tag decides the target.
			for (int j = 0; j < newChannels.size(); j++) {
				String str = newChannels.get(j).getId();
				if (holder.tag.equalsIgnoreCase(str)) {
					// Id "-1" opens the app recommendation screen; any other id opens a blog list
					// with that channel's id and name.
					if (str.equals("-1")) {
						intent = new Intent(this, AppRecommandActivity.class);
					} else {
						intent = new Intent(this, BlogListActivity.class);

						intent.putExtra("blog_list_sort",
								"getOtherBlogListNew");
						intent.putExtra("blog_list_id", str);
						intent.putExtra("blog_list_name",
								newChannels.get(j).getName());

					}
					break;
				}
			}
		}
		startActivity(intent);
	}

	/**
	 * Returns the scroller to the first page, drops all pages and indicators, and resets the grid
	 * background. The background is white in landscape; in portrait it depends on registration and
	 * theme.
	 */
	private void removeViewContent() {
		horizonView.setToScreen(0);
		gridVector.clear();
		adapterVector.clear();
		imgVector.clear();
		screenNumLinear.removeAllViews();
		gridLinear.removeAllViews();
		if (isLandscape) {
			gridLinear.setBackgroundColor(Color.WHITE);
		} else {
			if (Application.getInstance().isRegisted()) {
				if (themeSettingsHelper.isDefaultTheme()) {
					gridLinear.setBackgroundResource(R.drawable.square_grid_bg);
				} else {
					gridLinear
							.setBackgroundResource(R.drawable.night_square_grid_bg);
				}
			} else {
				if (themeSettingsHelper.isDefaultTheme()) {
					gridLinear
							.setBackgroundResource(R.drawable.square_grid_bg_unlogin);
				} else {
					gridLinear
							.setBackgroundResource(R.drawable.night_square_grid_bg_unlogin);
				}
			}
		}
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		int index;
		if (tag.equalsIgnoreCase(GET_CHANNEL_LIST)) {
			ArrayList<Channel> cs = JsonParser.parseChannelListNew(result);

			// The page count covers the fixed channels plus all parsed ones, for example 3 plus 10
			// gives 13 channels and 2 pages.
			channelNum = channels.size();
			if (cs != null && cs.size() > 0) {
				channelNum = channelNum + cs.size();
			}
			screenNum = (int) Math.ceil(channelNum
					/ (SCREEN_GRID_NUM * 1.0));
			newChannels = new ArrayList[screenNum];

			for (int i = 0; i < screenNum; i++) {
				newChannels[i] = new ArrayList<Channel>();
			}

			// The fixed channels go onto page 0 only when there are fewer than nine of them;
			// channels holds at most three here.
			if (channels.size() < SCREEN_GRID_NUM) {
				for (int i = 0; i < channels.size(); i++) {
					newChannels[0].add(channels.get(i));
				}
			}
			if (cs != null && cs.size() > 0) {
				index = 0;
				// 有两种类型的channel
				for (int i = 0; i < cs.size(); i++) {
					if (cs.get(i).getDisplayMode().equalsIgnoreCase("0")
							|| cs.get(i).getDisplayMode().equalsIgnoreCase("1")) {
						// The server item at position i sits at overall slot channels.size() + i,
						// so with 3 fixed items, item 6 reaches slot 9 and moves to page 1. Items
						// 0 to 5 fill page 0 up to nine tiles, and items 6 to 9 go on page 1.
						if (channels.size() + i >= (index + 1) * SCREEN_GRID_NUM) {
							index++;
						}
						SLog.v("j = " + index);
						newChannels[index].add(cs.get(i));
					}
				}
				// channels keeps the fixed items only, so a second parse does not count earlier
				// server channels as fixed.
			}
		}
	}

	@Override
	public void onScrollFinished(int screenId) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SLog.i("SquareActivityNew onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		// Redraws with the success code so the grids are resized for the new screen dimensions.
		// The request state is kept as it was before the redraw.
		int requestState = isGetNewChannel;
		onRefreshUi(GET_CHANNEL_LIST, HttpReturnCode.STATUS_OK);
		isGetNewChannel = requestState;
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		isGetNewChannel = 0;
		removeViewContent();
		if (newChannels == null) {
			channelNum = channels.size();
			screenNum = (int) Math.ceil(channelNum
					/ (SCREEN_GRID_NUM * 1.0));

			newChannels = new ArrayList[1];

			newChannels[0] = new ArrayList<Channel>();
			if (channels.size() < SCREEN_GRID_NUM) {
				for (int i = 0; i < channels.size(); i++) {
					newChannels[0].add(channels.get(i));
				}
			}
		}
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		gridHeight = MobileUtil.getScreenHeightIntPx() - statusBarHeight
				- MobileUtil.dpToPx(EXCEPT_GRID_HEIGHT);
		if (tag.equalsIgnoreCase(GET_CHANNEL_LIST)) {
			gridItemWidth = (MobileUtil.getScreenWidthIntPx() - 2 * MobileUtil
					.dpToPx(13)) / 3;
			gridItemHeight = (gridHeight) / 3;
			SLog.v("the height of grid is " + gridHeight);
			if (newChannels == null) {
				newChannels = new ArrayList[1];
				newChannels[0] = channels;
			}
			if (newChannels != null) {
				// Unlike onRefreshUi, this path sets the scroll width but does not call
				// setScreenNum.
				screenNum = newChannels.length;

				ViewGroup.LayoutParams params = horizonView.getLayoutParams();

				params.width = MobileUtil.getScreenWidthIntPx() * screenNum;
				horizonView.setLayoutParams(params);

				for (int i = 0; i < screenNum; i++) {
					ImageView newScreenImg = new ImageView(this);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						if (themeSettingsHelper.isDefaultTheme()) {
							newScreenImg
									.setImageResource(R.drawable.gallery_press_big);
						} else {
							newScreenImg
									.setImageResource(R.drawable.night_gallery_press_big);
						}

					} else {
						p.leftMargin = MobileUtil.dpToPx(15);
						if (themeSettingsHelper.isDefaultTheme()) {
							newScreenImg
									.setImageResource(R.drawable.gallery_normal_big);
						} else {
							newScreenImg
									.setImageResource(R.drawable.night_gallery_normal_big);
						}
					}
					newScreenImg.setLayoutParams(p);
					screenNumLinear.addView(newScreenImg);
					imgVector.add(newScreenImg);

					GridView grid = new GridView(this);
					LinearLayout.LayoutParams gridP = new LinearLayout.LayoutParams(
							MobileUtil.getScreenWidthIntPx(), gridHeight);
					grid.setLayoutParams(gridP);
					grid.setNumColumns(3);
					grid.setPadding(MobileUtil.dpToPx(13), 0,
							MobileUtil.dpToPx(13), 0);
					grid.setGravity(Gravity.CENTER);
					grid.setBackgroundColor(Color.TRANSPARENT);
					grid.setSelector(R.drawable.btn_transparent_bg);
					gridVector.add(grid);
					SquareGridAdapter adapter = new SquareGridAdapter(grid, this);
					adapter.addChannelList(newChannels[i]);
					adapterVector.add(adapter);
					gridLinear.addView(grid);
					grid.setAdapter(adapter);
					final int k = i;
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							itemClickResponse((SquareGridAdapter.ViewHolder) view.getTag(),
									newChannels[k]);
						}
					});
				}
				emptyLinear.setVisibility(View.GONE);
				loadingRelative.setVisibility(View.GONE);
				contentLinear.setVisibility(View.VISIBLE);
			} else {
				emptyLinear.setVisibility(View.VISIBLE);
				loadingRelative.setVisibility(View.GONE);
				contentLinear.setVisibility(View.GONE);
				// True is returned only when the empty view is shown; after building the pages it
				// returns false.
				return true;
			}
		}
		return false;
	}

	@Override
	public void applyTheme() {
		themeSettingsHelper.setViewBackgroud(this, headerRelative,
				R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, headerText,
				R.color.writing_title_text_color_white);
		themeSettingsHelper.setViewBackgroud(this, searchText,
				R.drawable.square_search);
		themeSettingsHelper.setTextViewColor(this, searchText,
				R.color.color_square_search_edit);
		themeSettingsHelper.setViewBackgroudColor(this, contentFrame,
				R.color.home_main);
		themeSettingsHelper.setViewBackgroud(this, gridLinear,
				R.drawable.square_grid_bg);
		themeSettingsHelper.setTextViewColor(this, loadingText,
				R.color.color_list_empty_notice);

		// Notifying each adapter makes its grid redraw the tiles with the current theme.
		for (int i = 0; i < adapterVector.size(); i++) {
			adapterVector.get(i).notifyDataSetChanged();
		}

		// The indicator at screenIndex keeps the pressed image, so the current page stays marked
		// after a theme change.
		for (int i = 0; i < imgVector.size(); i++) {
			if (i == screenIndex) {

				themeSettingsHelper.setImageViewSrc(this, imgVector.get(i),
						R.drawable.gallery_press_big);
			} else {
				themeSettingsHelper.setImageViewSrc(this, imgVector.get(i),
						R.drawable.gallery_normal_big);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (gridVector != null) {
			for (int i = 0; i < gridVector.size(); i++) {
				if (gridVector.get(i) != null) {
					gridVector.get(i).removeAllViewsInLayout();
					gridVector.get(i).setAdapter(null);
				}
			}
			gridVector.clear();
		}

		if (adapterVector != null) {
			for (int i = 0; i < adapterVector.size(); i++) {
				if (adapterVector.get(i) != null) {
					adapterVector.get(i).clearData();
				}
			}
			adapterVector.clear();
		}
		if (imgVector != null) {
			imgVector.clear();
		}
		if (screenNumLinear != null) {
			screenNumLinear.removeAllViewsInLayout();
		}
		if (gridLinear != null) {
			gridLinear.removeAllViewsInLayout();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		/** 禁止menu键 */
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
