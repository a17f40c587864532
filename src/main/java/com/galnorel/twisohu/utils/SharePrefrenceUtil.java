/*
 * Static facade over the config SharedPreferences from SharedPrefManager. The preferences and a
 * single Editor are fetched once at class load and shared by every caller, so put calls only stage
 * values, and reads see them only after commit(). The clear methods use separate editors on the
 * config, setting and password preferences and commit them at once.
 */
package com.galnorel.twisohu.utils;

import android.content.SharedPreferences;

import com.galnorel.twisohu.config.SharedPrefManager;

import java.util.Map;

public class SharePrefrenceUtil {
    static SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance();

    static SharedPreferences sp = sharedPrefManager.getConfigSharedPref();
    /**
     * One editor serves the whole process, so values staged by different callers are written
     * together by whichever caller commits next.
     */
    static SharedPreferences.Editor editor = sp.edit();

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * The Float default is unboxed, so passing null throws instead of returning null.
     */
    public static Float getFloat(String key, Float defValue) {
        return sp.getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static Map<String, ?> getAll() {
        return sp.getAll();
    }

    // Editor
    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    public static void putFloat(String key, Float value) {
        editor.putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public static boolean commit() {
        // Writes synchronously and returns false if the write to storage failed.
        return editor.commit();
    }

    public static void clearSettingAndConfig() {
        // Fresh editors are used here, so values still staged in the shared editor are not cleared
        // and will be written by the next commit().
        sharedPrefManager.getConfigSharedPref().edit().clear().commit();
        sharedPrefManager.getSettingSharedPref().edit().clear().commit();
    }
    
    public static void clearNewUserPwd() {
            sharedPrefManager.getPasswordSharedPref().edit().clear().commit();
    }
}
