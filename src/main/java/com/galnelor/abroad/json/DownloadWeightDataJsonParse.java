/*
 * Saves downloaded weighing records from the content array as local rows marked uploaded. Each
 * record is keyed by the server's time stamp for the signed-in user. Any existing row with that
 * stamp and user is deleted before the new one is saved.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWeightDataJsonParse implements IJsonParse {

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException {
		V3_weight_biz mV3_weight_biz = new V3_weight_biz();
		int resp = 0;

		JSONObject dataJson = new JSONObject(jsonPlainText);
		JSONArray   deviceArr= dataJson.getJSONArray("content");
		for ( int i = 0; i < deviceArr.length(); i++) {
		    TB_weight mTB_weight = new TB_weight();
			JSONObject deviceItem = (JSONObject) deviceArr.get(i);
			mTB_weight.setBmi( (float) deviceItem.getDouble("bmi"));
			mTB_weight.setUid(deviceItem.getLong("uid"));
			// This server time stamp, not a derived value, is the key for the duplicate check
			// below.
			mTB_weight.setTime_stamp(deviceItem.getLong("time_stamp"));
			mTB_weight.setWeight( (float) deviceItem.getDouble("weight"));
			// 1 已上传
			mTB_weight.set_uploaded( 1);
			
			// Body measures are read as doubles and narrowed to float. Any missing key throws
			// JSONException, which stops the loop for the remaining items.
			mTB_weight.setBone( (float) deviceItem.getDouble("bone"));
			mTB_weight.setFat( (float) deviceItem.getDouble("fat"));
			
			mTB_weight.setMuscle( (float) deviceItem.getDouble("muscle"));
			mTB_weight.setScale_calo(deviceItem.getInt("scale_calo"));
			mTB_weight.setScale_viscera(deviceItem.getInt("scale_viscera"));
			mTB_weight.setWater( (float) deviceItem.getDouble("water"));
			
	
				LogUtil.i("jinru体重解析="+mTB_weight.toString());
				// The stamp is matched exactly, so two readings with different stamps are both
				// kept.
				if(mV3_weight_biz.queryDatabyDate(mTB_weight.getTime_stamp(),
						UserConfig.getInstance( ctx ).getNewUID())){
					
					mV3_weight_biz.deleteDatabyDate(mTB_weight.getTime_stamp(),
							UserConfig.getInstance( ctx ).getNewUID());
				}
				
				mTB_weight.save();
		}

		// resp is never changed, so a parse that finishes always returns 0.
		return resp;
	}

	

}
