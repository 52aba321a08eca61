package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's QZone SSO handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5701;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}
}
