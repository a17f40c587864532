// Stand-in for the Umeng SDK's debug log: passes to the platform log.
package com.umeng.common;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
