/*
 * Turns lifecycle callbacks into queued tasks on one lazily started HandlerThread. onResume must
 * come before onPause for the same activity, because the pause task reads the start time that the
 * resume task stored under the activity's class name. The same Handler is passed down to
 * ActivityController so that its follow-up work lands on the same queue. Whether a session
 * continues is decided from the "sessionPausedAt" timestamp that every pause writes, compared with
 * the resume time.
 */
package com.calbedor.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.dao.GetInfoFromFile;
import com.calbedor.ums.objects.PostObjActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Page-view analytics. onResume records when a screen starts and uploads the file cache;
 * onPause posts the screen's page view through ActivityController, which caches what cannot be
 * sent. All of it runs on one background thread in call order, the cache writes and uploads
 * included, so the cache file is never written while it is being uploaded.
 */
public class UmsAgent {

	/**
	 * Created once by getHandler and never quit here, so its thread lives as long as the process.
	 */
	private static Handler handler;

	/**
	 * Synchronized so that two first calls from different threads cannot start two HandlerThreads.
	 */
	private static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("UmsAgent");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	public static void onResume(Context context) {
		final Context appContext = context.getApplicationContext();
		final String activity = context.getClass().getName();
		// The name and the time are captured on the caller's thread before posting, so the
		// timestamp records the lifecycle call, not the moment the queued task runs.
		final long resumedAt = System.currentTimeMillis();
		final Handler handler = getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A screen resumed within kContinueSessionMillis of the last pause continues the
				// session; otherwise a new one starts ("sessionId" is read by getSessionID).
				SharedPreferences settings = appContext.getSharedPreferences(CommonUtil.SETTINGS, Context.MODE_PRIVATE);
				// Before any pause is stored the default is 0, so the gap is huge and a new id is
				// made; with a pause 40 s before this resume, a new id is made only if
				// kContinueSessionMillis is under 40000.
				if (CommonUtil.getSessionID(appContext).length() == 0
						|| resumedAt - settings.getLong("sessionPausedAt", 0) > UmsConstants.kContinueSessionMillis) {
					// commit writes synchronously, so the new id is stored before recordStartTime
					// and any later getSessionID call on this thread.
					settings.edit().putString("sessionId", UUID.randomUUID().toString()).commit();
				}
				ActivityController.recordStartTime(handler, appContext, activity);
			}
		});
		// The network and the setting are checked on the caller's thread when onResume is called,
		// not when the upload task runs.
		if (CommonUtil.isNetworkAvailable(appContext) && isUploadRows(appContext)) {
			// GetInfoFromFile is a Thread; it runs on the agent's thread instead of its own so
			// that no cache write falls between its read and its delete.
			handler.post(new GetInfoFromFile(appContext));
		}
	}

	public static void onPause(Context context) {
		final Context appContext = context.getApplicationContext();
		final String activity = context.getClass().getName();
		final long pausedAt = System.currentTimeMillis();
		final Handler handler = getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Stored first, so the next onResume measures its gap from this pause even if
				// posting the page view fails.
				appContext.getSharedPreferences(CommonUtil.SETTINGS, Context.MODE_PRIVATE).edit()
						.putLong("sessionPausedAt", pausedAt).commit();
				PostObjActivity page = new PostObjActivity();
				page.setActivity(activity);
				// Without a recorded start the time is "0", which postActivity drops.
				page.setStarttime(appContext.getSharedPreferences("UMS_session_ID_savetime", Context.MODE_PRIVATE)
						.getString(activity, "0"));
				// Uses the same "yyyy-MM-dd HH:mm:ss" form as the start time; the fixed locale
				// keeps the digits the same whatever the device's language.
				page.setEndtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(pausedAt)));
				page.setAppkey(CommonUtil.getAppKey(appContext));
				page.setVersion(CommonUtil.getVersion(appContext));
				page.setChannelid(CommonUtil.getChannelId(appContext));
				page.setDeviceid(CommonUtil.getDeviceID(appContext));
				page.setSessionid(CommonUtil.getSessionID(appContext));
				// The handler is passed on so that any caching postActivity does runs on this same
				// queue.
				ActivityController.postActivity(handler, appContext, page, activity);
			}
		});
	}

	/**
	 * Whether data may be uploaded: yes unless the "uploadRows" setting is false.
	 */
	public static boolean isUploadRows(Context context) {
		// Defaults to true, so uploads happen until something stores false under "uploadRows".
		return context.getSharedPreferences(CommonUtil.SETTINGS, Context.MODE_PRIVATE).getBoolean("uploadRows", true);
	}
}
