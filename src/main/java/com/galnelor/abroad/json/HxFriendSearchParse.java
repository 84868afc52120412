/*
 * Reads one page of friend search results from content. It records the page number and adds each
 * result's uid, nickname and icon to the entity's own list. It returns the entity with that list
 * set back.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.HxFriendSearchListResponse;
import com.galnelor.abroad.moldel.HxFriendSearchListResponseEntity;
import com.galnelor.abroad.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HxFriendSearchParse implements IJsonParseObject
{
	@Override
	public HxFriendSearchListResponseEntity parse( Context ctx, String jsonPlainText ) throws JSONException
	{
		HxFriendSearchListResponseEntity mHxFriendSearchListResponseEntity = new HxFriendSearchListResponseEntity();
		List<HxFriendSearchListResponse> hxFriendList = mHxFriendSearchListResponseEntity.getFriendList();
		
		JSONObject dataJson = new JSONObject( jsonPlainText );
		// dataJson is replaced by content, so data and page below are read from content, not from
		// the top level.
		dataJson = dataJson.getJSONObject( "content" );
		JSONArray jsonArr = dataJson.getJSONArray( "data" );
		// The page number is read after the array but before the loop. A missing page key throws
		// before any result is added.
		mHxFriendSearchListResponseEntity.setPage( dataJson.getInt("page") );
	
		for( int i = 0; i < jsonArr.length(); i++ )
		{
			HxFriendSearchListResponse hxFriendBean= new HxFriendSearchListResponse();
		
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			// Only these three fields are copied; search results carry no other profile fields
			// here.
			hxFriendBean.setUid( jsonObj.getLong("uid") );
			hxFriendBean.setNickname(jsonObj.getString("nickname"));
			hxFriendBean.setIcon(jsonObj.getString("icon"));
			hxFriendList.add(hxFriendBean);
		}
		
		mHxFriendSearchListResponseEntity.setFriendList(hxFriendList);
		// Only the number of results is logged, not their content.
		LogUtil.i( "HxFriendSearchParse", "Back Parameters="+mHxFriendSearchListResponseEntity.getFriendList().size() );
		return mHxFriendSearchListResponseEntity;
	}

}
