/*
 * Wraps a pull-to-refresh list in a frame together with an empty-list panel, an error panel with a
 * retry button, a busy panel, an optional message header row and a floating back-to-top button.
 * The constructor reads flags from XML attributes, then init inflates the layout, passes those
 * flags to the list before its initView runs, looks up the child views and installs the click and
 * scroll listeners. showState, showEmptyByMsg and showBusyByMsg choose which panel is visible and
 * record the choice in layoutType. The scroll listener shows the top button once the first visible
 * row passes a threshold, and repeats the jump to the top when a fling that was under way at the
 * press comes to rest. applyTheme recolours every child and skips the header views that were not
 * created.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.AtViewActivity;
import com.galnorel.twisohu.ui.MessageActivityNew;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class PullToRefreshFrameLayout extends FrameLayout {

	private PullToRefreshListView pullToRefreshListView = null;
	private LinearLayout noticeView = null;
	private LinearLayout errorView = null;
	private Button retryButton = null;
	private TextView tvErrorView = null;
	private RelativeLayout busyView = null;
	private ImageButton quickTopButton = null;// 回到顶部的图标
	/**
	 * Holds whether the scroll listener last made quickTopButton visible, so onScroll changes
	 * visibility only when the first visible row crosses the threshold, not on every scroll event.
	 */
	private boolean quickButtonVisible = false;
	private boolean isLargeImageMode = false;
	/**
	 * Thresholds are compared with a strict greater-than: in normal mode the button appears when
	 * the first visible position reaches 5, and in large image mode when it reaches 19.
	 */
	public static final int QUICK_TO_TOP_INDEX_NORMAL = 4;
	public static final int QUICK_TO_TOP_INDEX_LARGEMODE = 18;
	private int quickToTopIndex = QUICK_TO_TOP_INDEX_NORMAL;
	protected ThemeSettingsHelper themeSettingsHelper = null;
	/**
	 * Set when the top button is pressed while the list is touch-scrolling or flinging, so the
	 * idle branch of the scroll listener repeats the jump once the motion ends.
	 */
	private boolean stopAfterFling = false;
	/**
	 * True during touch scroll or fling, false once the scroll state returns to idle.
	 */
	private boolean isScrollOrFling = false;
	private Context mContext;
	private boolean hasHeader;
	private boolean hasBanner;
	private boolean hasFooter;
	private boolean hasScrollbar;
	/**
	 * In the code, 3 adds the write-email header and 1 or 2 add the sort header. Any other
	 * positive value shows the header container but leaves it empty, and zero or a negative value
	 * hides it.
	 */
	private int flagMessage;// 0表示无头部，1、2代表精简模式的排序头部，3代表写邮件头部
	private LinearLayout linearForMessage;
	private View headMessageView;// 获取写邮件或者精简模式的headview
	private LinearLayout writeEmailLinear;
	private TextView writeEmailText;// 写邮件的文字
	private LinearLayout writeEmailLine;
	private ImageView writeEmailImg;// 写邮件的
	private RelativeLayout sortMessageRelative;// 包括Text以及箭头的整个布局
	private TextView sortMessageAllTV;// 精简模式中显示全部
	private TextView sortMessageChosenTV;// 精简模式中显示选择的
	private ImageView sortMessageIV;// 精简模式中显示箭头
	private FrameLayout parentFrame;//整体背景的framelayout

	public ImageButton getQuickTopButton() {
		return quickTopButton;
	}

	public PullToRefreshFrameLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes must be read before init runs, because init uses every flag. By default there is
	 * no header, banner or footer, the scrollbar is shown and flagMessage is 0. The TypedArray is
	 * recycled once its values have been copied.
	 */
	public PullToRefreshFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray arrayType = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefreshFrameLayout);
		hasHeader = arrayType.getBoolean(R.styleable.PullToRefreshFrameLayout_has_header, false);
		hasBanner = arrayType.getBoolean(R.styleable.PullToRefreshFrameLayout_has_banner, false);// 是否存在广告栏
		hasFooter = arrayType.getBoolean(R.styleable.PullToRefreshFrameLayout_has_footer, false);
		hasScrollbar = arrayType.getBoolean(R.styleable.PullToRefreshFrameLayout_has_scrollbar, true);
		flagMessage = arrayType.getInteger(R.styleable.PullToRefreshFrameLayout_header_formessage, 0);
		arrayType.recycle();
		init(context);
	}

	private void init(Context context) {
		themeSettingsHelper = ThemeSettingsHelper
				.getThemeSettingsHelper(mContext);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both layouts are followed by the same id lookups, so each must contain every view id
		// looked up below.
		if (hasScrollbar) {
			inflater.inflate(R.layout.pull_to_refresh_with_notice, this, true);
		} else {
			inflater.inflate(R.layout.pull_to_refresh_with_notice_noscrollbar,
					this, true);
		}

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.timeline_list);
		pullToRefreshListView.setHasHeader(hasHeader);
		pullToRefreshListView.setHasBanner(hasBanner);
		
		pullToRefreshListView.setHeaderWriteEmail(flagMessage);
		pullToRefreshListView
				.setHasFooter(hasFooter);
		
		pullToRefreshListView.initView();

		noticeView = (LinearLayout) findViewById(R.id.list_empty_view);
		errorView = (LinearLayout) findViewById(R.id.list_error_view);
		busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
		retryButton = (Button) findViewById(R.id.btn_list_error_retry);
		tvErrorView = (TextView) findViewById(R.id.tv_list_error_notice);
		// emptyText and loadingText are declared lower in the class but are filled here with the
		// other panel views.
		emptyText = (TextView) findViewById(R.id.tv_list_empty_notice);
		loadingText = (TextView) findViewById(R.id.tv_list_view_busy_notice);
		quickTopButton = (ImageButton) findViewById(R.id.ib_list_quick_to_top);
		linearForMessage = (LinearLayout) findViewById(R.id.ll_pull_frame_formessage);
		if (flagMessage > 0) {
			linearForMessage.setVisibility(View.VISIBLE);
			if (flagMessage == 3) {
				// The header is inflated with no parent, so its root layout attributes are dropped
				// until addView gives it LinearLayout parameters.
				headMessageView = inflater.inflate(
						R.layout.layout_message_activity_writeemail, null);
				writeEmailLinear = (LinearLayout) headMessageView
						.findViewById(R.id.linearlayout_message_activity_whole);
				writeEmailImg = (ImageView) headMessageView
						.findViewById(R.id.imageview_message_activity_writeemail);
				writeEmailText = (TextView) headMessageView
						.findViewById(R.id.textview_message_activity_writeemail_lv);
				writeEmailLine = (LinearLayout) headMessageView
						.findViewById(R.id.linearlayout_message_activity_line);
				headMessageView.setOnClickListener(new OnClickListener() {// 设定OnclickListener
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										AtViewActivity.class);
								// Opens AtViewActivity with activityProperty PRIVATE_EMAIL_PROPERTY.
								intent.putExtra("activityProperty", AtViewActivity.PRIVATE_EMAIL_PROPERTY);
								mContext.startActivity(intent);
							}
						});
				linearForMessage.addView(headMessageView);
			} else if (flagMessage == 1 || flagMessage == 2) {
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
				writeEmailLine = (LinearLayout) headMessageView
						.findViewById(R.id.linearlayout_message_activity_line);
				headMessageView.setOnClickListener(new OnClickListener() {// 设定OnclickListener
							@Override
							public void onClick(View v) {
								// The sort click is forwarded only when the hosting context is
								// MessageActivityNew. In any other context the click does nothing.
								if (mContext instanceof MessageActivityNew) {
									MessageActivityNew activity = (MessageActivityNew) mContext;
									activity.onClickSort(headMessageView,sortMessageIV,flagMessage);
								}
							}
						});
				linearForMessage.addView(headMessageView);
				// This must come after addView. Until then the view inflated without a parent has
				// no LinearLayout.LayoutParams to cast and edit. The row is then fixed at 27dp
				// tall.
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) headMessageView
						.getLayoutParams();
				p.height = MobileUtil.dpToPx(27);
				headMessageView.setLayoutParams(p);
			}
		} else {
			linearForMessage.setVisibility(View.GONE);
		}
		parentFrame=(FrameLayout)findViewById(R.id.framelayout_pullto_layout_parent);
		initQuickTopListener();
		initListScrollListener();
	}

	/**
	 * 设置listview的头部更改typetext
	 * 
	 * @param text
	 */
	public void setSortNameText(String text) {
		// Works only when flagMessage is 1 or 2, because sortMessageAllTV is looked up only for
		// the sort header.
		sortMessageAllTV.setText(text);
	}

	private TextView emptyText;// 空列表提示
	private TextView loadingText;// loading的文字

	/**
	 * Changes only the text. The empty panel is shown through showState(1) or showEmptyByMsg.
	 */
	public void setEmptyText(String text) {
		emptyText.setText(text);
	}

	public void setEmptyText(int resId) {
		emptyText.setText(resId);
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}

	public void setPullToRefreshListView(
			PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	/**
	 * Sets the message without showing the error panel. Call showState(2) to make it visible.
	 */
	public void showErrorMsg(String msg) {
		tvErrorView.setText(msg);
	}

	public void setRetryButtonClickedListener(OnClickListener l) {
		retryButton.setOnClickListener(l);
	}

	/**
	 * 根据状态切换显示的视图：0列表，1空提示，2错误，3加载中
	 * 
	 * @param type
	 */
	public void showState(int type) {
		switch (type) {
		case 0:
			pullToRefreshListView.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			if (headMessageView != null) {
				headMessageView.setVisibility(View.GONE);
			}
			break;
		case 1:
			pullToRefreshListView.setVisibility(View.GONE);
			noticeView.setVisibility(View.VISIBLE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			if ((flagMessage > 0)
					&& (headMessageView != null)) {
				headMessageView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			pullToRefreshListView.setVisibility(View.GONE);
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			if ((flagMessage > 0)
					&& (headMessageView != null)) {
				headMessageView.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			pullToRefreshListView.setVisibility(View.GONE);
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			if ((flagMessage > 0)
					&& (headMessageView != null)) {
				headMessageView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		// Records the state last requested, which getLayoutType returns to callers.
		layoutType = type;
	}

	private int layoutType;// 这个用变量记录一下布局

	/**
	 * Matches state 1 but does not touch the header row's visibility. The message is trimmed, so "
	 * No data " is shown as "No data". A null msg throws.
	 */
	public void showEmptyByMsg(String msg) {
		pullToRefreshListView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
		busyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyText.setText(msg.trim());
		layoutType = 1;
	}

	/**
	 * Matches state 3, with the same header and trimming behaviour as showEmptyByMsg.
	 */
	public void showBusyByMsg(String msg) {
		pullToRefreshListView.setVisibility(View.GONE);
		noticeView.setVisibility(View.GONE);
		busyView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingText.setText(msg.trim());
		layoutType = 3;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void addNoticView(View v) {
	}

	private void initQuickTopListener() {
		quickTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the list has laid out rows and is not already at position 0. A
				// press at the top changes nothing.
				if (pullToRefreshListView != null
						&& pullToRefreshListView.getChildCount() > 0
						&& pullToRefreshListView.getFirstVisiblePosition() != 0) {
					// Selects position 1 instead of 0 when the list reports a header.
					if (pullToRefreshListView.isHasHeader())
						pullToRefreshListView.setSelection(1);
					else
						pullToRefreshListView.setSelection(0);
					quickTopButton.setVisibility(View.INVISIBLE);
					// If the list is still moving, the jump is marked to be repeated when the
					// scroll state becomes idle.
					if (isScrollOrFling) {
						stopAfterFling = true;
					} else {
						stopAfterFling = false;
					}
					// Kept in step with the hidden button, so onScroll shows it again once the
					// list passes the threshold.
					quickButtonVisible = false;
				}

			}
		});
	}

	private void initListScrollListener() {
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/** {@inheritDoc} */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example in normal mode: scrolling to first visible row 5 shows the button
				// because 5 > 4, and scrolling back to row 4 hides it.
				if (!quickButtonVisible
						&& firstVisibleItem > getQuickToTopIndex()) {
					quickTopButton.setVisibility(View.VISIBLE);
					quickButtonVisible = true;
				} else if (quickButtonVisible
						&& firstVisibleItem <= getQuickToTopIndex()) {
					quickTopButton.setVisibility(View.INVISIBLE);
					quickButtonVisible = false;
				}
			}

			/** {@inheritDoc} */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScrollOrFling = true;
					break;
				// A repeated jump runs only if a press happened during motion and the list is
				// still away from position 0. The flag is then cleared, so the jump is made once.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScrollOrFling = false;
					if ((stopAfterFling)
							&& (pullToRefreshListView != null)
							&& (pullToRefreshListView.getChildCount() > 0)
							&& (pullToRefreshListView.getFirstVisiblePosition() != 0)) {
						if (pullToRefreshListView.isHasHeader())
							pullToRefreshListView.setSelection(1);
						else
							pullToRefreshListView.setSelection(0);
						stopAfterFling = false;
						quickTopButton.setVisibility(View.INVISIBLE);
						quickButtonVisible = false;
					}
					break;
				// Touch scrolling counts as motion just like a fling, so a press during a drag
				// also sets stopAfterFling.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrollOrFling = true;
					break;
				}
			}

		});
	}

	public void setLargeImageMode(boolean isLargeImageMode) {
		this.isLargeImageMode = isLargeImageMode;
	}

	/**
	 * The threshold is recomputed on every call, so a change made through setLargeImageMode takes
	 * effect at the next scroll event.
	 */
	private int getQuickToTopIndex() {
		if (isLargeImageMode) {
			quickToTopIndex = QUICK_TO_TOP_INDEX_LARGEMODE;
		} else {
			quickToTopIndex = QUICK_TO_TOP_INDEX_NORMAL;
		}
		return quickToTopIndex;
	}

	/**
	 * The list, the panel texts and the retry button are themed unconditionally because init
	 * always looks them up. Header views exist only for some flagMessage values, so they are
	 * null-checked, as are parentFrame and quickTopButton.
	 */
	public void applyTheme() {
		pullToRefreshListView.applyTheme();
		themeSettingsHelper.setViewBackgroudColor(mContext,
				pullToRefreshListView, R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewDivider(mContext,
				pullToRefreshListView, R.drawable.listview_divider);
		themeSettingsHelper.setListViewSelector(mContext,
				pullToRefreshListView, R.drawable.list_selector);
		themeSettingsHelper.setTextViewColor(mContext, emptyText,
				R.color.color_list_empty_notice);
		themeSettingsHelper.setTextViewColor(mContext, tvErrorView,
				R.color.color_list_empty_notice);
		themeSettingsHelper.setTextViewColor(mContext, retryButton,
				R.color.color_list_error_btn);
		themeSettingsHelper.setViewBackgroud(mContext, retryButton,
				R.drawable.btn_version_upgrade_bg);
		themeSettingsHelper.setTextViewColor(mContext, loadingText,
				R.color.color_list_empty_notice);
		if (writeEmailImg != null) {
			themeSettingsHelper.setImageViewSrc(mContext, writeEmailImg,
					R.drawable.write_email);
		}
		if (writeEmailText != null) {
			themeSettingsHelper.setTextViewColor(mContext, writeEmailText,
					R.color.color_writeemail_text);
		}
		if (writeEmailLinear != null) {
			themeSettingsHelper.setViewBackgroud(mContext, writeEmailLinear,
					R.drawable.drawable_write_email_bg);
		}
		if (writeEmailLine != null) {
			themeSettingsHelper.setViewBackgroudColor(mContext, writeEmailLine,
					R.color.color_list_divide);
		}
		if(sortMessageIV!=null){
			themeSettingsHelper.setImageViewSrc(mContext, sortMessageIV,
					R.drawable.message_chosen_arrow_down);
		}
		
		if(sortMessageAllTV!=null){
			themeSettingsHelper.setTextViewColor(mContext, sortMessageAllTV,
					R.color.black_text_special);
		}
		if(sortMessageChosenTV!=null){
			themeSettingsHelper.setTextViewColor(mContext, sortMessageChosenTV,
					R.color.black_text_special);
		}
		if(sortMessageRelative!=null)
			themeSettingsHelper.setViewBackgroud(mContext, sortMessageRelative,
					R.drawable.drawable_write_email_bg);
		if(parentFrame!=null){
			themeSettingsHelper.setViewBackgroudColor(
					mContext, parentFrame, R.color.home_main);
		}
		if(quickTopButton!=null){
			themeSettingsHelper.setImageViewSrc(mContext, quickTopButton,
					R.drawable.button_gotop);
		}
	}
}
