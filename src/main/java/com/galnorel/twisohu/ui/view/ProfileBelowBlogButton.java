/*
 * Vertical-style count button for the user's posts. Its layout is inflated through the vertical
 * parent's inflateView, and its theme uses the vertical color scheme plus this button's
 * background.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowBlogButton extends ProfileBelowButtonVertical{

	public ProfileBelowBlogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowBlogButton(Context context) {
		super(context);
	}
	
	@Override
	protected void inflateView(Context context) {
		// The vertical parent's inflateView is empty, so only the inflate below adds views.
		super.inflateView(context);
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_blog_button, this, true);


	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		// The parent's applyTheme swaps the label and number colors relative to
		// ProfileBelowButton; this then sets the background on the container found by init.
		super.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setViewBackgroud(context, layout, 
				R.drawable.btn_profile_blog_bg);
	}

}
