/*
 * Reads the friend list from content. It records the fetch time from getFriendTime, then appends
 * one entry per data element with its profile fields. The same list instance taken from the entity
 * is filled and set back, so entries land in whatever list the entity already holds.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.HxFriendListResponse;
import com.galnelor.abroad.moldel.HxFriendListResponseEntity;
import com.galnelor.abroad.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HxFriendListParse implements IJsonParseObject
{

	@Override
	public HxFriendListResponseEntity parse(Context ctx, String jsonPlainText)
			throws JSONException
	{
		JSONObject dataJson = new JSONObject(jsonPlainText);
		HxFriendListResponseEntity mHxFriendListResponseEntity = new HxFriendListResponseEntity();
		// The list comes from the entity rather than being created here. If the entity starts with
		// items, the new entries are added after them.
		List<HxFriendListResponse> entityList = mHxFriendListResponseEntity.getList();
		
		JSONObject contentJson = dataJson.getJSONObject("content");
		// getLong is read before the array, so a response without getFriendTime throws before any
		// friend is added.
		mHxFriendListResponseEntity.setGetFriendTime(contentJson.getLong("getFriendTime"));
		
		JSONArray dataJsonArray = contentJson.getJSONArray("data");
		for (int i=0;i< dataJsonArray.length() ;i++ )
		{
			HxFriendListResponse mHxFriendListResponse = new HxFriendListResponse();
			
			// getJSONObject throws if an element is not an object. Friends added before that point
			// remain in the list but are not returned.
			JSONObject jsonObj = dataJsonArray.getJSONObject(i);
			mHxFriendListResponse.setIcon(jsonObj.getString("icon"));
			mHxFriendListResponse.setNickname(jsonObj.getString("nickname"));
			mHxFriendListResponse.setUid(jsonObj.getLong("uid"));
			mHxFriendListResponse.setBirthday(jsonObj.getString("birthday"));
			mHxFriendListResponse.setCity(jsonObj.getString("city"));
			mHxFriendListResponse.setGender(jsonObj.getString("gender"));
			mHxFriendListResponse.setHeight(jsonObj.getInt("height"));
			mHxFriendListResponse.setWeight(jsonObj.getInt("weight"));
			mHxFriendListResponse.setSignature(jsonObj.getString("signature"));
			
			entityList.add(mHxFriendListResponse);
		}
		// Setting back the same instance has no effect on its contents; the entity simply keeps
		// that list.
		mHxFriendListResponseEntity.setList(entityList);
		// Logs the whole response as received.
		LogUtil.i("APP","HxFriendListParse"+dataJson.toString());
		return mHxFriendListResponseEntity;
	}

	
}
