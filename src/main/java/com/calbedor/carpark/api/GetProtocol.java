/*
 * Builds the GET URLs for each park API endpoint. Every public method joins the fixed host, the
 * PARK path and one handler name, then passes the result to RegroupParams. RegroupParams adds the
 * caller's parameters and a shared suffix of app, token, platform, version and channel. Callers
 * such as ParkRequest append a signature to the returned string afterwards.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.Constants;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.cache.DataCache;

import java.util.Iterator;

public class GetProtocol {
	/**
	 * Path segment shared by every endpoint, so changing it moves all requests at once.
	 */
	private static String PARK = "/ashx/park/";
	/**
	 * 获取停车场列表请求
	 */
	public static String MakeParkList(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("getparklist.ashx");
		return RegroupParams(sb, params);
	}

	/**
	 * 获取城市请求
	 */
	public static String MakeCityUrl(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("getappinfo.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 获取所有城市请求
	 */
	public static String SyncCityUrl(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("updateallcity.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 获取下雨天气情况请求
	 */
	public static String MakeWeatherUrl(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("GetWeather.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 获取配置请求
	 */
	public static String MakeConfigUrl(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("getparkinfo.ashx");
		return RegroupParams(sb, params);
	}

	/**
	 * 获取违章地图请求
	 */
	public static String MakeWzMapUrl(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("hvlocationbytype.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 获取用户反馈请求
	 */
	public static String MakeFeedBack(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("parkfeedbacklist.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 获取用户反馈Q&A请求
	 */
	public static String MakeFeedBackQA(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("getwztips.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * 提交用户反馈请求
	 */
	public static String SubmitFeedBack(StringHashMap params) {
		StringBuffer  sb = new StringBuffer();
		sb.append("http://api.parking.example");
		sb.append(PARK);
		sb.append("parkfeedback.ashx");
		return RegroupParams(sb, params);
	}
	
	/**
	 * For params {cityid=1} the output is the handler name followed by
	 * "?&cityid=1&app=park&token=2&platform=2&version=", then Constants.VERSION, "&qd=" and the
	 * channel from DataCache. Empty params give "?&app=park..." instead. Parameters appear in the
	 * map's entry-set iteration order, values are appended unencoded through toString, and a null
	 * value throws NullPointerException.
	 */
	private static String RegroupParams(StringBuffer sb, StringHashMap params) {
		Iterator<java.util.Map.Entry<String, String>> it = params
				.entrySet().iterator();
		sb.append("?");
		while (it.hasNext()) {
			java.util.Map.Entry<String, String> entry = it.next();
			sb.append("&"+entry.getKey() + "=");
			sb.append(entry.getValue().toString());
		}
		sb.append("&app=park&token=2&platform=2&version=");
		sb.append(Constants.VERSION);
		sb.append("&qd=");
		sb.append(DataCache.getUmengChanel());
		return sb.toString();
	}

}
