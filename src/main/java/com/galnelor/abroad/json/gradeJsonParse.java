/*
 * Copies grade, level and update ratio from a reply into UserConfig and saves once all three are
 * set.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class gradeJsonParse implements IJsonParse{

	@Override
	public int parse(Context context, String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		UserConfig.getInstance(context).setGrade(json.getInt("grade"));
		UserConfig.getInstance(context).setLevel(json.getInt("level"));
		// The double is narrowed to float, so a very precise ratio loses trailing digits.
		UserConfig.getInstance(context).setUpdateRatio((float)json.getDouble("updateRatio"));
		UserConfig.getInstance(context).save(context);
		return 0;
	}

}
