/*
 * Base for the vertical count buttons. It leaves inflation to subclasses through an empty
 * inflateView, and it swaps the theme colors so the number gets the nav text color and the label
 * gets the number color.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowButtonVertical extends ProfileBelowButton {

	public ProfileBelowButtonVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowButtonVertical(Context context) {
		super(context);
	}
	
	@Override
	protected void inflateView(Context context) {

	}
	
	@Override
	public void refresh(String strNumber) {
        this.number.setText(strNumber);
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		// No super call is made, so the base colors are replaced, not layered.
		themeSettingsHelper.setTextViewColor(context, number, R.color.profile_nav_text_color);
		themeSettingsHelper.setTextViewColor(context, label, R.color.profile_nav_text_color_number);
	}

}
