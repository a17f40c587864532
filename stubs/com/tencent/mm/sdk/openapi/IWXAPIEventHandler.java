// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
