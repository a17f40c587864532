/*
 * Shows the account email and password created by a one-key signup, lets the user change that
 * password through a dialog, and moves on to the nickname step. The modify button opens
 * ModifyPwdDialog seeded with tempPwd. An update-password response passes first through
 * parseResult, which sets success and token, and then through onRefreshUi, which on success stores
 * the token and new password on the shared user, masks the shown password and persists the user.
 * The "下一步" button starts ModifyNickActivity for a result, and a RESULT_OK from it closes this
 * screen with RESULT_OK as well.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.PasswordToken;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.view.TitleViewWithBtn;
import com.galnorel.twisohu.ui.view.dialog.ModifyPwdDialog;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.UserInfoDB;

public class OnekeySuccessActivity extends BaseActivity implements
		HttpDataResponse {
	private TextView welcome;
	private TextView emailLabel;
	private TextView email;
	private ImageView imageView1;
	private TextView pwdLabel;
	private TextView pwd;
	private ImageView imageView2;
	private TextView hint;
	protected String newPwd;
	/**
	 * Current password: seeded from the user at init, replaced by newPwd after a successful
	 * update, and handed to the dialog as the old password.
	 */
	private String tempPwd;
	private LinearLayout wholeView;

	TitleViewWithBtn title;
	/**
	 * Handler message code; it shares the value 100 with MODIFY_PWD, but one is a Handler "what"
	 * and the other a dialog id, so they never meet.
	 */
	protected static final int RESET_MODIFY_PASSWORD_BUTTON = 100;
	Button modifyPwd = null;
	EditText newPwdEdit;
	EditText newPwdAgainEdit;

	private static final int MODIFY_PWD = 100;

	DialogInterface.OnClickListener positiveBtnLsn = null;
	DialogInterface.OnClickListener negativeBtnLsn = null;

	AlertDialog dialog;

	/**
	 * Set by parseResult for each password update response: true only when that response
	 * carries a password token.
	 */
	boolean success = false;

	PasswordToken token;
	Intent intent;

	String modifySuccess = "密码修改成功";
	String modifyFail = "密码修改失败";

	/**
	 * Built with the no-arg constructor, so it posts to the looper of the thread that creates the
	 * activity; its only job is re-enabling the modify button 500 ms after a click.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case RESET_MODIFY_PASSWORD_BUTTON:
				modifyPwd.setClickable(true);
				break;
			}
		};
	};

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.one_key_success);
		// Kept as a field because the Next button reuses it via setClass and the back key passes
		// it to finishAndGoNext.
		intent = getIntent();
		context = this;
		User user = UserObservable.getInstance().getData();

		wholeView = (LinearLayout) findViewById(R.id.one_key_success_whole);

		welcome = (TextView) findViewById(R.id.tv_one_key_welcome);
		title = (TitleViewWithBtn) findViewById(R.id.one_key_title);
		title.getTitleText().setText("开通成功");
		title.getBtn().setText("下一步");
		title.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(OnekeySuccessActivity.this,
						ModifyNickActivity.class);
				// Request code REQUEST_CODE_ONE_KEY_SUCCESS is matched in onActivityResult, which
				// closes this screen with RESULT_OK once the nickname step succeeds.
				startActivityForResult(intent, Constants.REQUEST_CODE_ONE_KEY_SUCCESS);
			}
		});

		emailLabel = (TextView) findViewById(R.id.tv_one_key_account);
		email = (TextView) findViewById(R.id.tv_register_success_email);
		email.setText(user.getEmail());

		imageView1 = (ImageView) findViewById(R.id.iv_line_below_email);

		pwdLabel = (TextView) findViewById(R.id.tv_password_label);
		pwd = (TextView) findViewById(R.id.tv_register_success_password);
		// The password is shown in plain text here; only after a successful change is it replaced
		// by asterisks.
		pwd.setText(user.getPassword());
		tempPwd = user.getPassword();

		imageView2 = (ImageView) findViewById(R.id.iv_line_below_pwd);
		hint = (TextView) findViewById(R.id.tv_one_key_success_hint);

		modifyPwd = (Button) findViewById(R.id.btn_register_modify_pwd);
		modifyPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// disable the button briefly to avoid opening the dialog twice
				modifyPwd.setClickable(false);
				showDialog(MODIFY_PWD);
				handler.sendEmptyMessageDelayed(RESET_MODIFY_PASSWORD_BUTTON,
						500);
			}
		});

	}

	public static final String GET_UPDATE_PASSWORD_TAG = "getUpdatePassword";

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Dropping the managed dialog means the next showDialog calls onCreateDialog again, so each
	 * showing gets a fresh ModifyPwdDialog seeded with the latest tempPwd.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		removeDialog(id);
		super.onPrepareDialog(id, dialog);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case MODIFY_PWD:
			ModifyPwdDialog modifyPwdDialog = new ModifyPwdDialog(this);
			modifyPwdDialog.setOldPwd(tempPwd);
			dialog = modifyPwdDialog.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	};

	/**
	 * Needs both the success flag from parseResult and STATUS_OK; either failing shows the long
	 * failure toast and leaves the password and token untouched.
	 */
	public void onRefreshUi(String tag, int httpReturnCode) {
		if (success && httpReturnCode == HttpReturnCode.STATUS_OK) {
			SToast.ToastShort(modifySuccess);
			// The auth token pair is replaced only when the token and both of its parts are
			// non-null; otherwise the old pair is kept while the password still changes.
			if (token != null && token.getToken() != null
					&& token.getSecret() != null) {
				UserObservable.getInstance().getData()
						.setAuthToken(token.getToken());
				UserObservable.getInstance().getData()
						.setAuthTokenSecret(token.getSecret());
			}
			StringBuffer sb = new StringBuffer();
			// Masks by length: a new password "abc123" becomes "******". newPwd must already be
			// set through setNewPwd, or length() throws.
			int pwdLength = newPwd.length();
			for (int i = 0; i < pwdLength; i++) {
				sb.append('*');
			}
			pwd.setText(sb.toString());
			tempPwd = newPwd;
			UserObservable.getInstance().getData().setPassword(newPwd);
			UserInfoDB.getInstance().updateNotSetDefault(
					UserObservable.getInstance().getData());
			// Runs after the user has been written through UserInfoDB, so the stored copy is
			// cleared only once the new password is saved.
			SharePrefrenceUtil.clearNewUserPwd();
		} else {
			SToast.ToastLong(modifyFail);
		}
	}

	public boolean onRefreshUiError(String tag, int httpReturnCode,
			String httpReturnMsg) {
		return false;
	}

	/**
	 * success is reset on every update-password response so a true left over from an earlier reply
	 * cannot carry over; other tags leave both fields unchanged.
	 */
	public void parseResult(String result, String tag) throws Exception {
		if (GET_UPDATE_PASSWORD_TAG.equals(tag)) {
			success = false;
			token = JsonParser.parsePasswordToken(result);
			if (token != null) {
				success = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the nickname step closes this screen; every result still reaches
		// super.
		if ((requestCode == Constants.REQUEST_CODE_ONE_KEY_SUCCESS)
				&& (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true), so the default finish does not run;
		// LoginUtil.finishAndGoNext decides where to go.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			LoginUtil.finishAndGoNext(context,intent);
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		title.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setViewBackgroudColor(this, wholeView,
				R.color.login_background);
		themeSettingsHelper.setTextViewColor(this, welcome,
				R.color.register_text_color);
		themeSettingsHelper.setTextViewColor(this, emailLabel,
				R.color.register_email_pwd);
		themeSettingsHelper.setTextViewColor(this, email,
				R.color.register_email_pwd);
		themeSettingsHelper.setTextViewColor(this, pwdLabel,
				R.color.register_email_pwd);
		themeSettingsHelper.setTextViewColor(this, pwd,
				R.color.register_email_pwd);
		themeSettingsHelper.setViewBackgroud(this, modifyPwd,
				R.drawable.btn_startblog_selector);
		themeSettingsHelper.setTextViewColor(this, modifyPwd,
				R.color.login_white);

		themeSettingsHelper.setViewBackgroudColor(this, imageView1,
				R.color.profile_devider_color);
		themeSettingsHelper.setViewBackgroudColor(this, imageView2,
				R.color.profile_devider_color);
		themeSettingsHelper.setTextViewColor(this, hint,
				R.color.one_key_success_hint);
	}
	
	/**
	 * Must be called before a successful update response reaches onRefreshUi, which reads newPwd.
	 */
	public void setNewPwd(String newPwdEdited){
		newPwd=newPwdEdited;
	}
}
