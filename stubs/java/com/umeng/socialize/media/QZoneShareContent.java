package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's QZone share content: it holds the text, link, title and
 * image of a QZone share.
 */
public class QZoneShareContent implements UMediaObject {

	public String shareContent;
	public String targetUrl;
	public String title;
	public UMImage shareImage;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}
}
