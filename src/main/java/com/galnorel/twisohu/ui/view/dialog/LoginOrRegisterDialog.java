/*
 * Prompts a user to register or log in. The constructor prepares the login listener, and create()
 * builds the dialog from the current title, message and listeners. The register button always
 * appears; the login button appears only when hasLogin is true.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.galnorel.twisohu.ui.LoginActivity;

public class LoginOrRegisterDialog {

	private Context context;
	private AlertDialog.Builder builder ;
	
	private boolean hasLogin;
	private boolean ugc ;
	
	private String title = "开通微博";
	private String message = "微博登录后更精彩，快快加入吧\n我们在等你...";
	private OnClickListener onRegisterBtnLsn;
	private OnClickListener onLoginBtnLsn ;
	
	/**
	 * 
	 * @param context
	 * @param hasLogin 是否有已有帐号
	 */
	public LoginOrRegisterDialog(Context context,
			boolean hasLogin , boolean ugc){
		this.context = context;
		this.hasLogin = hasLogin;
		this.ugc = ugc;
		init();
	}
	
	
	public void init(){
		onLoginBtnLsn =new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				// LoginActivity gets the caller's class name, and it gets the statistics flag only
				// when ugc is true.
				intent.putExtra("from_extra", context.getClass().getName());
				if(ugc){
					intent.putExtra("statistics", true);
				}
				context.startActivity(intent);
			}
		};
	}
	
	public Dialog create(){
		builder = new AlertDialog.Builder(context);
		// The register listener is read here, so setOnRegisterBtnLsn() must come before create().
		// The title and message setters likewise take effect only on the next create().
		builder = builder.setTitle(title).setMessage(message).setNegativeButton("一键开通", onRegisterBtnLsn);
		
		if(hasLogin){
			builder.setPositiveButton("已有账号", onLoginBtnLsn);
		}
		return builder.create();
	}
	
	public void show(){
		// Does nothing until create() has built the builder; after that, each call shows a new
		// dialog.
		if(builder != null){
			builder.show();
		}
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public OnClickListener getOnRegisterBtnLsn() {
		return onRegisterBtnLsn;
	}


	public void setOnRegisterBtnLsn(OnClickListener onRegisterBtnLsn) {
		this.onRegisterBtnLsn = onRegisterBtnLsn;
	}
	
	
}
