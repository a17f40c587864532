// Stand-in for the WeChat SDK's WXAPIFactory. It plays the installed WeChat client: a sent request
// comes back at once to the app's own .wxapi.WXEntryActivity, which handleIntent answers as done.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
	static final String KEY_TRANSACTION = "wx_transaction";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			private boolean registered;

			// The id is ignored and registration always succeeds here, unlike the SDK, which
			// registers that id with the WeChat client.
			public boolean registerApp(String id) {
				registered = true;
				return true;
			}

			public void unregisterApp() {
				registered = false;
			}

			// The stand-in itself is the WeChat client, so it is always there.
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!registered)
					return false;
				Bundle b = new Bundle();
				req.toBundle(b);
				Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getStringExtra(KEY_TRANSACTION) == null)
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = 0;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
