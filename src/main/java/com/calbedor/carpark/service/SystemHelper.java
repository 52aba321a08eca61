/*
 * Static helpers that read device state: the active network, the application's meta-data, the free
 * space of external storage, whether a package is installed, and a numeric form of version names
 * for comparison. Network checks go through MyApplication's instance, so they need the application
 * to have been created.
 */
package com.calbedor.carpark.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

public class SystemHelper {

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo GetNetworkInfo() {
		// Uses the application rather than a screen's context, so it does not hold on to any
		// activity.
		ConnectivityManager cManager = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cManager.getActiveNetworkInfo();
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean CheckNetState() {
		NetworkInfo info = GetNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The application's meta-data value for key as text, or null when it is absent.
	 */
	public static String GetApplicationMetaData(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get(key);
			// toString turns numbers and booleans in the meta-data into text as well.
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Free space of the external storage: [0] bytes, [1] unit ("B", "KB" or "MB"; sizes of a
	 * megabyte and more stay in MB), [2] the whole amount in that unit.
	 */
	public static String[] getSDCardStorageFreeSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts only the blocks open to apps, not the whole free space.
		long bytes = statFs.getAvailableBytes();
		String unit = "B";
		long amount = bytes;
		// For example, 5368709120 bytes give 5242880 KB and then "MB" with 5120; 1500 bytes give
		// "KB" with 1. Integer division drops fractions.
		if (amount >= 1024) {
			unit = "KB";
			amount = amount / 1024;
			if (amount >= 1024) {
				unit = "MB";
				amount = amount / 1024;
			}
		}
		return new String[] { String.valueOf(bytes), unit, String.valueOf(amount) };
	}

	/**
	 * The package name when that package is installed, else "".
	 */
	public static String isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return packageName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Turns a version name into a number that orders as the versions do: each of the first three
	 * dotted parts keeps its digits and counts 1000 times the next ("1.0.1" gives 1000001).
	 * Missing or digitless parts count 0.
	 */
	public static int replaceVersion(String version) {
		String parts[] = version.split("\\.");
		int ret = 0;
		// For example, "2.10.3b" gives 2, then 2010, then 2010003. A part of more than three
		// digits keeps only its last three, so "1234" counts 234, and parts past the third are
		// ignored.
		for (int i = 0; i < 3; i++) {
			ret = ret * 1000;
			if (i < parts.length) {
				String digits = parts[i].replaceAll("\\D", "");
				if (!digits.equals("")) {
					ret += Integer.parseInt(digits) % 1000;
				}
			}
		}
		return ret;
	}
}
