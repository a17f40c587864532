/*
 * Decides whether a server version is newer than the installed one by packing major, minor and
 * build into one integer and comparing it with the app's version code.
 */
package com.galnorel.twisohu.utils;

import com.galnorel.twisohu.model.pojo.VersionInfo;

/***
 * 升级服务类
 * */
public class VersionUpgradeUtil {

	public static boolean versionUpgrade(VersionInfo versionInfo) {
		boolean ifNeedUpgrade = false;
		try {
			if (versionInfo != null) {
				int priMajor = Integer.parseInt(versionInfo.getMajor());
				int priMinor = Integer.parseInt(versionInfo.getMinor());
				int priBuild = Integer.parseInt(versionInfo.getBuild());
				// Example: major 2, minor 4 and build 1 give 241; this ordering holds only while
				// minor and build stay below 10. A part that is not a number leaves the result
				// false.
				int newInt = priMajor * 100 + priMinor * 10 + priBuild;
				int oldInt = MobileUtil.getVersionCode();
				if (newInt > oldInt) {
					ifNeedUpgrade = true;
				}
			}

		} catch (NumberFormatException e) {

		}
		return ifNeedUpgrade;
	}
}
