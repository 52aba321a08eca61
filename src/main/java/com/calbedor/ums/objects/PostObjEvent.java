/*
 * Holds an event's identity, the screen it occurred on, its timing, the app, channel and device it
 * came from, and ten free-form argument slots. Each value is a string exposed through its own
 * getter for the JSON builder to read.
 */
package com.calbedor.ums.objects;

/**
 * One custom event with up to ten arguments, as AssembJSONObj.getEventJOSNobj reads it.
 * Nothing in the app records events yet, so only the getters exist.
 */
public class PostObjEvent {

	private String version;
	/**
	 * Identifies which custom event this is, separate from activity, the screen on which it
	 * happened.
	 */
	private String eventid;
	private String appkey;
	private String activity;
	private String sessionid;
	private String deviceid;
	private String channelid;
	/**
	 * Start and end are plain strings, like PostObjActivity's times.
	 */
	private String starttime;
	private String endtime;
	/**
	 * The ten positional slots custargv1 to custargv10 carry no meaning fixed by this class.
	 */
	private String custargv1;
	private String custargv2;
	private String custargv3;
	private String custargv4;
	private String custargv5;
	private String custargv6;
	private String custargv7;
	private String custargv8;
	private String custargv9;
	private String custargv10;

	public String getVersion() {
		return version;
	}

	public String getEventid() {
		return eventid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getActivity() {
		return activity;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCustargv1() {
		return custargv1;
	}

	public String getCustargv2() {
		return custargv2;
	}

	public String getCustargv3() {
		return custargv3;
	}

	public String getCustargv4() {
		return custargv4;
	}

	public String getCustargv5() {
		return custargv5;
	}

	public String getCustargv6() {
		return custargv6;
	}

	public String getCustargv7() {
		return custargv7;
	}

	public String getCustargv8() {
		return custargv8;
	}

	public String getCustargv9() {
		return custargv9;
	}

	public String getCustargv10() {
		return custargv10;
	}
}
