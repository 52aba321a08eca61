/*
 * Retrieves this device's feedback history as FeedBackEntity items, either from the HTTP cache or
 * from the server. getList stores the caller's cache flag and picks the source. sendRequest signs
 * the URL, parses the reply, and on returncode -71 re-signs and parses once more into the same
 * result. parserJson builds one entity per item and replaces the cache entry when caching is on
 * and the list is non-empty.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.utlity.PhoneHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈列表
 * 
 */
public class FeedBackRequest implements BaseRequest<ListDataResult<FeedBackEntity>> {

	public static final String Tag = "FeedBackRequest";
	boolean isAddCache = false;
	
	public ListDataResult<FeedBackEntity> getList(boolean isRefesh, boolean isAdd2Cache) throws ApiException {
		isAddCache = isAdd2Cache;
		ListDataResult<FeedBackEntity> ret = null;
		// There is no built-in default here: with no cache hit, the result is an empty list whose
		// success stays at whatever ListDataResult initialises it to.
		if(!isRefesh) {
			ret = new ListDataResult<FeedBackEntity>();
			HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
			String retCace[] =httpCacheDb.search(Tag);
			String jsonText = "";
			if(retCace[1] != null && retCace[0].equals(Tag)) {
				jsonText = retCace[1];
				// isAddCache keeps the caller's value on this path, so when isAdd2Cache is true a
				// cached non-empty list is deleted and re-added with the same text.
				parserJson(ret, jsonText);
			} 			
		} else {
			StringHashMap params = new StringHashMap();
			// The IMEI from PhoneHelper is sent as deviceId alongside the fixed app value before
			// signing.
			params.put("deviceId",PhoneHelper.getIMEI());
			params.put("app", "park");
			ret = sendRequest(params,isRefesh);
		}
		return ret;
	}

	@Override
	public ListDataResult<FeedBackEntity> sendRequest(StringHashMap params,
			boolean isRefesh) throws ApiException {
		String url = GetProtocol.MakeFeedBack(params);
		url += ApiEncrypt.AppendSign(params);
		String jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
		ListDataResult<FeedBackEntity> ret = new ListDataResult<FeedBackEntity>();
		parserJson(ret, jsonText);
		// The -71 retry reuses ret; the first parse added no items because success was not 0, so
		// the list holds only the retry's items.
		if(ret.success == -71) {
			url = ApiEncrypt.ModifySign(url, params);
			jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
			parserJson(ret, jsonText);
		}
		return ret;
	}

	@Override
	public void parserJson(ListDataResult<FeedBackEntity> ret, String jsonText)
			throws ApiException {
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();
			if (ret.success == 0 && root.has("result")) {
				JSONArray jsonArray_feedBack = root.getJSONObject("result").getJSONArray("items");
				for(int i = 0; i < jsonArray_feedBack.length(); i++) {
					JSONObject feedBack_object = jsonArray_feedBack.getJSONObject(i);
					FeedBackEntity feedBackEntity = new FeedBackEntity();
					// questionid and replyflag are read with getInt, which in org.json also
					// accepts numeric strings; any missing key throws JSONException.
					feedBackEntity.setQuestion_id(feedBack_object.getInt("questionid"));
					feedBackEntity.setCreate_time(feedBack_object.getString("createtime"));
					feedBackEntity.setQuestion_content(feedBack_object.getString("questioncontent"));
					feedBackEntity.setReply_flag(feedBack_object.getInt("replyflag"));
					
					
					ret.resourceList.add(feedBackEntity);
				}
				if(isAddCache && ret.resourceList.size()>0) {
					HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
					httpCacheDb.delete(Tag);
					httpCacheDb.add(Tag, jsonText, ""); //缓存
				}
			}
		} catch (JSONException e) {
			throw new ApiException(ApiException.PARSER_XML_ERROR, "解析Json异常", e);
		}
	}

}
