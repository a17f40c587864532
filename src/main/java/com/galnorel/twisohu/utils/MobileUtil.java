/*
 * Reads screen metrics, device details and package details through the application context, and
 * shows or hides the soft keyboard through the Application. Each metric call fetches the current
 * DisplayMetrics, so the values follow configuration changes. getKey and getMobileInfo combine the
 * device id, the channel and the version values into a request key and a crash-log header.
 */
package com.galnorel.twisohu.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.galnorel.twisohu.system.Application;

import java.io.File;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 手机和应用信息工具类. 都取自 Application.getInstance(), 在 Constants 的静态初始化中也可调用.
 */
public class MobileUtil {

	/** 渠道号 */
	private static final String FROM = "1000";

	private static DisplayMetrics metrics() {
		return getDeviceDisplayMetrics(Application.getInstance());
	}

	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dpToPx(int dp) {
		return dpToPx((float) dp);
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5, which becomes 5 px.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static float pxToDp(int px) {
		// Uses float division, so 5 px at density 1.5 gives about 3.33 dp.
		return px / metrics().density;
	}

	public static int getScreenWidthIntPx() {
		return metrics().widthPixels;
	}

	public static int getScreenHeightIntPx() {
		return metrics().heightPixels;
	}

	public static int getDensityDpi() {
		return metrics().densityDpi;
	}

	public static int getScaledTouchSlop() {
		return ViewConfiguration.get(Application.getInstance()).getScaledTouchSlop();
	}

	/** 按 480px 宽的参考屏写的像素值, 换算到当前屏宽 */
	public static int changeWidthBy480(int px) {
		// Multiplies before dividing so that small values survive integer division: 30 px on a
		// screen 720 px wide gives 30 * 720 / 480 = 45.
		return px * getScreenWidthIntPx() / 480;
	}

	/** 存储卡根目录, 以分隔符结尾 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getPackageName() {
		return Application.getInstance().getPackageName();
	}

	/** 设备号; 取不到时用 ANDROID_ID, 再取不到时用固定的 15 个 0 */
	public static String getImei() {
		String id = null;
		// Without the phone permission this throws SecurityException; the exception is logged and
		// the fallbacks below are tried.
		try {
			TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(
					Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			SLog.e(e.toString(), e);
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(Application.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// The result is never null or empty.
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}

	/** 请求参数 key: 取服务器所校验的值, 即 getImei() + getFrom() 的小写十六进制 MD5 */
	public static String getKey() {
		// The key changes whenever the device id changes, for example when the id falls back to
		// ANDROID_ID.
		return DigestUtils.md5Hex(getImei() + getFrom());
	}

	public static String getFrom() {
		return FROM;
	}

	private static PackageInfo packageInfo() {
		try {
			return Application.getInstance().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			SLog.e(e.toString(), e);
			// Returning an empty PackageInfo keeps callers running: the version code becomes 0 and
			// the version name becomes null.
			return new PackageInfo();
		}
	}

	public static int getVersionCode() {
		return packageInfo().versionCode;
	}

	public static String getStringVersionCode() {
		return packageInfo().versionName;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getProductType() {
		return Build.MODEL;
	}

	/** 崩溃日志中的设备说明 */
	public static String getMobileInfo() {
		// Writes one key=value pair per line.
		return "manufacturer=" + getManufacturer() + "\nmodel=" + getProductType() + "\nandroid="
				+ getSystemVersion() + "\nversionName=" + getStringVersionCode() + "\nversionCode="
				+ getVersionCode() + "\nfrom=" + getFrom();
	}

	/**
	 * Cancels every notification this app has posted.
	 */
	public static void clearNotification() {
		((NotificationManager) Application.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so the method
		// does nothing.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			Application.getInstance().hideSoftInputFromWindow(focus.getWindowToken());
		}
	}

	public static void showInputKeyboard(boolean show, EditText editText) {
		if (show) {
			// Focus is requested first so that the keyboard attaches to this field.
			editText.requestFocus();
			Application.getInstance().showSoftInput(editText);
		} else {
			Application.getInstance().hideSoftInputFromWindow(editText.getWindowToken());
		}
	}
}
