/*
 * Dialog that lets a newly registered user set a password, hosted by OnekeySuccessActivity.
 * create() inflates a fixed layout, finds the two new-password fields and builds a dialog. Its
 * confirm button validates the input, hands the new password to the host and sends the update with
 * the preset old password, and the host receives the response. The negative button and cancel just
 * close it.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.OnekeySuccessActivity;
import com.galnorel.twisohu.utils.DialogUtil;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.TFormat;

import java.util.regex.Matcher;

public class ModifyPwdDialog {

	Context context ;
	
	View layout;
	OnClickListener okClickLsn;
	AlertDialog myDialog;
	
	private OnClickListener positiveBtnLsn;
	private OnClickListener negativeBtnLsn;
	
	/**
	 * Must be set through setOldPwd() before confirm is pressed; it is sent as the current
	 * password.
	 */
	private String oldPwd ;
	protected void init(){
		// Called from create() after inflation, because the fields live in that layout.
		newPwdEdit = (EditText) layout.findViewById(R.id.et_modify_pwd_dialog);
		newPwdAgainEdit = (EditText) layout.findViewById(R.id.et_modify_pwd_dialog_again);
	}
	
	public ModifyPwdDialog(Context context){
		this.context = context;
	}
	
	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	private EditText newPwdEdit;
	private EditText newPwdAgainEdit;
	
	public Dialog create(){
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.register_success_modify_pwd,null);
		init();
		
		
		
		positiveBtnLsn = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				
				DialogUtil.notDismiss(dialog);
				String newPwd = newPwdEdit.getText().toString();
				
				// A failed pattern or a mismatched repeat returns with a toast before the request
				// and the dismiss calls.
				Matcher matcher = TFormat.matchPassword(newPwd);
				if (!matcher.matches()) {
					SToast.ToastShort("新密码不符合规范");
					return ;
				}
				
				String newPwdAgain = newPwdAgainEdit.getText().toString();
				if (!newPwd.equals(newPwdAgain)) {
					SToast.ToastShort("两次新密码不一致");
					return ;
				}
				
				((OnekeySuccessActivity)context).setNewPwd(newPwd);
				
				// Unlike ModifyPasswordDialog, both flags are fixed at true here; the host
				// activity handles the response for this tag.
				HttpDataRequest req = MBlog.getInstance().getUpdateUserPassword(oldPwd, newPwd, "", true,true);
				req.setTag("getUpdatePassword");
				TaskManager.startHttpDataRequset(req, (OnekeySuccessActivity)context);
				
				DialogUtil.dismiss(dialog);
				ModifyPwdDialog.this.dismiss();
				Application.getInstance().hideSoftInputFromWindow(
						layout.getWindowToken());
				
			}
		};
		
		negativeBtnLsn = new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.dismiss(dialog);
				ModifyPwdDialog.this.dismiss();
			}
		};
		
		
		
		myDialog = new AlertDialog.Builder(context)
			.setView(layout).setTitle("搜狐微博")
			.setPositiveButton("确认", positiveBtnLsn)
			.setNegativeButton("以后再说", negativeBtnLsn)
			.create();
		myDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				DialogUtil.dismiss(dialog);
				dismiss();
			}
		});
		
		return myDialog;
	}
	
	/**
	 * create() must have run first, since myDialog is null until then.
	 */
	public void show(){
		myDialog.show();
	}
	
	public void dismiss(){
		if (myDialog!=null) {
			myDialog.dismiss();
		}
	}
	
}
