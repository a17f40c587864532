/*
 * Integer result codes that the HTTP layer stores in a BaseResult; 1 marks success and every other
 * value names one failure kind.
 */
package com.galnorel.twisohu.bussiness.net.physics;

/**
 * 错误码
 */
public class HttpErrorEnum {
	
	public static final int NET_STATUS_OK = 1;
	
	public static final int NET_ERROR_NO_CONNECT = 2;
	
	public static final int XAUTH_ERROR_NO_REGISTER = 3;
	
	public static final int NET_ERROR_HTTP = 4;
	
	public static final int NET_ERROR_REQUEST_TIMEOUT = 5;

	public static final int NET_ERROR_URL_ILLEAGLE = 6;

	public static final int OUT_OF_MEMORY = 7;
}
