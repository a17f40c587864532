/*
 * A ListView that can add a pull-down refresh header, a banner container, a message header row
 * (write-mail or sort), and a footer bar that loads the next page either automatically when the
 * end is reached or on tap. Callers set the has* flags and the message flag, then call initView
 * once, because it builds the headers and footer from those values. Touch moves change the
 * header's top padding, onScroll moves the state between pull and release, and lifting the finger
 * in the release state starts a refresh that the caller ends with onRefreshComplete. The auto-load
 * mode is read from the shared SettingObservable and kept in sync through updateSetting, and
 * setFootViewAddMore re-arms loading after each page.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.ui.AtViewActivity;
import com.galnorel.twisohu.ui.MessageActivityNew;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener, SettingObserver {

	/**
	 * Refresh header states kept in mRefreshState; TAP_TO_REFRESH is the idle state that
	 * resetHeader returns to.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private OnClickFootViewListener mFootViewListener;
	private OnRefreshListener mOnRefreshListener;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private int mCurrentScrollState;
	private int mRefreshState;
	/**
	 * Current top padding of the refresh header, kept between MinPaddingHeight (header fully
	 * hidden) and MaxPaddingHeight.
	 */
	private int mCurrentPaddingTop;
	private int mLastMotionY;
	private PullHeadView headView;
	/**
	 * When true, the next header drag takes its start Y from that event instead of a stale
	 * mLastMotionY; it is set whenever the list scrolls away from the top.
	 */
	private boolean lastMotionReset = true;

	private int MaxPaddingHeight = 0; // 做出回弹的高度
	private int MinPaddingHeight = 0; // 正常刷新的高度
	/**
	 * These three are filled in by initView from the measured header; for a header 80 px tall,
	 * MinPaddingHeight is -80, which puts the header just above the list top.
	 */
	private int HeadHeight = 0; // 原始刷新部分的高度

	public LinearLayout getOutBannerView() {
		return bannerView;
	}

	private LinearLayout bannerView;

	private Context context;
	private LoadAndRetryBar mFootView;
	/**
	 * When false, onScroll never starts an automatic load.
	 */
	private boolean hasMoreData = true;
	private boolean hasBanner = false;
	/**
	 * Cleared when any load starts, by tap or by scrolling, and set again only by
	 * setFootViewAddMore, so only one load runs at a time.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * While true, scrolling to the end does not load; in auto mode a footer tap is then needed to
	 * start the next load.
	 */
	private boolean isNeedRetry = false;
	/**
	 * Cached copy of the auto-load setting; it is re-read from the observable before each decision
	 * that depends on it.
	 */
	private boolean isAutoLoading = false;

	/**
	 * Client scroll listener; this view keeps its own registration with the superclass and
	 * forwards every event here.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;

	protected ThemeSettingsHelper themeSettingsHelper = null;

	private View headMessageView;
	private TextView sortMessageAllTV;
	private TextView sortMessageChosenTV;
	private RelativeLayout sortMessageRelative;
	private ImageView sortMessageIV;

	private ImageView emailHeaderImg;
	private LinearLayout emailHeaderWhole;
	private TextView emailHeaderText;
	private LinearLayout emailHeaderLine;

	public boolean isHasBanner() {
		return hasBanner;
	}

	public void setHasBanner(boolean hasBanner) {
		this.hasBanner = hasBanner;
	}

	public boolean isHasMoreData() {
		return hasMoreData;
	}

	private SettingObservable setObservable;

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	private boolean hasHeader;
	private boolean hasFooter;
	/**
	 * Chooses the message header in initView: 3 adds the write-mail row, 1 or 2 the sort row, any
	 * other value adds none.
	 */
	private int flagMessage;

	/**
	 * Each constructor registers this view with the shared SettingObservable; unregisterSetting
	 * removes it again.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
		setObservable = SettingObservable.getInstance();
		setObservable.registerObserver(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
		setObservable = SettingObservable.getInstance();
		setObservable.registerObserver(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
		setObservable = SettingObservable.getInstance();
		setObservable.registerObserver(this);
	}

	public LoadAndRetryBar getmFootView() {
		return mFootView;
	}

	public void setmFootView(LoadAndRetryBar mFootView) {
		this.mFootView = mFootView;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	@SuppressWarnings("static-access")
	public void setHeaderWriteEmail(int hasHeaderWriteEmail) {
		this.flagMessage = hasHeaderWriteEmail;
	}

	public boolean isHasFooter() {
		return hasFooter;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	/**
	 * Reads hasHeader, hasBanner, hasFooter and flagMessage once, so they must be set first; each
	 * call adds the headers and footer again.
	 */
	public void initView() {
		// Load all of the animations we need in code rather than through XML
		if (hasHeader) {
			// Turns the arrow 180 degrees about its center in 250 ms; fillAfter keeps it at the
			// end angle until clearAnimation is called.
			mFlipAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mFlipAnimation.setInterpolator(new LinearInterpolator());
			mFlipAnimation.setDuration(250);
			mFlipAnimation.setFillAfter(true);
			mReverseFlipAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
			mReverseFlipAnimation.setDuration(250);
			mReverseFlipAnimation.setFillAfter(true);

			headView = new PullHeadView(context);
			addHeaderView(headView);
			this.setHeaderDividersEnabled(false);
			this.setFooterDividersEnabled(false);

			mRefreshState = TAP_TO_REFRESH;
			// The header has no parent yet, so it is measured by hand to get HeadHeight for the
			// padding limits.
			measureView(headView);
			HeadHeight = headView.getMeasuredHeight();
			MaxPaddingHeight = 30;
			MinPaddingHeight = 0 - HeadHeight;
			// Starts hidden, with top padding equal to minus its own height.
			resetHeaderPadding();
		}
		if (hasBanner) {
			bannerView = new LinearLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			bannerView.setLayoutParams(params);
			this.addHeaderView(bannerView);
		}

		LayoutInflater inflater = LayoutInflater.from(context);

		if (flagMessage == 3) {
			headMessageView = inflater.inflate(
					R.layout.layout_message_activity_writeemail, null);
			emailHeaderWhole = (LinearLayout) headMessageView
					.findViewById(R.id.linearlayout_message_activity_whole);
			emailHeaderImg = (ImageView) headMessageView
					.findViewById(R.id.imageview_message_activity_writeemail);
			emailHeaderText = (TextView) headMessageView
					.findViewById(R.id.textview_message_activity_writeemail_lv);
			emailHeaderLine = (LinearLayout) headMessageView
					.findViewById(R.id.linearlayout_message_activity_line);

			this.addHeaderView(headMessageView);

			headMessageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AtViewActivity.class);
					intent.putExtra("activityProperty", AtViewActivity.PRIVATE_EMAIL_PROPERTY);
					context.startActivity(intent);
				}
			});

		} else if (flagMessage == 2 || flagMessage == 1) {
			headMessageView = inflater.inflate(
					R.layout.layout_message_activity_sort, null);
			sortMessageRelative = (RelativeLayout) headMessageView
					.findViewById(R.id.rl_message_activity_sort);
			sortMessageAllTV = (TextView) headMessageView
					.findViewById(R.id.tv_message_activity_sort_all);
			sortMessageChosenTV = (TextView) headMessageView
					.findViewById(R.id.tv_message_activity_sort_chosen);
			sortMessageIV = (ImageView) headMessageView
					.findViewById(R.id.iv_message_activity_sort_chosen);
			emailHeaderLine = (LinearLayout) headMessageView
					.findViewById(R.id.linearlayout_message_activity_line);
			headMessageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The sort action runs only when the hosting context is MessageActivityNew; in
					// any other context the click does nothing.
					if (context instanceof MessageActivityNew) {
						MessageActivityNew activity = (MessageActivityNew) context;
						activity.onClickSort(headMessageView, sortMessageIV,
								flagMessage);
					}
				}
			});
			this.addHeaderView(headMessageView);
		}

		mFootView = new LoadAndRetryBar(context);

		FrameLayout whole = (FrameLayout) mFootView
				.findViewById(R.id.loading_and_retry_bar);

		// In manual mode the footer shows an empty message and isNeedRetry is set, so reaching the
		// end does not load and a tap does.
		isAutoLoading = setObservable.getData().isIfGoOnMore();
		if (!isAutoLoading) {
			mFootView.setErrorMsg("");
			isNeedRetry = true;
		}

		whole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In manual mode any tap loads while isCanLoadMore holds; in auto mode a tap loads
				// only when a retry is pending. The foot listener must be set before the footer is
				// tapped.
				isAutoLoading = setObservable.getData().isIfGoOnMore();
				if (isCanLoadMore) {
					if (!isAutoLoading) {
						mFootViewListener.onClickFootView();
						isCanLoadMore = false;
					} else {
						if (isNeedRetry) {
							mFootViewListener.onClickFootView();
							isCanLoadMore = false;
						}
					}
				}
			}
		});
		// The footer bar exists even when hasFooter is false; setFootViewAddMore adds it later if
		// no footer is present.
		if (hasFooter) {
			this.addFooterView(mFootView);
		}
		// Goes to the superclass directly because the override below only stores the client's
		// listener.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		mFootViewListener = listener;
	}

	/**
	 * Works only after initView has built the sort header, that is with flagMessage 1 or 2.
	 */
	public void setSortNameText(String text) {
		sortMessageAllTV.setText(text);
	}

	/**
	 * Tracks drags for the refresh header, then always passes the event on so normal list
	 * scrolling still happens.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasHeader) {
			final int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mRefreshState != REFRESHING) {
					// At the top, drags resize the header; further down, the scrollbar comes back,
					// the header is hidden again, and the next top drag starts from a fresh Y.
					if (getFirstVisiblePosition() == 0)
						applyHeaderPadding(event);
					else {
						if (!isVerticalScrollBarEnabled())
							setVerticalScrollBarEnabled(true);
						if (mCurrentPaddingTop != MinPaddingHeight) {
							resetHeaderPadding();
						}
						lastMotionReset = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A refresh starts only if onScroll has already set RELEASE_TO_REFRESH and the
				// header is fully shown; for HeadHeight 80, a header bottom of 90 in that state
				// refreshes, while a bottom of 50 snaps the header back.
				if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
					if ((headView.getBottom() >= HeadHeight || headView.getTop() >= 0)
							&& mRefreshState == RELEASE_TO_REFRESH) {
						mRefreshState = REFRESHING;
						prepareForRefresh();
						onRefresh();
					} else if (headView.getBottom() < HeadHeight
							|| headView.getTop() <= 0) {
						resetHeader();
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Adds the finger's movement since the last event to the top padding; with Min -80 and Max 30,
	 * padding -80 plus a 50 px drag gives -30, and a further 100 px gives 70, cut to 30.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		int nowPos = (int) ev.getY();
		if (isVerticalFadingEdgeEnabled())
			setVerticalScrollBarEnabled(false);
		// After a reset the first move has step 0, so the header does not jump by the distance
		// moved while the list was scrolled.
		if (lastMotionReset) {
			mLastMotionY = nowPos;
			lastMotionReset = false;
		}

		int step = nowPos - mLastMotionY;
		mCurrentPaddingTop += step;

		// Clamp the padding to the range MinPaddingHeight to MaxPaddingHeight.
		if (mCurrentPaddingTop > 0 && mCurrentPaddingTop > MaxPaddingHeight) {
			mCurrentPaddingTop = MaxPaddingHeight;
		}
		if (mCurrentPaddingTop < 0 && mCurrentPaddingTop < MinPaddingHeight) {
			mCurrentPaddingTop = MinPaddingHeight;
		}

		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
		mLastMotionY = nowPos;
	}

	private void resetHeaderPadding() {
		mCurrentPaddingTop = MinPaddingHeight;
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	/**
	 * Goes back to idle and puts the arrow image back for the current theme, since
	 * prepareForRefresh removes it; clearing the animation undoes a kept flip.
	 */
	private void resetHeader() {
		mRefreshState = TAP_TO_REFRESH;
		if (themeSettingsHelper.isDefaultTheme()) {
			headView.getIvArrow().setImageResource(R.drawable.drawable_arrow);
		} else {
			headView.getIvArrow().setImageResource(
					R.drawable.night_drawable_arrow);
		}
		headView.getIvArrow().clearAnimation();
		resetHeaderPadding();
	}

	/**
	 * Measure the view to dynamic height and width
	 * 
	 * @param child
	 *            The view be measured
	 */
	private void measureView(View child) {
		// Views built in code may have no layout params; match-parent width and wrap-content
		// height are used then.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED with size 0, so no parent width limits the child;
		// height is exact only for a positive fixed height, else the natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Changes header state only during a finger scroll, or a fling on one device type reported by
	 * MobileUtil, and never while refreshing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (hasHeader
				&& (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL || (MobileUtil.getProductType()
						.equalsIgnoreCase("Motorola-XT500") && mCurrentScrollState == SCROLL_STATE_FLING))
				&& mRefreshState != REFRESHING) {
			// For HeadHeight 80, a header bottom of 110 or more with the top on screen gives
			// release, a bottom under 90 gives pull, and between the two the state is left as it
			// is.
			if (firstVisibleItem == 0) {
				if ((headView.getBottom() >= HeadHeight + 30 && headView
						.getTop() >= 0) && mRefreshState != RELEASE_TO_REFRESH) {
					headView.showReleaseState();
					headView.getIvArrow().clearAnimation();
					headView.getIvArrow().startAnimation(mFlipAnimation);
					mRefreshState = RELEASE_TO_REFRESH;
				} else if (headView.getBottom() < HeadHeight + 10
						&& mRefreshState != PULL_TO_REFRESH) {
					headView.showPullState();
					// From idle the arrow is not turned, so no reverse flip is played.
					if (mRefreshState != TAP_TO_REFRESH) {
						headView.getIvArrow().clearAnimation();
						headView.getIvArrow().startAnimation(
								mReverseFlipAnimation);
					}
					mRefreshState = PULL_TO_REFRESH;
				}
			}
		}

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		isAutoLoading = setObservable.getData().isIfGoOnMore();
		if (isAutoLoading) {
			// Zero items left means the last row is visible; for 20 items with row 12 first and 8
			// visible, 20 - 12 - 8 = 0. Header and footer rows count in these numbers.
			int mRemainItem = totalItemCount - firstVisibleItem
					- visibleItemCount;
			if (mRemainItem == 0) {
				if (totalItemCount != 0) {
					if (isCanLoadMore) {
						if (hasMoreData && hasFooter) {
							if (!isNeedRetry) {
								SLog.d("Start to load more data");
								// The foot listener must be set before auto loading can trigger
								// here.
								mFootViewListener.onClickFootView();
								isCanLoadMore = false;
								isNeedRetry = false;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Saved so onScroll can tell finger scrolls from flings and idle.
		mCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@SuppressWarnings("deprecation")
	private void prepareForRefresh() {
		mCurrentPaddingTop = 0;
		headView.getIvArrow().setImageDrawable(null);
		headView.getIvArrow().clearAnimation();
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
		headView.showRefreshingState();
		mRefreshState = REFRESHING;
	}

	/**
	 * Shows the refreshing header from code and jumps to the top without calling the refresh
	 * listener; end it with onRefreshComplete.
	 */
	public void setStateRefreshing() {
		if (hasHeader) {
			mRefreshState = REFRESHING;
			prepareForRefresh();
			SLog.i("BackToFirstItem",
					"setStateRefreshing() setSelection(0)");
			this.setSelection(0);
		}
	}

	/**
	 * Has no effect when the header is off or no listener is set.
	 */
	public void onRefresh() {
		if (mOnRefreshListener != null && hasHeader) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * A true result updates the header time label; in every case the header is hidden, rows are
	 * redrawn, and the list jumps to the first item.
	 */
	public void onRefreshComplete(boolean result) {
		if (hasHeader) {
			if (result) {
				headView.updateTimeLable();
			}
			resetHeader();

			this.invalidateViews();
			SLog.i("BackToFirstItem",
					"onRefreshComplete() setSelection(0)");
			this.setSelection(0);
		}
	}

	/**
	 * Called after each page load ends: it re-enables loading, stores the new flags, and sets the
	 * footer to retry, no-more-data or its current state. In manual mode the isNeedRetry argument
	 * is replaced by true before it is stored.
	 */
	public void setFootViewAddMore(boolean hasMoreData, boolean isNeedRetry,
			String ExceptionCode) {

		isAutoLoading = setObservable.getData().isIfGoOnMore();
		if (!isAutoLoading) {
			isNeedRetry = true;
		}

		isCanLoadMore = true;
		this.hasMoreData = hasMoreData;
		this.isNeedRetry = isNeedRetry;

		// Adds the footer as a non-selectable row if the list has no footer at all; any other
		// footer already counts.
		if (this.getFooterViewsCount() == 0) {
			try {
				this.addFooterView(mFootView, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isNeedRetry) {
			mFootView.setErrorMsg(ExceptionCode);
		}

		if (!hasMoreData) {
			try {
				if (this.getFooterViewsCount() > 0) {
					mFootView.setNoDateMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (this.getFooterViewsCount() == 0) {
				this.addFooterView(mFootView, null, false);
			}
		}
	}

	/**
	 * Only changes the footer display; the loading flags stay as they are.
	 */
	public void setFootViewAdding() {
		mFootView.showLoadingBar();
	}

	@Override
	public void setSelection(int position) {
		SLog.i("BackToFirstItem",
				"@Override setSelection() position = " + position);
		if (position > 0) {
			SLog.i("BackToFirstItem",
					"@Override setSelection() super.setSelection(position)");
			super.setSelection(position);
		} else {
			SLog.i("BackToFirstItem",
					"@Override setSelection() super.setSelection(0)");
			super.setSelection(0);
		}
	}

	/**
	 * Called when a drag is released in the release state; the receiver ends the refresh with
	 * onRefreshComplete.
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Called to load the next page, by tap or auto loading; the receiver must answer with
	 * setFootViewAddMore or loading stays disabled.
	 */
	public static interface OnClickFootViewListener {
		public void onClickFootView();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void layoutChildren() {
		// An IllegalStateException during layout is printed and that layout pass is dropped.
		try {
			super.layoutChildren();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException ex) {
			// drawing errors are ignored without logging
		} catch (StackOverflowError ex) {
			// drawing errors are ignored without logging
		}
	}

	/**
	 * Reapplies the current theme to each part that exists; the null checks matter because most
	 * header parts are built only for some flags.
	 */
	public void applyTheme() {
		if (headView != null) {
			headView.applyTheme();
		}

		if (bannerView != null) {
			// The first child of the banner container must be a BannerView; any other type fails
			// this cast.
			BannerView innerBanner = (BannerView) bannerView.getChildAt(0);
			if (innerBanner != null) {
				innerBanner.applyTheme();
			}
		}

		if (emailHeaderImg != null) {
			themeSettingsHelper.setImageViewSrc(context, emailHeaderImg,
					R.drawable.write_email);
		}
		if (emailHeaderText != null) {
			themeSettingsHelper.setTextViewColor(context, emailHeaderText,
					R.color.color_writeemail_text);
		}
		if (emailHeaderWhole != null) {
			themeSettingsHelper.setViewBackgroud(context, emailHeaderWhole,
					R.drawable.drawable_write_email_bg);
		}
		if (emailHeaderLine != null) {
			themeSettingsHelper.setViewBackgroudColor(context, emailHeaderLine,
					R.color.color_list_divide);
		}

		if (sortMessageIV != null) {
			themeSettingsHelper.setImageViewSrc(context, sortMessageIV,
					R.drawable.message_chosen_arrow_down);
		}
		if (sortMessageAllTV != null) {
			themeSettingsHelper.setTextViewColor(context, sortMessageAllTV,
					R.color.black_text_special);
		}
		if (sortMessageChosenTV != null) {
			themeSettingsHelper.setTextViewColor(context, sortMessageChosenTV,
					R.color.black_text_special);
		}
		if (sortMessageRelative != null) {
			themeSettingsHelper.setViewBackgroud(context, sortMessageRelative,
					R.drawable.drawable_write_email_bg);
		}

		if (mFootView != null) {
			mFootView.applyTheme();
		}
	}

	/**
	 * Removes this view from the shared observable, after which updateSetting is no longer called
	 * on it.
	 */
	public void unregisterSetting() {
		setObservable.removeObserver(this);
	}

	@Override
	public void updateSetting(SettingInfo setting) {
		if (isAutoLoading != setting.isIfGoOnMore()) {
			isAutoLoading = setting.isIfGoOnMore();
			if (isAutoLoading) {
				mFootView.showLoadingBar();
				isNeedRetry = false;
			} else {
				mFootView.setErrorMsg("");
				isNeedRetry = true;
			}
		}
	}
}
