/*
 * Shares reach no platform here; the real service posts to the chosen network.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's share service: it keeps the text and media set on it and
 * its SSO handlers; a post reaches no platform and reports a successful share to its listener.
 */
public class UMSocialService {

	/** The status code a successful post reports. */
	public static final int SUCCESS = 200;

	private final SocializeEntity mEntity;
	private final Config mConfig = new Config();

	UMSocialService(String descriptor, RequestType type) {
		mEntity = new SocializeEntity(descriptor, type);
	}

	public Config getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mEntity.shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		mEntity.shareMedia = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		// Both callbacks run at once on the caller's thread with code 200 and whatever content and
		// media were set.
		listener.onStart();
		listener.onComplete(platform, SUCCESS, mEntity);
	}

	/**
	 * The service's settings: SSO handlers by their request code, and the platforms whose
	 * SSO sign-in is switched on.
	 */
	public static class Config {

		private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
		private boolean mQZoneSso;
		private boolean mSinaSso;
		private boolean mTencentWBSso;

		public void setSsoHandler(UMSsoHandler handler) {
			mSsoHandlers.put(handler.getRequestCode(), handler);
		}

		/** The handler set for this request code, or null. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return mSsoHandlers.get(requestCode);
		}

		public void openQQZoneSso() {
			mQZoneSso = true;
		}

		public void openSinaSso() {
			mSinaSso = true;
		}

		public void openTencentWBSso() {
			mTencentWBSso = true;
		}
	}
}
