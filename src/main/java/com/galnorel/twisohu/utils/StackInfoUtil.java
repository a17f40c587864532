/*
 * Logs the calling thread's current stack trace under the given tag.
 */
package com.galnorel.twisohu.utils;

import android.util.Log;

/**
 * 调试用: 把当前调用栈写入日志 (SLog 的调试开关关着时不输出)
 */
public class StackInfoUtil {

	public static void printStack(String tag) {
		SLog.d(tag, Log.getStackTraceString(new Throwable()));
	}
}
