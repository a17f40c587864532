/*
 * Builds an emotion picker: a row of tab labels, one per emotion group, above a grid showing the
 * selected group's emotion images. Tapping a tab swaps the adapter's group, and tapping a cell
 * passes that emotion's description to the registered OnEmotionClickListener. A long press posts
 * EmotionRunnable, which opens a popup above the pressed cell. While the popup is up, the touch
 * listener follows the finger from cell to cell, moves the popup and, on release inside the grid,
 * sends the cell under the finger. The flags isOnLongClick, isOnScroll and isPopShowing are shared
 * by the listeners and the runnable to keep these gestures from firing twice.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.EmotionGroup;
import com.galnorel.twisohu.model.pojo.EmotionList;
import com.galnorel.twisohu.model.pojo.EmotionMark;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 表情视图类
 * 
 */

public class EmotionView extends RelativeLayout {
	/**
	 * 回调函数
	 * 
	 */
	public interface OnEmotionClickListener {
		void onEmotionClick(String content);
	}

	/**
	 * Fixed tab width; only used to test whether every tab fits on the screen at this width.
	 */
	private static final int EMOTION_TABS_ITEM_WIDTH = MobileUtil.dpToPx(87);

	/**
	 * Set by EmotionRunnable once the popup is shown, so the item click delivered on release is
	 * skipped once and then reset.
	 */
	private boolean isOnLongClick = false;
	/**
	 * True while the grid is scrolling, which stops the touch listener from moving the popup.
	 */
	private boolean isOnScroll = false;
	private boolean isPopShowing = false;

	private EmotionGroup[] emotionGroup;
	private PopupWindow popWindow = null;
	private TextView popWindowTextView = null;
	private EmotionList emotionList;
	private EmotionLoad emotionLoad;
	private GridView emotionContent;
	private HorizontalScrollView emotionViewTabs;
	private EmotionAdapter emotionAdapter;
	private Activity context;
	private OnEmotionClickListener emotionListener;
	/**
	 * Cell under the finger at the latest touch event; preView holds the cell from the previous
	 * tracked event, and longClickView the cell that started the long press.
	 */
	private View currView;
	private View longClickView;
	private View preView;
	private View tabsPreView;
	private EmotionRunnable eRunnable;

	private LinearLayout emotionTabs;
	protected ThemeSettingsHelper themeSettingsHelper = null;

	public EmotionView(Activity context, EmotionList emotionList) {
		super(context);
		this.context = context;
		themeSettingsHelper = ThemeSettingsHelper
				.getThemeSettingsHelper(context);
		this.emotionList = emotionList;
		emotionLoad = EmotionLoad.getInstance();
		eRunnable = new EmotionRunnable();
		initData();
		initViews();
		initListeners();
	}

	private void initData() {
		emotionGroup = emotionList.getGroups();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.emotion_view_layout, this,
				true);
		emotionContent = (GridView) findViewById(R.id.gv_emotion_content);
		emotionContent.setSelector(new ColorDrawable(Color.TRANSPARENT));
		emotionViewTabs = (HorizontalScrollView) findViewById(R.id.hl_emotion_tabs);
		emotionTabs = (LinearLayout) findViewById(R.id.lay_emotion_tabs);
		// With no groups, no adapter or tabs are created and a short toast is shown instead.
		if (emotionList.getGroups() != null
				&& !(emotionList.getGroups().length == 0)) {
			// The grid starts on the first group.
			emotionAdapter = new EmotionAdapter(emotionGroup[0]);
			emotionContent.setAdapter(emotionAdapter);
			for (int i = 0; i < emotionList.getGroups().length; i++) {

				final EmotionGroup eGroup = emotionList.getGroups()[i];
				View view2 = context.getLayoutInflater().inflate(
						R.layout.emotion_tabs_item_layout, null);
				final TextView tv = (TextView) view2
						.findViewById(R.id.tv_emotion_tabs_item);
				// Tabs are stretched only when they would all fit at the fixed width. For example,
				// with 3 groups at density 3, 3 × 261px = 783px < 1080px, so each tab becomes
				// 360px wide and 40dp high. Otherwise the tabs keep their layout width and the
				// scroll view scrolls.
				if (EMOTION_TABS_ITEM_WIDTH * emotionList.getGroups().length < MobileUtil
						.getScreenWidthIntPx()) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MobileUtil
							.getScreenWidthIntPx()
							/ emotionList.getGroups().length, MobileUtil
							.dpToPx(40));
					tv.setLayoutParams(params);
				}
				String title = eGroup.getName();

				tv.setText(title);
				if (themeSettingsHelper.isDefaultTheme()) {
					tv.setTextColor(Color
							.parseColor("#101010"));

				} else {
					tv.setTextColor(Color
							.parseColor("#6d7071"));
				}
				// The first tab starts highlighted and is recorded in tabsPreView so the next
				// selection can clear its background.
				if (i == 0) {
					tabsPreView = tv;
					if (themeSettingsHelper.isDefaultTheme()) {
						tv.setBackgroundResource(R.drawable.emotion_tabs_press_bg);
					} else {
						tv.setBackgroundResource(R.drawable.night_emotion_tabs_press_bg);
					}

				}
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tabs are matched by group name, so tapping the current tab does nothing,
						// and two groups sharing a name count as the same tab.
						if (!eGroup.getName().equals(
								emotionAdapter.geteGroup().getName())) {
							if (tabsPreView != null) {
								tabsPreView.setBackgroundDrawable(null);

							}

							tabsPreView = tv;
							if (themeSettingsHelper.isDefaultTheme()) {
								tv.setBackgroundResource(R.drawable.emotion_tabs_press_bg);
							} else {
								tv.setBackgroundResource(R.drawable.night_emotion_tabs_press_bg);
							}

							emotionAdapter.seteGroup(eGroup);
							emotionAdapter.notifyDataSetChanged();
							// Posted so the selection reset runs after the grid has taken the new
							// data; it is skipped for an empty group.
							emotionContent.post(new Runnable() {

								@Override
								public void run() {
									if (eGroup.getMarks().length > 0) {
										emotionContent.setSelection(0);
									}
								}
							});
						}

					}
				});
				emotionTabs.addView(view2);
			}

		} else {
			SToast.ToastShort("获取表情失败");
		}

	}

	private void initListeners() {
		emotionContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isOnLongClick) {
					setEmotiont((emotionAdapter.geteGroup().getMarks())[position]
							.getDesc());
				}

				isOnLongClick = false;
			}
		});

		emotionContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false leaves the long press unconsumed, so the grid still delivers an
				// item click on release; isOnLongClick filters that click out.
				emotionContent.post(eRunnable);
				longClickView = view;
				return false;
			}
		});

		emotionContent.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isOnScroll = true;

				} else {
					isOnScroll = false;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		emotionContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean isTouchOutSide = false;

				int y = (int) event.getY();
				// A negative y means the finger has moved above the grid. The popup and pressed
				// states are cleared, and isTouchOutSide stops the release from sending an
				// emotion.
				if (y < 0) {
					if (popWindow != null && isPopShowing) {
						popWindow.dismiss();
						popWindow = null;
					}
					if (currView != null) {
						currView.setPressed(false);
					}
					if (preView != null) {
						preView.setPressed(false);
					}
					isTouchOutSide = true;
				}

				View childView = null;

				int point = ((GridView) v).pointToPosition((int) event.getX(),
						(int) event.getY());

				int first = emotionContent.getFirstVisiblePosition();
				// pointToPosition returns -1 off any cell. The upper bound also rejects positions
				// beyond the current group's marks.
				if (point != -1
						&& point < emotionAdapter.geteGroup().getMarks().length) {

					// Child indexes start at the first visible position, not at adapter position
					// 0. The cell's image view is tagged with its description so EmotionRunnable
					// and the release branch can read it.
					childView = emotionContent.getChildAt(point - first);
					currView = childView;
					((ViewHolder) childView.getTag()).imageView
							.setTag(emotionAdapter.geteGroup().getMarks()[point]
									.getDesc());

				}

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (popWindow != null && popWindow.isShowing()) {

						popWindow.dismiss();
						popWindow = null;
					}
					// An emotion is sent on release only if the popup was showing and the finger
					// stayed inside the grid. A plain tap goes through the item click instead.
					if (isPopShowing) {
						if (!isTouchOutSide) {
							String desc = (String) ((ViewHolder) currView
									.getTag()).imageView.getTag();
							setEmotiont(desc);
							isPopShowing = false;
						}
					}
					isOnScroll = false;
					isPopShowing = false;
					if (currView != null) {
						currView.setPressed(false);
					}

					if (preView != null) {
						preView.setPressed(false);
					}

					// Drops any pending popup runnable so the popup does not reopen after the
					// finger lifts.
					emotionContent.removeCallbacks(eRunnable);
				} else {
					// On down or move events with the popup open and no scroll, reposting the
					// runnable moves the popup over the new cell, and the pressed highlight
					// follows the finger.
					if (!isOnScroll && isPopShowing && point != -1) {

						if (currView != null && preView != null
								&& !isTouchOutSide) {
							if (isPopShowing) {
								emotionContent.post(eRunnable);
							}

							if (preView != null) {
								preView.setPressed(false);
							}
							if (currView != null) {
								currView.setPressed(true);
							}
							if (longClickView != null
									&& longClickView != currView) {
								longClickView.setPressed(false);
							}
						}

						preView = currView;

					}

				}

				// While the popup shows, the event is consumed, so the grid neither scrolls nor
				// handles it. On release isPopShowing was just cleared, so the grid sees the up
				// event.
				return isPopShowing;
			}

		});
	}

	private void setEmotiont(String desc) {
		if (emotionListener != null) {
			emotionListener.onEmotionClick(desc);
		}

	}

	/**
	 * Shows the popup above currView's image, or moves it there, labelled with the cell's
	 * description minus its first and last characters. It then marks the popup as showing and the
	 * long press as active.
	 */
	class EmotionRunnable implements Runnable {
		private int popOffset = MobileUtil.dpToPx(11);

		@Override
		public void run() {
			if (currView != null) {
				boolean isDay = themeSettingsHelper.isDefaultTheme();

				ImageView imageView = ((ViewHolder) currView.getTag()).imageView;

				int[] mOffsetInWindow = new int[2];
				imageView.getLocationInWindow(mOffsetInWindow);
				int currViewWidth = imageView.getWidth();
				String desc = (String) imageView.getTag();
				if (popWindow == null) {
					View view = context.getLayoutInflater().inflate(
							R.layout.emotion_popwindow, null);
					popWindowTextView = (TextView) view
							.findViewById(R.id.tv_emotion_popwindow);
					if (isDay) {
						popWindowTextView
								.setBackgroundResource(R.drawable.emotion_pop_text_bg);
						popWindowTextView
								.setTextColor(Color
										.parseColor("#ffffff"));
					} else {
						popWindowTextView
								.setBackgroundResource(R.drawable.night_emotion_pop_text_bg);
						popWindowTextView
								.setTextColor(Color
										.parseColor("#737677"));
					}

					// the description is wrapped in one delimiter character on each side
					String realName = desc.substring(1, desc.length() - 1);
					popWindowTextView.setText(realName);

					popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					popWindow.setOutsideTouchable(true);

					measureView(popWindowTextView);
					int popWidth = popWindowTextView.getMeasuredWidth();
					int popHeight = popWindowTextView.getMeasuredHeight();
					// Centres the popup on the cell. For example, a 60px cell at x=100 under a
					// 120px popup gives xOffset 30, so the popup starts at x=70. The popup's
					// bottom sits popOffset (11dp) above the cell's top.
					int xOffset = (popWidth - currViewWidth) / 2;

					popWindow.showAtLocation(emotionContent, Gravity.NO_GRAVITY,
							mOffsetInWindow[0] - xOffset, mOffsetInWindow[1]
									- popHeight - popOffset);
				} else {
					// Later runs reuse the existing popup: they re-measure it for the new text and
					// only move it.
					popWindowTextView.setText(desc.substring(1,
							desc.length() - 1));
					measureView(popWindowTextView);
					int popWidth = popWindowTextView.getMeasuredWidth();
					int popHeight = popWindowTextView.getMeasuredHeight();
					int xOffset = (popWidth - currViewWidth) / 2;
					popWindow.update(mOffsetInWindow[0] - xOffset,
							mOffsetInWindow[1] - popHeight - popOffset,
							popWindow.getWidth(), popWindow.getHeight());
				}

			}
			// Set even when currView is null, so touch tracking starts once the runnable has run.
			isPopShowing = true;

			isOnLongClick = true;
			isOnScroll = false;
		}
	}

	/**
	 * Serves the marks of one group at a time; seteGroup followed by notifyDataSetChanged switches
	 * the grid to another group.
	 */
	class EmotionAdapter extends BaseAdapter {
		private EmotionGroup eGroup;
		private boolean isDay;

		public EmotionAdapter(EmotionGroup eGroup) {
			this.eGroup = eGroup;
		}

		public EmotionGroup geteGroup() {
			return eGroup;
		}

		public void seteGroup(EmotionGroup eGroup) {
			this.eGroup = eGroup;
		}

		@Override
		public int getCount() {
			return eGroup.getMarks().length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The theme is read on every bind, so applyTheme's notifyDataSetChanged repaints cells
			// in the current theme.
			isDay = themeSettingsHelper.isDefaultTheme();
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = context.getLayoutInflater().inflate(
						R.layout.emotion_gridview_item_layout, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_emotion_grid_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			EmotionMark emotions = eGroup.getMarks()[position];
			String desc = emotions.getDesc();

			// The image is looked up by the mark's description. In the night theme it is replaced
			// by the drawable ImageUtil.getBlackBitmapForExpress builds from it.
			Bitmap bitmap = emotionLoad.getEmotionOrigin(desc);
			holder.imageView.setImageBitmap(bitmap);
			if (isDay) {
				holder.imageView.setImageBitmap(bitmap);
				holder.imageView
						.setBackgroundResource(R.drawable.emoticongrid_selector);
			} else {
				holder.imageView.setImageDrawable(ImageUtil
						.getBlackBitmapForExpress(bitmap));
				holder.imageView
						.setBackgroundResource(R.drawable.night_emoticongrid_selector);
			}

			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageView;

	}

	/**
	 * Measures a view that has not been laid out yet, so its measured size can place the popup
	 * before it is shown. With no layout params, it is treated as fill-width and wrap-height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With parent spec 0, both fill and wrap widths become UNSPECIFIED, so the text is
		// measured at its natural width. Only an exact width is enforced.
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

	public OnEmotionClickListener getOnEmotionClickListener() {
		return emotionListener;
	}

	public void setOnEmotionClickListener(OnEmotionClickListener emotionListener) {
		this.emotionListener = emotionListener;
	}

	/**
	 * Restyles the tab strip and grid backgrounds, then rebinds the cells so their images and
	 * selectors follow the current theme.
	 */
	public void applyTheme() {
		themeSettingsHelper.setViewBackgroud(context, emotionViewTabs,
				R.drawable.emotion_tabs_bg);
		themeSettingsHelper.setViewBackgroudColor(context, emotionContent,
				R.color.emotion_gridview_bg);

		if (emotionAdapter != null) {
			emotionAdapter.notifyDataSetChanged();
		}

	}
}
