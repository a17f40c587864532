/*
 * Read-only recommendation group that holds an id and a name.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 名人推荐分组.
 */
public class RecommendGroup {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
