/*
 * Hands out Android SharedPreferences files, each opened in private mode through the shared
 * Application context under a fixed file name. A single eager instance is shared by every caller.
 * Each getter looks up the preferences again on every call and stores the result in a field before
 * returning it. The config, password and not-first-load getters all store into prefConfig, so that
 * field holds whichever of those three was fetched last.
 */
package com.galnorel.twisohu.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnorel.twisohu.system.Application;

public class SharedPrefManager {

    private static final String CONFIG = "Config";
    private static final String SETTING = "Setting";
    private static final String PASSWORD = "Password";
    private static final String NOTFIRSTLOAD = "NotFirstLoad";
    private static final String DRAFT = "Draft";
    private static final String SCRATCH = "Scratch";
    private static final String STATISTICS = "statistics";
    private static final String NOVICE_GUIDANCE = "novice_guidance";
    private static final String COVERS = "covers";

    /**
     * Created when the class loads, so getInstance never sees null and never needs lazy setup.
     */
    private static SharedPrefManager instance = new SharedPrefManager();
    private SharedPreferences prefSetting;
    private SharedPreferences prefConfig;
    private SharedPreferences prefUserSetting;
    private SharedPreferences prefDraft;
    private SharedPreferences prefScratch;
    private SharedPreferences prefCover;
    private SharedPreferences prefStatistics;
    private SharedPreferences prefGuideSetting;

    /**
     * The lock only guards returning the already built field; the getters below are not
     * synchronized.
     */
    public static synchronized SharedPrefManager getInstance() {
        return instance;
    }

    private SharedPrefManager() {

    }

    /**
     * The caller gets the preferences from Application.getInstance(), so this must not run before
     * the application object exists.
     */
    public SharedPreferences getSettingSharedPref() {

        prefSetting = Application.getInstance().getSharedPreferences(
                SETTING, Context.MODE_PRIVATE);
        return prefSetting;
    }

    public SharedPreferences getConfigSharedPref() {

        prefConfig = Application.getInstance().getSharedPreferences(
                CONFIG, Context.MODE_PRIVATE);
        return prefConfig;
    }
    /**
     * Writes prefConfig rather than a field of its own, replacing whatever getConfigSharedPref
     * stored there.
     */
    public SharedPreferences getPasswordSharedPref() {

        prefConfig = Application.getInstance().getSharedPreferences(
                PASSWORD, Context.MODE_PRIVATE);
        return prefConfig;
    }
    public SharedPreferences getNotFirstLoadPref() {

        prefConfig = Application.getInstance().getSharedPreferences(
                NOTFIRSTLOAD, Context.MODE_PRIVATE);
        return prefConfig;
    }
    public SharedPreferences getDraftSharedPref() {

        prefDraft = Application.getInstance().getSharedPreferences(
                DRAFT, Context.MODE_PRIVATE);
        return prefDraft;
    }

    public SharedPreferences getScratchSharedPref() {

        prefScratch = Application.getInstance().getSharedPreferences(
                SCRATCH, Context.MODE_PRIVATE);
        return prefScratch;
    }

    /**
     * One preferences file per user: the name is the user id followed by the setting name, for
     * example "u1" gives "u1Setting"; a null id becomes "nullSetting" through string
     * concatenation.
     */
    public SharedPreferences getUserSettingSharedPref(String userid) {

        prefUserSetting = Application.getInstance().getSharedPreferences(
                    userid + SETTING, Context.MODE_PRIVATE);
        return prefUserSetting;
    }

    public SharedPreferences getStatisticsSharedPref() {

        prefStatistics = Application.getInstance().getSharedPreferences(
                STATISTICS, Context.MODE_PRIVATE);
        return prefStatistics;
    }

    public SharedPreferences getGuideSettingSharedPref() {

        prefGuideSetting = Application.getInstance().getSharedPreferences(
                NOVICE_GUIDANCE, Context.MODE_PRIVATE);
        return prefGuideSetting;
    }
    public SharedPreferences getCoverSharedPref() {

        prefCover = Application.getInstance().getSharedPreferences(
                COVERS, Context.MODE_PRIVATE);
        return prefCover;
    }
}
