/*
 * Stores the current time in the private preferences file "UMS_session_ID_savetime" under a key
 * the caller chooses, and later sends an activity record to the server or caches it in a file.
 * recordStartTime writes the time; postActivity turns the record into JSON and posts it only when
 * report policy mode is 1, the network is up and UmsAgent allows uploads. In every other case, or
 * when the server rejects the record, it is saved through CommonUtil.saveInfoToFile. Both methods
 * share the preferences file and the key, and the key is cleared only after a send or cache that
 * did not throw.
 */
package com.calbedor.ums.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.AssembJSONObj;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.dao.JSONParser;
import com.calbedor.ums.objects.MyMessage;
import com.calbedor.ums.objects.PostObjActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity    后台接收接口 类
 */
public class ActivityController {
	
	
	
	/**
	 * Built once, when the class loads, from the shared prefix and the activity path.
	 */
	static final String ACTIVITYURL = UmsConstants.preUrl + UmsConstants.activityUrl;

	
	
	
	/**
	 * 
	 * recordStartTime:(记录当前的时间到本地)
	 * 
	 * @param handler
	 * @param context
	 * @param epStarttimeOrEpEndtime
	 */
	public static void recordStartTime(Handler handler,Context context,String epStarttimeOrEpEndtime){
		try {

			// The fixed Locale keeps the digits independent of the device language; the pattern
			// gives a 24-hour clock time to the second.
			SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			String ep_startTime = sm.format(new Date());
			CommonUtil.printLog("UMS_recordStartTime", ep_startTime);
			SharedPreferences preferencesStarttime = context.getSharedPreferences("UMS_session_ID_savetime",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferencesStarttime.edit();  
			// The key comes from the caller, so separate start and end times can sit side by side;
			// a second call with the same key overwrites the first value.
			editor.putString(epStarttimeOrEpEndtime, ep_startTime);
			// commit writes synchronously, so the caller's thread waits for the disk write.
			editor.commit();

		} catch (Exception e) {
			// On failure the error is only logged and nothing is stored.
			CommonUtil.printLog("UMS_ActivityCOntroller->recordStartTime_error_activity:", epStarttimeOrEpEndtime, e);
		}
	}
	
	
	

	/**
	 * 
	 * postActivity:(传送用户的Activity信息到后台服务器-判断是否有网络以及同步标记
     * 如:果当前没有网络或者同步不允许立即上传,则将信息存在sdcard)
	 * 
	 * @param handler
	 * @param context
	 * @param postObjActivity
	 * @param epStarttimeOrEpEndtime
	 * @return
	 */
	public static boolean postActivity(Handler handler,Context context,PostObjActivity postObjActivity,String epStarttimeOrEpEndtime) {
		try {
			// A start time of "0" returns false at once, with no JSON built and no preference
			// touched; a null start time throws and ends in the outer catch.
			if (postObjActivity.getStarttime().equals("0")) {
				CommonUtil.printLog("UMS_postActivity_getStarttime=0", epStarttimeOrEpEndtime);
				return false;
			}
			JSONObject activityJson =AssembJSONObj.getActivityJOSNobj(postObjActivity);
			
			// All three checks must pass; for example, mode 0 with a working network still caches
			// the record.
			if (1 == CommonUtil.getReportPolicyMode(context) && CommonUtil.isNetworkAvailable(context) && UmsAgent.isUploadRows(context)) {
				try {
					String reslut = NetworkUitlity.Post(ACTIVITYURL,activityJson.toString());
					MyMessage info = JSONParser.parse(reslut);
					// A null or unflagged reply caches the record, yet the method still goes on to
					// clear the key and return true.
					if(info==null || !info.isFlag()){
						CommonUtil.saveInfoToFile(handler, "activityInfo",activityJson, context);
					}
				} catch (Exception e) {
					CommonUtil.printLog("Ums_postActivity_error",
							"fail to post ActivityContent", e);
					// The record is kept in the file cache for a later upload. Returning here skips
					// the key removal below, so the stored time remains.
					CommonUtil.saveInfoToFile(handler, "activityInfo",activityJson, context);
					return false;
				}
			} else {
				CommonUtil.saveInfoToFile(handler, "activityInfo",activityJson, context);
			}
			
			SharedPreferences preferencesStarttime = context.getSharedPreferences("UMS_session_ID_savetime",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferencesStarttime.edit();  
			// The key is removed whether the record reached the server or the file.
			editor.remove(epStarttimeOrEpEndtime);
			editor.commit();
			return true;
		} catch (Exception e) {
			CommonUtil.printLog("Ums_postActivity_error",
					"Exception occurred in postActivity()", e);
		}
		// Reached only through the outer catch.
		return false;
	
	}
}
