/*
 * Builds a profile object for a newly added friend from the content object. It stores nothing
 * locally. Any missing key throws JSONException.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.HxAddFriendResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HxAddFriendsSuccessParse implements IJsonParseObject{

	@Override
	public HxAddFriendResponseEntity parse(Context ctx, String jsonPlainText)
			throws JSONException {
		
        // All fields are read from content, not from the top level of the response.
        JSONObject contentObj = new JSONObject(jsonPlainText).getJSONObject("content");
        HxAddFriendResponseEntity mHxAddFriendResponseEntity = new HxAddFriendResponseEntity();
        mHxAddFriendResponseEntity.setNickname(contentObj.getString("nickname"));
        mHxAddFriendResponseEntity.setIcon(contentObj.getString("icon"));
        mHxAddFriendResponseEntity.setUid(contentObj.getLong("uid"));
        mHxAddFriendResponseEntity.setCity(contentObj.getString("city"));
        mHxAddFriendResponseEntity.setGender(contentObj.getString("gender"));
        // getInt coerces numeric values and numeric strings to int, so height and weight lose any
        // fraction. A value that is not a number throws.
        mHxAddFriendResponseEntity.setHeight(contentObj.getInt("height"));
        mHxAddFriendResponseEntity.setWeight(contentObj.getInt("weight"));
        mHxAddFriendResponseEntity.setSignature(contentObj.getString("signature"));
        mHxAddFriendResponseEntity.setBirthday(contentObj.getString("birthday"));

		
		// A new entity is returned on each call; nothing is cached between calls.
		return mHxAddFriendResponseEntity;
	}
	
	
}
