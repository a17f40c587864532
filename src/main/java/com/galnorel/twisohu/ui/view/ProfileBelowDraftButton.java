/*
 * Count button for the draft box. It inflates its own layout during base construction and themes
 * with the base colors plus a draft background on the container found by init.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ProfileBelowDraftButton extends ProfileBelowButton {

	public ProfileBelowDraftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileBelowDraftButton(Context context) {
		super(context);
	}
	
	@Override
	protected void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_draft_button, this, true);
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		// layout is null until init runs.
		themeSettingsHelper.setViewBackgroud(context, layout , 
				R.drawable.btn_profile_draft_bg);
	}

}
