/*
 * Shows toasts using the application context from Application.getInstance(). Most methods first
 * call isRunning and show nothing unless one of this package's activities is on top of the first
 * running task, so messages raised while the app is in the background are dropped. The
 * ToastIgnoreRunning variants skip that check. Int arguments are string resource ids and String
 * arguments are literal text.
 */
package com.galnorel.twisohu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.galnorel.twisohu.system.Application;

import java.util.List;

/**
 * Toast显示类
 *
 */
public class SToast {

	/**
	 * 显示Toast
	 */
	public static void Toast(String msg, int duration) {
		if(isRunning()){
    	Toast.makeText(Application.getInstance().getApplicationContext(), msg, duration).show();
		}
	}

	public static void ToastIgnoreRunning(String msg) {
		Toast.makeText(Application.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastIgnoreRunning(int id) {
		Toast.makeText(Application.getInstance().getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	}

	public static void ToastShort(String msg) {
		if(isRunning()){
			Toast.makeText(Application.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void ToastLong(String msg) {
		if(isRunning()){
			Toast.makeText(Application.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

    public static void ToastShort(int nResId) {
    	if(isRunning()){
    	Toast.makeText(Application.getInstance().getApplicationContext(), nResId, Toast.LENGTH_SHORT).show();
    	}
	}

	public static void ToastLong(int nResId) {
		if(isRunning()){
		Toast.makeText(Application.getInstance().getApplicationContext(), nResId, Toast.LENGTH_LONG).show();
		}
	}

	public static void ToastPosition(int gravity, int xoffset, int yoffset, String msg) {

		// The toast is created and positioned even when isRunning later returns false; in that
		// case it is simply never shown.
		Toast toastNew = Toast.makeText(Application.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toastNew.setGravity(gravity, xoffset, yoffset);
		if(isRunning()){
   	     toastNew.show();
		}
	}

	private static boolean isRunning(){
		ActivityManager am =
				(ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns at most the topmost one; an empty list gives false instead
		// of indexing into it.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		// Only package names are compared, so any activity of this app on top counts as running.
		boolean ret = runningTasks.size() > 0 ? Application.getInstance().getPackageName().equals(runningTasks.get(0).topActivity.getPackageName()) : false;
		return ret;

	}
}
