/*
 * Counts week-progress rows in TB_v3_week_complete_progress whose _uploaded flag is 0 for a uid,
 * and marks all of that uid's rows as uploaded by writing 1 to the flag.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_v3_week_complete_progress;

import org.litepal.crud.DataSupport;

public class  V3_weekCompleteProgress_biz {

	/**
	 * 根据_uploaded计算上传和未上传
	 */
	public int query_UPLOAD(String uId) {
		int index = 0;
		try{
			index = DataSupport.where(" uid=? AND _uploaded=?",uId, "0" ).count(TB_v3_week_complete_progress.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return index;
	}
	
	public void updateExportFlag(String uid) {
		try {
			TB_v3_week_complete_progress progress = new TB_v3_week_complete_progress();
			progress.set_uploaded(1);
			progress.updateAll( "uid = ?",uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
