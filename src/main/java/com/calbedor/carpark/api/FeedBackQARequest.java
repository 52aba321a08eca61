/*
 * Loads question-and-answer pairs, each a two-element array of title then content, from the HTTP
 * cache, a built-in default or the server. getList stores the caller's cache flag and chooses the
 * source. sendRequest fetches with no sign suffix and no -71 retry. parserJson fills the list and
 * replaces the cached copy when isAddCache is set and at least one item was read.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.service.SystemFramework;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题、Q&A请求
 * 
 */
public class FeedBackQARequest implements BaseRequest<ListDataResult<String[]>>{

	public static final String Tag = "FeedBackQARequest";
	/**
	 * Shared between getList and parserJson; the cache and default paths switch it off so that
	 * parsing stored text never rewrites the cache.
	 */
	boolean isAddCache = false;
	
	public ListDataResult<String[]> getList(boolean isRefesh, boolean isAdd2Cache) throws ApiException {
		isAddCache = isAdd2Cache;
		ListDataResult<String[]> ret = null;
		// The non-refresh path always returns a filled result: the cached JSON when slot 0 matches
		// Tag and slot 1 is non-null, otherwise the embedded default list.
		if(!isRefesh) {
			ret = new ListDataResult<String[]>();
			HttpCacheDb httpCacheDb = SystemFramework.getInstance().getHttpCacheDb();
			String retCace[] =httpCacheDb.search(Tag);
			String jsonText = "";
			if(retCace[1] != null && retCace[0].equals(Tag)) {
				jsonText = retCace[1];
				isAddCache = false;
				parserJson(ret, jsonText);
			} else {
				isAddCache = false;
				jsonText = "{\"returncode\": 0,\"message\": \"\", \"result\":{ \"items\":[{\"title\": \"查询不准\",\"content\": \"违章查询助手的查询结果均取自交管系统，我们仅仅与交管系统的查询结果一致，这也是最权威、最有效的，其他平台我们无法保证其查询结果的真实性。"
						+ "另外如果您下拉刷新后也无法显示正常查询结果的话，那么也不排除是由于交管系统还没有更新，各地的交管系统的更新时间并不一致，从一天至十三天不等，因此如果您发生或处理违章后第十四天依然没有更新，"
						+ "请您务必加QQ群：123456789 与我们取得联系。\"},{\"title\": \"不能查货车等\",\"content\": \"您好目前违章查询助手仅支持蓝色车牌的小型汽车车型\"},{\"title\": \"城市支持\",\"content\": \"违章查询助手是2014年刚刚上线的新产品，为了保证您的查询结果的真实性、可靠性，我们需要对未达到上线标准的城市进行严格优化。所以请您耐心等待一段时间，我们会陆续开通全国各个城市的违章查询功能，谢谢您的理解与支持。\"},{\"title\": \"隐私解释\",\"content\": \"由于违章查询助手的查询结果是与交管系统对接的，而交管系统在查询违章时，是需要您提交一些车辆相关的信息，来确保您是这辆车的主人才能够给出违章查询结果的。这也是交管局为了保护您的个人隐私而设定的，请您不必担心。\"}]"
						+ "}}";
				
				parserJson(ret, jsonText);
			}		
		} else {
			StringHashMap params = new StringHashMap();
			// With empty params, only the fixed query suffix from RegroupParams is sent, and the
			// caller's isAdd2Cache decides whether the reply is cached.
			ret = sendRequest(params,isRefesh);
		}
		return ret;
	}
	
	@Override
	public ListDataResult<String[]> sendRequest(StringHashMap params,
			boolean isRefesh) throws ApiException {
		String url = GetProtocol.MakeFeedBackQA(params);
		String jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
		ListDataResult<String[]> ret = new ListDataResult<String[]>();
		parserJson(ret, jsonText);
		return ret;
	}

	@Override
	public void parserJson(ListDataResult<String[]> ret, String jsonText) throws ApiException {
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();
			if (ret.success == 0 && root.has("result")) {
				// A successful reply must contain result.items; a missing key, or an item without
				// title or content, throws JSONException, which is reported as ApiException.
				JSONArray jsonArray_feedBack = root.getJSONObject("result").getJSONArray("items");
				for(int i = 0; i < jsonArray_feedBack.length(); i++) {
					JSONObject feedBack_object = jsonArray_feedBack.getJSONObject(i);
					String[] qa = new String[2];
					qa[0] = feedBack_object.getString("title");
					qa[1] = feedBack_object.getString("content");
					
					ret.resourceList.add(qa);
				}
				// An empty items array is never cached, so an earlier non-empty copy survives.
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
