/*
 * Maps a friend profile read from the top level of the JSON into a friends model. Unlike the
 * content-wrapped responses, it has no content lookup.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.HxFriendsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HxFriendAdded implements IJsonParseObject
{

	@Override
	public  HxFriendsModel parse( Context ctx , String jsonPlainText ) throws JSONException
	{
		// This text is read as the profile itself. Every listed key must be present, or getString,
		// getInt or getLong throws.
		JSONObject dataJson = new JSONObject( jsonPlainText );
		
		HxFriendsModel mHxFriendsModel = new HxFriendsModel();
		
		mHxFriendsModel.setBirthday( dataJson.getString("birthday") );
		mHxFriendsModel.setGender( dataJson.getString("gender") );
		mHxFriendsModel.setHeight( dataJson.getInt("height") );
		mHxFriendsModel.setWeight( dataJson.getInt("weight") );
		mHxFriendsModel.setIcon( dataJson.getString("icon") );
		mHxFriendsModel.setNickname( dataJson.getString("nickname") );
		mHxFriendsModel.setUid( dataJson.getLong("uid") );
		mHxFriendsModel.setCity( dataJson.getString("city"));
		return mHxFriendsModel;
	}
}
