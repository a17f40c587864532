/*
 * Keeps the user's settings in memory and writes selected switches to the SharedPreferences file
 * named in fileName. The plain setters change only the field. Each ...AndCommit setter also opens
 * the preferences through Application.getInstance(), stores the value under its fixed key and
 * calls commit. Any code that reads this file must look up the same keys used here.
 */
package com.galnorel.twisohu.model.pojo;

import android.content.SharedPreferences;

import com.galnorel.twisohu.system.Application;

/**
 * @category 设置信息
 * 
 * 
 */
public class SettingInfo extends BaseData {
	public float textSize;
	public String ImgMode; // 图片模式
	public String remindTime; // 提醒时间
	public boolean[] remindContent; // 提醒内容
	public boolean screenSwitch; // 大屏用户开关
	/**
	 * Passed to getSharedPreferences with mode 0, which is MODE_PRIVATE, so only this app can read
	 * the file.
	 */
	private String fileName = "com.galnorel.twisohu_preferences";
	private int viewMode; // 浏览模式
	private boolean ifOnViewModeRemind;// 是否显示大图模式提示
	/**
	 * Starts true, as do openPush and openOtherPush; the other boolean switches start false until
	 * they are set.
	 */
	private boolean ifGoOnMore = true;
	private SharedPreferences prefs;
	private boolean openPush = true;
	private boolean screenOpen;
	private boolean openOtherPush = true;

	public SettingInfo() {
	}

	public boolean isScreenOpen() {
		return screenOpen;
	}

	public void setScreenOpen(boolean screenOpen) {
		this.screenOpen = screenOpen;
	}

	public boolean isOpenPush() {
		return openPush;
	}

	public void setOpenPush(boolean ifOpenPush) {
		this.openPush = ifOpenPush;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public boolean isIfOnViewModeRemind() {
		return ifOnViewModeRemind;
	}

	public void setIfOnViewModeRemind(boolean ifOnViewModeRemind) {
		this.ifOnViewModeRemind = ifOnViewModeRemind;
	}

	/**
	 * Updates the field, then stores it under "view_mode_remind_240". commit writes to disk before
	 * it returns, unlike apply.
	 */
	public void setIfOnViewModeRemindAndCommit(boolean ifOnViewModeRemind) {
		this.ifOnViewModeRemind = ifOnViewModeRemind;
		prefs = Application.getInstance().getSharedPreferences(
				fileName, 0);
		// If no preferences object comes back, only the in-memory field changes.
		if (prefs != null) {
			prefs.edit()
					.putBoolean(
							"view_mode_remind_240",
							ifOnViewModeRemind).commit();
		}
	}

	public boolean isIfGoOnMore() {
		return ifGoOnMore;
	}

	public void setIfGoOnMore(boolean ifGoOnMore) {
		this.ifGoOnMore = ifGoOnMore;
	}

	public void setIfOnViewGoOnMoreAndCommit(boolean ifGoOnMore) {
		this.ifGoOnMore = ifGoOnMore;
		prefs = Application.getInstance().getSharedPreferences(
				fileName, 0);
		if (prefs != null) {
			prefs.edit().putBoolean("go_on_more_240", ifGoOnMore)
					.commit();
		}
	}

	/**
	 * Follows the same pattern under the key "push_240". The other-push setter below uses its own
	 * key, so the two push switches are stored separately.
	 */
	public void setOpenPushAndCommit(boolean open) {
		this.openPush = open;
		prefs = Application.getInstance().getSharedPreferences(
				fileName, 0);
		if (prefs != null) {
			prefs.edit()
					.putBoolean("push_240", openPush)
					.commit();
		}
	}

	public void setOpenOtherPushAndCommit(boolean open) {
		this.openOtherPush = open;
		prefs = Application.getInstance().getSharedPreferences(
				fileName, 0);
		if (prefs != null) {
			prefs.edit()
					.putBoolean("other_push_240", openOtherPush)
					.commit();
		}
	}

	/**
	 * Stores screenOpen under "screen_switch_281", whose numeric suffix differs from the other
	 * keys.
	 */
	public void setScreenOpenAndCommit(boolean open) {
		this.screenOpen = open;
		prefs = Application.getInstance().getSharedPreferences(
				fileName, 0);
		if (prefs != null) {
			prefs.edit().putBoolean("screen_switch_281",
					screenOpen).commit();
		}
	}

	/**
	 * Always returns false, so realEquals never treats two SettingInfo objects as equal, not even
	 * an object compared with itself.
	 */
	@Override
	public boolean realEquals(Object o) {
		return false;
	}

	public boolean isOpenOtherPush() {
		return openOtherPush;
	}

	public void setOpenOtherPush(boolean openOtherPush) {
		this.openOtherPush = openOtherPush;
	}

}
