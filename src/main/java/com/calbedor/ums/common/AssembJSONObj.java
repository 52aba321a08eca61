/*
 * Builds the org.json payloads for custom events, page views and client device data. Each field
 * name comes from the mutable UmsConstants key fields, so the same object serializes with short
 * codes or full names depending on the last setDebugMode call. Each builder fills a fresh
 * JSONObject inside a try block and returns it even after a failure, so a caller may receive an
 * object holding only the keys put before the exception.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calbedor.ums.objects.PostObjActivity;
import com.calbedor.ums.objects.PostObjEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AssembJSONObj {
	/**
	 * 将event事件投拼装成json对象
	 */
	public static JSONObject getEventJOSNobj(PostObjEvent mObj) {
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(UmsConstants.version, mObj.getVersion());
			tmpJson.put(UmsConstants.eventid, mObj.getEventid());
			tmpJson.put(UmsConstants.appkey, mObj.getAppkey());
			tmpJson.put(UmsConstants.activity, mObj.getActivity());
			tmpJson.put(UmsConstants.sessionid, mObj.getSessionid());
			tmpJson.put(UmsConstants.deviceid, mObj.getDeviceid());
			tmpJson.put(UmsConstants.channelid, mObj.getChannelid());
			// Start and end times and the ten custom arguments are optional: a null getter result
			// skips the key, so an event with only custargv1 and custargv3 set carries just those
			// two custom keys.
			if (mObj.getStarttime() != null) {
				tmpJson.put(UmsConstants.starttime, mObj.getStarttime());
			}
			if (mObj.getEndtime() != null) {
				tmpJson.put(UmsConstants.endtime, mObj.getEndtime());
			}
			if (mObj.getCustargv1() != null) {
				tmpJson.put(UmsConstants.custargv1, mObj.getCustargv1());
			}
			if (mObj.getCustargv2() != null) {
				tmpJson.put(UmsConstants.custargv2, mObj.getCustargv2());
			}
			if (mObj.getCustargv3() != null) {
				tmpJson.put(UmsConstants.custargv3, mObj.getCustargv3());
			}
			if (mObj.getCustargv4() != null) {
				tmpJson.put(UmsConstants.custargv4, mObj.getCustargv4());
			}
			if (mObj.getCustargv5() != null) {
				tmpJson.put(UmsConstants.custargv5, mObj.getCustargv5());
			}
			if (mObj.getCustargv6() != null) {
				tmpJson.put(UmsConstants.custargv6, mObj.getCustargv6());
			}
			if (mObj.getCustargv7() != null) {
				tmpJson.put(UmsConstants.custargv7, mObj.getCustargv7());
			}
			if (mObj.getCustargv8() != null) {
				tmpJson.put(UmsConstants.custargv8, mObj.getCustargv8());
			}
			if (mObj.getCustargv9() != null) {
				tmpJson.put(UmsConstants.custargv9, mObj.getCustargv9());
			}
			if (mObj.getCustargv10() != null) {
				tmpJson.put(UmsConstants.custargv10, mObj.getCustargv10());
			}
		} catch (JSONException e) {
			// On failure the object still holds every key put before the failing call; it is
			// logged and returned as is, not replaced by null.
			CommonUtil.printLog("Ums_getEventJOSNobj_error",
					"json error in getEventJOSNobj", e);
			e.printStackTrace();
		}
		return tmpJson;
	}

	/**
	 * 将pv事件拼装成json对象
	 */
	public static JSONObject getActivityJOSNobj(PostObjActivity mObj) {
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(UmsConstants.version, mObj.getVersion());
			tmpJson.put(UmsConstants.appkey, mObj.getAppkey());
			tmpJson.put(UmsConstants.activity, mObj.getActivity());
			tmpJson.put(UmsConstants.sessionid, mObj.getSessionid());
			tmpJson.put(UmsConstants.deviceid, mObj.getDeviceid());
			tmpJson.put(UmsConstants.channelid, mObj.getChannelid());
			// Unlike the event builder, the times are put unconditionally; with Android's org.json
			// a null value removes the mapping, so a null time still leaves the key absent rather
			// than writing JSON null.
			tmpJson.put(UmsConstants.starttime, mObj.getStarttime());
			tmpJson.put(UmsConstants.endtime, mObj.getEndtime());
		} catch (JSONException e) {
			CommonUtil.printLog("Ums_getActivityJOSNobj_error",
					"json error in getActivityJOSNobj", e);
			e.printStackTrace();
		}
		return tmpJson;
	}
	
	/**
	 * 将对象拼装成json
	 */
	public static JSONObject getClientDataJSONObject(Context context) {
		// The display lookup sits outside the try block, so a failure getting the window service
		// or display propagates to the caller instead of yielding a partial object.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
			tmpJson.put(UmsConstants.version, CommonUtil.getVersion(context));
			tmpJson.put(UmsConstants.channelid,
					CommonUtil.getChannelId(context));
			tmpJson.put(UmsConstants.devicename, CommonUtil.getDeviceName());
			// Width comes first, then height, joined by x: a 1080 by 1920 pixel display gives
			// "1080x1920".
			tmpJson.put(UmsConstants.resolution, metrics.widthPixels + "x"
					+ metrics.heightPixels);
			tmpJson.put(UmsConstants.platform, "android");
			tmpJson.put(UmsConstants.os_version,
					CommonUtil.getOsVersion(context));
			// Only the language part of the default locale is sent, so en-US yields "en".
			tmpJson.put(UmsConstants.language, Locale.getDefault()
					.getLanguage());
			tmpJson.put(UmsConstants.network,
					CommonUtil.getNetworkTypeWIFI2G3G(context));
			tmpJson.put(UmsConstants.userid,
					CommonUtil.getUserIdentifier(context));
			tmpJson.put(UmsConstants.deviceid, CommonUtil.getDeviceID(context));
			tmpJson.put(UmsConstants.sessionid,
					CommonUtil.getSessionID(context));
			CommonUtil.printLog("UMS_getClientDataJSONObject_clientData:",
					tmpJson.toString());
		} catch (JSONException e) {
			CommonUtil.printLog("UMS_getClientDataJSONObject_error",
					"JSONException", e);
			e.printStackTrace();
		} catch (Exception e) {
			// The broad catch covers runtime failures in the CommonUtil lookups; as with
			// JSONException, the keys already put are kept and returned.
			CommonUtil.printLog("UMS_getClientDataJSONObject_error",
					"Exception", e);
			e.printStackTrace();
		}
		return tmpJson;
	}
}
