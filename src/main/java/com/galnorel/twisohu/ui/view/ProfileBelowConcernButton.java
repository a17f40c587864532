/*
 * Vertical-style count button for the accounts the user follows. Its own layout is added after the
 * parent's empty inflateView, and its theme uses the vertical colors plus this button's
 * background.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowConcernButton extends ProfileBelowButtonVertical {

	public ProfileBelowConcernButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowConcernButton(Context context) {
		super(context);
	}
	
	@Override
	protected void inflateView(Context context) {
		// This call adds nothing because the vertical parent's inflateView is empty; only the line
		// below inflates.
		super.inflateView(context);
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_concern_button, this, true);


	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		// layout comes from init, so this needs init to have run.
		themeSettingsHelper.setViewBackgroud(context, layout , 
				R.drawable.btn_profile_concern_bg);
	}

}
