/*
 * Declares a static download method whose body is empty.
 */
package com.galnorel.twisohu.utils;

public class DownloadUtil {

	public static void download() {
	}
}
