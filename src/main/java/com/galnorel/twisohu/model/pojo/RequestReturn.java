/*
 * Read-only holder for the single id that a request returns.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 删除类请求返回的 id.
 */
public class RequestReturn {
	private String id;

	public String getId() {
		return id;
	}
}
