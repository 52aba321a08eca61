/*
 * Sends one feedback submission as a signed POST and parses the server's reply into FeedBackEntity
 * items. submitFeedBack stores the contact and question text in fields. sendRequest then builds
 * the URL, packs the JSON from assembleJson into a single "info" form field, appends a signature,
 * posts the request and parses the reply. A -71 reply leads to one more post with a modified
 * signature.
 */
package com.calbedor.carpark.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.BaseRequest;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.utlity.PhoneHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFeedBackRequest implements BaseRequest<ListDataResult<FeedBackEntity>>{
	
	private String Tag = "SubmitFeedBackRequest";
	
	private String contacts;
	private String questioncontent;
	
	public ListDataResult<FeedBackEntity> submitFeedBack(String contacts,String questioncontent) throws ApiException {

		// assembleJson reads these two fields, so they must be set before sendRequest runs; a
		// direct sendRequest call would send the values left by the previous submission.
		this.contacts=contacts;
		this.questioncontent=questioncontent;
		
		// The query map stays empty, so all feedback content travels in the POST body.
		StringHashMap params = new StringHashMap();		
		
		return sendRequest(params, true);
	}	
	
	
	@Override
	public ListDataResult<FeedBackEntity> sendRequest(StringHashMap params, boolean isRefesh)
			throws ApiException {
		String url = GetProtocol.SubmitFeedBack(params);	
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// AppendSign receives both the query map and this body list, so the body must be complete
		// before that call.
		postParams.add(new BasicNameValuePair("info",assembleJson()));

		url = url + ApiEncrypt.AppendSign(params,postParams);
						
		String responseJson = ApiHelper.getInstance().post(url,postParams);
		ListDataResult<FeedBackEntity> ret = new ListDataResult<FeedBackEntity>();
		// parserJson writes into ret. On a first -71 reply it returns before adding any items, so
		// the retry below reuses ret without duplicating entries and overwrites success and
		// message.
		parserJson(ret, responseJson);		
		// -71: signature rejected, re-sign and retry once
		if (ret.success == -71) {
			url = ApiEncrypt.ModifySign(url,params,postParams);					
			responseJson = ApiHelper.getInstance().post(url,postParams);		
			
			parserJson(ret, responseJson);
		}
		
		return ret;
	}
	
	
	public String assembleJson()
	{
		JSONObject json = new JSONObject();
		
		// A JSONException is only printed, so the returned string may hold just the keys put
		// before the failure.
		try{
			//核心参数
			json.put("userid",DataCache.getUserId());
			json.put("deviceid",PhoneHelper.getIMEI());
			json.put("vehicleid","");
			json.put("belongscityname",DataCache.getMycityname());
			//手机信息
			json.put("deviceinfo",Build.MANUFACTURER+"-"+Build.PRODUCT);
			json.put("deviceos",Build.VERSION.RELEASE); 
			
			json.put("contacts",this.contacts);
			json.put("questioncontent",this.questioncontent);
			// network gets the numeric code from getNetworkType and nettype gets the operator
			// name; both look up the telephony service through the global context.
			json.put("network", ((TelephonyManager)SystemFramework.getInstance().getGlobalContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType());
			json.put("nettype", ((TelephonyManager)SystemFramework.getInstance().getGlobalContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());	
			json.put("isroot", 0);			
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json.toString();
		
	}
	

	@Override
	public void parserJson(ListDataResult<FeedBackEntity> ret, String jsonText)
			throws ApiException {
		JSONObject root;
		try {
			root = new JSONObject(jsonText);						
			// returncode is read through toString, so it may arrive as a JSON number or as a
			// numeric string; a missing returncode or message raises JSONException.
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();				
			if (ret.success != 0 || !root.has("result")) return;
			
			JSONArray jsonArray_feedBack = root.getJSONObject("result").getJSONArray("items");
			for (int i = 0; i < jsonArray_feedBack.length(); i++) {
				JSONObject feedBack_object = jsonArray_feedBack.getJSONObject(i);
				FeedBackEntity feedBackEntity = new FeedBackEntity();
				feedBackEntity.setQuestion_id(feedBack_object.getInt("questionid"));
				feedBackEntity.setCreate_time(feedBack_object.getString("createtime"));
				feedBackEntity.setQuestion_content(feedBack_object.getString("questioncontent"));
				feedBackEntity.setReply_flag(feedBack_object.getInt("replyflag"));
				ret.resourceList.add(feedBackEntity);
			}							
		} catch (JSONException e) {
			throw new ApiException(ApiException.PARSER_XML_ERROR,"解析Json异常",e);			
		}		
		
	}




	
}
