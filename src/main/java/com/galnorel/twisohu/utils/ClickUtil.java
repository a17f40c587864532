/*
 * Filters list clicks. An item is not clickable when its view has no tag or is a pull header or
 * load-and-retry bar. `isFastDoubleClick` reports a click within 700 ms of the last accepted one,
 * using a shared static timestamp.
 */
package com.galnorel.twisohu.utils;

import android.view.View;

import com.galnorel.twisohu.ui.view.LoadAndRetryBar;
import com.galnorel.twisohu.ui.view.PullHeadView;

public class ClickUtil {
	// 是否可点击
	public static boolean isItemClickable(View v) {
		if (v.getTag() == null || v instanceof PullHeadView || v instanceof LoadAndRetryBar)
			return false;
		else
			return true;
	}

	// 是否快速点击
	private static long lastClickTime;
	public static boolean isFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean boolt = false;
		// Say the last accepted click was at 1000. A click at 1500 gives 500, which is fast, and
		// the timestamp stays 1000. A click at 1800 gives 800, which is not fast, and is recorded.
		// A zero or negative gap also counts as not fast and resets the timestamp.
		if (0 < timeD && timeD < 700)
			boolt = true;
		else
		{
			lastClickTime = time;
			boolt = false;
		}
		return boolt;
	}
}
