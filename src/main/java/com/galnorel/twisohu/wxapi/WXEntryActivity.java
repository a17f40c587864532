/*
 * Receives the share SDK's callback intents and passes them to WxShareUtils.handleIntent with its
 * own event handler. On success it shows a toast and sends a statistics request, then closes once
 * that request succeeds or fails. A cancel closes at once, and other errors show any error text
 * before closing. An incoming request opens MainActivity instead.
 */
package com.galnorel.twisohu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.WxShareUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements HttpDataResponse{
	private static final int WEIXIN_SHARE_BUDDY = 0;
	private static final int WEIXIN_SHARE_FRIENDS = 1;
	private static final String GET_WEIXIN_SHARE = "get_weixin_share";
	
	
	//处理WXAPI返回的消息
	private IWXAPIEventHandler handler = new IWXAPIEventHandler() {
		
		@Override
		public void onResp(BaseResp resp) {
			
			 SLog.v("KCSTEST", "微信分享返回结果：" + "返回码 -- " + resp.errCode +
                     " -- 返回提示："+ resp.errStr);
			switch (resp.errCode) {
            // Success does not finish here; the activity closes when the statistics request calls
            // onRefreshUi or onRefreshUiError.
            case 0:
                //分享成功
                SToast.ToastShort("\u5206\u4eab\u6210\u529f");
                if(Application.getInstance().isShareFriend)
                	weiXinShareStatistics(WEIXIN_SHARE_FRIENDS);
                else
                	weiXinShareStatistics(WEIXIN_SHARE_BUDDY);
                
                break;
            // A -2 code closes without a message; any other code shows errStr only when it is not
            // blank.
            case -2:
                finish();
                break;
            default:
                if(resp.errStr != null && !resp.errStr.trim().equals("")){
                	SToast.ToastShort(resp.errStr);
                }
                finish();
                break;
        }	
		}
		
		@Override
		public void onReq(BaseReq arg0) {
			// Clears activities above MainActivity, brings it forward, and closes this one.
			goToMainActivity();
		}
	};
	
	/**
	 * Sends the share type (0 for chat, 1 for timeline) with the status id that share stored on
	 * Application, tagged so the response can be matched.
	 */
	protected void weiXinShareStatistics(int type) {
		HttpDataRequest request = null;
		String uId = Application.getInstance().getuId();
		switch(type){
		case WEIXIN_SHARE_BUDDY:
			request = MBlog.getInstance().getWeiXinShare(WEIXIN_SHARE_BUDDY, uId);		
			break;
		case WEIXIN_SHARE_FRIENDS:
			request = MBlog.getInstance().getWeiXinShare(WEIXIN_SHARE_FRIENDS, uId);
			break;
		}
		request.setTag(GET_WEIXIN_SHARE);
		TaskManager.startHttpDataRequset(request, this);
		
		// The flag is reset so a later result defaults to the chat type unless share sets it
		// again.
		if(Application.getInstance().isShareFriend)
			Application.getInstance().setShareFriend(false);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Either outcome of the statistics request ends the activity.
		finish();
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		finish();
		return false;
	}

	@Override
	public void parseResult(String json, String tag) throws Exception {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 SLog.v("app_activity_log", SLog.getTraceInfo());  
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		WxShareUtils.getInstance().handleIntent(getIntent(), handler);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		 SLog.v("app_activity_log", SLog.getTraceInfo());  
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent instead of the one that started the
		// activity.
		setIntent(intent);
		WxShareUtils.getInstance().handleIntent(getIntent(), handler);
	}
	
	private void goToMainActivity(){
		Intent intent = new Intent();
		intent.setClass(WXEntryActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
