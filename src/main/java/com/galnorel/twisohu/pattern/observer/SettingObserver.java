/*
 * Callback contract through which a listener receives an updated SettingInfo object.
 */
package com.galnorel.twisohu.pattern.observer;

import com.galnorel.twisohu.model.pojo.SettingInfo;

public interface SettingObserver {
    public void updateSetting(SettingInfo setting);
}
