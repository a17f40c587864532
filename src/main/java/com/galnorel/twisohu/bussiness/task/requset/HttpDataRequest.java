/*
 * Mutable holder that MBlog fills through the four-argument constructor and the sender reads back
 * through the getters. needAuth decides signing, and retry, which starts as true, decides whether
 * a failure is tried again. The no-argument constructor leaves the method, URL and parameters
 * null. After clearRequest, getUrlParams returns null, so it must not be called before the request
 * has been sent.
 */
package com.galnorel.twisohu.bussiness.task.requset;

import java.util.Map;

/**
 * 一个数据请求: 地址、查询参数、请求方式 (sort: "GET"/"POST"/"login")、是否 OAuth 签名.
 * 由 MBlog 生成, 经 HttpDataRequestPool 交给 HttpWithHttpClient 发送.
 */
public class HttpDataRequest {

	private String tag;

	private String sort;

	private String url;

	/** 查询参数, 值已编码; HttpWithHttpClient.makeUrl 会往里放公共参数, 所以必须可改 */
	private Map<String, String> urlParams;

	private boolean needAuth;

	/**
	 * On by default; a request is not retried only after setRetry(false).
	 */
	private boolean retry = true;

	private boolean cancelled;

	public HttpDataRequest() {
	}

	public HttpDataRequest(String sort, String url, Map<String, String> urlParams, boolean needAuth) {
		this.sort = sort;
		this.url = url;
		this.urlParams = urlParams;
		this.needAuth = needAuth;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public boolean isNeedAuth() {
		return needAuth;
	}

	/**
	 * 本应用没有请求要 gzip 解码返回体 (表情 PNG 等原样保存; 传输层的 Content-Encoding 由 HttpClient 自己解).
	 */
	public boolean isGzip() {
		return false;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * 请求处理完后释放参数.
	 */
	public void clearRequest() {
		urlParams = null;
	}
}
