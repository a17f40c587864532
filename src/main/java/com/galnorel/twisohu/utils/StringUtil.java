/*
 * Formats publish times, builds the MD5 keys used with the image service, and wraps URL coding,
 * OAuth form parsing and a few string conversions.
 */
package com.galnorel.twisohu.utils;

import com.galnorel.twisohu.config.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oauth.signpost.OAuth;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 发布时间的显示: 一分钟内 "刚刚", 一小时内 "N分钟前", 当天 "今天 HH:mm", 当年 "MM-dd HH:mm",
	 * 更早 "yyyy-MM-dd HH:mm".
	 *
	 * @param time 毫秒
	 */
	public static String getPublishTime(long time) {
		// Counts whole minutes elapsed. A time in the future gives a negative count and also shows
		// the just-now text; a time 90 seconds ago gives 1 minute.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern = "yyyy-MM-dd HH:mm";
		// The day is compared only within the same year, so the last day of one year seen on the
		// first day of the next uses the full pattern.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "今天 HH:mm" : "MM-dd HH:mm";
		}
		// Formats with the device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 屏幕较短一边的像素数 */
	public static String getScreenMinSide() {
		return String.valueOf(Math.min(MobileUtil.getScreenWidthIntPx(), MobileUtil.getScreenHeightIntPx()));
	}

	/** 图片服务的 valid_key: 取服务器所校验的值, 即 size 的十进制数字接上 url 的小写十六进制 MD5 */
	public static String getValidKey(int size, String url) {
		// The int is joined as decimal text before hashing: size 200 with url u hashes the string
		// 200u.
		return DigestUtils.md5Hex(size + url);
	}

	/** 图片服务 tsize 参数的 valid_key: 算法同 getValidKey, 即 tsize 接上 url 的小写十六进制 MD5 */
	public static String getTsizeValidKey(int tsize, String url) {
		return getValidKey(tsize, url);
	}

	/**
	 * 从 OAuth 返回的表单文字 (如 "oauth_token=..&oauth_token_secret=..") 中取出 key 的值
	 *
	 * @return 没有这个 key 时为 null
	 */
	public static String getOAuthInfo(String response, String key) {
		return OAuth.decodeForm(response).getFirst(key);
	}

	public static String urlEncode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, Constants.UTF8);
	}

	public static String urlDecode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, Constants.UTF8);
	}

	public static String[] list2Array(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/** 超过 100 个字符时只留前 100 个 */
	public static String cutOffString100(String s) {
		// Null and short strings come back as the same instance.
		return s == null || s.length() <= 100 ? s : s.substring(0, 100);
	}

	/** 保存图片时用的文件名: url 的 MD5 加 ".jpg" */
	public static String getImageFileName(String url) {
		// The same url always maps to the same name of 32 hex characters.
		return DigestUtils.md5Hex(url) + ".jpg";
	}
}
