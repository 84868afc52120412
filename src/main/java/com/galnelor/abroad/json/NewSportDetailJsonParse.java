/*
 * Copies the optional step, distance, activity and count values into a fresh detail object. A key
 * that is absent or JSON null leaves that setter uncalled.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.NewSportDetailData;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSportDetailJsonParse
{

	/**
	 * These fields are overwritten on each parse. The returned object holds the only values a
	 * caller should use.
	 */
	private NewSportDetailData  newSportDetailData;
	private int count;
	private int step;
	private float distance;
	private int activity;

    public NewSportDetailData parse(Context ctx, String jsonPlainText) throws JSONException
    {
    	JSONObject  dataJson = new JSONObject(jsonPlainText);

    	newSportDetailData  =new NewSportDetailData();
    	// isNull is true for a missing key as well as for an explicit null. Either way the object
    	// keeps its default for that value.
    	if(!dataJson.isNull("step"))
    	{
    		step = dataJson.getInt("step");
    		newSportDetailData.setStep(step);
    	}
    	if(!dataJson.isNull("distance"))
    	{
    		// getDouble keeps the fraction before the value is narrowed to float, so a distance of
    		// 12.7 stays 12.7.
    		distance = (float) dataJson.getDouble("distance");
    		newSportDetailData.setDistance(distance);
    	}
    	if(!dataJson.isNull("activity"))
    	{
    		// getInt throws if activity is present but not numeric, so no object is returned.
    		activity = dataJson.getInt("activity");
    		newSportDetailData.setActivity(activity);
    	}
    	if(!dataJson.isNull("count"))
    	{
    		count = dataJson.getInt("count");
    		newSportDetailData.setCount(count);
    	}
		// A new object is returned on each call; an empty JSON object yields one with all
		// defaults.
		return newSportDetailData;
    }

}
