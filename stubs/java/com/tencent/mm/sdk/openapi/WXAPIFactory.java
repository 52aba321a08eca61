/*
 * Requests always fail here (false, logged); the real SDK hands them to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK's API factory: no WeChat app is installed here, so the app id is
 * accepted and every request reaches no app (sendReq gives false).
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mRegisteredId = appId;

			@Override
			public boolean registerApp(String id) {
				mRegisteredId = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.d("WXAPI", "no WeChat app for " + mRegisteredId + ", request " + req.transaction + " not sent");
				return false;
			}
		};
	}
}
