/*
 * Supplies the other-user profile's navigation strip to ProfileNavigationView: a layout with three
 * tabs (posts, following, fans) and a visible slide bar. Each tab carries its index 0, 1 or 2 as
 * its view tag and uses this view as its click listener. The slide bar's width and movement are
 * both based on one third of the screen width.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.MobileUtil;

public class OtherNavigationView extends ProfileNavigationView {
	
	public OtherNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public OtherNavigationView(Context context) {
		super(context);
		mContext = context;
	}

	
	@Override
	protected void loadLayoutFile()
	{
		LayoutInflater.from(mContext).inflate(R.layout.other_profile_nav_view, this, true);
		
		slideBar = (ImageView) findViewById(R.id.other_profile_slide_bar);
		slideBar.setVisibility(View.VISIBLE);
		navView = (FrameLayout) findViewById(R.id.lay_profile_nav);
		blogLayout = (RelativeLayout) findViewById(R.id.tv_other_profile_nav_layout1);
		// The tag is the tab index that getTranslateAnimation receives as currentIndex or
		// targetIndex.
		blogLayout.setTag(0);
		blogLayout.setOnClickListener(this);
		
		concernLayout = (RelativeLayout) findViewById(R.id.tv_other_profile_nav_layout2);
		concernLayout.setTag(1);
		concernLayout.setOnClickListener(this);
		
		fansLayout = (RelativeLayout) findViewById(R.id.tv_other_profile_nav_layout3);
		fansLayout.setTag(2);
		fansLayout.setOnClickListener(this);
		
		blogText = (TextView) findViewById(R.id.tv_other_profile_nav_text1);
		concernText = (TextView) findViewById(R.id.tv_other_profile_nav_text2);
		fansText = (TextView) findViewById(R.id.tv_other_profile_nav_text3);
		
		blogNnumber = (TextView) findViewById(R.id.tv_other_profile_nav_number1);
		concernNumber = (TextView) findViewById(R.id.tv_other_profile_nav_number2);
		fansNumber = (TextView) findViewById(R.id.tv_other_profile_nav_number3);
	}
	
	@Override
	protected TranslateAnimation getTranslateAnimation(int currentIndex,int targetIndex)
	{
		// Maps tab indexes to x offsets in thirds of the screen; with a 1080px screen, moving from
		// tab 0 to tab 2 slides from 0 to 720px. Multiplying before dividing keeps integer
		// rounding to one step.
		int widthSum = MobileUtil.getScreenWidthIntPx()*currentIndex/3;
		int widthSum2 = MobileUtil.getScreenWidthIntPx()*targetIndex/3;
		return new TranslateAnimation(widthSum, widthSum2,0.0F, 0.0F);
	}
	@Override
	protected int getLayoutWidth()
	{
		// One third of the screen width, such as 360px on a 1080px screen, matching the three
		// tabs.
		return MobileUtil.getScreenWidthIntPx()/3;
	}
}
