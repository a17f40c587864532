/*
 * Measures wall-clock milliseconds between start() and getValOutput(), returned as text like " val
 * = 42".
 */
package com.galnorel.twisohu.utils;

public class TimeConsumValueUtil {
	private long start = 0;
	private long end = 0;
	private long val = 0;
	public void start() {
		start = System.currentTimeMillis();
	}
	
	public String getValOutput() {
		end = System.currentTimeMillis();
		val = end - start;
		return " val = " + val;
	}
}
