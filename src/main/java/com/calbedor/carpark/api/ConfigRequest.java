/*
 * Fetches the app configuration into a ConfigEntity from one of three sources: the HTTP cache, a
 * built-in default, or the server. getList picks the source and sets the isRefesh and isAddCache
 * fields. sendRequest builds and signs the URL, falls back to the cache when the network call
 * fails, and retries once on returncode -71. parserJson fills the entity, writes the version and
 * download URL into Constants, and rewrites the cache entry only when both fields are true.
 * Because parserJson reads those fields rather than its caller's arguments, getList should run
 * before the other methods.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.Constants;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.model.ConfigEntity;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.service.SystemHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置请求
 * 
 */
public class ConfigRequest implements BaseRequest<ConfigEntity> {

	/**
	 * Cache key under which the raw config JSON is stored and looked up; a search hit only counts
	 * when slot 0 of the result equals it.
	 */
	private String Tag = "ConfigRequest";
	private boolean isAddCache = false;
	/**
	 * Copied from getList's argument and read by parserJson; sendRequest's own isRefesh parameter
	 * shadows this field and never changes it.
	 */
	private boolean isRefesh = false;
	
	public ConfigEntity getList(boolean refesh) throws ApiException {
		StringHashMap params = new StringHashMap();
		isRefesh = refesh;
		ConfigEntity ret = null;
		// The non-refresh path never touches the network: it parses a cached copy if one exists,
		// otherwise a built-in default that carries the nowversion and update_url keys parserJson
		// requires.
		if(!isRefesh) {
			ret = new ConfigEntity();
			HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
			String retCace[] =httpCacheDb.search(Tag);
			String jsonText = "";
			// Slot 1 holds the cached JSON text; a null there counts as a cache miss.
			if(retCace[1] != null && retCace[0].equals(Tag)) {
				jsonText = retCace[1];
				isAddCache = false;
				parserJson(ret, jsonText);
			} else {
				jsonText = "{\"returncode\": 0,\"message\": \"\", \"result\":"
						+ "{\"appname\": \"park\",\"nowversion\": \"1.0.0\",\"publisher\": \"park\",\"pubdate\": \"\", \"update_url\": \"\",\"acrivityshare_info\":\"\",\"acrivityshare_url\":\"\",\"acrivityshare_icon\":\"\",\"acrivityshare_title\":\"\" "
						+ " }}";
				isAddCache = false;
				parserJson(ret, jsonText);
			}
		} else {
			// Only this path turns caching on, so only a fresh server reply can replace the stored
			// copy.
			isAddCache = true;
			// The channel is sent only when the manifest meta-data has it; leaving a null out also
			// keeps RegroupParams from calling toString on null.
			String channel =  SystemHelper.GetApplicationMetaData("UMENG_CHANNEL", SystemFramework.getInstance().getGlobalContext());
			if(channel != null) {
				params.put("channel", channel);
			}
			ret = sendRequest(params,isRefesh);
		}
		return ret;
	}
	
	@Override
	public ConfigEntity sendRequest(StringHashMap params, boolean isRefesh)
			throws ApiException {
		String url = GetProtocol.MakeConfigUrl(params);
		url += ApiEncrypt.AppendSign(params);
		String jsonText = "";
		ConfigEntity ret = new ConfigEntity();
		try {
			jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
		} catch (ApiException e) {			
			HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
			String retCace[] =httpCacheDb.search(Tag);
			if(retCace[1] != null && retCace[0].equals(Tag) && retCace[2] != null) {
				jsonText = retCace[1];
				isAddCache = false;
				parserJson(ret, jsonText);
				return ret;
			}
			throw e;
		}
		parserJson(ret, jsonText);
		// Returncode -71 triggers one re-signed retry parsed into the same entity; the first parse
		// skipped the success block, so isAddCache is still true and the retry's reply can be
		// cached.
		if(ret.success == -71) {
			url = ApiEncrypt.ModifySign(url, params);
			jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
			parserJson(ret, jsonText);
		}
		return ret;
	}

	@Override
	public void parserJson(ConfigEntity ret, String jsonText)
			throws ApiException {
		try {
			String activity_timestamp = "";
			String activity_url = "";
			String activityimg_url = "";

			String acrivityshare_url = "";
			String acrivityshare_info = "";
			String acrivityshare_icon = "";
			String acrivityshare_title = "";

			
			JSONObject root = new JSONObject(jsonText);
			// returncode must parse as an integer, and everything below depends on it being 0.
			ret.success = Integer.parseInt(root.get("returncode").toString());
			root.get("message").toString();

			// Any other returncode leaves the entity's fields untouched and writes nothing to
			// Constants or the cache.
			if (ret.success == 0 && root.has("result")) {
				if(root.getJSONObject("result").has("activity_timestamp")) {
					activity_timestamp = root.getJSONObject("result").
							getString("activity_timestamp");
				}
				if(root.getJSONObject("result").has("activity_url")) {
					activity_url = root.getJSONObject("result").
							getString("activity_url");
				}
				if(root.getJSONObject("result").has("activityimg_url")) {
					activityimg_url = root.getJSONObject("result").
							getString("activityimg_url");
				}
				if(root.getJSONObject("result").has("acrivityshare_url")) {
					acrivityshare_url = root.getJSONObject("result").
							getString("acrivityshare_url");
				}
				if(root.getJSONObject("result").has("acrivityshare_info")) {
					acrivityshare_info = root.getJSONObject("result").
							getString("acrivityshare_info");
				}
				if(root.getJSONObject("result").has("acrivityshare_icon")) {
					acrivityshare_icon = root.getJSONObject("result").
							getString("acrivityshare_icon");
				}
				if(root.getJSONObject("result").has("acrivityshare_title")) {
					acrivityshare_title = root.getJSONObject("result").
							getString("acrivityshare_title");
				}
				ret.setActivityTimestamo(activity_timestamp);
				ret.setActivityUrl(activity_url);
				ret.setActivityimg_url(activityimg_url);
				
				ret.setAcrivityshare_url(acrivityshare_url);
				ret.setAcrivityshare_info(acrivityshare_info);
				ret.setAcrivityshare_icon(acrivityshare_icon);
				ret.setAcrivityshare_title(acrivityshare_title);
				
				// getString throws when nowversion or update_url is absent, which surfaces as a
				// parse ApiException; both values go into app-wide Constants.
				Constants.NEW_VERSION  = root.getJSONObject("result").getString("nowversion");
				Constants.APK_DOWNLOAD_URL  = root.getJSONObject("result").getString("update_url");
				// Deleting before adding keeps a single cache row per Tag.
				if(isAddCache && isRefesh) {
					HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
					httpCacheDb.delete(Tag);
					httpCacheDb.add(Tag, jsonText, ""); //缓存
				}
				// Reset so a later parse on this instance caches again only if getList re-enables
				// it.
				isAddCache = false;
			} 

		} catch (JSONException e) {
			throw new ApiException(ApiException.PARSER_XML_ERROR, "解析Json异常", e);
		}
	}

}
