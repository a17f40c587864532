/*
 * Shows the phone-number registration screen. Tapping its submit button opens the device's SMS
 * composer with a preset recipient and message body. initActivity looks up the views and wires the
 * button to registPhoneNumber. applyTheme recolors the title, background, texts and button through
 * themeSettingsHelper.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.view.TitleView;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class MobileRegisterActivity extends BaseActivity{
	
	private TitleView title;
	private LinearLayout wholeView;
	private TextView introduce;
	private TextView introduce2;
	private TextView remarks;
	private TextView remarks2;
	private Button submitPhoneNumber = null;
	

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.mobile_register);
		
		wholeView = (LinearLayout)findViewById(R.id.lay_mobile_register_whole);
		
		title = (TitleView)findViewById(R.id.mobile_register_title);
		title.getTitleText().setText("手机号注册");
		
		introduce = (TextView)findViewById(R.id.tv_mobile_register_introduce);
		introduce2 = (TextView)findViewById(R.id.tv_mobile_register_intro_suf);
		remarks = (TextView)findViewById(R.id.tv_mobile_register_remarks);
		remarks2 = (TextView)findViewById(R.id.tv_mobile_register_remarks2);
		submitPhoneNumber = (Button)findViewById(R.id.btn_register_submit_phone_number);
		submitPhoneNumber.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				registPhoneNumber();
			}
		});
	}
	
	/**
	 * Uses the vnd.android-dir/mms-sms type with the address and sms_body extras that messaging
	 * apps read to prefill a message. If startActivity throws, for example when no app handles
	 * this intent, a long toast suggests registering by nickname instead and nothing else happens.
	 */
	protected void registPhoneNumber() {
		Intent it = new Intent(Intent.ACTION_VIEW);     
		it.putExtra("address","1000000000");
		it.putExtra("sms_body", "zc"); 
		it.setType("vnd.android-dir/mms-sms");
		try {
			startActivity(it);
		} catch (Exception e) {
			SToast.ToastLong("当前设备不支持，请选择昵称注册");
		}
	}

	@Override
	public void applyTheme() {
		// super.applyTheme runs first, so the settings below are applied after whatever the base
		// class sets.
		super.applyTheme();
		title.applyTheme(themeSettingsHelper);
		themeSettingsHelper.setViewBackgroudColor(this, wholeView, R.color.login_background);
		themeSettingsHelper.setTextViewColor(this, introduce, R.color.black_news);
		themeSettingsHelper.setTextViewColor(this, introduce2, R.color.black_news);
		themeSettingsHelper.setTextViewColor(this, remarks, R.color.black_news);
		themeSettingsHelper.setTextViewColor(this, remarks2, R.color.mobile_register_remarks);
		themeSettingsHelper.setTextViewColor(this, submitPhoneNumber, R.color.mobile_register_btn);
		themeSettingsHelper.setViewBackgroud(this, submitPhoneNumber, R.drawable.login_btn_bg);
	}

}
