/*
 * Keeps a static bounded list of activities, newest at the tail, plus a main activity held apart
 * from the list. Pushing onto a full list finishes and drops the oldest entry first. Popping
 * finishes activities from the tail. popAllActivity empties the list and then finishes the main
 * activity.
 */
package com.galnorel.twisohu.system;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 页面堆栈管理，当堆栈数量超出一定数目时，最早入栈的activity会被销毁
 * 
 */
public class ScreenManager {
	/**
	 * Push evicts one entry before adding at this size, so the list never grows past eight.
	 */
	private static final int STACK_MAX_SIZE = 8;

	private static Activity mainActivity = null;
	/**
	 * Created lazily on the first push; getSize treats null as empty.
	 */
	private static LinkedList<Activity> activityStack;
	private static ScreenManager instance;

	private ScreenManager() {
	}

	// 单例模式
	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public static Activity getMainActivity() {
		return ScreenManager.mainActivity;
	}

	public static void setMainActivity(Activity mainActivity) {
		ScreenManager.mainActivity = mainActivity;
	}

	public int getSize() {
		return activityStack == null ? 0 : activityStack.size();
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new LinkedList<Activity>();
		}
		int size = getSize();
		// The equality test holds because push is the only add and keeps the size at eight or
		// below.
		if (size == STACK_MAX_SIZE) {
			popFirstActivity();
		}
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		// Matching is by reference: entries above the given activity are finished top down, then
		// the activity itself. If it is absent, nothing is finished.
		if (getSize() > 0 && activityStack.contains(activity)) {
			// 将堆栈中的页面逐个出栈
			while (activityStack.getLast() != activity) {
				popActivity();
			}
			// 将堆栈最上层的页面出栈
			popActivity();
		}
	}

	public void popActivity() {
		if (getSize() > 0) {
			Activity activity = activityStack.getLast();
			// Finished before removal, so the stack still holds it while finish runs.
			activity.finish();
			activityStack.removeLast();
		}
	}

	public void popFirstActivity() {
		if (getSize() > 0) {
			Activity activity = activityStack.getFirst();
			activity.finish();
			activityStack.removeFirst();
		}

	}

	public void popAllActivity() {
		backToMainActivity();
		if (mainActivity != null) {
			mainActivity.finish();
			mainActivity = null;
		}
	}

	public void backToMainActivity() {
		if (activityStack != null) {// 结束堆栈中的所有Activity
			while (!activityStack.isEmpty()) {
				popActivity();
			}
		}
	}
}
