/*
 * Static helpers for the UMS agent. Manifest meta-data and package lookups fall back to "" instead
 * of throwing, and connectivity is read from ConnectivityManager's active network. Settings are
 * read from SharedPreferences, and the device id is kept in UmsConstants. The cache update reads
 * and rewrites a whole JSON file on external storage. That update relies on running on the handler
 * thread passed in, whose queue orders it against uploads. After its first call, getDeviceID
 * answers from the static field without reading the AutoShare file again.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, app and settings facts for the UMS data, its log, and its file cache.
 * The settings live in the preferences file SETTINGS: "reportPolicy" (int, 1 = send each page
 * view at once, anything else = cache it), "uploadRows" (boolean, false stops all uploads),
 * "userIdentifier" and "sessionId" (strings). The app key and channel come from the manifest's
 * meta-data UMS_APPKEY and UMS_CHANNEL.
 */
public class CommonUtil {

	public static final String SETTINGS = "UMS_settings";

	/**
	 * Debug messages appear only when UmsConstants.DebugMode is set, while the overload below that
	 * takes a Throwable always logs at warning level.
	 */
	public static void printLog(String tag, String msg) {
		if (UmsConstants.DebugMode) {
			Log.d(tag, msg);
		}
	}

	public static void printLog(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "UMS_APPKEY");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "UMS_CHANNEL");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks are needed: metaData is null when the manifest declares no meta-data at
			// all, and get returns null for a missing key; toString also lets numeric values
			// through.
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			printLog("UMS_getMetaData_error", name, e);
		}
		// A missing key, missing meta-data and a failed lookup all give "".
		return "";
	}

	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none; mapping it to "" keeps null out of
			// the posted data.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			printLog("UMS_getVersion_error", context.getPackageName(), e);
			return "";
		}
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * "WIFI", "2G/3G" for any other connection, or "" with none.
	 */
	public static String getNetworkTypeWIFI2G3G(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Every connected type other than Wi-Fi, Ethernet included, is reported as "2G/3G".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "2G/3G";
	}

	public static String getUserIdentifier(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("userIdentifier", "");
	}

	/**
	 * The session UmsAgent.onResume keeps, or "" before the first resume.
	 */
	public static String getSessionID(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("sessionId", "");
	}

	public static int getReportPolicyMode(Context context) {
		// Defaults to 1, so without a stored policy each page view is sent at once.
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getInt("reportPolicy", 1);
	}

	/**
	 * One id per device, shared through AutoShare's file on external storage: read from there,
	 * or made once (ANDROID_ID, else a random UUID) and written there.
	 */
	public static synchronized String getDeviceID(Context context) {
		// An empty value means the id is not resolved yet; synchronized so that concurrent first
		// calls resolve it and write it only once.
		if (UmsConstants.autoshareDeviceid.length() == 0) {
			String id = AutoShare.ReadKey("deviceid");
			if (id == null || id.length() == 0) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (id == null || id.length() == 0) {
					id = UUID.randomUUID().toString();
				}
				try {
					AutoShare.WriteKey("deviceid", id);
				} catch (RuntimeException e) {
					// An id that AutoShare cannot store lasts for this process only.
					printLog("UMS_getDeviceID_error", "cannot store the device id", e);
				}
			}
			// Kept for every later call in this process, whichever branch produced it.
			UmsConstants.autoshareDeviceid = id;
		}
		return UmsConstants.autoshareDeviceid;
	}

	/**
	 * Adds the record to the cache file that GetInfoFromFile uploads. The file holds one JSON
	 * object with an array of records per type, e.g. {"activityInfo":[{...},{...}]}. The write
	 * runs on the handler's thread, where the uploads run too.
	 */
	public static void saveInfoToFile(Handler handler, final String type, final JSONObject info,
			final Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// One file per package name, at the root of external storage.
				File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/mobclick_agent_cached_" + context.getPackageName());
				try {
					JSONObject cache = new JSONObject();
					// With no file yet, the update starts from an empty object.
					if (cacheFile.exists()) {
						FileInputStream in = new FileInputStream(cacheFile);
						ByteArrayOutputStream sb = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						// The bytes are gathered first and decoded as UTF-8 together, so multibyte
						// characters split across 4096-byte reads stay intact.
						for (int length = 0; (length = in.read(buffer)) != -1;) {
							sb.write(buffer, 0, length);
						}
						in.close();
						// An unparsable file leaves cache empty, so the rewrite below drops its
						// old records and keeps only the new one.
						try {
							cache = new JSONObject(sb.toString("UTF-8"));
						} catch (JSONException e) {
							printLog("UMS_saveInfoToFile_error", "unreadable cache replaced", e);
						}
					}
					// Example: type "activityInfo" on {"activityInfo":[r1]} gives [r1, info]; on
					// {} a new array is put into cache first, and later puts add to that same
					// instance.
					JSONArray rows = cache.optJSONArray(type);
					if (rows == null) {
						rows = new JSONArray();
						cache.put(type, rows);
					}
					rows.put(info);
					// FileOutputStream truncates the file, so it is replaced by the whole updated
					// object.
					FileOutputStream out = new FileOutputStream(cacheFile);
					out.write(cache.toString().getBytes("UTF-8"));
					out.close();
					printLog("UMS_saveInfoToFile", type + " cached: " + info);
				} catch (Exception e) {
					printLog("UMS_saveInfoToFile_error", "cannot cache " + type, e);
				}
			}
		});
	}
}
