/*
 * Profile count button for the block list. It inflates its own layout during base construction,
 * and on a theme change it applies the base text colors and then this button's background to the
 * layout container that init found.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowBlackButton extends ProfileBelowButton {

	public ProfileBelowBlackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowBlackButton(Context context) {
		super(context);
	}

	@Override
	protected void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_black_button, this, true);
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		// layout is null until ProfileBelowButton.init runs, so this must come after init.
		themeSettingsHelper.setViewBackgroud(context, layout, 
				R.drawable.btn_profile_black_bg);
	}

}
