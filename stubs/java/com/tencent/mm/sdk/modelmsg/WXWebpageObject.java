package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's web page message object: the link to share.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
