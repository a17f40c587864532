/*
 * Read-only push item holding a title, a url and a timestamp string, all filled by
 * deserialization.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 微头条推送: 标题, 链接和时间戳.
 */
public class PushNews {
	private String title;
	private String url;
	private String timestamp;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
