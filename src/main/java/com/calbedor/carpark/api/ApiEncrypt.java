/*
 * Builds the signed query suffix "&_timestamp=T&_sign=S" for API requests. Every method adds the
 * fixed fields _timestamp, token, platform, version and qd to the parameters. It then joins the
 * app key, each key and value in the map's iteration order, and the app key again, and passes the
 * result to Des.MD5. AppendSign uses the cached clock offset. ModifySign first asks the server for
 * its time and stores a new offset, then replaces the suffix of a URL already signed by
 * AppendSign.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.Constants;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.utlity.Des;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiEncrypt {
	
	/**
	 * Works on a copy, so the caller's map is left unchanged. The form pairs are added after the
	 * fixed fields, so a pair with the same key replaces a fixed value. Each pair must be a
	 * BasicNameValuePair or the cast throws.
	 */
	public static String AppendSign(StringHashMap paramsc ,List<NameValuePair> postparams )
	{
		StringHashMap params = new StringHashMap();
		params.putAll(paramsc);
		long T = getServerTime(false);
		
		params.put("_timestamp", T+"");
		params.put("token", "2");
		params.put("platform", "2");
		params.put("version", Constants.VERSION);
		params.put("qd", DataCache.getUmengChanel());
		
		for(NameValuePair pair : postparams) {
				BasicNameValuePair entry = (BasicNameValuePair) pair;
				params.put(entry.getName(), entry.getValue());	
		}
		
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		sb.append(DataCache.getAppKey());
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			sb.append(entry.getKey().toString());
			sb.append(entry.getValue().toString());
		}
		sb.append(DataCache.getAppKey());
		String sign = Des.MD5(sb.toString());

		StringBuffer sbs = new StringBuffer();
		sbs.append("&_timestamp=");
		sbs.append(T);
		sbs.append("&_sign=");
		sbs.append(sign);
		return sbs.toString();
	}
	
	
	
	/**
	 * Writes the fixed fields into the caller's own map. Each value is signed URL-decoded, so a
	 * value holding %20 is signed as a space.
	 */
	public static String AppendSign(StringHashMap params) {
		long T = getServerTime(false);
		
		params.put("_timestamp", T+"");
		params.put("token", "2");
		params.put("platform", "2");
		params.put("version", Constants.VERSION);
		params.put("qd", DataCache.getUmengChanel());

		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		sb.append(DataCache.getAppKey());
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			sb.append(entry.getKey().toString());
			sb.append(URLDecoder.decode(entry.getValue().toString())); 
		}
		sb.append(DataCache.getAppKey());
		String sign = Des.MD5(sb.toString());

		StringBuffer sbs = new StringBuffer();
		sbs.append("&_timestamp=");
		sbs.append(T);
		sbs.append("&_sign=");
		sbs.append(sign);
		return sbs.toString();
	}
	

	public static String ModifySign(String url,StringHashMap paramsc,List<NameValuePair> postparams) {
		
		// The url must already contain &_timestamp=, and everything from there on is replaced.
		// Without it indexOf gives -1 and substring throws.
		String s= url.substring(0, url.indexOf("&_timestamp="));
		
		StringHashMap params = new StringHashMap();
		params.putAll(paramsc);
		
		long T = getServerTime(true);
		
		params.put("_timestamp", T+"");
		
		for(NameValuePair pair : postparams) {
			BasicNameValuePair entry = (BasicNameValuePair) pair;
			params.put(entry.getName(), entry.getValue());	
		}
		
		params.put("token", "2");
		
		params.put("platform", "2");
		
		params.put("version", Constants.VERSION);
		
		params.put("qd", DataCache.getUmengChanel());

		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		sb.append(DataCache.getAppKey());
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			sb.append(entry.getKey().toString());
			sb.append(entry.getValue().toString()); 
		}
		sb.append(DataCache.getAppKey());
		String sign = Des.MD5(sb.toString());

		StringBuffer sbs = new StringBuffer();
		sbs.append("&_timestamp=");
		sbs.append(T);
		sbs.append("&_sign=");
		sbs.append(sign);
		return s+sbs.toString();
	}
	
	
	/**
	 * Like the one-map AppendSign, this changes the caller's map and signs URL-decoded values.
	 */
	public static String ModifySign(String url,StringHashMap params) {
		long T = getServerTime(true);
		
		String s= url.substring(0, url.indexOf("&_timestamp="));
		
		params.remove("_timestamp");
		
		params.put("_timestamp", T+"");
		
		params.put("token", "2");
		
		params.put("platform", "2");
		
		params.put("version", Constants.VERSION);
		
		params.put("qd", DataCache.getUmengChanel());

		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		sb.append(DataCache.getAppKey());
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			sb.append(entry.getKey().toString());
			sb.append(URLDecoder.decode(entry.getValue().toString())); 
		}
		sb.append(DataCache.getAppKey());
		String sign = Des.MD5(sb.toString());

		StringBuffer sbs = new StringBuffer();
		sbs.append("&_timestamp=");
		sbs.append(T);
		sbs.append("&_sign=");
		sbs.append(sign);
		
		return s+sbs.toString();
	}
	

	/**
	 * Returns server time in seconds. With isRefesh it fetches the server value and stores local
	 * minus server as the offset; if that fetch throws ApiException it returns local time and
	 * keeps the old offset. Otherwise it subtracts the stored offset: local 1000 and server 990
	 * store 10, and a later local 1500 gives 1490.
	 */
	private static long getServerTime(boolean isRefesh) {
		long lTime = 0;
		long now = System.currentTimeMillis() / 1000;
		if (isRefesh) {
			try {
				String sTime = ApiHelper.getInstance().getURL("http://api.example/api/system/timestamp",true);
				lTime = Long.parseLong(sTime);
				SharedPreferencesHelper.setTimeSign(now - lTime);
			} catch (ApiException e) {
				lTime = now;
			}
		} else {
			long timeC = SharedPreferencesHelper.getTimeSign();
			lTime = now - timeC;
		}
		return lTime;
	}
}
