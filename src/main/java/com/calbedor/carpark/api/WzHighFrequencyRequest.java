/*
 * Fetches Wz points around a coordinate in one city with a signed GET and maps the JSON reply to
 * WzPointEntity objects, each with its own list of WzPointContentsEntity. getList fills the
 * parameter map, and sendRequest signs the URL, fetches it and parses the reply. On -71,
 * sendRequest signs again and fetches once more. parserJson does all the field mapping.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.model.WzPointContentsEntity;
import com.calbedor.carpark.model.WzPointEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WzHighFrequencyRequest implements BaseRequest<ListDataResult<WzPointEntity>> {
	
	public ListDataResult<WzPointEntity> getList(String lat,String lng,String cityid) throws ApiException {
		StringHashMap params = new StringHashMap();
		// StringHashMap is a TreeMap, so whatever the put order, the map iterates as cityid, lat,
		// lng, wz_type.
		params.put("cityid", cityid);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("wz_type", "5");
		// false is passed as isRefesh and forwarded to both getURL calls.
		return sendRequest(params, false);
	}
	
	@Override
	public ListDataResult<WzPointEntity> sendRequest(StringHashMap params, boolean isRefesh) throws ApiException {
		String url = GetProtocol.MakeWzMapUrl(params);
		url = url + ApiEncrypt.AppendSign(params);
		String responseJson = ApiHelper.getInstance().getURL(url,isRefesh);

		ListDataResult<WzPointEntity> ret = new ListDataResult<WzPointEntity>();
		parserJson(ret, responseJson);
		
		// -71: signature rejected, re-sign and retry once
		if (ret.success == -71) {
			url = ApiEncrypt.ModifySign(url,params);			
			responseJson = ApiHelper.getInstance().getURL(url,isRefesh);
			parserJson(ret, responseJson);
		}
		
		return ret;
	}
	
	@Override
	public void parserJson(ListDataResult<WzPointEntity> ret, String jsonText) throws ApiException {
		JSONObject root;
		try {
			root = new JSONObject(jsonText);						
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();							
			// A non-zero code, or success without a result object, leaves resourceList empty; only
			// success tells these cases apart.
			if (ret.success != 0 || !root.has("result")) return;			 
			JSONArray jsonArrays = root.getJSONObject("result").getJSONArray("points");
			for (int i = 0; i < jsonArrays.length(); i++) {
				JSONObject point_object = jsonArrays.getJSONObject(i);				
				WzPointEntity wzPoint = new WzPointEntity();
				//解析数据
                wzPoint.setId(i);
                wzPoint.setWz_count(point_object.getInt("wz_count"));
                wzPoint.setLocation(point_object.getString("location"));
                String lat_bd = point_object.getString("lat");
                String lng_bd = point_object.getString("lng");
				// An empty lat or lng skips its setter, so that field keeps the entity's default.
				// A non-numeric value throws NumberFormatException, which the catch below does not
				// turn into ApiException.
				if (lat_bd != null && !lat_bd.equals("")) {
					wzPoint.setLat_baidu(Double.parseDouble(lat_bd));
				}
				if (lng_bd != null && !lng_bd.equals("")) {
					wzPoint.setLng_baidu(Double.parseDouble(lng_bd));
				}
                wzPoint.setHigh(point_object.getInt("high"));
                wzPoint.setWz_type(point_object.getInt("wz_type"));
                wzPoint.setTime(point_object.getString("wz_time"));
			      
			    wzPoint.contents = new ArrayList<WzPointContentsEntity>();
			    // Every point needs a contents array; if one lacks it, JSONException makes the
			    // whole parse fail as ApiException.
			    JSONArray contents_jsonArrays = point_object.getJSONArray("contents");
			    for (int j = 0; j < contents_jsonArrays.length(); j++) {
			    	JSONObject contents_object = contents_jsonArrays.getJSONObject(j);
				    WzPointContentsEntity wzPointContentsEntity = new WzPointContentsEntity();
				    wzPointContentsEntity.setContent(contents_object.getString("content"));
				    wzPointContentsEntity.setProportion(contents_object.getInt("proportion"));
				    wzPointContentsEntity.setPay(contents_object.getInt("pay"));
				    wzPointContentsEntity.setScore(contents_object.getInt("score"));
				    wzPoint.contents.add(wzPointContentsEntity);
			    }
				ret.resourceList.add(wzPoint);
			}
		} catch (JSONException e) {
			throw new ApiException(ApiException.PARSER_XML_ERROR,"解析Json异常",e);
		}		
	}
		
}
