/*
 * Holds the app's SettingInfo and notifies SettingObservers when it is replaced through setData.
 * getData builds the settings lazily: the first call, or the first call after setDataNull, creates
 * a SettingInfo. It fills it from the app's SharedPreferences file if that file exists on disk, or
 * from built-in defaults otherwise. Loading assigns data directly, so it notifies no one.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;

import java.io.File;

/**
 * @ClassName: SettingObservable
 * @Description: 设置发生改变
 */
public class SettingObservable extends BaseObservable<SettingInfo, SettingObserver> {

    /** 本实例 */
    static SettingObservable instance;

    /**
     * 获取SettingObservable类的实例
     * 
     * @Title: getInstance
     * @return
     */
    public synchronized static SettingObservable getInstance() {
        if (null == instance) {
            instance = new SettingObservable();
        }
        return instance;
    }

    @Override
    protected void update(SettingObserver o, SettingInfo t) {
        if (null != o) {
            o.updateSetting(t);
        }
    }

    @Override
    public synchronized SettingInfo getData() {
        // A held value is returned as is, so stored preferences are read once per load.
        if (null != data) {
            return data;
        }
        data = new SettingInfo();
        getSettingFromLocal();
        return data;
    }

    /**
     * Must run after data is set to a new SettingInfo, because it writes into data. The file check
     * chooses between stored values and defaults, and each key read also carries its own default
     * for a file that lacks that key.
     */
    private void getSettingFromLocal() {
        String TwisohuPreferencesXml = "com.galnorel.twisohu_preferences";
        boolean[] remindContentBoolean = new boolean[5];
        // The path is the standard location of that SharedPreferences XML for the package
        // "com.galnorel.twisohu".
        File file = new File("/data/data/com.galnorel.twisohu/shared_prefs/"
                + TwisohuPreferencesXml + ".xml");

        if (file.exists()) {
            data.setIfOnViewModeRemind(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getBoolean("view_mode_remind_240", true));
            data.setIfGoOnMore(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getBoolean("go_on_more_240", true));
            data.setOpenPush(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0).getBoolean("push_240", true));
            data.setOpenOtherPush(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getBoolean("other_push_240", true));
            data.setScreenOpen(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getBoolean("screen_switch_281", true));
            String str = Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0).getString("view_mode_240", "1");
            // Integer.parseInt throws NumberFormatException for a non-numeric stored value, and
            // that propagates out of getData; the default "1" gives view mode 1.
            data.setViewMode(Integer.parseInt(str));

            data.ImgMode = Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getString("img_upload_mode_240", "1");
            data.remindTime = Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getString("remind_time_240", "1");
            // screenSwitch is set to false whatever is stored, in both branches.
            data.screenSwitch = false;
            // Text size is stored as a String; the default "16" parses to 16.0F, and a non-numeric
            // value throws NumberFormatException.
            data.textSize = Float.parseFloat(Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getString("textsize_setting_240", "16"));
            String string = Application.getInstance()
                    .getSharedPreferences(TwisohuPreferencesXml, 0)
                    .getString("remind_content_240", "");
            // 提醒内容以逗号分隔保存，不足5项时全部视为开启
            if (!string.equals("")) {
                // At least five comma-separated entries are needed. "true,false,true,true,true"
                // gives [true,false,true,true,true], while "true,false" has two entries and turns
                // all five on; entries past the fifth are ignored. Boolean.parseBoolean is true
                // only for "true" in any letter case, so "1" or "yes" read as false.
                String[] split = string.split(",");
                if (null == split || split.length < 5) {
                    for (int i = 0; i < 5; i++) {
                        remindContentBoolean[i] = true;
                    }
                } else {
                    for (int i = 0; i < 5; i++) {
                        remindContentBoolean[i] = Boolean.parseBoolean(split[i]);
                    }
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    remindContentBoolean[i] = true;
                }
            }
            data.remindContent = remindContentBoolean;

        } else {
            // Without a stored file the settings take the same defaults used above for missing
            // keys.
            data.setIfOnViewModeRemind(true);
            data.setIfGoOnMore(true);
            data.setOpenPush(true);
            data.setScreenOpen(true);
            data.setViewMode(1);
            data.ImgMode = "1";
            data.remindTime = "1";
            data.screenSwitch = false;
            data.textSize = 16.0F;
            // All five reminder kinds start enabled, as when the stored list is empty or short.
            data.remindContent = new boolean[] {
                    true, true, true, true, true
            };
        }
        SLog.v("SettingObservable get setting data is");
        SLog.v("info.ifOnViewModeRemind = " + data.isIfOnViewModeRemind());
        SLog.v("info.isIfGoOnMore = " + data.isIfGoOnMore());
        SLog.v("info.viewMode = " + data.getViewMode());
        SLog.v("info.ImgMode = " + data.ImgMode);
        SLog.v("info.remindTime = " + data.remindTime);
        SLog.v("info.screenSwitch = " + data.screenSwitch);
        SLog.v("info.textSize = " + data.textSize);
        SLog.v("info.remindContent = " + data.remindContent);
    }
}
