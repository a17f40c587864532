/*
 * Regex helpers for checking nickname and password input and for finding mentions, #topics#, links
 * and bracketed emoticon codes in text. Each match method compiles its pattern on every call and
 * returns an unstarted Matcher, so the caller picks find() to scan or matches() to test the whole
 * string. checkNickName applies fixed substring and prefix rules instead, and shows a toast when
 * it rejects a name.
 */
package com.galnorel.twisohu.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TFormat {
	// 昵称过滤
	public static Matcher matchNickname(String string) {
		Pattern p = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5]{2,12}");
		return p.matcher(string);
	}

	/**
	 * Returns false and shows a long toast for the first rule broken. The checks are
	 * case-sensitive, so "SOHU" passes.
	 */
	public static boolean checkNickName(String string) {
		boolean valid = false;
		if (string.contains("搜狐") || string.contains("sohu")
				|| string.contains("souhu")) {
			SToast.ToastLong("昵称不能包含搜狐、sohu、souhu");
		} else if (string.startsWith("微博") || string.startsWith("weibo")
				|| string.startsWith("官方")) {
			SToast.ToastLong("昵称不能以微博、weibo、官方开头");
		} else {
			valid = true;
		}
		return valid;
	}

	// 密码过滤
	public static Matcher matchPassword(String string) {
		Pattern p = Pattern
				.compile("[a-zA-Z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]{6,16}");
		return p.matcher(string);
	}

	// @匹配
	public static Matcher matchAt(String string) {
		// Example: in "hi @bob_x" the match is "@bob", because the underscore is outside the
		// class.
		Pattern p = Pattern.compile("@[0-9a-zA-Z\u4e00-\u9fa5]+");
		return p.matcher(string);
	}

	// 话题匹配
	public static Matcher matchTopic(String string) {
		Pattern p = Pattern.compile("#([^ #]+[^#]*)#");
		return p.matcher(string);
	}

	// URL匹配
	public static Matcher matchURL(String string) {
		Pattern p = Pattern
				.compile("http[s]?://[0-9a-zA-Z\\.\\-/_\\?=&]+");
		return p.matcher(string);
	}
	
	// 消息界面使用的URL匹配
	public static Matcher matchURLForMessageActivity(String string) {
		Pattern p = Pattern
				.compile("((http://|www.)([a-z]|[A-Z]|[0-9]|[/.]|[~])*)");
		return p.matcher(string);
	}

	// [表情]匹配
	public static Matcher matchExpression(String string) {
		Pattern p = Pattern
				.compile("\\[[0-9a-zA-Z\u4e00-\u9fa5\\?？]{1,10}\\]");
		return p.matcher(string);
	}
}
