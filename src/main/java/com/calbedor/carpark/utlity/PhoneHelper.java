/*
 * Finds an id for the device, trying the phone's IMEI, then ANDROID_ID, then a random UUID made
 * once and stored in the preferences under "device_id". It reads the global context from
 * SystemFramework.
 */
package com.calbedor.carpark.utlity;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.service.SystemFramework;

import java.util.UUID;

public class PhoneHelper {
	private static final String DEVICE_ID = "device_id";

	/**
	 * The id the server keeps this device's feedback under: the IMEI when the phone gives it,
	 * else the ANDROID_ID, else a random id made once and kept in the preferences.
	 */
	public static String getIMEI() {
		Context context = SystemFramework.getInstance().getGlobalContext();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The getter may throw or return null or empty; either way the next source is tried.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// Newer systems refuse the IMEI to ordinary apps.
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferencesHelper.getString(DEVICE_ID, null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				// Stored so that later calls on this install return the same id instead of a new
				// random one.
				SharedPreferencesHelper.commitString(DEVICE_ID, id);
			}
		}
		return id;
	}
}
