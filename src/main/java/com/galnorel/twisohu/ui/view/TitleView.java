/*
 * A title bar holding one line of text. init inflates the layout through the overridable
 * loadLayout hook and then finds the background container and the title text, and applyTheme
 * colours both.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 标题栏View
 * 只包括标题文字
 */
public class TitleView extends LinearLayout {
	protected RelativeLayout wholeView;
	protected TextView titleText;
	Context mContext;
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public TitleView(Context context) {
		super(context);
		// This constructor does not call init, so nothing is inflated and wholeView and titleText
		// stay null.
		this.mContext = context;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		// Only the stored reference is replaced; the TextView in the view hierarchy is unchanged.
		this.titleText = titleText;
	}

	protected void init() {
		// The layout is inflated first so the lookups below can find its views, and subclasses
		// change the layout by overriding loadLayout.
		loadLayout();
		wholeView = (RelativeLayout) findViewById(R.id.lay_title_whole);
		titleText = (TextView) findViewById(R.id.tv_title_text);
	}

	protected void loadLayout(){
		LayoutInflater.from(mContext).inflate(R.layout.title_bar, this, true);
	}
	public void applyTheme( ThemeSettingsHelper themeSettingsHelper) {
		themeSettingsHelper.setViewBackgroud(mContext, wholeView, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(mContext, titleText, R.color.writing_title_text_color_white);
	}
}
