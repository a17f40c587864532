/*
 * Holds application-wide settings as static fields that every caller shares: endpoint addresses,
 * location strings, credentials for three accounts, upload and first-use flags, and device
 * identifiers. The static methods read and change those fields in place. logout empties the
 * credential pairs and the cached token. getAuthorization rebuilds that token lazily on its next
 * call. showNeedUpdateDialog reads the pending-update flag and clears it before it shows the
 * prompt.
 */
package com.galnorel.twisohu.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class Config {
	public static final String SP_NAME = "com.sohu.t.dante.config.help";
	public final static String KEY_SANSUMG = "";
	public final static String URL_UPLOAD_IMAGE_MAINTAIN = "http://api.example/paike/upload_image.json";

	public final static String URL_UPLOAD_VIDEO_MAINTAIN = "http://api.example/paike/upload_video.json";
	
	private static final String SERVER_HOST = "";

	public static final String URL_FEEDBACK = "http://api.example/paike/commentClient.json";

	public static final String URL_UPDATE = "http://api.example/paike/version.json";

	public static final String URL_LOGIN_OTHER = "http://api.example/checkUser/check.json";

	public static final String URL_EXAMINE = "http://api.example/paike/checkTwitterStatus.json";

	public static final String URL_BINDING = "http://api.example/checkUser/updateRela.json";
	public static final String URL_BANDING_LIST = "http://api.example/paike/thirdApp.json";

	/**
	 * The path keeps the literal {appId} segment, and nothing in this class fills it in.
	 */
	public static final String URL_CANCEL_BINDING = "http://api.example/paike/cancelOauth/{appId}.json";
	
	public static final String URL_LOGIN_WEIBO = "http://api.example/account/verify_credentials.json";
	public final static String KEY = "";

    /**
	 * 定位
	 */
	public static boolean isAutoLoc;

    /**
	 * 纬度
	 */
    public static String latitudeString = "";
	
	/**
	 * 经度
	 */
    public static String longitudeString = "";

	/**
	 * The update dialog's positive button opens this address only when it is non-empty.
	 */
	private static String updateUrl;

	/**
	 * showNeedUpdateDialog resets this to false as soon as it builds the update prompt, so one
	 * pending update is shown once.
	 */
	private static boolean isNeedUpdate;

    /**
	 * 格式：major.minor.build
	 */
	private static final int major = 1;
	/**
	 * getVersion joins these three parts as "1.2.0".
	 */
	private static final int minor = 2;
	private static final int build = 0;

	public static boolean isNetEnable;

    /**
	 * 认证信息
	 */
    public static String passportXiangce;
    public static String passwordXiangce;
    public static boolean isBindingXiangce;

	public static String passportBoke, passwordBoke;

    public static String weiboShow;
	public static String passportWeibo, passwordWeibo;

    /**
	 * 是否只在wifi下上传文件
	 */
    public static boolean onlyUploadInWifi;
	public static boolean isWifiConnected;
	private static String authorization;
	public final static boolean isSunsumg = false;

	public static String imsi;
	
	public static String imei;
	
	public static boolean isFirstUseCamera;

	public static boolean isFirstUsePuzzle;

    /**
	 * 是否展示过挖掘真实姓名
	 */
    public static boolean isShowRealName;

    /**
	 * 是否展示过换取桌面快捷方式
	 */
    public static boolean isShowShortcut;
	
	public static boolean isShowShare;

	/**
	 * The mode values are non-final ints, and the first page starts in MODE_CAMERA (0).
	 */
	public static int MODE_CAMERA = 0;
	public static int MODE_CAMCORDER = 1;
	public static int MODE_FLASH = 2;
	public static int mFirstPageMode = MODE_CAMERA;
	
	public static String samsungContent;
	
	public static long lastCheckUpdateTime;
	
	/**
	 * Only replaces a null imsi with an empty string, so later readers get a string rather than
	 * null.
	 */
	public static void init() {
		if (imsi == null)
			imsi = "";
	}

	public static void showRealNameCompleted() {
		isShowRealName = true;
	}

	public static void showShortcutCompleted() {
		isShowShortcut = true;
	}
	
	public static void showShareCompleted(){
		isShowShare = true;
	}
	
	public static void resetAuthorization() {
		authorization = "";
	}

	/**
	 * Returns the cached token while it is non-empty. Otherwise it uses imei, or when imei is
	 * empty, the current millis followed by a random number from 0 to 99999 (millis 1000 and
	 * random 42 give "100042"). The result stays cached until resetAuthorization or logout empties
	 * it.
	 */
	public static String getAuthorization() {
		if (TextUtils.isEmpty(authorization)) {
			 if(TextUtils.isEmpty(authorization)){
				 // 没有imei时用时间戳加随机数代替
				 if(TextUtils.isEmpty(imei)){
					 authorization = System.currentTimeMillis() + "" + new Random().nextInt(100000);
				 }else{
					authorization = imei;
				 }
			}
		}
		return authorization;
	}

	/**
	 * Returns "" when either value is empty. The passport is URL-encoded as UTF-8 but the password
	 * is not, so "a@b" and "pw" become "Basic " plus the Base64 of "a%40b:pw". NO_WRAP keeps the
	 * header on one line.
	 */
	public static String getAuthorization(String passport, String password) {
		String Authorization="";
		if ((TextUtils.isEmpty(passport)) || (TextUtils.isEmpty(password)))
			return Authorization;
		try {
			passport = URLEncoder.encode(passport, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			// If encoding fails, the unencoded passport is used as it is.
			e1.printStackTrace();
		}
		String UserNamePsd = passport + ":" + password;
		Authorization="Basic " + Base64.encodeToString(UserNamePsd.getBytes(), Base64.NO_WRAP);
		return Authorization;
	}

	/**
	 * Sets the pairs to empty strings rather than null, and leaves weiboShow and isBindingXiangce
	 * unchanged.
	 */
	public static void logout() {
		passportXiangce = "";
		passwordXiangce = "";

		passportBoke = "";
		passwordBoke = "";

		passportWeibo = "";
		passwordWeibo = "";

		// Clearing the token makes the next getAuthorization() call build it again from imei or
		// the timestamp.
		resetAuthorization();
	}

	/**
	 * Always returns true, whatever the stored credentials are.
	 */
	public static boolean isLogin() {
		return true;
	}

	public static String getVersion() {
		return major + "." + minor + "." + build;
	}

	/**
	 * true clears the camera first-use flag, and false clears the puzzle one.
	 */
	public static void closeHelp(boolean isHelpCamera) {

		if (isHelpCamera)
			isFirstUseCamera = false;
		else
			isFirstUsePuzzle = false;

	}
	
	public static boolean isNeedUpdate() {
		return isNeedUpdate;
	}

    /**
	 * 保存boot状态
	 */
    public static void saveBootState(boolean isBootCompleted) {
	}

    /**
	 * 是否boot过
	 */
    public static boolean isBootCompleted() {
		return true;
	}

    /**
	 * 版本判断
	 */
    public static void checkUpdateNeeded(String jsonStr) {}

	public static void setLastCheckUpdateTime(long currentTimeMillis) {
		Config.lastCheckUpdateTime = currentTimeMillis;
	}

	public static void showNeedUpdateDialog(final Activity context,
			boolean promptLatest) {
		Dialog dialog;
		if (isNeedUpdate()) {
			// The flag is cleared before the dialog is shown, so a later call falls through to the
			// other branch.
			isNeedUpdate = false;
			dialog = new AlertDialog.Builder(context)
					.setTitle("")
					.setMessage("")
					.setPositiveButton("\ufffd\ufffd",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (!TextUtils.isEmpty(updateUrl)) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										// The browser starts in its own task because this activity
										// finishes right after.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setData(Uri.parse(updateUrl));
										context.startActivity(intent);
										context.finish();
									}
								}
							})
					.setNeutralButton("\ufffd\ufffd",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
		} else {
			// With no pending update and promptLatest false, no dialog is shown.
			if (!promptLatest)
				return;
			dialog = new AlertDialog.Builder(context)
					.setTitle("")
					.setMessage("")
					.setPositiveButton("", null)
					.create();
		}

		dialog.show();
	}
	
	public static void exit() {
	}

	public static void netStateChanged() {
	}

	/**
	 * Returns the fixed KEY constant unchanged.
	 */
	public static String getKey() {
		return KEY;
	}
}
