/*
 * Shows one profile's paged list under a collapsible ProfileCardView owned by the hosting
 * ProfileActivity, loading pages and answering their HTTP callbacks. init must run once after
 * setQuickTopButton: it adds the footer, calls the subclass hooks, starts the first load and hooks
 * scrolling. Each load sets isBusy and records cursorId in cursorBeforeLoad; the success or error
 * callback clears isBusy, and the error path restores the cursor. Reaching the end loads the next
 * page only when the auto-load setting is on; otherwise the footer becomes a tap-to-load button.
 * Vertical drags first shrink or grow the card's top padding before the list itself scrolls.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.BaseData;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.ui.ProfileActivity;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.List;

public abstract class AbstractProfileListView<T extends BaseData> extends
		ListView implements HttpDataResponse {
	Context mContext = null;
	List<T> datas;
	/**
	 * mLastMotionY is the raw Y of the last drag step that was applied; nowPos is the current raw
	 * Y.
	 */
	float mLastMotionY = 0,nowPos = 0;
	/**
	 * virtualPaddingTop mirrors the card's top padding, from -cardViewHeight when fully collapsed
	 * to 0 when fully shown.
	 */
	int virtualPaddingTop = 0,cardViewHeight;
	ProfileCardView cardView;
	/**
	 * error stays true from a failed load until the next successful callback, and blocks
	 * scroll-triggered loading meanwhile.
	 */
	protected boolean inited, error;
	ProfileActivity activity;

	/**
	 * The quick-to-top button appears once the first visible position is above this value, so from
	 * position 5 on; position 0 is the empty header.
	 */
	private final static int QUICK_TO_TOP_INDEX_NORMAL = 4;
	/**
	 * Tracks the button's state so setVisibility is called only when it changes.
	 */
	private boolean quickButtonVisible = false;
	private ImageButton quickTopButton = null;
	/**
	 * Set when the quick-top button is tapped mid-scroll; the next idle state then jumps to the
	 * top again.
	 */
	private boolean stopAfterFling = false;
	/**
	 * While false, the quick-top button is kept hidden and scroll updates leave it alone.
	 */
	private boolean showing = true;
	private boolean isScrollOrFling = false;
	
	protected int totalSize = Integer.parseInt("20");
	protected String cursorId;
	/**
	 * Cursor that was in effect when the last request was made; onRefreshUiError copies it back
	 * into cursorId.
	 */
	protected String cursorBeforeLoad;
	protected String userId;
	/**
	 * Set by a no-more-items reply and cleared by refresh; while true, onScroll starts no loads.
	 */
	public boolean noMore;

	/**
	 * isBusy is true from the start of a request until its success or error callback, and keeps
	 * refresh and scroll loading from overlapping.
	 */
	protected boolean isBusy, longClickEnable = true;
	protected String noData;
	LoadAndRetryBar footerView;
	AbstractListAdapter<T> dataListAdapter;
	AdapterView.OnItemClickListener itemClickListener;
	private SettingObservable setObservable;
	private View.OnClickListener footerViewClick;

	/**
	 * Last read of the auto-load setting, re-read on every footer tap, scroll load and callback.
	 */
	private boolean isAutoLoading;

	/**
	 * Each constructor casts the context to ProfileActivity, so this view can only be created
	 * inside that activity.
	 */
	public AbstractProfileListView(Context context) {
		super(context);
		mContext = context;
		activity = (ProfileActivity) mContext;
	}

	public AbstractProfileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		activity = (ProfileActivity) mContext;
	}

	public AbstractProfileListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		activity = (ProfileActivity) mContext;
	}
	
	public AbstractProfileListView(Context context,String userId) {
		super(context);
		mContext = context;
		activity = (ProfileActivity) mContext;
		this.userId = userId;
	}

	public boolean isLongClickEnable() {
		return longClickEnable;
	}

	public ImageButton getQuickTopButton() {
		return quickTopButton;
	}

	public void setQuickTopButton(ImageButton quickTopButton) {
		this.quickTopButton = quickTopButton;
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The base version sends nothing; it only records the cursor used so onRefreshUiError can roll
	 * cursorId back.
	 */
	protected void sendHttpRequest(String requestId) {
		SLog.d("save cursor to cursorBeforeLoad : " + requestId);
		cursorBeforeLoad = requestId;
	}

	/**
	 * setQuickTopButton must have been called, since initQuickTopListener uses that button. Footer
	 * and header go in before setAdapter because older ListView versions refuse them afterwards,
	 * and resetCursor runs before firstLoad so the first request uses "-1".
	 */
	public void init() {
		setObservable = SettingObservable.getInstance();
		footerViewClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In auto-load mode the listener is detached after this tap, so later pages come
				// only from scrolling.
				prepareAndLoadMore();

				isAutoLoading = setObservable.getData().isIfGoOnMore();
				if (isAutoLoading) {
					footerView.setOnClickListener(null);
				}
			}
		};
		initNoData();
		initQuickTopListener();
		footerView = new LoadAndRetryBar(mContext);
		footerView.applyTheme();
		addFooterView(footerView);
		View headerView = new View(mContext);
		addHeaderView(headerView);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		setAdapter();
		setOnItemClick();
		resetCursor();
		firstLoad();
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					isScrollOrFling = false;
					// Selecting position 0 during a fling may not hold while the list keeps
					// moving, so once it settles the jump is repeated if the list is not at the
					// top.
					if (stopAfterFling) {
						if (AbstractProfileListView.this != null
								&& AbstractProfileListView.this.getChildCount() > 0
								&& AbstractProfileListView.this
										.getFirstVisiblePosition() != 0) {
							AbstractProfileListView.this.setSelection(0);
							stopAfterFling = false;
							quickTopButton.setVisibility(View.INVISIBLE);
							quickButtonVisible = false;
						}
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrollOrFling = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					isScrollOrFling = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				setQuickButtonVisibility(firstVisibleItem);
				// Items below the last visible one; 0 means the end is on screen. Example: 25
				// items, first visible 20, 5 visible gives 0.
				int count = totalItemCount - (firstVisibleItem + visibleItemCount);
				
				// Loads only at the very end, with items present, no request running, no pending
				// error and more pages expected.
				if (count == 0
						&& view.getLastVisiblePosition() == view
								.getCount() - 1 && !isBusy
						&& totalItemCount != 0 && !error && !noMore) {
					if (canLoadMore()) {
						isAutoLoading = setObservable.getData()
								.isIfGoOnMore();
						// With auto-load off nothing is sent here; the clickable footer set in
						// onRefreshUi takes over.
						if (isAutoLoading) {
							prepareAndLoadMore();
						}
						SLog.d("scroll laod more");
					}
				}
			}
		});
		registerReceiver();
		inited = true;

	}

	/**
	 * The first page is sent directly, without the canLoadMore check, so it goes out with the
	 * reset "-1" cursor.
	 */
	protected void firstLoad() {
		// 首次加载
		isBusy = true;
		footerView.showLoadingBar();
		sendHttpRequest(cursorId);
	}

	/**
	 * "-1" is the reset cursor value, and a scroll load is refused while it is still set.
	 */
	protected boolean canLoadMore() {
		if ("-1".equals(cursorId)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Ignored while a request is running; otherwise empties the list, resets the cursor and
	 * noMore, and loads from the start.
	 */
	public void refresh() {
		if (!isBusy) {
			resetCursor();
			clearAdapter();
			noMore = false;
			prepareAndLoadMore();
		}
	}

	protected void resetCursor() {
		cursorId = "-1";
	}

	private void prepareAndLoadMore() {
		footerView.showLoadingBar();
		isBusy = true;
		sendHttpRequest(cursorId);
	}

	/**
	 * A plain success lets the subclass update rows, then leaves a tap-to-load footer or, in
	 * auto-load mode, none; a no-more-items reply hides the footer and stops scroll loads. Every
	 * code reaches the empty-list check and clears isBusy and error.
	 */
	@Override
	public void onRefreshUi(String taskKey, int httpReturnCode) {
		switch (httpReturnCode) {
		case HttpReturnCode.STATUS_OK:
			refreshUi(taskKey, httpReturnCode);
			isAutoLoading = setObservable.getData().isIfGoOnMore();
			if (!isAutoLoading) {
				setFooterView();
			} else {
				footerView.dismiss();
			}
			break;
		case HttpReturnCode.STATUS_OK_NOMORE_ITEM:
			noMore = true;
			footerView.dismiss();
			break;
		}
		showNoData();
		error = false;
		isBusy = false;
	}

	private void setFooterView() {
		footerView.setErrorMsg("");
		footerView.setOnClickListener(footerViewClick);
	}

	/**
	 * Puts back the cursor that was sent so a retry asks for the same page, and leaves a clickable
	 * footer for it; error stays true, so scrolling does not retry by itself.
	 */
	@Override
	public boolean onRefreshUiError(String taskKey, int httpReturnCode, String infoMsg) {
		SLog.d("faild, set cursorId to previous one : "+cursorBeforeLoad);
		cursorId = cursorBeforeLoad;
		isAutoLoading = setObservable.getData().isIfGoOnMore();
		setFooterView();
		isBusy = false;
		error = true;
		return false;
	}

	@Override
	public void parseResult(String json, String taskKey) throws Exception {
		parseJsonData(json, taskKey);
	}

	/**
	 * Each move of at least the touch slop is taken by the card first: upward drags collapse it,
	 * downward drags at the list top reopen it, and the list scrolls only when the card is at a
	 * limit. Moves inside the slop and steps applied to the card return true without reaching
	 * ListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean defaultResult = true;
		float y = ev.getRawY();
		// The card is fetched from the activity on the first touch and kept.
		if (cardView == null) {
			cardView = activity.getCardView();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			longClickEnable = true;
			try {
				defaultResult = super.onTouchEvent(ev);
			} catch (Exception e) {
				SLog.e(e.toString(),e);
			}
			break;
			
		case MotionEvent.ACTION_UP:
			try {
				defaultResult = super.onTouchEvent(ev);
			} catch (Exception e) {
				SLog.e(e.toString(),e);
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			nowPos = y;
			virtualPaddingTop = cardView.getPaddingTop();
			// Laid-out height minus the current top padding, used as the distance the card
			// collapses by.
			cardViewHeight = cardView.getBottom() - cardView.getTop() - virtualPaddingTop;
			try{
				if(Math.abs(nowPos-mLastMotionY)<Constants.SCALED_TOUCH_SLOP_IN_PROFILE){
					longClickEnable = true;
					break;
				}else if(Math.abs(nowPos-mLastMotionY)>=Constants.SCALED_TOUCH_SLOP_IN_PROFILE){
					// mLastMotionY advances only when a step is applied, so small moves add up
					// until they pass the slop.
					int diff = (int) (nowPos - mLastMotionY);
					mLastMotionY = nowPos;
					
					// Collapsed card: upward drags scroll the list; a downward drag opens the card
					// only when the list is at its top, capped at padding 0.
					if(virtualPaddingTop == (0-cardViewHeight)){
						if(diff < 0){
							defaultResult = super.onTouchEvent(ev);
							break;
						}
						if(getFirstVisiblePosition() == 0){
							virtualPaddingTop += diff;
							if(virtualPaddingTop >= 0){
								virtualPaddingTop = 0;
							}
							cardView.setPadding(cardView.getPaddingLeft(), 
									virtualPaddingTop, 
									cardView.getPaddingRight(), 
									cardView.getPaddingBottom());
							longClickEnable = false;
						}else{
							defaultResult = super.onTouchEvent(ev);
						}
					}else if(virtualPaddingTop == 0 && diff>0){
						defaultResult = super.onTouchEvent(ev);
					}else{
						// Example: cardViewHeight 300, padding -100, finger up 40 px gives diff
						// -40 and padding -140; the card moves and the event is consumed. Past
						// either limit the padding is clamped and the event goes to ListView.
						virtualPaddingTop += diff;
						if(virtualPaddingTop <= (0-cardViewHeight)){
							virtualPaddingTop = 0 - cardViewHeight;
							cardView.setPadding(cardView.getPaddingLeft(), 
									virtualPaddingTop, 
									cardView.getPaddingRight(), 
									cardView.getPaddingBottom());
							defaultResult = super.onTouchEvent(ev);
						}else if(virtualPaddingTop >= 0){
							virtualPaddingTop = 0;
							cardView.setPadding(cardView.getPaddingLeft(), 
									virtualPaddingTop, 
									cardView.getPaddingRight(), 
									cardView.getPaddingBottom());
							defaultResult = super.onTouchEvent(ev);
						}else{
							cardView.setPadding(cardView.getPaddingLeft(), 
									virtualPaddingTop, 
									cardView.getPaddingRight(), 
									cardView.getPaddingBottom());
							longClickEnable = false;
						}
					}
				}
			}catch(Exception e){
				SLog.e(e.toString(),e);
			}
			break;
		}
		
		return defaultResult;
	}

	
	protected abstract void parseJsonData(String json, String taskKey)
			throws Exception;

	protected abstract void initNoData();

	protected abstract void refreshUi(String taskKey, int httpReturnCode);

	protected abstract void setAdapter();

	protected abstract void setOnItemClick();

	protected void registerReceiver() {

	}

	public void unregisterReceiver() {

	}
	
	/**
	 * On show, the button state is recomputed from the current position.
	 */
	public void setShowing(boolean showing) {
        this.showing = showing;
        if (!showing) {
            quickTopButton.setVisibility(View.INVISIBLE);
            quickButtonVisible = false;
        } else {
            int firstVisibleItem = getFirstVisiblePosition();
            setQuickButtonVisibility(firstVisibleItem);
        }
    }
	
	private void setQuickButtonVisibility(int firstVisibleItem) {
        if (showing) {
            if (!quickButtonVisible && firstVisibleItem > QUICK_TO_TOP_INDEX_NORMAL) {
                quickTopButton.setVisibility(View.VISIBLE);
                quickButtonVisible = true;
            } else if (quickButtonVisible && firstVisibleItem <= QUICK_TO_TOP_INDEX_NORMAL) {
                quickTopButton.setVisibility(View.INVISIBLE);
                quickButtonVisible = false;
            }
        }

    }
	
	/**
	 * A tap while scrolling or flinging arms stopAfterFling so the idle handler repeats the jump
	 * to the top.
	 */
	private void initQuickTopListener() {
        quickTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (AbstractProfileListView.this.getChildCount() > 0 && AbstractProfileListView.this.getFirstVisiblePosition() != 0) {
                    AbstractProfileListView.this.setSelection(0);
                    quickTopButton.setVisibility(View.INVISIBLE);
                    if (isScrollOrFling) {
                        stopAfterFling = true;
                    } else {
                        stopAfterFling = false;
                    }
                    quickButtonVisible = false;
                }
            }
        });
    }

	public void applyTheme(ThemeSettingsHelper themeHelper) {
		themeHelper.setViewBackgroudColor(mContext, this,
				R.color.timeline_home_bg_color);
		themeHelper.setListViewDivider(mContext, this, R.drawable.listview_divider);
		themeHelper.setListViewSelector(mContext, this, R.drawable.list_selector);
		// footerView exists only after init, so theming before init skips it.
		if (footerView != null) {
			footerView.applyTheme();
		}
	}

	/**
	 * dataListAdapter must already be set by the subclass's setAdapter; an empty list shows the
	 * noData text in the footer.
	 */
	public void showNoData() {
		int count = dataListAdapter.getBlogCount();
		if (count == 0) {
			footerView.showNoIndicatorBar(noData);
		}
	}

	protected void clearAdapter() {
		dataListAdapter.resetDataList();
		dataListAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike clearAdapter, which refresh uses, this also empties datas and calls a different
	 * adapter clear method.
	 */
	public void clearData(){
		if (datas != null) {
			datas.clear();
		}
		if (dataListAdapter != null) {
			dataListAdapter.clearAdapterListData();
			dataListAdapter.notifyDataSetChanged();
		}
	}
}
