package com.galnorel.twisohu.bussiness.task.response;

public interface GetGifResponse {


	/**
	 * 返回数据
	 * @param bt
	 * @param hasError
	 * @param type
	 */
    public void onReturnData(byte[] bt, boolean hasError, String type);
}
