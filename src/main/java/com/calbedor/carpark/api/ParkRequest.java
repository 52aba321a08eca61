/*
 * Fetches nearby car parks for a city and position and maps each JSON entry to a ParkEntity.
 * getList always goes to the server with isRefesh false and never reads or writes the HTTP cache.
 * sendRequest signs the URL and retries once with a re-signed URL on returncode -71. parserJson
 * fills the result's resourceList.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.model.ParkEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场列表
 * 
 */
public class ParkRequest implements BaseRequest<ListDataResult<ParkEntity>>{

	public ListDataResult<ParkEntity> getList(String lat,String lng,String cityid) throws ApiException {
		StringHashMap params = new StringHashMap();
		// All three values go into the query through RegroupParams, so none of them may be null.
		params.put("cityid",cityid);
		params.put("lat", lat);
		params.put("lng", lng);
		ListDataResult<ParkEntity> ret = sendRequest(params,false);
		return ret;
	}
	
	@Override
	public ListDataResult<ParkEntity> sendRequest(StringHashMap params,
			boolean isRefesh) throws ApiException {
		String url = GetProtocol.MakeParkList(params);
		url += ApiEncrypt.AppendSign(params);
		String jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
		ListDataResult<ParkEntity> ret = new ListDataResult<ParkEntity>();
		parserJson(ret, jsonText);
		// After a -71 reply no parks were added, so the retry's list is the only content.
		if(ret.success == -71) {
			url = ApiEncrypt.ModifySign(url, params);
			jsonText = ApiHelper.getInstance().getURL(url,isRefesh);
			parserJson(ret, jsonText);
		}
		return ret;
	}

	@Override
	public void parserJson(ListDataResult<ParkEntity> ret, String jsonText)
			throws ApiException {
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();
			if (ret.success == 0 && root.has("result")) {
				JSONArray jsonArrays = root.getJSONObject("result").getJSONArray("parklist");
				for(int i = 0; i < jsonArrays.length(); i++) {
					JSONObject point_object = jsonArrays.getJSONObject(i);
					ParkEntity parkEntity = new ParkEntity();	
					// The id is the entry's index within this reply, for example 0 for the first
					// park, so ids are not stable across requests.
					parkEntity.setId(i);
					String lat_bd = point_object.getString("lat_baidu");
					String lng_bd = point_object.getString("lng_baidu");
					// An empty coordinate string leaves the entity's default value; non-numeric
					// text makes Double.parseDouble throw NumberFormatException, which the
					// JSONException catch below does not convert into ApiException.
					if(lat_bd != null && !lat_bd.equals("")) {
						parkEntity.setLat_baidu(Double.parseDouble(lat_bd));
					}
					if(lng_bd != null && !lng_bd.equals("")) {
						parkEntity.setLng_baidu(Double.parseDouble(lng_bd));
					}					
					parkEntity.setLocation(point_object.getString("location"));
					parkEntity.setName(point_object.getString("name"));
					parkEntity.setTotal_seat(point_object.getString("total_seat"));
					parkEntity.setEmpty_seat(point_object.getString("empty_seat"));
					// distance is the only field read as an int; seat counts and prices stay
					// strings.
					parkEntity.setPark_distance(point_object.getInt("distance"));
					parkEntity.setAm_price(point_object.getString("am_price"));
					parkEntity.setPm_price(point_object.getString("pm_price"));
					
					ret.resourceList.add(parkEntity);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(ApiException.PARSER_XML_ERROR, "解析Json异常", e);
		}
	}
	
}
