package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's list of share platforms: the two the app posts to.
 */
public enum SHARE_MEDIA {
	/**
	 * Only two platforms, unlike the Umeng SDK's fuller list.
	 */
	SINA, QZONE
}
