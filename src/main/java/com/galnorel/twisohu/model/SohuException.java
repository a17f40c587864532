/*
 * Checked exception that carries the error code and message from a server failure reply; both are
 * filled through setters after the exception is constructed.
 */
package com.galnorel.twisohu.model;

/**
 * 服务器返回的错误 {"fail":{"code":..,"msg":..}}.
 */
public class SohuException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;

	private String errMsg;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
