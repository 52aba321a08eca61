/*
 * Turns the raw reply text from NetworkUitlity.Post into a MyMessage, catching JSON errors.
 */
package com.calbedor.ums.dao;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.objects.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the UMS server's reply. The server answers every post with one JSON object:
 * {"flag":1,"msg":"ok"} when it stored the data, any other flag (e.g. {"flag":0,"msg":"..."})
 * when it did not; "msg" is free text.
 */
public class JSONParser {

	/**
	 * Gives null for no reply or one that is not that JSON object, so the caller keeps its data.
	 */
	public static MyMessage parse(String reply) {
		if (reply == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(reply);
			MyMessage message = new MyMessage();
			// A missing or non-numeric flag makes getInt throw, so null is returned; every other
			// number, 0 or 2 alike, gives false. optString gives "" when msg is absent.
			message.setFlag(json.getInt("flag") == 1);
			message.setMsg(json.optString("msg"));
			return message;
		} catch (JSONException e) {
			CommonUtil.printLog("UMS_JSONParser_error", reply, e);
			return null;
		}
	}
}
