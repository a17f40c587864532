/*
 * Runs the registration screen, which offers three ways to register: two open other screens, and
 * the third, "one-key" registration, sends an HTTP request to the server with this activity as the
 * response handler. The response is handled in two steps. parseResult parses the user, saves the
 * password, marks the app as registered and publishes the user through UserObservable, recording
 * the outcome in regist. onRefreshUi then reads regist, saves the username and default user, and
 * opens OnekeySuccessActivity. The cancel flag is set from the wait dialog's cancel listener and
 * makes both callbacks ignore a response that arrives after the user cancelled.
 */
package com.galnorel.twisohu.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.TitleView;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.util.List;

public class RegisterActivity extends BaseActivity implements HttpDataResponse {

	/**
	 * Dialog id that showDialog passes to onCreateDialog for the progress dialog shown while
	 * one-key registration is running.
	 */
	private static final int DIALOG_WAIT = 100;
	TitleView title;
	LinearLayout qqLayout = null;
	LinearLayout mobileLayout = null;
	LinearLayout oneKeyLayout = null;
	/**
	 * The intent that launched this screen, reused for every navigation by changing only its
	 * target class, so its extras are passed on to the next screen.
	 */
	Intent intent;
	private TextView qqUpText;
	private TextView mobileUpText;
	private TextView oneKeyUpText;
	private ImageView oneKeyImage;
	private ImageView mobileImage;
	private ImageView qqImage;
	LinearLayout wholeView;
	private TextView oneKeyDownText;
	private TextView mobileDownText;
	private TextView qqDownText;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		this.setContentView(R.layout.register);
		intent = this.getIntent();
		wholeView = (LinearLayout) findViewById(R.id.register_whole_view);
		// Loaded once here; onRefreshUi reorders this list and commits it back after a successful
		// registration.
		usernames = LoginUtil.getUserNames();

		title = (TitleView) this.findViewById(R.id.register_title);
		title.getTitleText().setText("\u6ce8\u518c\u641c\u72d0\u5fae\u535a");

		qqLayout = (LinearLayout) this.findViewById(R.id.layout_register_qq);
		mobileLayout = (LinearLayout) this
				.findViewById(R.id.layout_register_mobile);
		oneKeyLayout = (LinearLayout) this
				.findViewById(R.id.layout_register_one_key);

		qqImage = (ImageView) findViewById(R.id.iv_register_qq);
		mobileImage = (ImageView) findViewById(R.id.iv_register_mobile);
		oneKeyImage = (ImageView) findViewById(R.id.iv_register_onekey);

		qqUpText = (TextView) findViewById(R.id.tv_register_qq);
		mobileUpText = (TextView) findViewById(R.id.tv_register_mobile);
		oneKeyUpText = (TextView) findViewById(R.id.tv_register_one_key);

		qqDownText = (TextView) findViewById(R.id.tv_register_qq_down);
		mobileDownText = (TextView) findViewById(R.id.tv_register_mobile_down);
		oneKeyDownText = (TextView) findViewById(R.id.tv_register_one_key_down);

		context = this;

		qqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(context, WebActivity.class);
				startActivity(intent);
			}
		});

		mobileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(context, MobileRegisterActivity.class);
				startActivity(intent);
			}
		});

		// Clearing cancel stops an earlier cancellation from suppressing this response. Disabling
		// the layout blocks duplicate requests until a callback or a dialog cancel enables it
		// again. The tag lets the callbacks tell this request apart.
		oneKeyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel = false;
				oneKeyLayout.setClickable(false);
				showDialog(DIALOG_WAIT);
				HttpDataRequest request = MBlog.getInstance()
						.getOneKeyRegisterRequest();
				request.setTag(ONE_KEY_REGISTER);
				TaskManager.startHttpDataRequset(request, RegisterActivity.this);
			}
		});

	}

	/**
	 * Built by onCreateDialog on the first showDialog(DIALOG_WAIT), then reused by later calls,
	 * since Android caches managed dialogs.
	 */
	private ProgressDialog waitDialog;
	private boolean cancel;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_WAIT:
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(Application.getInstance().getString(
					R.string.regist_wait));
			// The back key can cancel the dialog but a touch outside it cannot; cancelling
			// re-enables the one-key button and sets cancel so the pending response is ignored.
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					oneKeyLayout.setClickable(true);
					cancel = true;
				}
			});
			dialog = waitDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (waitDialog != null) {
			waitDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the success screen, started with REQUEST_CODE_REGISTER, closes
		// this screen and passes RESULT_OK on to its caller.
		if (requestCode == Constants.REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private User currentUser;
	private List<String> usernames;

	protected static final String ONE_KEY_REGISTER = "one_key_register";
	/**
	 * Set only by parseResult; false means the response could not be parsed into a user.
	 */
	private boolean regist;

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		oneKeyLayout.setClickable(true);
		if (cancel) {
			return;
		}
		// Dialog.cancel also runs the cancel listener, so cancel becomes true here; the next
		// one-key click resets it to false.
		waitDialog.cancel();
		if (!regist) {
			SToast.ToastShort("\u6ce8\u518c\u5931\u8d25");
			oneKeyLayout.setClickable(true);
			return;
		}
		if (ONE_KEY_REGISTER.equals(tag)) {

			currentUser = UserObservable.getInstance().getData();
			UserInfoDB userInfoDb = UserInfoDB.getInstance();
			String currentUsername = currentUser.getEmail();

			// 将username存储到shared file
			if (usernames.contains(currentUsername)) {
				usernames.remove(currentUsername);
			}
			usernames.add(0, currentUsername);
			LoginUtil.commitUsername(usernames);
			// The file cache is kept only when the stored default user has the same id as the new
			// user; a different id, or no default user at all, clears it.
			User defaultUser = userInfoDb.getDefaultUser();
			if (defaultUser != null) {
				if (!defaultUser.getId().equals(currentUser.getId())) {
					FileUtil.clearFileCache(this);
				}
			} else {
				FileUtil.clearFileCache(this);
			}

			currentUser.setDefaultUser(true);
			userInfoDb.add(currentUser);

			intent.setClass(context, OnekeySuccessActivity.class);
			// Started for a result so that onActivityResult can finish this screen once
			// registration is confirmed.
			startActivityForResult(intent, Constants.REQUEST_CODE_REGISTER);
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		// Returns true when the user had already cancelled, and false after closing the dialog.
		oneKeyLayout.setClickable(true);
		if (cancel) {
			return true;
		}
		waitDialog.cancel();
		return false;
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		if (ONE_KEY_REGISTER.equals(tag)) {

			// A cancelled request is not parsed, so regist keeps its previous value; onRefreshUi
			// returns before reading it in this case.
			if (cancel) {
				return;
			}

			User user = JsonParser.parseUser(result);
			if (user == null) {
				regist = false;
				return;
			}
			this.regist = true;
			// A non-empty passport replaces the email, and onRefreshUi stores that email as the
			// username.
			if (user.getPassport() != null
					&& !"".equals(user.getPassport())) {
				user.setEmail(user.getPassport());
			}
			SharedPreferences preferences = SharedPrefManager.getInstance()
					.getPasswordSharedPref();
			// commit() writes the password to storage synchronously before the user is published.
			preferences.edit()
					.putString("password", user.getPassword()).commit();
			this.currentUser = user;
			Application app = Application.getInstance();
			app.setRegisted(true);
			LoginUtil.setApplicationReLogin();
			// onRefreshUi reads this same user back through UserObservable.getData().
			UserObservable.getInstance().setData(user);
			return;
		}
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		title.applyTheme(themeSettingsHelper);

		themeSettingsHelper.setViewBackgroudColor(this, wholeView,
				R.color.login_background);

		themeSettingsHelper.setViewBackgroud(this, qqLayout,
				R.drawable.welcome_btn_bg);

		themeSettingsHelper.setViewBackgroud(this, mobileLayout,
				R.drawable.welcome_btn_bg);

		themeSettingsHelper.setViewBackgroud(this, oneKeyLayout,
				R.drawable.welcome_btn_bg);

		themeSettingsHelper.setImageViewSrc(this, qqImage,
				R.drawable.icon_register_qq);
		themeSettingsHelper.setImageViewSrc(this, mobileImage,
				R.drawable.icon_register_mobile);
		themeSettingsHelper.setImageViewSrc(this, oneKeyImage,
				R.drawable.icon_register_one_key);

		themeSettingsHelper.setTextViewColor(this, qqUpText,
				R.color.register_text_color);
		themeSettingsHelper.setTextViewColor(this, mobileUpText,
				R.color.register_text_color);
		themeSettingsHelper.setTextViewColor(this, oneKeyUpText,
				R.color.register_text_color);

		themeSettingsHelper.setTextViewColor(this, qqDownText,
				R.color.register_remarks);
		themeSettingsHelper.setTextViewColor(this, mobileDownText,
				R.color.register_remarks);
		themeSettingsHelper.setTextViewColor(this, oneKeyDownText,
				R.color.register_remarks);

	}
}
