/*
 * Logs the response to a friend request and returns 0. The body is parsed only to check that it is
 * valid JSON.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HxFriendApplyParse implements IJsonParse {

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException {
		int resp = 0;
		JSONObject dataJson;
		dataJson = new JSONObject(jsonPlainText);
		LogUtil.i("APP","申请好友返回的值"+dataJson.toString());
	

	
		return resp;
	}

}
