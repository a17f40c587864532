/*
 * Reads the active network from ConnectivityManager and returns its extra info, lowercased, only
 * for a mobile connection.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前接入点.
 */
public class ApnUtil {

	/**
	 * 当前使用移动网络时返回接入点名 (小写, 如 "cmwap"); 无网络、非移动网络或没有接入点名时返回 null.
	 */
	public static String getActivityApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return null;
		}
		// Lowercased, so the result compares equal whatever case the system reports.
		return info.getExtraInfo().toLowerCase();
	}
}
