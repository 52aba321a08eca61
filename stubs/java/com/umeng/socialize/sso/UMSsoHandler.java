package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's SSO sign-in handler: it keeps its request code and
 * records whether the last sign-in result for that code came back OK.
 */
public abstract class UMSsoHandler {

	private final int mRequestCode;
	public boolean authorized;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * Only records RESULT_OK; the real handler completes the platform sign-in.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == mRequestCode) {
			authorized = resultCode == Activity.RESULT_OK;
		}
	}
}
