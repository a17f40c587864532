// Stand-in for the WeChat SDK's WXMediaMessage: title, text and thumbnail of a shared web page.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	final WXWebpageObject mediaObject;

	/**
	 * Only a web page can be carried here, while the SDK's message also takes other media objects,
	 * such as text or images.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
