package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK's service factory: each call gives a new share service
 * for the descriptor.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor, type);
	}
}
