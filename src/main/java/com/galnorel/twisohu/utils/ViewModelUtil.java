/*
 * Reads and saves the large-image display setting under one key through SharePrefrenceUtil; it is
 * off when nothing is saved.
 */
package com.galnorel.twisohu.utils;

public class ViewModelUtil {
	private static final String LARGE_IMAGE_KEY = "is_large_image_mode_241";

	public static boolean isLargeImageMode() {
		return SharePrefrenceUtil.getBoolean(LARGE_IMAGE_KEY, false);
	}

	public static boolean commitLargeImageMode(boolean isLargeImageValue) {
		SharePrefrenceUtil.putBoolean(LARGE_IMAGE_KEY, isLargeImageValue);
		// Returns the result of the commit.
		return SharePrefrenceUtil.commit();
	}
}
