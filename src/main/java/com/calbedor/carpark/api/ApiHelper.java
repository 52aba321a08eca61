/*
 * Singleton HTTP wrapper that returns response bodies as strings and turns failures into
 * ApiException. getURL sends a GET with 30-second timeouts, wap proxy routing, gzip decoding and a
 * retry handler. The two post methods send either raw bytes or a URL-encoded form. Each call
 * builds its own DefaultHttpClient and shuts its connection manager down in finally, so no
 * connection carries over between calls.
 */
package com.calbedor.carpark.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calbedor.carpark.Constants;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.service.SystemHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ApiHelper {

	/**
	 * Milliseconds, used only by getURL for the connect and socket-read timeouts.
	 */
	private static int timeoutConnection = 30000;
	private static int timeoutSocket = 30000;
	private static ApiHelper sInstance = null;
	private ConnectivityManager cManager;

	public String ResponseCodeType = "UTF-8";
	public String RequestCodeType = "UTF-8";
	public long paramleng = 256;// url参数的最大长度
	public String DEFAULT_CHARSET = " HTTP.UTF_8";

	/**
	 * Synchronized so that concurrent first calls create only one instance. The
	 * ConnectivityManager is fetched once from SystemFramework's global context, which must
	 * already exist.
	 */
	public static synchronized ApiHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ApiHelper();

			sInstance.cManager = (ConnectivityManager) SystemFramework.getInstance()
					.getGlobalContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		return sInstance;
	}


	public void shutdownConnection() {
	}

	// 判断网络是否可用
	public boolean checkNetWork() {
		// True only when there is an active network that reports itself available; with no active
		// network the info is null and the result is false.
		NetworkInfo info = cManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the body trimmed, with line breaks turned into \n, so a reply of "123\r\n" comes
	 * back as "123", which getServerTime parses. Throws NETWORK_ERROR when no network is up and
	 * INVALID_RESPONSE on any status other than 200; other failures are wrapped as NETWORK_ERROR.
	 */
	@SuppressWarnings("deprecation")
	public String getURL(String url, boolean refresh) throws ApiException {
		String ret = "";
		DefaultHttpClient httpClient = null;

		try {

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpClient = new DefaultHttpClient(httpParameters);

			String extraInfo = null;

			if (!checkNetWork()) {
				throw new ApiException(ApiException.NETWORK_ERROR, "联网络状体未开启",
						null);
			}

			boolean loadImage = true;

			if (loadImage && extraInfo == null) {
				extraInfo = SystemHelper.GetNetworkInfo().getExtraInfo();
			}
			long startMilliseconds = System.currentTimeMillis();

			HttpGet request = new HttpGet(url);
	
			request.setHeader("User-Agent",  Constants.USER_AGENT);
			// android http 接口支持 gzip
			request.setHeader("Accept-Encoding", "gzip,deflate");
			request.setHeader("Accept-Charset", RequestCodeType);

			// When the network's extra info contains wap, the request goes through a fixed proxy
			// on port 80: one host for ctwap and another for every other wap name.
			if (extraInfo != null && extraInfo.contains("wap")) {
				if (extraInfo.equals("ctwap")) {
					HttpHost proxy = new HttpHost("10.0.0.200", 80);
					request.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					request.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}

			// Only this GET client sets the retry handler; the post methods do not set it.
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);

			HttpResponse response = httpClient.execute(request);

			final StatusLine status = response.getStatusLine();

			Log.d("response code", status.getStatusCode() + "");

			if (status.getStatusCode() != HttpStatus.SC_OK) {
				throw new ApiException(ApiException.INVALID_RESPONSE,
						"无效的响应，响应码: " + status.toString());
			}

			InputStream is = response.getEntity().getContent();

			// Only a Content-Encoding containing gzip is unwrapped; any other body is read as it
			// is, using ResponseCodeType.
			if ((response.getEntity().getContentEncoding() != null)
					&& (response.getEntity().getContentEncoding().getValue()
							.contains("gzip"))) {
				is = new GZIPInputStream(is);
			}
			if (is != null) {
				StringBuilder sb = new StringBuilder();

				try {
					// 从输入流中读文本
					boolean FristByte = true;
					String line;
					BufferedReader reader =  new BufferedReader(new InputStreamReader(is, ResponseCodeType));
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
						
						if (FristByte) {
							
							FristByte = false;
						}
					}
				} finally {
					is.close();
				}

				ret = sb.toString().trim();
			}

		} catch (ApiException e) {
			// Rethrown unchanged so that the broad catches below do not rewrap it as
			// NETWORK_ERROR.
			throw e;
		} catch (IOException e) {
			throw new ApiException(ApiException.NETWORK_ERROR,
					"联网错误，请检查网络状态。" + e.toString(), e);
		} catch (Exception e) {
			throw new ApiException(ApiException.NETWORK_ERROR,
					"联网错误，请检查网络状态。" + e.toString(), url, e);
		} finally {
			// Closes the client's connections, whether or not the reply was read.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return ret;
	}

	/**
	 * Posts raw bytes labelled as form-encoded, with no network check. A status other than 200
	 * throws, and that exception, like any other failure, is caught below and rethrown as
	 * NETWORK_ERROR.
	 */
	public String post(String url, byte[] data) throws ApiException {

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);
		String returnXML = "";
		try {
			ByteArrayEntity se = new ByteArrayEntity(data);
			se.setContentType("application/x-www-form-urlencoded");

			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				returnXML = EntityUtils.toString(response.getEntity());
				break;
			default:
				throw new ApiException(ApiException.NETWORK_ERROR,
						"联网错误，请检查网络状态。");
			}

		} catch (Exception e) {
			throw new ApiException(ApiException.NETWORK_ERROR,
					"联网错误，请检查网络状态。" + e.toString(), url, e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return returnXML;
	}

	/**
	 * Checks connectivity through SystemHelper, then sends the pairs as a UTF-8 form. A status
	 * other than 200 gives INVALID_RESPONSE, and protocol or I/O failures give NETWORK_ERROR.
	 */
	public String post(String url, List<NameValuePair> params)
			throws ApiException {
		String result = "";
		if (!SystemHelper.CheckNetState()) {
			throw new ApiException(ApiException.NETWORK_ERROR, "联网络状体未开启",
					null);
		}

		HttpPost httpRequest = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpRequest.setHeader("User-Agent",  Constants.USER_AGENT);
			HttpParams http_params = httpClient.getParams();
			// With expect-continue off, the body is sent at once instead of waiting for a 100
			// Continue reply.
			http_params
					.setParameter("http.protocol.expect-continue", false);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new ApiException(ApiException.INVALID_RESPONSE,
						"无效的响应，响应码: " + httpResponse.getStatusLine().toString());
			}
			return result;
		} catch (ClientProtocolException e) {
			throw new ApiException(ApiException.NETWORK_ERROR, "联网错误，请检查网络状态。"
					+ e.toString(), e);
		} catch (IOException e) {
			throw new ApiException(ApiException.NETWORK_ERROR, "联网错误，请检查网络状态。"
					+ e.toString(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Called after each failed attempt with the number of attempts made so far: counts 1 and 2 may
	 * retry and 3 stops, so a request runs at most three times. Below that limit, a dropped
	 * response (NoHttpResponseException) always retries and an SSL handshake failure never does.
	 * Other I/O errors retry only for requests without a body, such as getURL's GET.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		// 自定义的恢复策略
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 设置恢复策略，在发生异常时候将自动重试3次
			if (executionCount >= 3) {
				// 如果超过最大重试次数,那么就不要继续了
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				// 如果服务器丢掉了连接，那么就重试
				return true;
			}
			if (exception instanceof SSLHandshakeException) {
				// 不要重试SSL握手异常
				return false;
			}
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			if (idempotent) {
				// 如果请求被认为是幂等的，那么就重试
				return true;
			}
			return false;
		}
	};

}
