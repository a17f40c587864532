/*
 * Account management screen made of a title bar view and a user list view, linked in initActivity,
 * plus two confirmation dialogs for removing an account. The Back key first leaves the title bar's
 * edit mode. If that mode is off and delDefUser is set, Back asks the list to switch user; only
 * otherwise does it fall back to the default handling. Both dialogs run whatever listener was
 * stored through setOnPositiveClick when their confirm button is pressed.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.UserManagerListView;
import com.galnorel.twisohu.ui.view.UserManagerTitleView;
import com.galnorel.twisohu.utils.SLog;

public class UserManageActivity extends BaseActivity {
	UserManagerTitleView title;
	UserManagerListView listView;
	LinearLayout addUser;
	
	/**
	 * Set from outside this class; while it is true, Back switches user instead of leaving the
	 * screen.
	 */
	public  boolean delDefUser = false;
	
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.user_manager);
		title = (UserManagerTitleView) findViewById(R.id.lay_user_manager_title_bar);
		listView = (UserManagerListView) findViewById(R.id.lay_user_manager_list_view);
		title.setListView(listView);
		listView.init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from request REQUEST_CODE_USER_MANAGE closes this screen as well; other
		// results keep it open.
		if (requestCode == Constants.REQUEST_CODE_USER_MANAGE) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					finish();
					break;
				default:
			}
		}
		super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so Back presses consumed by edit mode or by user switching are reported as
		// handled.
		boolean handler = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(title.isEditing()){
				title.switchEdit();
			}else if(delDefUser){
				if(listView!=null)
					listView.switchUser();
			}else {
				handler = super.onKeyDown(keyCode, event);
			}
        }else{
        	handler = super.onKeyDown(keyCode, event);
        }
        return handler;
	}

	/**
	 * Dialog ids for showDialog: 100 shows a fixed confirmation message, while 101 shows the
	 * draft_delete_hint text; both use the same title and buttons.
	 */
	public static final int DIALOG_DELETE_USER_ACCOUNT = 100;
	public static final int DIALOG_DELETE_USER_COMFIRM_DRAFT= 101;
	/**
	 * Read when a dialog is built, so it must be set before the first showDialog for that id. With
	 * managed dialogs, Android calls onCreateDialog only once per id and then reuses the dialog,
	 * so a later setOnPositiveClick does not reach a dialog that already exists.
	 */
	private DialogInterface.OnClickListener onPositiveClick;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_DELETE_USER_ACCOUNT:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("注销账号")
					.setMessage("确定注销该账号吗？")
					.setPositiveButton("确定", onPositiveClick)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});
			dialog = builder.create();
			break;
		case DIALOG_DELETE_USER_COMFIRM_DRAFT:
			builder = new AlertDialog.Builder(this);
			String message = Application.getInstance().getString(R.string.draft_delete_hint);
			builder.setTitle("注销账号")
					.setMessage(message)
					.setPositiveButton("确定", onPositiveClick)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});
			dialog = builder.create();
			break;
		default:
			// Any other id goes to the Activity's default handling.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public DialogInterface.OnClickListener getOnPositiveClick() {
		return onPositiveClick;
	}

	public void setOnPositiveClick(
			DialogInterface.OnClickListener onPositiveClick) {
		this.onPositiveClick = onPositiveClick;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		title.applyTheme(themeSettingsHelper);
		
		themeSettingsHelper.setViewBackgroudColor(UserManageActivity.this, listView, R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewDivider(UserManageActivity.this, listView, R.drawable.listview_divider);
		themeSettingsHelper.setListViewSelector(UserManageActivity.this, listView, R.drawable.list_selector);
		listView.applyTheme(themeSettingsHelper);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(listView != null)
			listView.resumeAddUser();
	}

}
