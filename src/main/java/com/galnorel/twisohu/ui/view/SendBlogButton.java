/*
 * Provides a title-bar button that opens WritingActivity. The constructor inflates the layout,
 * init finds the container and icon, and setOnButtonClick attaches clickListener to the container.
 * Taps on the container then start the writing screen. applyTheme sets the container background
 * and the icon image.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.WritingActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class SendBlogButton extends LinearLayout{
	
	Context mContext; 
	
	LinearLayout imageContainer;
	ImageView imageView;
	
	View.OnClickListener containerListener ;
	
	public SendBlogButton(Context context,AttributeSet attrs){
		super(context,attrs);
		
		mContext = context;
		
		LayoutInflater.from(context).inflate(R.layout.send_blog_button, this,true);
		
		init();
		
		// Field initializers run before the constructor body, so clickListener is already set
		// here.
		setOnButtonClick(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			//将跳转到发送微博页面
			Intent intent = new Intent();
			// The intent names its target class directly.
			intent.setClass(mContext, WritingActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	protected void init(){	
		imageContainer = (LinearLayout)findViewById(R.id.lay_send_blog_button);
		imageView = (ImageView)findViewById(R.id.iv_send_blog_button_image);
	}
	
	/**
	 * The listener goes on the inner container, not on this view, so only taps inside the
	 * container start the activity.
	 */
	private void setOnButtonClick(View.OnClickListener btnClick){	
		containerListener = btnClick;
		imageContainer.setOnClickListener(containerListener);
	}
	
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper){
		themeSettingsHelper.setViewBackgroud(mContext, imageContainer, 
				R.drawable.btn_title_bar_bg);
		
		themeSettingsHelper.setImageViewSrc(mContext, imageView, 
				R.drawable.title_bar_sendblog);
	}
	
}
