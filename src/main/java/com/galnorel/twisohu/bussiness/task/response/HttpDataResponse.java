package com.galnorel.twisohu.bussiness.task.response;

/**
 * 请求数据接口
 *
 */
public interface HttpDataResponse
{

	/**
	 * 提前处理
	 * @param response
	 * @param responseData  数据
	 */
    public void parseResult(String response, String responseData)
            throws Exception;
	
	/***
	 * ui更新
	 * @param result
	 * @param flagError
	 */
    public void onRefreshUi(String result, int flagError);

	/**
	 * ui更新错误
	 * @param errcode  错误code
	 * @param url      发送请求的申请
	 * @param msg	                               错误描述
	 * @return
	 */
    public boolean onRefreshUiError(String url, int errcode, String msg);
}
