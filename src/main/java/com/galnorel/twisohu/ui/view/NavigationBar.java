/*
 * Inflates four tab buttons and three badges, tags each button with its index, and routes clicks
 * through onClick, which records the selection and then calls the listener. All styling happens in
 * changeTheme, which redraws every button from current and the theme helper. setDefault is the
 * only place current changes, so any selection change must go through it to show.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 主界面底部的标签栏: 0 首页, 1 消息, 2 我的资料, 3 广场 (the order of MainActivity's tabs). It marks the
 * selected item and shows the new-item badges; switching the tab is left to the listener.
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Indexed like buttons: ICONS[i] is the icon drawn on buttons[i].
	 */
	private static final int[] ICONS = { R.drawable.btn_navigate_bar_home_bg,
			R.drawable.btn_navigate_bar_message_bg, R.drawable.btn_navigate_bar_profile_bg,
			R.drawable.btn_navigate_bar_square_bg };

	private final Context mContext;
	private final ThemeSettingsHelper themeSettingsHelper;
	private final TextView[] buttons = new TextView[4];
	/** 首页的新微博提示是一个点, 消息和粉丝的提示是数字 */
	private final View homeNew;
	private final TextView messageNew;
	private final TextView profileNew;
	/**
	 * Index of the marked button, 0 to 3.
	 */
	private int current = 0;
	private OnNavigationButtonClicked listener;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
		LayoutInflater.from(context).inflate(R.layout.navigate_view, this, true);
		buttons[0] = (TextView) findViewById(R.id.btn_navigate_view_home);
		buttons[1] = (TextView) findViewById(R.id.btn_navigate_view_message);
		buttons[2] = (TextView) findViewById(R.id.btn_navigate_view_profile);
		buttons[3] = (TextView) findViewById(R.id.btn_navigate_view_square);
		homeNew = findViewById(R.id.iv_navigate_view_home_new);
		messageNew = (TextView) findViewById(R.id.tv_navigate_view_message_new);
		profileNew = (TextView) findViewById(R.id.tv_navigate_view_profile_new);
		for (int i = 0; i < buttons.length; i++) {
			// The tag is the index that onClick reads back; a button without it would fail the
			// Integer cast.
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(this);
		}
		// Marks home as selected and applies the first styling.
		setDefault(0);
	}

	@Override
	public void onClick(View v) {
		int itemPos = (Integer) v.getTag();
		// Both flags are read before setDefault moves current, so isSelected tells whether the
		// user tapped the tab already shown, such as tapping home while on home.
		boolean isSelected = itemPos == current;
		// Item 3 has no badge, so hasNew is always false for it.
		boolean hasNew = (itemPos == 0 && homeNew.getVisibility() == View.VISIBLE)
				|| (itemPos == 1 && messageNew.getVisibility() == View.VISIBLE)
				|| (itemPos == 2 && profileNew.getVisibility() == View.VISIBLE);
		setDefault(itemPos);
		if (listener != null) {
			listener.OnItemClicked(itemPos, isSelected, hasNew);
		}
	}

	public void setOnNavigationBarClickedListener(OnNavigationButtonClicked listener) {
		this.listener = listener;
	}

	/** 标记选中的项 (不切换标签) */
	public void setDefault(int itemPos) {
		current = itemPos;
		changeTheme();
	}

	public void setActive(int itemPos) {
		setDefault(itemPos);
	}

	public void setHomeNew(boolean isNew) {
		homeNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
	}

	public void setMessageNew(int num) {
		showCount(messageNew, num);
	}

	public void setProfileNew(int num) {
		showCount(profileNew, num);
	}

	public void removeAllNew() {
		setHomeNew(false);
		setMessageNew(0);
		setProfileNew(0);
	}

	private void showCount(TextView badge, int num) {
		// The text is set even when hidden; a count of 0 or less hides the badge, so removeAllNew
		// hides all three.
		badge.setText(String.valueOf(num));
		badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/** 按当前主题(日间/夜间)和选中项设置图标、背景和文字颜色 */
	public void changeTheme() {
		// Every button is restyled, not only the old and new selection, so the same call also
		// applies a theme switch.
		boolean isDay = themeSettingsHelper.isDefaultTheme();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(i == current);
			buttons[i].setCompoundDrawablesWithIntrinsicBounds(null,
					themeSettingsHelper.getThemeDrawable(mContext, ICONS[i]), null, null);
			// The selected button gets the selected background and all others the normal one.
			themeSettingsHelper.setViewBackgroud(mContext, buttons[i], i == current
					? R.drawable.btn_navigate_bar_bg_selected : R.drawable.btn_navigate_bar_bg_normal);
			buttons[i].setTextColor(getResources().getColorStateList(isDay
					? R.drawable.text_navigate_bar_color : R.drawable.night_text_navigate_bar_color));
		}
		themeSettingsHelper.setViewBackgroud(mContext, homeNew, R.drawable.iv_navigate_bar_home_new);
		for (TextView badge : new TextView[] { messageNew, profileNew }) {
			themeSettingsHelper.setViewBackgroud(mContext, badge, R.drawable.tv_navigate_bar_new_bg);
			themeSettingsHelper.setTextViewColor(mContext, badge, R.color.color_message_bar_buddle);
		}
	}

	public interface OnNavigationButtonClicked {
		/**
		 * @param itemPos 被点击的项
		 * @param isSelected 该项在点击前已是选中项
		 * @param hasNew 该项正显示新消息提示
		 */
		public void OnItemClicked(int itemPos, boolean isSelected, boolean hasNew);
	}
}
