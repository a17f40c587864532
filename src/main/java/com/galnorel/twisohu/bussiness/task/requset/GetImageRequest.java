/*
 * Plain holder with no constructor arguments: callers fill in the three values through the
 * setters, and nothing here checks or changes them.
 */
package com.galnorel.twisohu.bussiness.task.requset;

/**
 * 一个图片请求: 网络地址 (本地图库图片为路径)、回调时带回的 tag、缓存文件路径.
 */
public class GetImageRequest {

	private String url;

	private Object tag;

	private String filePath;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
