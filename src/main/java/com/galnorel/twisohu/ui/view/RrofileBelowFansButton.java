/*
 * Shows a fans button with a badge for the count of new fans, kept current through the shared
 * CheckObservable. init runs the parent setup, registers this view as an observer, finds the badge
 * view and shows the stored count if it is positive. Later counts arrive through updateCheck.
 * Callers use unregisterObserver to stop updates.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observer.CheckObserver;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class RrofileBelowFansButton extends ProfileBelowButtonVertical implements CheckObserver{
	
	TextView hint;
	
	public RrofileBelowFansButton(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public void init(String strLabel, String strNumber,Class<?> cls) {
		super.init(strLabel, strNumber,cls);
		
		registerObserver();
		
		hint = (TextView) findViewById(R.id.tv_self_profile_nav_new_fans);
		
		Check check = CheckObservable.getInstance().getData();
		
		// Only a positive count changes the badge here, so a zero or negative count leaves the
		// badge as the layout defines it.
		if (check.getFans() > 0) {
			setNewFans(check.getFans());
		}
	}
	
	@Override
	protected void inflateView(Context context) {
		super.inflateView(context);
		// attachToRoot true adds the inflated views as children of this view, which lets init find
		// the badge by id.
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_fans_button, this,true);
	}
	
	@Override
	public void updateCheck(Check check) {
		setNewFans(check.getFans());	
	}

	/**
	 * Any non-zero count shows the badge with its number, so 3 shows "3" and -1 shows "-1". Zero
	 * hides it with GONE, so it takes no space, but the text is still set to "0".
	 */
	public void setNewFans(int num){
		
		if(num!=0){
			hint.setVisibility(View.VISIBLE);
		}else{
			hint.setVisibility(View.GONE);
		}
		hint.setText(String.valueOf(num));
	}
	
	private void registerObserver(){
		CheckObservable.getInstance().registerObserver(this);
	}
	
	public void unregisterObserver(){
		CheckObservable.getInstance().removeObserver(this);
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setViewBackgroud(context, layout, R.drawable.btn_profile_fans_bg);
		themeSettingsHelper.setViewBackgroud(context, hint, R.drawable.message_tab_bubble_left);
		themeSettingsHelper.setTextViewColor(context, hint, R.color.color_message_bar_buddle);
	}
		
}
