// Stand-in for the WeChat SDK's SendMessageToWX: the "share a message" request and its scenes.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle b) {
			b.putString(WXAPIFactory.KEY_TRANSACTION, transaction);
			b.putInt("wx_scene", scene);
			b.putString("wx_title", message.title);
			b.putString("wx_description", message.description);
			b.putByteArray("wx_thumb", message.thumbData);
			b.putString("wx_webpage_url", message.mediaObject.webpageUrl);
		}
	}
}
