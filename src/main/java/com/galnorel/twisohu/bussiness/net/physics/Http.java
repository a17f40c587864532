/*
 * Abstract transport that sends a built request and returns a BaseResult; subclasses decide how
 * GET, POST and sign-in requests go out and read the retry flag set here.
 */
package com.galnorel.twisohu.bussiness.net.physics;

import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.result.BaseResult;

/**
 * 网络请求的发送方式.
 */
public abstract class Http {

	/** 失败时是否重试 (最多 3 次) */
	protected boolean retry;

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public abstract BaseResult doGet(HttpDataRequest dataRequest);

	public abstract BaseResult doPost(HttpDataRequest dataRequest);

	public abstract BaseResult loginOrRegist(HttpDataRequest dataRequest);
}
