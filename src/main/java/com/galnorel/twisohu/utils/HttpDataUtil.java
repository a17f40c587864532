/*
 * Counts how many ids a list refresh added.
 */
package com.galnorel.twisohu.utils;

import java.util.Vector;

/**
 * 列表刷新的数据比较
 */
public class HttpDataUtil {

	/** @return newIds 中不在 oldIds 里的 id 个数, 即刷新后新增的条数 */
	public static int getUpdateNum(Vector<String> oldIds, Vector<String> newIds) {
		int num = 0;
		for (String id : newIds) {
			// Each new id is looked up with a linear search, and a repeated new id is counted
			// every time it appears.
			if (!oldIds.contains(id)) {
				num++;
			}
		}
		return num;
	}
}
