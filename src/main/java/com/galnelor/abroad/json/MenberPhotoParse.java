/*
 * Builds the photo URL from the returned filename, stores it in the user configuration and saves,
 * returning 0.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class MenberPhotoParse implements IJsonParse
{

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException
	{
		JSONObject dataJson = null;

		dataJson = new JSONObject(jsonPlainText);

		String filename = dataJson.getString("filename");
		
		// The filename is appended to the Constants prefix with no separator added, so it must
		// carry its own path form. For example, a.jpg gives PHONTO_URL + "a.jpg".
		UserConfig.getInstance(ctx).setPhotoURL(Constants.PHONTO_URL + filename);
		UserConfig.getInstance(ctx).save(ctx);
		
		return 0;
	}

	
}
