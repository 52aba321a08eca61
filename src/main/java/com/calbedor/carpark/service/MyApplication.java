/*
 * Application class that creates one Baidu LocationClient at start-up and registers a listener on
 * it. The listener forwards every fix to whichever screen is in iLocationOKListener at that
 * moment, so the last screen to set itself wins. getInstance gives the application object to code
 * without a context.
 */
package com.calbedor.carpark.service;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calbedor.carpark.Interface.ILocationOKListener;

/**
 * The application. It owns the one location client that the map screens share: each screen sets
 * its options, starts and stops it, and makes itself iLocationOKListener to receive the fixes.
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MyApplication instance = null;

	public LocationClient mLocationClient;
	/**
	 * The screen that receives the fixes; null when none wants them.
	 */
	public ILocationOKListener iLocationOKListener;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(this);
		// Registered once here, so screens change only iLocationOKListener and never add listeners
		// of their own.
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * Hands each fix, or null when there is none, to the current iLocationOKListener.
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix that arrives while no screen listens is dropped.
			if (iLocationOKListener != null) {
				iLocationOKListener.onComplete(location);
			}
		}
	}
}
