/*
 * A title-bar button that inflates its own layout and, when tapped, swaps its image for a progress
 * bar, disables clicks and calls the IRefresh target set with setRefresh. The caller restores the
 * image and clicks with hideProgressBar when the refresh ends, and applyTheme sets the themed
 * background and icon.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.IRefresh;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class RefreshButton extends LinearLayout {

	LinearLayout imageContainer;
	ImageView imageView;
	ProgressBar progressBar;

	View.OnClickListener containerListener;

	Context mContext;

	IRefresh refresh;

	public void setRefresh(IRefresh refresh) {
		this.refresh = refresh;
	}

	public RefreshButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater.from(context).inflate(R.layout.refresh_button, this,
				true);

		init();
		// Field initializers run before the rest of the constructor, so clickListener is already
		// set here; init must run first so imageContainer exists.
		setOnButtonClick(clickListener);
	}

	protected void init() {
		imageContainer = (LinearLayout) findViewById(R.id.lay_refresh_button);
		imageView = (ImageView) findViewById(R.id.iv_refresh_button_image);
		progressBar = (ProgressBar) findViewById(R.id.pb_refresh_button_refreshing);
	}

	private void setOnButtonClick(View.OnClickListener btnClick) {
		this.containerListener = btnClick;
		imageContainer.setOnClickListener(containerListener);
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		// Turning off clicks keeps a second tap from starting another refresh while one is
		// running.
		imageContainer.setClickable(false);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageContainer.setClickable(true);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The progress bar shows even with no refresh target set and stays until
			// hideProgressBar is called.
			showProgressBar();
			if (refresh != null)
				refresh.refresh();
		}
	};

	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		themeSettingsHelper.setViewBackgroud(mContext, imageContainer, R.drawable.btn_title_bar_bg);	
		themeSettingsHelper.setImageViewSrc(mContext, imageView,
				R.drawable.title_bar_refresh);
	}

}
