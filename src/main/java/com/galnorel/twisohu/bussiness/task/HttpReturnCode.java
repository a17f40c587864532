/*
 * Integer status codes, 100 to 106, that HttpDataRequestPool hands to HttpDataResponse callbacks
 * to tell success, the last page and kinds of failure apart.
 */
package com.galnorel.twisohu.bussiness.task;

public class HttpReturnCode {
	//返回成功
	public final static int STATUS_OK = 100;
	//获取最后一页
	public final static int STATUS_OK_NOMORE_ITEM = 101;
	//没有接入网络
	public final static int ERROR_NO_NET = 102;
	//已经接入网络，但是通信被中断或者异常等
	public final static int ERROR_NET_ACCESS = 103;
	//失败信息
	public final static int ERROR_SERVICE_FAIL = 104;
	//JSON解析异常
	public final static int ERROR_JSON_EXCEPTION = 105;
	//获取本地异常
	public final static int ERROR_LOCAL_ERROR = 106;
	
}
