/*
 * Sends one form-encoded POST per call through a new Apache HttpClient and turns every failure
 * into null. post then hands the body to JSONParser, so callers get either a parsed MyMessage or
 * null and never an exception.
 */
package com.calbedor.ums.common;

import com.calbedor.ums.dao.JSONParser;
import com.calbedor.ums.objects.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts UMS data to the server: an HTTP POST whose form field "content" holds the JSON text
 * (application/x-www-form-urlencoded, UTF-8).
 */
public class NetworkUitlity {

	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout, so each of those
	 * waits ends after about 10 s.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Returns the reply body, or null when the server cannot be reached or does not answer 200,
	 * so the caller can keep the data for later.
	 */
	@SuppressWarnings("deprecation")
	public static String Post(String url, String data) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("content", data));
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = httpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200, even another 2xx, is treated like no reply.
			if (status != HttpStatus.SC_OK) {
				CommonUtil.printLog("UMS_Post_status", url + " " + status);
				return null;
			}
			// The body is decoded as UTF-8, the charset the request was sent in.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			CommonUtil.printLog("UMS_Post_error", url, e);
			return null;
		} finally {
			// Runs on every path, including the early return and the catch, and releases this
			// call's connection; every call opens a new one.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Posts the data and reads the reply; null when there is no readable reply.
	 */
	public static MyMessage post(String url, String data) {
		// A null from Post goes straight into parse, which returns null for it.
		return JSONParser.parse(Post(url, data));
	}
}
