/*
 * Shows today's activity summary for a paired wristband: step and calorie totals, a progress ring
 * against the step target, and a list of today's sport sessions read from the local database.
 * onCreate checks Bluetooth, records whether a device is stored, then initView wires the views, a
 * broadcast receiver, a periodic band check and the pull-to-refresh. Myhandler messages do the UI
 * work: 1 and 2 reload the list, 3 runs the first number animation, and 4 ends the refresh
 * spinner. EventBus events and band callbacks update the totals and the connection icon. The
 * fields index and isShowingCal decide whether the big number shows steps or calories.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;
import com.galnelor.abroad.adapter.NewSportFragmentAdapter;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.json.NewSportDetailJsonParse;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.NewSportDetailData;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.BleConnectStatue;
import com.galnelor.abroad.moldel.eventbus.ViewRefush;
import com.galnelor.abroad.moldel.version_3.CurrData_0x29;
import com.galnelor.abroad.moldel.version_3.Detail_data;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.BackgroundThreadManager;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.ReadOneDataTask;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.view.CircleBar;
import com.galnelor.abroad.view.RiseNumberTextView;
import com.galnelor.abroad.view.RotateAnimation;
import com.galnelor.abroad.widgets.ImagBtn;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class NewSportActivity extends FragmentActivity implements RotateAnimation.InterpolatedTimeListener{
	/**
	 * Rows for the list. The adapter is built on this same instance, so getData clears and refills
	 * it in place, and notifyDataSetChanged then shows the new rows. The item click handler reads
	 * the keys back with casts that must match the types getData stores.
	 */
	private List<Map<String, Object>> newSportList = new ArrayList<Map<String, Object>>();
	private Myhandler mHandler;
	@ViewInject(R.id.buttom_run)
	private ImagBtn bluetoothStatue;
	private Context mContext;
	private Context context;
	@ViewInject(R.id.listview)
	private ListView listView;
	private NewSportFragmentAdapter adapter;
	/**
	 * 1 means steps and 2 means calories, matching the cases in checkType. It starts at 2, so the
	 * first tap on the ring switches to steps.
	 */
	private int index = 2;
	@ViewInject(R.id.sport_icon_image)
	private ImageView typeIcon;
	@ViewInject(R.id.sport_cal_num)
	private TextView sportCalNum;
	@ViewInject(R.id.sport_step_num)
	private TextView sportStepNum;
	@ViewInject(R.id.sport_cal_ll)
	private LinearLayout sportCalLl;
	@ViewInject(R.id.sport_step_ll)
	private LinearLayout sportStepLl;
	@ViewInject(R.id.data_circle_progress)
	private CircleBar circleData;
	@ViewInject(R.id.gsensor_text)
	private TextView gSensor_text;
	
	@ViewInject(R.id.pullfresh)
	private PullToRefreshScrollView pullview;
	@ViewInject(R.id.cir_view)
	private RelativeLayout cirLayout;
	@ViewInject(R.id.data_pie_title)
	private TextView dataViewTitle;
	@ViewInject(R.id.sport_num_tv)
	private RiseNumberTextView sportNumTv;
	@ViewInject(R.id.pic_layout)
	private LinearLayout contentLayout;
	@ViewInject(R.id.new_sport_time)
	private TextView sportTime;

	private boolean enableRefresh;
	private HashMap<String, Object> qqmap;
	private Button addBtn;
	private String deviceName ;
	private String deviceAddress ;

	private StepBrocastReceiver mReceiver;

	/**
	 * This is true between onResume and onPause. The receiver reschedules checkRunnable only while
	 * it is true.
	 */
	private boolean active;
	private Handler handler;

	private Runnable checkRunnable;

	/**
	 * getWristBand installs this as the shared band's callback handler on every call. onDestroy
	 * puts the shared BluetoothDataParseBiz instance back if this one is still installed.
	 */
	private MyCallbackHandler myCallbackHandler;
	@ViewInject(R.id.to_sleep_activity)
	private RelativeLayout toSearch;
	private Button titleBackBtn;
	private View v;
	public Intent stepServiceIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sport_activity);
		ViewUtils.inject(this);
		mContext = this;
		context = this;
		LayoutInflater.from(mContext);
		// A partial wake lock keeps the CPU running while the screen is off. onStart acquires it
		// and onPause releases it.
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
    	wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Demo"); 
		// Registration happens before the Bluetooth check, so the object is registered even when
		// the activity finishes at once. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Without Bluetooth support the activity finishes and initView never runs, so the views,
		// handlers and receiver stay unset.
		if(!ZeronerApplication.getInstance().isSupportedBluetooth(context)){
			finish();
		}else{
			// This asks the user to turn Bluetooth on. Setup continues at once and does not wait
			// for the answer.
			if(!ZeronerApplication.getInstance().isEnabledBluetooth(context)){
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent, 0xFF);
			}
			deviceName = UserConfig.getInstance(context).getDerviceName();
			deviceAddress = UserConfig.getInstance(context).getDerviceAddress();
			
			// The connect flag is set to "YY" when a stored name or address exists. It is empty
			// only when both are null.
			if(deviceAddress == null && deviceName == null){
				UserConfig.getInstance(context).setConnectOk("");
				UserConfig.getInstance(context).save(context);
			}else{
				UserConfig.getInstance(context).setConnectOk("YY");
    			UserConfig.getInstance(context).save(context);
			}
			// This must be created before initView, because initView calls getWristBand, which
			// installs this handler on the band.
			myCallbackHandler = new MyCallbackHandler(mContext);
			initView();
		}
	}
	/**
	 * Called through message 3. It animates the big number from the calorie text and sizes the
	 * ring from the step text. The step count is parsed only when the calorie text is non-empty;
	 * otherwise it stays 0 and the ring shows 0.
	 */
	private void initSportData() {
			isShowingCal = true;
		int sport_count_step = 0;
		if(sportCalNum.getText().toString() != null && !sportCalNum.getText().toString().equals("")){
			sportNumTv.withNumber(Float.parseFloat(sportCalNum.getText().toString()));
			sport_count_step = Integer.valueOf(sportStepNum.getText().toString());
		}else{
			sportNumTv.withNumber(0);
		}
		sportNumTv.setDuration(2000);
		sportNumTv.start();
		// 步数目标
		int sport_target_step = 0;
		String tag_str = UserConfig.getInstance(context).getTaget_step();
		if(tag_str == null){
			tag_str = "0";
		}
		sport_target_step = Integer.parseInt(tag_str);
		// A missing or zero target falls back to 10000 steps, which also avoids dividing by zero.
		float sport_target_step_f = (sport_target_step == 0 ? 10000 : sport_target_step);
		// The percent is truncated to an int and is not capped at 100. For example, 2500 steps
		// against the 10000 default gives 25, so the sweep is 25*360/100 = 90 degrees. 12000 steps
		// would give 120 percent and a 432 degree sweep.
		int percent = (int) (sport_count_step * 100 / sport_target_step_f);
		circleData.setSweepAngle(percent * 360 / 100);
		circleData.startCustomAnimation();
		
		long currTime_L = System.currentTimeMillis();
		sportTime.setText(TimeUtil.getFormatedDateMDChinese(currTime_L));
		
	}
	private void initView() {
		mHandler = new Myhandler();
		Typeface weightFont = ZeronerApplication.weightFont;
		sportStepNum.setTypeface(weightFont);
		sportCalNum.setTypeface(weightFont);
		sportNumTv.setTypeface(weightFont);
		// The stored daily totals fill the labels before any band data arrives. Later calculations
		// parse these texts.
		sportStepNum.setText(UserConfig.getInstance(context).getDailyStep());
		sportCalNum.setText(UserConfig.getInstance(context).getDailycalory());

		listView.setDividerHeight(5);
		listView.setFocusableInTouchMode(false);
		adapter = new NewSportFragmentAdapter(this, newSportList);
		listView.setAdapter(adapter);
		// Rebuilds a TB_v3_sport_data from the clicked row and passes it as the "list" extra. The
		// detail fields are packed back into JSON through Detail_data.toJson. The distance in the
		// row was already divided by 1000 and rounded to two decimals, so the detail page receives
		// that value rather than the raw one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,NewSportPageActivity.class);
				LogUtil.i("=="+listView.getItemAtPosition(arg2)+"arg2 = "+arg2);
				Map<String, Object> map3 = newSportList.get(arg2);
				TB_v3_sport_data mSport = new TB_v3_sport_data();
				mSport.setComplete_progress((Integer) map3.get("progress"));
				mSport.setCalorie((Double) map3.get("cal"));
				mSport.setSport_type((Integer) map3.get("sport_type"));
				mSport.setStart_time((Integer) map3.get("start_time"));
				mSport.setEnd_time((Integer) map3.get("end_time"));
				Detail_data asset = new Detail_data();
				asset.setActivity((Integer) map3.get("activity"));
				asset.setCount((Integer) map3.get("count"));
				asset.setDistance((Float) map3.get("distance"));
				asset.setStep((Integer) map3.get("step"));
				mSport.setDetail_data(asset.toJson());
				intent.putExtra("list", mSport);
				startActivity(intent);
				
			}
		});
		if (UserConfig.getInstance(context).isGsensor()) {
			gSensor_text.setVisibility(View.VISIBLE);
		} else {
			gSensor_text.setVisibility(View.GONE);
		}

		// These actions are handled by StepBrocastReceiver. The receiver is unregistered in
		// onDestroy, or earlier when the unregister action arrives, and mReceiver is set to null
		// so it is never unregistered twice.
		IntentFilter ftilter = new IntentFilter();
		ftilter.addAction("com.kunket.ACTION_SETTING_TARGET_STEP");
		ftilter.addAction("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT");
		ftilter.addAction("com.kunket.ACTION_TARGET_STEPS");
		ftilter.addAction("com.kunekt.healthy.ACTION_WRISTBAND_REPEAT_CONNECT");
		ftilter.addAction("com.kunekt.healthy.ACTION_GUIDE_LAST_LAYOUT");
		ftilter.addAction("com.kunekt.healthy.ACTION_MIN_SPORT_DATA");
		ftilter.addAction("com.kunekt.healthy.ACTION_DIALY_SPORT_DATA");
		ftilter.addAction("com.kunekt.healthy.ACTION_SOFTWARE_UPDATE");
		mReceiver = new StepBrocastReceiver();
		context.registerReceiver(mReceiver, ftilter);

		handler = new Handler();
		// Posted 5 s after onResume, and again after each minute-data broadcast while active. When
		// the band is connected and the older protocol is in use, it queues a read of the daily
		// characteristic. When the band is disconnected, it stops scanning, disconnects and starts
		// a new scan to reconnect.
		checkRunnable = new Runnable() {
			@Override
			public void run() {
				if (getWristBand().isConnected()) {
					if(!ZeronerApplication.newAPI){
					ReadOneDataTask readOneDataTask = new ReadOneDataTask(context, Constants.BAND_CHARACTERISTIC_DAILY);
					BackgroundThreadManager.getInstance().addTask(readOneDataTask);
					}
				} else {
					getWristBand().stopLeScan();
					getWristBand().disconnect();
					getWristBand().startLeScan();
				}
			}
		};
		
		titleBackBtn = (Button) findViewById(R.id.title_button_back);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.title_button_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_item = new Intent(mContext,NewSportHistoryActivity.class);
		        startActivity(intent_item);
				
			}
		});
		// Each tap on the ring toggles between steps and calories, keeping index and isShowingCal
		// in step before redrawing.
		cirLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 1) {
					index = 2;
					isShowingCal = true;
					checkType(index);
				} else {
					index = 1;
					isShowingCal = false;
					checkType(index);
				}
			}
		});
		
		 addBtn = (Button) findViewById(R.id.add_button_right);
		 
		 addBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(mContext, MapActivity.class);
				 startActivity(intent);
			 }
		 });
		 
		 bluetoothStatue.setTextViewTextStr(UserConfig.getInstance(mContext).getDerviceName());
		 // sendEmptyMessageAtTime takes an uptime in milliseconds. Uptime 1000 has already passed,
		 // so message 1 is handled on the next loop pass and loads today's list.
		 mHandler.sendEmptyMessageAtTime(1, 1000);
		 if(getWristBand().isConnected()){
			 bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);
		 }else{
			 bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);
		 }
		 
		 // Only pulling down from the top starts a refresh.
		 pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		 pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			 
             public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	
            	 // This formatted current time is shown only when no earlier sync timestamp is
            	 // stored.
            	 String label = DateUtils.formatDateTime(
                     		getApplicationContext(),
                     		System.currentTimeMillis(),
                     		DateUtils.FORMAT_SHOW_TIME
                             | DateUtils.FORMAT_SHOW_DATE
                             | DateUtils.FORMAT_ABBREV_ALL);
                 pullview.getLoadingLayoutProxy()
                             .setLastUpdatedLabel(getResources().getString(R.string.last_sync_time)
                            		 //有缓存
                            		 + (V3_userConfig.getInstance(mContext).getPullView_timeStamp() != null 
                            		 ? V3_userConfig.getInstance(mContext).getPullView_timeStamp() : label));
                 
                 // When connected, any scan is stopped and a current-daily-data request with
                 // argument 1 is queued on the new-protocol write queue. When disconnected, a scan
                 // starts toward the stored device, unless a scan is already running.
                 if(getWristBand().isConnected()){
                	 if(getWristBand().isScanning()){
         				getWristBand().stopLeScan();
         			}
             		byte[] data = getWristBand().setWristBand_3BVersion_DialydataCurr(1);
             		WriteOneDataTask w = new WriteOneDataTask(context, data);
             		NewAgreementBackgroundThreadManager.getInstance().addTask(w);
             		
                 }else{
                	 if(!getWristBand().isScanning()){
                		 getWristBand().startLeScan();
                         getWristBand().setLeDevice(new WristBand(UserConfig.getInstance(context).getDerviceName(), UserConfig.getInstance(context).getDerviceAddress()));
                	 }
                 }
                 // Message 4 ends the spinner after 10 s, so a refresh still completes when no
                 // data arrives. The CurrData_0x29 handler ends it sooner if data comes first.
                 mHandler.sendEmptyMessageDelayed(4, 10000);
             }
         });
		 // Message 3 is queued rather than called directly, so initSportData runs after initView
		 // returns, with the stored totals already in the labels.
		 mHandler.sendEmptyMessage(3);
	}
	private PowerManager powerManager = null; 
	private PowerManager.WakeLock wakeLock = null;
	@Override
	public void onStart() {
		super.onStart();
		// The isHeld checks keep acquire and release balanced over repeated onStart and onPause
		// calls.
		if (!wakeLock.isHeld()) {  
            wakeLock.acquire();  
        }  
	}
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground stops scanning and removes any pending checkRunnable, so no
		// reconnect attempt runs in the background.
		WristBandDevice.getInstance(context).stopLeScan();
		active = false;
		handler.removeCallbacks(checkRunnable);
		if (wakeLock.isHeld()) { 
            wakeLock.release();
        }
		if (UserConfig.getInstance(context).isGsensor()) {
		}
	}
	
	@OnClick(R.id.to_sleep_activity)
	public void toSearchDevice(View v){
	}
	
	@Override
	public void onResume() {
		super.onResume();
		active = true;
		ZeronerApplication.flag = true;
		handler.postDelayed(checkRunnable, 5000);
		mHandler.sendEmptyMessageAtTime(1, 1000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mReceiver != null) {
			// Unregistered only if the receiver has not already unregistered itself through the
			// unregister action.
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (myCallbackHandler != null) {
			// Clears pending callback messages. The band's handler is restored only if it still
			// points here, so a handler another screen installed is left alone.
			myCallbackHandler.removeCallbacksAndMessages(null);
			if (WristBandDevice.getInstance(context).getCallbackHandler() == myCallbackHandler) {
				WristBandDevice.getInstance(context).setCallbackHandler(BluetoothDataParseBiz.getInstance(context));
			}
		}
	}

	/**
	 * Called for fresh current data from the band. It stores the month-day hour-minute stamp that
	 * the next refresh label shows, stops the spinner, and sets the new totals. initData then
	 * redraws the ring and number from the values stored in UserConfig, not from the event text,
	 * and the list is reloaded.
	 */
	public void onEventMainThread(CurrData_0x29 event){
		DateUtil dateUtil = new DateUtil();
		V3_userConfig.getInstance(mContext).setPullView_timeStamp(dateUtil.getMMdd_HHmmDate());
		V3_userConfig.getInstance(mContext).save(mContext);
		if(pullview.isRefreshing()){
			pullview.onRefreshComplete();
		}
		sportCalNum.setText(event.getSportCalories());
		sportStepNum.setText(event.getSportSteps());
			initData();
		getData();
		adapter.notifyDataSetChanged();
	}
	 public void onEventMainThread(ViewRefush event) {
		 	// Reloads the list through message 2, which also clears list focus.
		 	mHandler.sendEmptyMessage(2);
	    }
	 public void onEventMainThread(BleConnectStatue event) {
		 if(event.isStatue()){
			 bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);
		 }else{
			 bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);
		 }
	 }
	 
	 // 数据转换
		private List<Map<String, Object>> getData() {
			// Reuses the list the adapter holds. Today's rows for the current user come back
			// newest first. If a row's detail JSON fails to parse, that row keeps the defaults of
			// a new NewSportDetailData.
			newSportList.clear();
			DateUtil dateUtil =new DateUtil();
			int year = dateUtil.getYear();
			int month = dateUtil.getMonth();
			int day = dateUtil.getDay();
			long uid = UserConfig.getInstance(mContext).getNewUID();
			LogUtil.i("year = "+year);
			LogUtil.i("month = "+month);
			LogUtil.i("day = "+day);
			LogUtil.i("uid = "+uid);
			List<TB_v3_sport_data> find = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ", uid+"",String.valueOf(year), String.valueOf(month), String.valueOf(day)).order("start_time desc").find(TB_v3_sport_data.class);
			for (TB_v3_sport_data sport  : find) {
				
				LogUtil.e("sport=",sport.toString());
				Map<String, Object> sportlist = new HashMap<String, Object>();
				sportlist.put("sport_type", sport.getSport_type());
				sportlist.put("start_time", sport.getStart_time());
				sportlist.put("end_time", sport.getEnd_time());
				sportlist.put("progress", sport.getComplete_progress());
				sportlist.put("cal", sport.getCalorie());
				NewSportDetailJsonParse jsons = new NewSportDetailJsonParse();
				NewSportDetailData newSportDetailData = new NewSportDetailData();
				try {
					  newSportDetailData = jsons.parse(mContext, sport.getDetail_data());
					LogUtil.e("detail_data= ",newSportDetailData.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// English symbols make the decimal separator a dot in every locale, so
				// Float.parseFloat can read the result back. For example, 1234 gives 1.234,
				// formatted as "1.23", stored as 1.23f. A value of 500 gives ".50" with no leading
				// zero, which still parses as 0.5.
				DecimalFormat decimalFormat = new DecimalFormat(".00",
						new DecimalFormatSymbols(Locale.ENGLISH));

				sportlist.put("distance", Float.parseFloat(decimalFormat.format(newSportDetailData.getDistance()/1000.0F)));
				sportlist.put("step", newSportDetailData.getStep());
				sportlist.put("activity", newSportDetailData.getActivity());
				sportlist.put("count", newSportDetailData.getCount());
				LogUtil.e("newSportDetailData=",newSportDetailData.toString());
				newSportList.add(sportlist);
			}
			return newSportList;

		}
		@OnClick(R.id.sport_cal_ll)
		public void clickCal(View v){//Calories
			// Selects calories and redraws through checkType.
			index = 2;
			checkType(index);
			enableRefresh = true;
		}
		@OnClick(R.id.sport_step_ll)
		public void clickStep(View v){//Step
			index = 1;
			checkType(index);
			enableRefresh = true;
		}
		private WristBandDevice getWristBand(){
			// Each call re-installs myCallbackHandler on the shared band object, so band callbacks
			// reach this activity whenever it touches the band.
			WristBandDevice wristBandDevice = WristBandDevice.getInstance(this);
			wristBandDevice.setCallbackHandler(myCallbackHandler);
			return WristBandDevice.getInstance(context);
		}
		private boolean isShowingCal = true;
		public void checkType(int type){
			// Empty label text counts as 0. Case 1 animates the step count and recomputes the ring
			// with the same 10000 fallback and truncation as initSportData. Case 2 animates the
			// calories and replays the ring with its current sweep angle. Any other value changes
			// nothing.
			switch (type) {
			case 1://Step
				typeIcon.setBackgroundResource(R.drawable.new_step_big);
				isShowingCal = false;
				sportNumTv.clearAnimator();
				sportNumTv.withNumber(Integer.valueOf((sportStepNum.getText().toString().equals("") ? "0" : sportStepNum.getText().toString())));
				sportNumTv.setDuration(2000);
				sportNumTv.start();
				int sport_target_step_1 = 0;
				String tag_str1 = UserConfig.getInstance(context).getTaget_step();
				if(tag_str1 == null){
					tag_str1 = "0";
				}
				sport_target_step_1 = Integer.parseInt(tag_str1);
				float sport_target_step_f1 = (sport_target_step_1 == 0 ? 10000 : sport_target_step_1);
				int sport_count_step1 = Integer.valueOf((sportStepNum.getText().toString().equals("") ? "0" : sportStepNum.getText().toString()));
				int percent1 = (int) (sport_count_step1 * 100 / sport_target_step_f1);
				circleData.setSweepAngle(percent1 * 360 / 100);  
				circleData.startCustomAnimation();
				break;
			case 2://cal
				typeIcon.setBackgroundResource(R.drawable.new_cal_big);
				isShowingCal = true;
				sportNumTv.clearAnimator();
				sportNumTv.withNumber(Float.parseFloat((sportCalNum.getText().toString().equals("") ? "0" : sportCalNum.getText().toString())));
				sportNumTv.setDuration(2000);
				sportNumTv.start();
				circleData.startCustomAnimation();
				break;
			}
		}
	/**
	 * Dispatches on the action string. Each branch works only with shared band state, UserConfig
	 * and this activity's fields.
	 */
	private class StepBrocastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.kunket.ACTION_SETTING_TARGET_STEP")) {
			} else if (intent.getAction().equals("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT")) {
				if(mReceiver != null){
					// Unregistering from inside onReceive and clearing mReceiver lets onDestroy
					// skip a second unregister.
					context.unregisterReceiver(mReceiver);
					mReceiver = null;
				}
			} else if (intent.getAction().equals("com.kunket.ACTION_TARGET_STEPS")) {
				// Only flag 1 while connected sends the user profile. Height and weight are parsed
				// as ints from the stored Gson JSON. A missing target is sent as 10000. With the
				// new protocol the built bytes are queued for writing; otherwise
				// writeWristBandUserNew is called directly and its result is not used.
				if (intent.getIntExtra("flag", 0) == 1) {
					if (WristBandDevice.getInstance(context).isConnected()) {
						String val = UserConfig.getInstance(context).getUserInfo();
						Gson gson = new Gson();
						PersonInfo mUserInfo = gson.fromJson(val, PersonInfo.class);
						int height = Integer.parseInt(mUserInfo.getHeight());
						int weight = Integer.parseInt(mUserInfo.getWeight());
						String gender = mUserInfo.getGender();
						String birth = mUserInfo.getBirthday();
						String step_target = UserConfig.getInstance(context).getTaget_step();
						int steps = Integer.parseInt(step_target == null ? "10000" : UserConfig.getInstance(context).getTaget_step());
						if(ZeronerApplication.newAPI){
							byte[] data = WristBandDevice.getInstance(context).writeWristBandUserNew(height, weight, gender, birth, steps);
							WriteOneDataTask w = new WriteOneDataTask(context, data);
							NewAgreementBackgroundThreadManager.getInstance().addTask(w);
						}else
						WristBandDevice.getInstance(context).writeWristBandUserNew(height, weight, gender, birth, steps);
					}
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_WRISTBAND_REPEAT_CONNECT")) {
				WristBandDevice.getInstance(NewSportActivity.this);
				// The handler is re-installed before checking the connection. If the band is
				// disconnected, the scan cycle restarts, as in checkRunnable.
				getWristBand().setCallbackHandler(myCallbackHandler);
				if (!getWristBand().isConnected()) {
					WristBandDevice.getInstance(context).stopLeScan();;
					WristBandDevice.getInstance(context).disconnect();;
					WristBandDevice.getInstance(context).startLeScan();;
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_MIN_SPORT_DATA")) {
				// Each minute-data broadcast schedules another band check 5 s later, but only
				// while the activity is in the foreground.
				if (active) {
					handler.postDelayed(checkRunnable, 5000);
				}
				// A set refresh flag is cleared and saved, so it is consumed once.
				if (UserConfig.getInstance(context).isReflush()) {
					UserConfig.getInstance(context).setReflush(false);
					UserConfig.getInstance(context).save(context);
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_DIALY_SPORT_DATA")) {
				// Redraws the ring and number from the stored daily totals.
				initData();
			}
		}
	}
	
	// target steps

	private void initData() {
		// Computes the ring from the stored daily step count, using the same fallback as the other
		// draws. For example, 6000 steps against an 8000 target gives 75 percent and a 270 degree
		// sweep. The big number then shows calories or steps according to isShowingCal, with empty
		// calorie text counted as 0.
		int target_s = 0;
		
		String tag_str = UserConfig.getInstance(context).getTaget_step();
		
		if(tag_str == null){
			tag_str = "0";
		}
		target_s = Integer.parseInt(tag_str);
		float target_2 = (target_s == 0 ? 10000 : target_s);
		int current_progress = Integer.parseInt(UserConfig.getInstance(context).getDailyStep());
		int percent = (int) (current_progress * 100 / target_2);
		circleData.setSweepAngle(percent * 360 / 100);
		circleData.startCustomAnimation();
		String str = UserConfig.getInstance(mContext).getDailycalory();
		sportNumTv.clearAnimator();
		if(isShowingCal){
			LogUtil.i(str);
			sportNumTv.withNumber(Float.parseFloat( str.equals("") ? "0" : str ));
		}else{
			LogUtil.i(current_progress+"");
			sportNumTv.withNumber(current_progress);
		}
		sportNumTv.setDuration(2000);
		sportNumTv.start();
	}
	
	@Override
	public void interpolatedTime(float interpolatedTime) {
	}
	
	
	private boolean uploadFrag = true;
	
	/**
	 * 主线程Handler，用于更新UI显示
	 * 
	 */
	@SuppressLint("HandlerLeak")
	class Myhandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				getData();
				adapter.notifyDataSetChanged();
			}else if(msg.what == 2){
				getData();
				listView.setFocusable(false);
				adapter.notifyDataSetChanged();
			}else if(msg.what == 3){
				initSportData();
			}else if(msg.what == 4){
				if(pullview.isRefreshing()){
					pullview.onRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * Extends the default parser and calls super first, so its handling still runs. On connect it
	 * resets and saves the V3 index to 0 and shows the connected icon; on disconnect it shows the
	 * disconnected icon.
	 */
	private class MyCallbackHandler extends BluetoothDataParseBiz{
		
		public MyCallbackHandler(Context context) {
			super(context);
		}
		@Override
		public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			if (isConnect) {
				V3_userConfig.getInstance(context).setIndex(0);
				V3_userConfig.getInstance(context).save(context);
				bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);
			}else{
				bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);
			}
		}
	}
	
	private PopupWindow mPopupWindow;
	
}
