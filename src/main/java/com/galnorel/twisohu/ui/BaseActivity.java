/*
 * Serves as the common base for the app's activities. It restores app-wide registration and
 * email-click flags from saved state, wires each activity into theme callbacks, fixes screen
 * orientation and logs lifecycle events. Subclasses build their screens in initActivity, which
 * onCreate runs after the theme callback is registered and before the default theme is loaded, so
 * applyTheme can reach views that initActivity created. The flags written in onSaveInstanceState
 * are read back both in onCreate and in onRestoreInstanceState.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public abstract class BaseActivity extends Activity implements 
		ThemeSettingsHelper.ThemeCallback {

	protected Context context;
	protected ThemeSettingsHelper themeSettingsHelper = null;

	/**
	 * Called once from onCreate; subclasses set their content view and find their views here.
	 */
	protected abstract void initActivity(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		context = this;
		// Window features must be requested before any content is added, so this has to run before
		// initActivity, where subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setValueInApplication(savedInstanceState);
		SLog.i(SLog.getTraceInfo() + "onCreate()");
		// 获得ThemeSettingsHelper实例
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(this);
		// 注册主题改变的回调
		themeSettingsHelper.registerThemeCallback(this);
		
		initActivity(savedInstanceState);

		// Runs after initActivity so the default theme is applied to views that now exist.
		themeSettingsHelper.loadDefaultTheme(this);

	}

	/**
	 * Copies values saved by onSaveInstanceState back into the Application singleton; with no
	 * saved bundle nothing changes, and a missing key reads as false or null by Bundle's defaults.
	 */
	private void setValueInApplication(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			boolean register = savedInstanceState.getBoolean("register");
			Application.getInstance().setRegisted(register);
			
			Application.getInstance().getEmailUserClick().setUpdateEmailUser(savedInstanceState.getBoolean("isUpdateEmailUser"));
			Application.getInstance().getEmailUserClick().setGetNew(savedInstanceState.getBoolean("isGetNew"));
			Application.getInstance().getEmailUserClick().setClickUserId(savedInstanceState.getString("clickUserId"));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SLog.i(SLog.getTraceInfo() + "onRestart()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		SLog.i(SLog.getTraceInfo() + "onStart()");

	}

	@Override
	protected void onPause() {
		super.onPause();
		SLog.i(SLog.getTraceInfo() + "onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only writing and at-view screens follow the user's screen setting; every other activity
		// is held in portrait.
		if(this instanceof AbsWritingActivity || this instanceof AtViewActivity){
			orientationInit(true);
		}else{
			orientationInit(false);
		}
		SLog.i(SLog.getTraceInfo() + "onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		SLog.i(SLog.getTraceInfo() + "onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the theme callback registration made in onCreate.
		if (themeSettingsHelper != null) {
			themeSettingsHelper.unRegisterThemeCallback(this);
		}
		SLog.i(SLog.getTraceInfo() + "onDestroy()");
	}
	
	public interface RefreshActivity{
		public void uptoTop(boolean isRefresh);
	}
	
	/**
	 * With userMode true, orientation follows the user when the screen setting is on and is
	 * portrait otherwise; with false it is always portrait.
	 */
	private void orientationInit(boolean userMode){
		if(userMode){
			boolean open = SettingObservable.getInstance().getData().isScreenOpen();
			if(open)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("register", Application.getInstance().isRegisted());
		
		outState.putBoolean("isUpdateEmailUser", Application.getInstance().getEmailUserClick().isUpdateEmailUser());
		outState.putBoolean("isGetNew", Application.getInstance().getEmailUserClick().isGetNew());
		outState.putString("clickUserId", Application.getInstance().getEmailUserClick().getClickUserId());
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		setValueInApplication(savedInstanceState);
	}

	/**
	 * Default does nothing; subclasses with themed views override it.
	 */
	@Override
	public void applyTheme() {
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
