/*
 * mediaObject is typed to a web page object only, whereas the SDK takes any media object.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's media message: a web page object with title, description and
 * thumbnail.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
