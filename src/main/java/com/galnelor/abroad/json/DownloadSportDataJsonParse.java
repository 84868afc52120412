/*
 * Stores downloaded daily sport totals, one row per item in the content array. Any row already
 * held for the same date and signed-in user is deleted first, so the download replaces it.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSportDataJsonParse implements IJsonParse{

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException {
		int resp = 0;

		// Unlike the heart-rate response, the records here are the content array itself, with no
		// data wrapper.
		JSONArray deviceArr = new JSONObject(jsonPlainText).getJSONArray("content");
		for ( int i = 0; i < deviceArr.length(); i++) {
			TB_v3_sport_total_data mTB_v3_sport_total_data = new TB_v3_sport_total_data();
			JSONObject deviceItem = (JSONObject) deviceArr.get(i);
			mTB_v3_sport_total_data.setUid( deviceItem.getLong( "uid" ));
			mTB_v3_sport_total_data.setDay( deviceItem.getInt( "day" ) );
			mTB_v3_sport_total_data.setMonth( deviceItem.getInt( "month" ));
			mTB_v3_sport_total_data.setYear( deviceItem.getInt( "year" ) );
			mTB_v3_sport_total_data.setWeek( deviceItem.getInt( "week" ));
			mTB_v3_sport_total_data.set_uploaded( 1 );
			mTB_v3_sport_total_data.setTotal_steps( deviceItem.getInt( "total_steps" ) );
			// getDouble reads the calorie total at full precision; it is then narrowed to float
			// for the row.
			mTB_v3_sport_total_data.setTotal_calorie( (float) deviceItem.getDouble( "total_calorie" ) );
			mTB_v3_sport_total_data.setDay_goal_calo( deviceItem.getInt( "day_goal_calo" ));
			mTB_v3_sport_total_data.setDetail_data( deviceItem.getString("detail_data"));
			// The stamp is year times month, plus day, plus the signed-in user's UID. For example,
			// 2021, 6, 10 and UID 5 give 12126 + 10 + 5 = 12141.
			mTB_v3_sport_total_data.setTime_stamp( mTB_v3_sport_total_data.getYear()*mTB_v3_sport_total_data.getMonth() + mTB_v3_sport_total_data.getDay()
					+ UserConfig.getInstance( ctx ).getNewUID() );
			
				LogUtil.i("jinru运动数据解析="+mTB_v3_sport_total_data.toString());
				
				// A new biz object is built for each item; none is shared across the loop.
				V3_sport_historyData_biz mV3_sport_historyData_biz = new V3_sport_historyData_biz();
				// The lookup is keyed by the configured UID, not by the uid in the item. Items for
				// other uids can therefore delete the current user's row for that date.
				if(mV3_sport_historyData_biz.queryDatabyDate(mTB_v3_sport_total_data.getYear(),
						mTB_v3_sport_total_data.getMonth(),mTB_v3_sport_total_data.getDay(), UserConfig.getInstance( ctx ).getNewUID())){
					
					mV3_sport_historyData_biz.deleteDatabyDate(mTB_v3_sport_total_data.getYear(),
							mTB_v3_sport_total_data.getMonth(),mTB_v3_sport_total_data.getDay(), UserConfig.getInstance( ctx ).getNewUID() );
				}
				
				// save runs whether or not a delete happened, so exactly one fresh row is written
				// per item.
				mTB_v3_sport_total_data.save();
		}

		// resp is never changed, so a parse that finishes always returns 0.
		return resp;
	}

	
}
