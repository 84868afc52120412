/*
 * Checks that the body is valid JSON and saves the user configuration as it stands. No location
 * value from the body is stored, and it returns 0.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJsonParse implements IJsonParse
{

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException
	{
		JSONObject dataJson = null;

		// The parsed object is not read. This line only makes malformed text throw JSONException.
		dataJson = new JSONObject(jsonPlainText);

		// save runs with whatever the configuration already holds; this parse changes none of its
		// fields.
		UserConfig.getInstance(ctx).save(ctx);
		return 0;
	}

}
