/*
 * Asks the user to confirm clearing a draft. The builder is set up once in the constructor with a
 * negative button that only closes and a positive button wired to the caller's listener.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class ClearDraftDialog {

	Context context;
	String title = null;
	String message = null;
	AlertDialog.Builder builder;
	
	OnClickListener onClickLsn;
	public ClearDraftDialog(Context context, String title, String messsage, OnClickListener onClickLsn){
		this.context = context;
		this.title = title;
		this.message = messsage;
		this.onClickLsn = onClickLsn;
		
		init();
	}
	
	private void init(){
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setNegativeButton("取消", null).setPositiveButton("确定", onClickLsn);
	}
	
	public void show(){
		// Builder.show() builds a new dialog on every call, so repeated calls open separate
		// dialogs.
		builder.show();
	}
}
