/*
 * Read-only hot topic: a display name and the keyword to search for.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 热门话题: 名称和搜索关键字.
 */
public class Topic {
	private String name;
	private String keyword;

	public String getName() {
		return name;
	}

	public String getKeyword() {
		return keyword;
	}
}
