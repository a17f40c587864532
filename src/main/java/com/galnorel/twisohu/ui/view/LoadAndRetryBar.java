/*
 * A status strip that switches between a full loading row and a short single-message row inside
 * one frame. Each show method makes the frame visible and shows exactly one of the two rows.
 * dismiss hides the whole frame, and applyTheme recolors both texts and the frame background. Both
 * constructors call initView, which must run first because every other method uses the views it
 * finds.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class LoadAndRetryBar extends LinearLayout {

	private FrameLayout thisView;
	private LinearLayout layout;
	private LinearLayout shortLayout;
	private TextView shortText;

	private Context mContext = null;

	private TextView loadingTile = null;

	protected ThemeSettingsHelper themeSettingsHelper = null;

	public LoadAndRetryBar(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public LoadAndRetryBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		initView();
	}

	/**
	 * Inflates the layout into this view and caches its children; the loading text starts as the
	 * wait string.
	 */
	public void initView() {
		themeSettingsHelper = ThemeSettingsHelper
				.getThemeSettingsHelper(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.loading_bar_layout, this, true);

		loadingTile = (TextView) this.findViewById(R.id.loading_textview);
		thisView = (FrameLayout) this.findViewById(R.id.loading_and_retry_bar);
		layout = (LinearLayout) this.findViewById(R.id.layout);
		shortLayout = (LinearLayout) this.findViewById(R.id.layout_short);
		shortText = (TextView) this.findViewById(R.id.loading_textview_short);
		loadingTile.setText(Application.getInstance().getString(R.string.loading_wait));
	}

	/**
	 * Shows the short row with the fixed error string and enables the frame, whereas setNoDateMsg
	 * disables it.
	 */
	public void setErrorMsg(String msg) {
		thisView.setVisibility(View.VISIBLE);
		thisView.setEnabled(true);
		layout.setVisibility(View.GONE);
		shortLayout.setVisibility(View.VISIBLE);
		shortText.setText(Application.getInstance().getString(R.string.loading_error));
	}
	
	public void setNoDateMsg(){
		thisView.setVisibility(View.VISIBLE);
		thisView.setEnabled(false);
		layout.setVisibility(View.GONE);
		shortText.setText(Application.getInstance().getString(R.string.loading_ondata));
		shortLayout.setVisibility(View.VISIBLE);
		thisView.invalidate();
	}

	public void showLoadingBar() {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		shortLayout.setVisibility(View.GONE);
		// Replaces the wait text set in initView with a fixed literal.
		loadingTile.setText("正在获取更多...");
	}

	public void showNoIndicatorBar(String info) {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);
		shortLayout.setVisibility(View.VISIBLE);
		// info must not be null, since it is trimmed before display.
		shortText.setText(info.trim());
	}

	public void dismiss() {
		thisView.setVisibility(View.GONE);
	}

	/**
	 * The listener goes on the loading text view, not on the frame.
	 */
	public void setRetryButtonOnClickListener(View.OnClickListener clickListener) {
		loadingTile.setOnClickListener(clickListener);
	}
	public void applyTheme(){
		themeSettingsHelper.setTextViewColor(mContext, loadingTile, R.color.color_list_empty_notice);
		themeSettingsHelper.setTextViewColor(mContext, shortText, R.color.color_list_empty_notice);
		themeSettingsHelper.setViewBackgroud(mContext, thisView, R.drawable.loading_bar_btn);
	}
}
