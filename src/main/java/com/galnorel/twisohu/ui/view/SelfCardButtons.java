/*
 * Holds the row of buttons on a user's own profile card that open the modify-info and
 * modify-password dialogs of the hosting SelfProfileActivity. Both constructors inflate the same
 * layout and then call init, which wires the click listeners and hides the password button for QQ
 * logins. Each click disables its button and posts a delayed message, and the handler makes the
 * button clickable again 500 ms later, so a quick second tap is ignored. The context must be a
 * SelfProfileActivity, because the click handlers cast it.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class SelfCardButtons extends LinearLayout {

	/**
	 * Message ids for the handler; they must differ so each message re-enables only its own
	 * button.
	 */
	private static final int RESET_MODIFY_INFO_BUTTON = 0x65;
	private static final int RESET_MODIFY_PASSWORD_BUTTON = 0x66;

	Button modifyInfo = null;
	Button modifyPwd = null;

	Context mContext = null;
	ProfileCardView cardView;

	public SelfCardButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.self_profile_card_buttons,
				this, true);
		init();
	}


	/**
	 * Used by SelfProfileCardView; the AttributeSet constructor leaves cardView null.
	 */
	public SelfCardButtons(Context context, ProfileCardView cardView) {
		super(context);
		mContext = context;
		this.cardView = cardView;
		LayoutInflater.from(context).inflate(R.layout.self_profile_card_buttons,
				this, true);
		init();
	}

	private void init() {
		modifyInfo = (Button) findViewById(R.id.btn_self_profile_card_modify_info);
		modifyPwd = (Button) findViewById(R.id.btn_self_profile_card_modify_pwd);

		modifyInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SelfProfileActivity) mContext).showDialog(SelfProfileActivity.DIALOG_MODIFY_USER_INFO);
				modifyInfo.setClickable(false);
				// A tap at t = 0 disables the button until the message is handled at about t = 500
				// ms.
				handler.sendEmptyMessageDelayed(RESET_MODIFY_INFO_BUTTON, 500);
			}
		});

		modifyPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SelfProfileActivity) mContext).showDialog(SelfProfileActivity.DIALOG_MODIFY_PASSWORD);
				modifyPwd.setClickable(false);
				handler.sendEmptyMessageDelayed(RESET_MODIFY_PASSWORD_BUTTON, 500);
			}
		});

		//QQ登陆的时候没有这个按钮
		if (UserObservable.getInstance().getData().isQqLogin()) {
			modifyPwd.setVisibility(View.GONE);
		} else {
			modifyPwd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * modifyInfo,modifyPwd 两个按钮的样式设置
	 * @param themeSettingsHelper
	 */
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		// Both buttons get the same text color and background, so they always look alike.
		themeSettingsHelper.setTextViewColor(mContext, modifyInfo,
				R.color.profile_nav_text_color);
		themeSettingsHelper.setTextViewColor(mContext, modifyPwd,
				R.color.profile_nav_text_color);

		themeSettingsHelper.setViewBackgroud(mContext, modifyInfo,
				R.drawable.btn_profile_bg);
		themeSettingsHelper.setViewBackgroud(mContext, modifyPwd,
				R.drawable.btn_profile_bg);
	}

	/**
	 * Created without a Looper, so it handles messages on the thread that built this view. Message
	 * ids other than the two reset ids are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESET_MODIFY_INFO_BUTTON:
				modifyInfo.setClickable(true);
				break;
			case RESET_MODIFY_PASSWORD_BUTTON:
				modifyPwd.setClickable(true);
				break;
			}
		}
	};
}
