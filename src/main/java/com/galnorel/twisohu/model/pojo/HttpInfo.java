/*
 * One queued HTTP task that pairs a request with the callback that receives its result. Request
 * and response are fixed at construction, while startTime stays 0 until setStartTime is called.
 */
package com.galnorel.twisohu.model.pojo;

import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;

/**
 * HttpDataRequestPool 队列中的一个任务.
 */
public class HttpInfo {

	private HttpDataRequest request;

	private HttpDataResponse response;

	private long startTime;

	public HttpInfo(HttpDataRequest request, HttpDataResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpDataRequest getRequest() {
		return request;
	}

	public HttpDataResponse getResponse() {
		return response;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
