/*
 * Mutable bean that UmsAgent.onPause fills field by field before handing it to
 * ActivityController.postActivity. Every value is a string, times included.
 */
package com.calbedor.ums.objects;

/**
 * One page view: the activity shown, from its start to its end time ("yyyy-MM-dd HH:mm:ss"),
 * with the app and device it was shown on.
 */
public class PostObjActivity {

	private String version;
	private String appkey;
	/**
	 * Fully qualified class name of the paused activity, which is also the key its start time is
	 * stored under.
	 */
	private String activity;
	/**
	 * The id UmsAgent.onResume keeps in the settings.
	 */
	private String sessionid;
	private String deviceid;
	private String channelid;
	/**
	 * Read from the UMS_session_ID_savetime preferences by activity name; "0" when no start was
	 * recorded for it.
	 */
	private String starttime;
	/**
	 * Formatted from the moment onPause was called.
	 */
	private String endtime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
