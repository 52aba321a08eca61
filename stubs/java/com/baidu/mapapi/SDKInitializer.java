// Stand-in for the Baidu map SDK's SDKInitializer, which sets up the SDK before a MapView is made.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * The SDK's initialisation. The stand-in draws no tiles and checks no key, so it has nothing
	 * to set up and keeps nothing.
	 */
	public static void initialize(Context context) {
	}
}
