/*
 * Shows a heart-rate screen with a seven-day bar chart and a list of the five heart-rate zones for
 * one selected day, built from records that V3_HeartRateData_biz returns as JSON text. onCreate
 * builds the views, then initData fills the chart and shows today's zones, then
 * upLoadHeartRateData syncs with the server. The upload's listener marks records exported and
 * starts a download, or the download starts at once when nothing is pending. The field date holds
 * the selected day, which the prev and next buttons move one day at a time before viewData redraws
 * the zone list.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.adapter.HeartRateAdapter;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.HeartRateData;
import com.galnelor.abroad.moldel.version_3.HeartrateColorFlag;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.abroad.moldel.version_3.heartrate.UploadEntity;
import com.galnelor.abroad.moldel.version_3.heartrate.UploadHeartRateEntity;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownLoadHeartRateDataTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.v3.HeartRateView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心率的界面
 */
@SuppressWarnings("deprecation")
public class HeartrateActivity extends Activity implements View.OnClickListener{
	/**
	 * Selected day shown in the zone list; it starts at today in initView and only the prev and
	 * next buttons move it.
	 */
	DateUtil date;
	private Button btn_back,btn_last,btn_next;
	private TextView dateText,titleMonth;
	
	private Context mContext;
	private HeartRateView view;
	private ListView listView;
	private LinearLayout linearLayout;
	private HeartRateAdapter mAdapter;
	/**
	 * Same list object is handed to mAdapter, so viewData must change it in place and then notify
	 * the adapter, never replace it.
	 */
	private List<HeartRateData> dataList;
	
	private V3_HeartRateData_biz v3_heartRateData_biz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartrate);
		mContext = this;
		v3_heartRateData_biz = new V3_HeartRateData_biz();
		initView();
		initData();
		upLoadHeartRateData();
	}
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mheight=dm.heightPixels;
		date = new DateUtil(new Date());
		
		dataList = new ArrayList<HeartRateData>();
		listView = (ListView)findViewById(R.id.heart_rate_list);
		
		view = (HeartRateView)findViewById(R.id.heart_rate_data);
		btn_last=(Button) findViewById(R.id.day_date_prev);
		btn_next=(Button) findViewById(R.id.day_date_next);
		
		btn_back=(Button) findViewById(R.id.sleep_button_back);
		dateText=(TextView) findViewById(R.id.month_day);
		titleMonth=(TextView)findViewById(R.id.heart_month);
		linearLayout=(LinearLayout)findViewById(R.id.her_laout);
		
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		
		dateText.setText(R.string.heart_today);
		// Today is the newest day with data, so forward navigation is hidden until prev moves date
		// into the past.
		btn_next.setVisibility(View.INVISIBLE);
		
		mAdapter = new HeartRateAdapter(mContext, dataList);
		listView.setAdapter(mAdapter);
		view.setMinimumWidth(mScreenWidth);
		titleMonth.setText(date.getYear()+"."+date.getMonth());
		   // The chart container gets the full screen width and a third of its height, e.g.
		   // 1080x1920 pixels gives 1080x640.
		   LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mScreenWidth,mheight/3);
		    linearLayout.setLayoutParams(params);
		
	}
	
	
	/**
	 * 获取显示数据源
	 * @param day 相对于当天的偏移天
	 * @return 展示的数据
	 */
	private List<HeartRateDetial> getDetialData(int day){
		// Starts empty so a day with no stored record yields an empty list and zeroed statistics
		// rather than null.
		List<HeartRateDetial> list=new ArrayList<HeartRateDetial>();
		DateUtil date=new DateUtil();
		// A negative day counts back from today, e.g. -6 gives the date six days ago.
		date.addDay(day);
		String	hrDetial=v3_heartRateData_biz.query_heartrate_detial(""+UserConfig.getInstance(mContext).getNewUID(), date.getYear(), date.getMonth(), date.getDay());
		if (hrDetial!=null && !hrDetial.equals("")) {
			LogUtil.i("数据库心率数据===》"+hrDetial);
			list=(List<HeartRateDetial>) Util.parseArray(hrDetial, HeartRateDetial.class);
		}
		return list;
	}
	
	/**
	 * 获取指定日期的数据
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return 展示的数据
	 */
	private List<HeartRateDetial> getDetialData(int year,int month ,int day){
		List<HeartRateDetial> list=new ArrayList<HeartRateDetial>();
		// The stored value is a JSON array of HeartRateDetial objects; null or an empty string
		// leaves the list empty.
		String	hrDetial=v3_heartRateData_biz.query_heartrate_detial(""+UserConfig.getInstance(mContext).getNewUID(), year, month, day);
		if (hrDetial!=null && !hrDetial.equals("")) {
			list=(List<HeartRateDetial>) Util.parseArray(hrDetial, HeartRateDetial.class);
		}
		return list;
	}
	
	/**
	 * 分为五区域统计心率数据
	 * @param details  数据
	 */
	private Map<String,Object> getHeartPartitionData(List<HeartRateDetial> details){
		// Sums each zone's energy and time over every record of the day and returns them as r1E to
		// r5E, r1T to r5T, totalTime and totalEnergy.
		Map<String,Object> mapData=new HashMap<String, Object>();
		float  r1E=0,r2E=0,r3E=0,r4E=0,r5E=0;
		int     r1T=0,r2T=0,r3T=0,r4T=0,r5T=0;
		for (int i = 0; i < details.size(); i++) {
			r1E+=details.get(i).getR1Energy();
			r2E+=details.get(i).getR2Energy();
			r3E+=details.get(i).getR3Energy();
			r4E+=details.get(i).getR4Energy();
			r5E+=details.get(i).getR5Energy();
			
			r1T+=details.get(i).getR1Time();
			r2T+=details.get(i).getR2Time();
			r3T+=details.get(i).getR3Time();
			r4T+=details.get(i).getR4Time();
			r5T+=details.get(i).getR5Time();
		}
		// Each energy is rounded to a whole number but stored as a Float, e.g. 3.7 becomes 4.0;
		// callers must read r1E to r5E as Float and the times as Integer.
		mapData.put("r1E", (float)Math.round(r1E * 1)); 
		mapData.put("r2E", (float)Math.round(r2E * 1)); 
		mapData.put("r3E", (float)Math.round(r3E * 1)); 
		mapData.put("r4E", (float)Math.round(r4E * 1)); 
		mapData.put("r5E", (float)Math.round(r5E * 1)); 
		
		mapData.put("r1T", r1T);
		mapData.put("r2T", r2T);
		mapData.put("r3T", r3T);
		mapData.put("r4T", r4T);
		mapData.put("r5T", r5T);
		
		//总统计
		int Time=r1T+r2T+r3T+r4T+r5T;
		float energy=r1E+r2E+r3E+r4E+r5E;
		mapData.put("totalTime", Time);
		mapData.put("totalEnergy", (float)Math.round(energy * 1));
		return mapData;
	}
	/**
	 * 统计展示的全部数据
	 */
	
	private void initData() {
		ArrayList<Integer>  totalTimes=new ArrayList<Integer>();
		ArrayList<String> bottomLabels=new ArrayList<String>();
		ArrayList<HeartrateColorFlag> colorsFlag=new ArrayList<HeartrateColorFlag>();
		
		// Walks from six days ago (i = -6) to today (i = 0), so the seven bars run oldest to
		// newest, left to right.
		for (int i = -6;i<=0; i++) {
			DateUtil date=new DateUtil();
			date.addDay(i);
			if (i==0) {
				// Today's bar is labelled with the heart_today text; the other bars show only
				// their day of the month.
				bottomLabels.add(getString(R.string.heart_today));
			}else {
				bottomLabels.add(""+date.getDay());

			}
			
			LogUtil.i("数据上来了到界面size()===========>"+getDetialData(i).size());
			Map<String, Object> map=getHeartPartitionData(getDetialData(i));
			totalTimes.add((Integer) map.get("totalTime"));
			//控制范围 五色数据
			colorsFlag.add(new HeartrateColorFlag((Integer) map.get("totalTime"), (Integer) map.get("r1T"),
					(Integer) map.get("r2T"), (Integer) map.get("r3T"), (Integer) map.get("r4T"),(Integer) map.get("r5T")));
			
			LogUtil.i("数据上来了到界面===========>"+map.get("totalTime"));
		}
		
		//数据，颜色 ，最大值
		view.setDataList(totalTimes, colorsFlag, 360);
		view.setBottomTextList(bottomLabels);
		DateUtil date =new DateUtil();
		// The zone list first shows today, matching the date field set in initView.
		viewData(date.getYear(), date.getMonth(), date.getDay());
		
	}
	
	/**
	 * 根据数据显示界面
	 * @param mYear 年
	 * @param mMonth 月
	 * @param mDay 日
	 */
	private void viewData(int mYear,int mMonth,int mDay){
		HeartRateData data=new HeartRateData();

		// Clearing first keeps exactly one HeartRateData in the adapter, the one for the day being
		// shown.
		dataList.clear();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();//时间 有氧..集合
		HashMap<String, String> map =new HashMap<String, String>();
		Map<String, Object> mapData=getHeartPartitionData(getDetialData(mYear,mMonth,mDay));
		
		// Zone rows are added in r1 to r5 order, and the adapter shows them in list order.
		map.put("min", getString(R.string.heart_time_min,mapData.get("r1T")+""));
		map.put("type", getString(R.string.heart_youyang));
		map.put("calorie",getString(R.string.heart_calorie,mapData.get("r1E")+""));
		list.add(map);
		
		HashMap<String, String> map1=new HashMap<String, String>();
		map1.put("min", getString(R.string.heart_time_min,mapData.get("r2T")+""));
		map1.put("type", getString(R.string.heart_wuyang));
		map1.put("calorie", getString(R.string.heart_calorie,mapData.get("r2E")+""));
		list.add(map1);
		
		HashMap<String, String> map2=new HashMap<String, String>();
		map2.put("min", getString(R.string.heart_time_min,mapData.get("r3T")+""));
		map2.put("type", getString(R.string.heart_xingfei));
		map2.put("calorie", getString(R.string.heart_calorie,mapData.get("r3E")+""));
		list.add(map2);
		
		HashMap<String, String> map3=new HashMap<String, String>();
		map3.put("min",  getString(R.string.heart_time_min,mapData.get("r4T")+""));
		map3.put("type", getString(R.string.heart_zhifang));
		map3.put("calorie",  getString(R.string.heart_calorie,mapData.get("r4E")+""));
		list.add(map3);
		
		HashMap<String, String> map4=new HashMap<String, String>();
		map4.put("min", getString(R.string.heart_time_min,mapData.get("r5T")+""));
		map4.put("type", getString(R.string.heart_xinglv));
		map4.put("calorie",  getString(R.string.heart_calorie,mapData.get("r5E")+""));
		list.add(map4);
				
		//day 今日 消耗大卡
		data.setDayCalories(getString(R.string.heart_calorie_day,mapData.get("totalEnergy")));
		// totalTime is the sum of the five zone times for the selected day.
		data.setDayTotalTime((Integer) mapData.get("totalTime"));
		data.setList(list);
		dataList.add(data);
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		

		switch (v.getId()) {
		case R.id.sleep_button_back:
			finish();
			break;
		case R.id.day_date_prev:
			// d1 is six days before today, the oldest day the chart covers, so prev is hidden once
			// date reaches it.
			date.addDay(-1);
			DateUtil d1 =new DateUtil();
			d1.addDay(-6);
			dateText.setText(date.getMMddDate());
			// Moving back from today has to make next visible again, since initView hid it.
			if (date.isToday()) {
				dateText.setText(R.string.heart_today);
				btn_next.setVisibility(View.INVISIBLE);
				//处理当天
			}else {
	
				btn_next.setVisibility(View.VISIBLE);
			}
			LogUtil.i("onclick", date.getDay()+"==="+d1.getDay());
			// Only the day of the month is compared, not month or year.
			if (date.getDay()==d1.getDay()) {
				
				 btn_last.setVisibility(View.INVISIBLE); 
			}else {
				
				btn_last.setVisibility(View.VISIBLE);
			}
			viewData(date.getYear(), date.getMonth(), date.getDay());
			break;
		case R.id.day_date_next:
			// Next never appears while date is today, so this branch only moves forward from a
			// past day, at most back to today.
			date.addDay(1);
			d1=new DateUtil();
			d1.addDay(-6);
			dateText.setText(date.getMMddDate());
			if (date.isToday()) {
				dateText.setText(R.string.heart_today);
				btn_next.setVisibility(View.INVISIBLE);
				//处理当天
			}else {
	
				btn_next.setVisibility(View.VISIBLE);
			}
			if (date.getDay()==d1.getDay()) {
				
				 btn_last.setVisibility(View.INVISIBLE); 
			}else {
				btn_last.setVisibility(View.VISIBLE);
			}
			viewData(date.getYear(), date.getMonth(), date.getDay());
			break;

		default:
			break;
		}
	
	}

	private QueryNetworkDataAsyncTask.OnTaskEndedListener uploadHeartRateDataListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {
		@Override
		public void onTaskEnded(int result) {
			// Only a zero result marks the user's records exported and starts the download; any
			// other result skips both.
			if (result == 0) {
				v3_heartRateData_biz.updateExportFlag("" + UserConfig.getInstance(mContext).getNewUID());
				downloadHeartRateHistoryData();
			}
		}
	};
	
	/**
	 * 上传心率运动历史数据
	 */
	private void upLoadHeartRateData() {
		DateUtil dUtil=new DateUtil();
		int day=dUtil.getDay();
		int month=dUtil.getMonth();
		int year=dUtil.getYear();
		// Records of the days other than today that are not uploaded yet are sent; with none, the
		// history is downloaded at once.
		if (v3_heartRateData_biz.query_UPLOAD(""+UserConfig.getInstance(mContext).getNewUID(), ""+ year, ""+ month,""+day) >0) {
			// The task is built before the records are read; if query_UPLOAD1 then finds none, it
			// is never executed and no download starts either.
			QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext, R.string.message_login_loading, R.string.message_login_success, false, uploadHeartRateDataListener);
			HashMap<String, Object> requestParams = new HashMap<>();
			
			
			UploadHeartRateEntity data = new UploadHeartRateEntity();
			data.setUid(UserConfig.getInstance(mContext).getNewUID());
			// The request carries the user's id and password together with the records.
			data.setPassword(UserConfig.getInstance(mContext).getPassword());
			
			UploadEntity entity = new UploadEntity();
			List<TB_heartrate_data> duas=v3_heartRateData_biz.query_UPLOAD1(""+UserConfig.getInstance(mContext).getNewUID(), ""+ year, ""+ month,""+day);
			LogUtil.i("size="+duas.size());
			if (duas.size()==0) {
				LogUtil.i("上传心率数据运动历史为空,直接返回");
			}else {
				entity.setData(duas);
				data.setContent(entity);
				
				// The entity is turned into JSON, Base64 encoded and wrapped in a request map
				// under the method name heartratedata#upload.
				String json = Base64.encode(data.toJson().getBytes());
				requestParams = Utils.getRequestMap("heartratedata#upload",
						json);
				QueryNetworkDataAsyncTask.QueryNetworkDataParam params = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("uploadheartratedata", requestParams);
				task.execute(params);
				LogUtil.i("进入上传心率运动历史");
			}
					
		} else {
			downloadHeartRateHistoryData();
		}
	
	}
	/**
	 * 下载运动数据任务
	 */
	private void downloadHeartRateHistoryData() {
		DownLoadHeartRateDataTask task = new DownLoadHeartRateDataTask(mContext);
		// The download runs on the shared background manager's queue, not on this Activity's
		// thread.
		BackgroundThreadManager_upOrdown.getInstance().addTask(task);
	}
	
}
