/*
 * Carries one request's outcome; until set, the code is 0 and the body null, so an unfilled result
 * reads as code 0 with no data.
 */
package com.galnorel.twisohu.bussiness.task.result;

/**
 * 一次数据请求的结果: HttpErrorEnum 中的结果码 (1 为成功) 和返回体.
 */
public class BaseResult {

	private int resultCode;

	private byte[] data;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
