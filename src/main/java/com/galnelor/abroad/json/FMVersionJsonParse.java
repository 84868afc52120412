/*
 * Saves the whole decoded response text, unparsed, as the firmware version information in the user
 * configuration, then persists it.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;

import org.json.JSONException;

public class FMVersionJsonParse implements IJsonParse
{

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException
	{
		UserConfig.getInstance(ctx).setFmVersionInfo( jsonPlainText );
		UserConfig.getInstance(ctx).save( ctx );
		
		return 0;
	}

}
