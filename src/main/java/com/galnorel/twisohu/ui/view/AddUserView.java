/*
 * Inflates the add-account row of the user manager and themes it. A tap saves the current user and
 * opens LoginActivity for a result, then disables the row so further taps do nothing until
 * resumeAddUser re-enables it.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.UserManageActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.UserInfoDB;

public class AddUserView extends LinearLayout {
	private Context mContext = null;
	private ImageView addImage;
	private LinearLayout addUser;
	private TextView addText;
	
	public AddUserView( Context context ) {
		super(context);
		mContext = context;
		initView();
	}
	
	public AddUserView( Context context ,AttributeSet attrs ) {
		super(context,attrs);
		mContext = context;
		initView();
	}
	
	/**
	 * Both constructors call this; the three ids must exist in add_user_layout, or the casts and
	 * the click listener fail.
	 */
	public void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.add_user_layout, this, true);
		addUser = (LinearLayout) findViewById(R.id.lay_user_manager_add);
		addImage = (ImageView) findViewById(R.id.iv_user_manager_add_user);
		addText = (TextView) findViewById(R.id.tv_user_manager_add);
		addUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewUser();
				// Disabling after the launch keeps a second tap from starting another login.
				addUser.setClickable(false);
			}
		});
	}
	
	/**
	 * The current user is saved before leaving, and the result comes back to UserManageActivity
	 * under request code Constants.REQUEST_CODE_USER_MANAGE. mContext must be that activity.
	 */
	private void addNewUser() {
		final UserObservable userObservable = UserObservable.getInstance();
		UserInfoDB.getInstance().update(userObservable.getData());
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		((UserManageActivity)mContext).startActivityForResult(intent, Constants.REQUEST_CODE_USER_MANAGE);
	}
	
	/**
	 * false uses GONE, so the row also gives up its layout space.
	 */
	public void setVisible(boolean visiable){
		if(visiable){
			addUser.setVisibility(View.VISIBLE);
		}else{
			addUser.setVisibility(View.GONE);
		}
	}
	
	public void applyTheme(ThemeSettingsHelper helper){
		helper.setViewBackgroud(mContext, addUser, R.drawable.btn_user_manager_add_user_bg);
		helper.setImageViewSrc(mContext,addImage,R.drawable.iv_user_manage_add);
		helper.setTextViewColor(mContext, addText, R.color.user_manager_list_text_color);
	}
	
	/**
	 * Undoes the setClickable(false) done after a tap, making the row usable again.
	 */
	public void resumeAddUser(){
			addUser.setClickable(true);
	}
}
