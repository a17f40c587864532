/*
 * Count button for favorites. It inflates its own layout during base construction and themes with
 * the base colors plus a favorites background on the container found by init.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowFavsButton extends ProfileBelowButton {

	public ProfileBelowFavsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowFavsButton(Context context) {
		super(context);
	}
	
	@Override
	protected void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_favs_button, this, true);
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		// layout is assigned in ProfileBelowButton.init, so theming before init fails.
		themeSettingsHelper.setViewBackgroud(context, layout , R.drawable.btn_profile_favs_bg);

	}

}
