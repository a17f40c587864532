/*
 * Shows the about screen. initActivity inflates the layout, keeps its views and appends the
 * version string to the version label. applyTheme dereferences those views, so it must run after
 * initActivity, and styles the title, background, logo and text colours through the inherited
 * theme helper. Each resume locks the screen to portrait.
 */
package com.galnorel.twisohu.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;

public class AboutActivity extends BaseActivity {

	private LinearLayout aboutBg;
	private ImageView logo;
	TextView clientVersion;
	private TextView telePhone, mblog, copyRight, copyRight2;
	TextView title;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.about);
		title = (TextView) findViewById(R.id.about_title);
		aboutBg = (LinearLayout) findViewById(R.id.lay_about_bg);
		logo = (ImageView) findViewById(R.id.iv_about_logo);
		clientVersion = (TextView) findViewById(R.id.tv_about_client_version);
		telePhone = (TextView) findViewById(R.id.tv_about_telephone);
		mblog = (TextView) findViewById(R.id.tv_about_guanfang_blog);
		copyRight = (TextView) findViewById(R.id.tv_about_copyright);
		copyRight2 = (TextView) findViewById(R.id.tv_about_copyright2);

		String versionCode = MobileUtil.getStringVersionCode();
		// Appended to the text the layout already gives the label rather than replacing it.
		clientVersion.setText(clientVersion.getText() + versionCode);
	}

	@Override
	protected void onDestroy() {
		// Only delegates to the base class.
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//锁定页面为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void applyTheme(){
		super.applyTheme();
		
		themeSettingsHelper.setViewBackgroud(this, title, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, title, R.color.writing_title_text_color_white);
		// setPadding takes pixels, so this is a 21 px left inset whatever the screen density.
		title.setPadding(21, 0, 0, 0);
		
		// The background and logo come from the theme helper rather than the layout, so they
		// follow the current theme.
		themeSettingsHelper.setViewBackgroud(this, aboutBg, R.drawable.versionbg);
		themeSettingsHelper.setImageViewSrc(this, logo, R.drawable.logo);
		themeSettingsHelper.setTextViewColor(this, clientVersion, R.color.about_text_color1);
		themeSettingsHelper.setTextViewColor(this, telePhone, R.color.about_text_color1);
		themeSettingsHelper.setTextViewColor(this, mblog, R.color.about_text_color1);
		themeSettingsHelper.setTextViewColor(this, copyRight, R.color.about_text_color2);
		themeSettingsHelper.setTextViewColor(this, copyRight2, R.color.about_text_color2);
	}
}
