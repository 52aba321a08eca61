package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's Sina Weibo SSO handler.
 */
public class SinaSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5702;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
