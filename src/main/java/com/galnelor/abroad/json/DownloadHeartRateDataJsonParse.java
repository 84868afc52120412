/*
 * Turns the downloaded heart-rate list into local rows, one row per item. Each row is marked as
 * uploaded and given a derived time stamp. A row is stored only when no row exists yet for the
 * same uid and date.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载心率数据
 */
public class DownloadHeartRateDataJsonParse implements IJsonParse{

	@Override
	public int parse( Context ctx, String jsonPlainText  ) throws JSONException {
		V3_HeartRateData_biz mV3_HeartRateData_biz = new V3_HeartRateData_biz();
		int resp = 0;
		JSONObject dataJson;
		dataJson = new JSONObject( jsonPlainText );
		LogUtil.i("心率下载数据"+jsonPlainText);
		
		// The records sit two levels down, under content and then data. If either key is missing,
		// getJSONObject or getJSONArray throws JSONException before any row is built.
		JSONArray deviceArr= dataJson.getJSONObject("content").getJSONArray("data");
		for ( int i = 0; i < deviceArr.length(); i++) {
			TB_heartrate_data mTB_heartrate_data = new TB_heartrate_data();
			JSONObject deviceItem = (JSONObject) deviceArr.get(i);
			mTB_heartrate_data.setUid( deviceItem.getLong( "uid" ));
			mTB_heartrate_data.setDay( deviceItem.getInt( "day" ) );
			mTB_heartrate_data.setMonth( deviceItem.getInt( "month" ));
			mTB_heartrate_data.setYear( deviceItem.getInt( "year" ) );
			mTB_heartrate_data.setWeek( deviceItem.getInt( "week" ));
			// Setting 1 marks the row as already uploaded, since it came from the server.
			mTB_heartrate_data.set_uploaded( 1 );
			mTB_heartrate_data.setData_from( deviceItem.getString("data_from"));
			mTB_heartrate_data.setDetail_data( deviceItem.getString("detail_data"));
			// The stamp is year times month, plus day, plus the signed-in user's UID. For example,
			// 2020, 3, 15 and UID 100 give 6060 + 15 + 100 = 6175.
			mTB_heartrate_data.setTime_stamp( mTB_heartrate_data.getYear()*mTB_heartrate_data.getMonth() + mTB_heartrate_data.getDay()
					+ UserConfig.getInstance( ctx ).getNewUID() );
				LogUtil.i("心率数据解析="+mTB_heartrate_data.toString());
				// The count comes back as a long. When it is below 1 the row is saved. When a row
				// already exists for this uid and date it is left unchanged.
				long mindex=mV3_HeartRateData_biz.query_data_exist(""+mTB_heartrate_data.getUid(), mTB_heartrate_data.getYear(), mTB_heartrate_data.getMonth(), mTB_heartrate_data.getDay());
			     if(mindex<1){
			    	 mTB_heartrate_data.save();
			     }else if(mindex==1){
			    	 
			     }
			}
		// resp is never changed, so a parse that finishes always returns 0.
		return resp;
	}

	
}
