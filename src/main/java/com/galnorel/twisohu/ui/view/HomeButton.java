/*
 * A home button that inflates its layout and makes the inner container clickable. A click starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the hosting Activity. If the application
 * holds a MainActivity, it also switches to tab 0 and resets the navigation bar to its first item.
 * applyTheme sets the container background and the home icon from the theme helper.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class HomeButton  extends LinearLayout{

	
	ImageView imageView ;
	LinearLayout imageContainer;
	View.OnClickListener containerListener;

	Context mContext;
	public HomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_button, this,true);
	
		// init must run first because setOnButtonClick needs imageContainer. clickListener is
		// already set here, since field initializers run before the rest of the constructor body.
		init();
		setOnButtonClick(clickListener);
	}

	protected void init() {
		imageContainer = (LinearLayout) findViewById(R.id.lay_home_button) ;
		imageView = (ImageView) findViewById (R.id.iv_home_button_image) ;
	}
	private void setOnButtonClick(View.OnClickListener btnClick) {
		this.containerListener = btnClick;
		imageContainer.setOnClickListener(containerListener);
	}

	View.OnClickListener clickListener = new OnClickListener() {
		 public void onClick(View v) 
		 {
			  Intent intent = new Intent();
			  intent.setClass(mContext, MainActivity.class); 
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  mContext.startActivity(intent);
			  ((Activity)mContext).finish();
				MainActivity mainGroup = Application.getInstance().getMainActivity();
				if (mainGroup != null) {
					MainActivity mainActivity = Application.getInstance().getMainActivity();
					if (mainActivity != null) {
						// The same Activity is fetched twice. Only its tab host and navigation bar
						// are changed, both to their first entry.
						mainActivity.getTabHost().setCurrentTab(0);
						NavigationBar navigationBar = mainActivity.getNavigationBar();
						if (navigationBar != null) {
							navigationBar.setDefault(0);
						}
					}
				}
		 }
	};

	public void applyTheme(ThemeSettingsHelper themeSettingsHelper){
		themeSettingsHelper.setViewBackgroud(mContext, imageContainer, R.drawable.btn_title_bar_bg);
		themeSettingsHelper.setImageViewSrc(mContext, imageView,R.drawable.title_bar_home);
	}
}
