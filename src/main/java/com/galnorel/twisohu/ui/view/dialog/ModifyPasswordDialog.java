/*
 * Password change dialog built on AbstractModifyDialog. The positive button validates the old and
 * new passwords, remembers the new one and sends the update request with this object as the
 * response handler. parseResult() records whether the reply parsed. onRefreshUi() then toasts the
 * outcome and, on success, stores the token pair and new password on the current user and persists
 * them. Cancelling shows the optional noModify text.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.InputType;
import android.widget.EditText;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.PasswordToken;
import com.galnorel.twisohu.model.pojo.SuccessResult;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.DialogUtil;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.TFormat;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.util.regex.Matcher;

public class ModifyPasswordDialog extends AbstractModifyDialog implements HttpDataResponse {

	protected static final String GET_UPDATE_PASSWORD_TAG = "getUpdatePassword";

	AlertDialog myDialog;

	EditText oldPwdEdit = null;
	EditText newPwdEdit = null;
	EditText newPwdAgainEdit = null;
	
	String newPwd ;

	String modifySuccess = "密码修改成功";
	String modifyFail = "密码修改失败";
	String noModify = "";

	/**
	 * Passed as-is to the request builder, so it must be set before the positive button is
	 * pressed.
	 */
	boolean firstModify = false;
	
	/**
	 * Chooses how the reply is parsed: true expects a token pair, false a plain success result.
	 */
	boolean newOauth = true;

	public ModifyPasswordDialog(Context context, int resource) {
		super(context, resource);
	}

	public void setModifySuccess(String modifySuccess) {
		this.modifySuccess = modifySuccess;
	}

	public void setModifyFail(String modifyFail) {
		this.modifyFail = modifyFail;
	}

	public void setNoModify(String noModify) {
		this.noModify = noModify;
	}

	public void setFirstModify(boolean firstModify) {
		this.firstModify = firstModify;
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Reads the fields parseResult() left. The token is copied only when both token and secret
		// are non-null, so a reply without them keeps the old credentials but still saves the new
		// password.
		if (success) {
			SToast.ToastShort(modifySuccess);
			if (token != null && token.getToken() != null && token.getSecret() != null) {
				UserObservable.getInstance().getData().setAuthToken(token.getToken());
				UserObservable.getInstance().getData().setAuthTokenSecret(token.getSecret());
			}
			UserObservable.getInstance().getData().setPassword(newPwd);
			UserInfoDB.getInstance().updateNotSetDefault(UserObservable.getInstance().getData());
			SharePrefrenceUtil.clearNewUserPwd();
		} else {
			SToast.ToastLong(modifyFail);
		}

	}

	/**
	 * Returns false for every error and shows nothing here.
	 */
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {

		return false;
	}

	PasswordToken token;
	SuccessResult successResult = null;
	boolean success = false;
	@Override
	public void parseResult(String result, String tag) throws Exception {

		// Replies with any other tag are ignored, leaving success and token unchanged.
		if (GET_UPDATE_PASSWORD_TAG.equals(tag)) {
			if(newOauth){
				token = JsonParser.parsePasswordToken(result);

				if (token != null) {
					success = true;
				}
			}else{
				successResult = JsonParser.parseSuccess(result);
				if(successResult != null){
					success = true;
				}
			}
			

		}

	}

	@Override
	protected void setCancelLsn() {
		// With the empty default no toast appears on cancel unless setNoModify() supplied a text.
		if (!"".equals(noModify) && noModify!= null) {
			SToast.ToastLong(noModify);
		}
	}

	@Override
	protected void init() {

		this.title = "修改密码";
		this.okClickLsn = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.notDismiss(dialog);
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				// Each failed check returns with a toast before the request and the dismiss calls.
				// For example, matching new passwords with an invalid old one stop at this first
				// check.
				Matcher matcher = TFormat.matchPassword(oldPwd);
				if (!matcher.matches()) {
					SToast.ToastShort("旧密码不符合规范");
					return ;
				}
				
				matcher = TFormat.matchPassword(newPwd);
				if (!matcher.matches()) {
					SToast.ToastShort("新密码不符合规范");
					return ;
				}
				
				String newPwdAgain = newPwdAgainEdit.getText().toString();
				if (!newPwd.equals(newPwdAgain)) {
					SToast.ToastShort("两次新密码不一致");
					return ;
				}
				
				// Stored on the instance because onRefreshUi() writes it to the user only after a
				// successful reply.
				ModifyPasswordDialog.this.newPwd = newPwd;
				HttpDataRequest req = MBlog.getInstance().getUpdateUserPassword(oldPwd, newPwd, "",
						firstModify,newOauth);
				req.setTag(GET_UPDATE_PASSWORD_TAG);
				TaskManager.startHttpDataRequset(req, ModifyPasswordDialog.this);
				DialogUtil.dismiss(dialog);
				dismiss();
				Application.getInstance().hideSoftInputFromWindow(layout.getWindowToken());
				
				
			}

		
		};

		oldPwdEdit = (EditText) layout.findViewById(R.id.et_modify_password_old_pwd);
		newPwdEdit = (EditText) layout.findViewById(R.id.et_modify_password_new_pwd);
		newPwdAgainEdit = (EditText) layout.findViewById(R.id.et_modify_password_new_pwd_again);

		// A stored password fills the old-password field, TYPE_NULL blocks typing into it, and
		// focus moves to the new field. An empty stored value leaves the field for the user.
		String pwd = SharedPrefManager.getInstance().getPasswordSharedPref().getString("password", "");

		if(!"".equals(pwd)){
			oldPwdEdit.setText(pwd);
			oldPwdEdit.setInputType(InputType.TYPE_NULL);
			newPwdEdit.requestFocus();
		}
	}

}
