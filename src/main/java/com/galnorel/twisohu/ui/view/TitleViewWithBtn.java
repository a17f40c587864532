/*
 * Extends the title bar with one button. It swaps in title_bar_with_btn through loadLayout, looks
 * the button up after the parent's lookups, and themes it on top of the parent theme.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 标题栏View
 * 包括标题文字，和一个Btn
 */
public class TitleViewWithBtn extends TitleView {
	protected Button btn;

	/**
	 * TitleView's constructor calls the overridden init, so btn is assigned during super(); btn
	 * has no field initializer, so that value is kept.
	 */
	public TitleViewWithBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Button getBtn() {
		return btn;
	}

	public void setBtn(Button btn) {
		this.btn = btn;
	}

	@Override
	protected void init() {
		super.init();
		btn = (Button) findViewById(R.id.btn_title_btn);
	}

	@Override
	protected void loadLayout(){
		LayoutInflater.from(mContext).inflate(R.layout.title_bar_with_btn, this, true);
	}
	@Override
	public void applyTheme( ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setTextViewColor(mContext, btn, R.color.writing_send_text_color);
		themeSettingsHelper.setViewBackgroud(mContext, btn, R.drawable.writing_send_selector);
		// The 14 dp horizontal padding, with no vertical padding, is set after the background
		// change.
		int padding=MobileUtil.dpToPx(14);
		btn.setPadding(padding, 0, padding, 0);
	}
}
