/*
 * Abstract base for the profile count buttons. Each subclass inflates, in inflateView, a layout
 * holding a container, a label and a number view with the ids looked up here. The constructors
 * call inflateView, and init then finds those views, fills the label and count, and makes the
 * container open the given activity. refresh, setTextSize and applyTheme use the views found by
 * init, so they must be called after it.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public abstract class ProfileBelowButton extends LinearLayout {

	ViewGroup	layout;
	TextView	label;
	TextView	number;
	Context		context;
	
	public ProfileBelowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Called from the base constructor, before any subclass constructor body runs, so
		// inflateView must not depend on subclass fields.
		inflateView(context);
	}
	
	public ProfileBelowButton(Context context) {
		super(context);
		this.context = context;
		inflateView(context);
	}
	
	protected abstract void inflateView(Context context);
	
	/**
	 * A null cls leaves the button clickable but without effect.
	 */
	public void init(final String strLabel, final String strNumber, final Class<?> cls){
		layout = (ViewGroup) findViewById(R.id.lay_profile_button_layout);
		label = (TextView) findViewById(R.id.lay_profile_button_label);
		number = (TextView) this.findViewById(R.id.lay_profile_button_number);
		refresh(strLabel, strNumber);
		// The listener is set on the inflated container, not on this view, so taps outside that
		// container do nothing.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cls != null){
					Intent intent = new Intent();
					intent.setClass(context, cls);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/*
	 *  something has changed? refresh it.
	 */
	public void refresh(String strNumber) {
        this.number.setText(strNumber);
	}

    public void setTextSize(float size) {
        // The size is read as raw pixels, not scaled text units.
        this.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
	
	/**
	 * Private overload used only by init: it sets the label once and then reuses the public number
	 * refresh.
	 */
	private void refresh(String strLabel, String strNumber){
		label.setText(strLabel);
		refresh(strNumber);
	}
	
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		themeSettingsHelper.setTextViewColor(context, number, R.color.profile_nav_text_color_number);
		themeSettingsHelper.setTextViewColor(context, label, R.color.profile_nav_text_color);
	}

}
