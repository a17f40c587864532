// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request (errCode 0 = done, -2 = cancelled).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String errStr;
}
