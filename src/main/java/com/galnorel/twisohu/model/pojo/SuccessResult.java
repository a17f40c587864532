/*
 * Read-only success reply whose only field is a url.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 成功结果, 上传图片时带回图片地址.
 */
public class SuccessResult {
	private String url;

	public String getUrl() {
		return url;
	}
}
