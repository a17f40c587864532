/*
 * Status codes passed to image response callbacks; the numbers overlap HttpReturnCode with other
 * meanings, e.g. 101 is ERROR_NO_NET here.
 */
package com.galnorel.twisohu.bussiness.task;

public class ImageReturnCode {
	//返回成功
	public final static int STATUS_OK = 100;
	//没有接入网络
	public final static int ERROR_NO_NET = 101;
	//已经接入网络，但是通信被中断或者异常等
	public final static int ERROR_NET_ACCESS = 102;
	//获取Bitmap的时候发生OOM异常
	public final static int ERROR_OOM = 103;
	//请求的URL是空
	public final static int ERROR_URL_NULL = 104;
}
