/*
 * Resolves the current user from UserInfoDB and falls back to a username and password stored in
 * the "2_0" shared preferences, which it turns into a User without an auth token. It can also wipe
 * those preferences, and it checks whether a name matches the email of any stored user while
 * ignoring the sohuEmail suffix on either side.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;

import java.util.List;

public class UserInfoUtil {

	private static String sohuEmail = "@sohu.com";

	/**
	 * The fallback user has an email and a password but a null auth token, unlike users returned
	 * by the database, which must have one.
	 */
	public static User getDefaultUser() {
		User user = UserInfoDB.getInstance().getDefaultUser();
		if (user == null) {
			SharedPreferences prefrence = Application.getInstance()
					.getSharedPreferences("2_0", Context.MODE_PRIVATE);
			String usreName = prefrence.getString("username", "");
			String password = prefrence.getString("password", "");
			// The fallback is built only when both stored values are non-empty.
			if (!"".equals(password) && !"".equals(usreName)) {
				user = new User();
				user.setEmail(usreName);
				user.setPassword(password);
				user.setAuthToken(null);
			}
		}

		return user;
	}

	// clear v2_3_1 user info
	public static void clear2_3_1UserInfo() {
		SharedPreferences prefrence = Application.getInstance()
				.getSharedPreferences("2_0", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefrence.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Example: a name of "abc" plus the sohuEmail suffix and a stored email of "abc" both reduce
	 * to "abc" and match; the comparison is case-sensitive.
	 */
	public static boolean isUserExists(String name) {
		if (name == null || "".equals(name))
			return false;
		if (name.endsWith(sohuEmail))
			name = name.substring(0, name.indexOf(sohuEmail));
		List<User> userList = UserInfoDB.getInstance().getUserList();
		for (User u : userList) {
			String temp = u.getEmail();
			if (temp == null)
				continue;
			if (temp.endsWith(sohuEmail))
				temp = temp.substring(0, temp.indexOf(sohuEmail));
			if (name.equals(temp))
				return true;
		}
		return false;
	}

}
