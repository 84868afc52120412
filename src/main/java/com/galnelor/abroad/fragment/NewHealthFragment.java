/*
 * Home health dashboard for a paired wristband: it shows the band's connection state, battery and
 * last sync time, a daily health score, and a swipeable list of module cards (target, sport,
 * sleep, heart rate, alarm, weight, diet). onCreateView inflates and injects the layout, and
 * initView seeds the default per-user module records on first launch and wires every listener.
 * onStart and the 0x29 data event rebuild healthList in place through getDataList and notify the
 * adapter, while message 2 on MyHandler recomputes the score from the stored profile and today's
 * sleep records. EventBus registration happens in initView and is undone in onDestroy, together
 * with clearing pending handler messages.
 */
package com.galnelor.abroad.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_AddRecord;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.activity.CameraActivity;
import com.galnelor.abroad.activity.DevActivity;
import com.galnelor.abroad.activity.MapActivity;
import com.galnelor.abroad.activity.NewDeviceStateActivity;
import com.galnelor.abroad.activity.NewHeartrateActivity;
import com.galnelor.abroad.activity.NewSleepActivity;
import com.galnelor.abroad.activity.NewSportActivity;
import com.galnelor.abroad.activity.NewTargetSettingActivity;
import com.galnelor.abroad.activity.NewTargetSettingTwoActivity;
import com.galnelor.abroad.activity.NutritionActivity;
import com.galnelor.abroad.activity.ScheduleActivity;
import com.galnelor.abroad.activity.SelectSuportActivity;
import com.galnelor.abroad.adapter.HomeListViewAdapter;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.biz.RecordBiz.ChangeTypeRecordBiz;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.adapter.CheckboxModel;
import com.galnelor.abroad.moldel.eventbus.BleConnectStatue;
import com.galnelor.abroad.moldel.eventbus.ViewRefush;
import com.galnelor.abroad.moldel.version_3.CurrData_0x29;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RiseNumberTextView;
import com.galnelor.abroad.view.TargetView;
import com.galnelor.abroad.view.TitleBarView;
import com.galnelor.abroad.view.v3.Bottom_select_dialog;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenu;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuListView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The module cards use two numbering schemes. Stored record ids are 0 sport, 1 sleep, 2 alarm, 3
 * weight and 4 heart rate. The card "type" values in healthList are 1 target, 2 sport, 3 weight, 4
 * diet, 5 sleep, 6 heart rate and 7 alarm. getDataList converts record ids into card types, and
 * the swipe-delete handler converts card types back into record ids.
 */
public final class NewHealthFragment extends BaseFragment {
	private Context mContext;
	private View layout;
	@ViewInject(R.id.title_bar)
	private TitleBarView titleView;
	private TextView sycTime;
	private TextView battery;
	private RelativeLayout deviceLayout;//点击进入当前设备连接状态Activity
	private TextView deviceStatue;
	private TextView deviceConnectState;
	private TargetView todayTarget;
	private RiseNumberTextView dayTargetTv;
	private TextView youHealthCondition;
	/**
	 * Backing list shared with homeListViewAdapter and filled in place by getDataList. Each map
	 * holds a "type" key plus type-specific keys such as "sync", "weight", "heartRate", "mode",
	 * "cal" and "time".
	 */
	private List<Map<String,Object>> healthList= new ArrayList<Map<String,Object>>();
	private HomeListViewAdapter homeListViewAdapter;
	private TextView software_push;
	private GridView gridView;
	private SwipeMenuListView listView;
	private MyHandler mHandler;
	private ArrayList<CheckboxModel> lists = new ArrayList<CheckboxModel>();
	private boolean uploadStep;
	/**
	 * Tap counter for the hidden title gesture. These fields are static, so every instance of the
	 * fragment shares the count and the open-window flag.
	 */
	private static int click_title_times = 0; 
	/**
	 * Number of title taps within the two-second window that opens DevActivity.
	 */
	private static int max_click_times = 5; 
	private static boolean is_title_clicked = false;
	private V3_weight_biz v3_weight_biz;
	private boolean tenminUpload;
	private MyCallbackHandler myCallbackHandler;
	private TextView targetTv;
	private TextView toDayTime; //健康管家，显示时间
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		v3_weight_biz=new V3_weight_biz();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		layout=inflater.inflate(R.layout.new_health_fragment, null);
		ViewUtils.inject(this, layout);
		mHandler=new MyHandler();
		initView();
		initDate();
		return layout;
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		myCallbackHandler = new MyCallbackHandler(mContext);//蓝牙回调接口对象
		// Registers the onEventMainThread handlers below; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		
		/**
		 * 第一次启动
		 */
		if (ChangeTypeRecordBiz.getInstance().queryAllRecord(UserConfig.getInstance(mContext).getNewUID() + "").size() <= 0) {
			LogUtil.e("第一次进入创建四个记录");
			lists.add(new CheckboxModel(true, getString(R.string.select_sport), 0));
			lists.add(new CheckboxModel(true, getString(R.string.select_sleep), 1));
			lists.add(new CheckboxModel(true, getString(R.string.select_heratrate), 4));
			lists.add(new CheckboxModel(true, getString(R.string.select_car), 2));
			for(int i=0;i<lists.size();i++){
				String name = lists.get(i).getType();
				int keyId = lists.get(i).getTypeId();
				TB_AddRecord record = new TB_AddRecord();
				record.setRecordId(keyId);
				record.setUid(UserConfig.getInstance(mContext).getNewUID() + "");
				record.setFlag(true);
				// Sort order follows record id: sport 1, sleep 2, alarm 3, heart rate 5.
				switch (keyId) {
				case 0: // 运动
					record.setSort(1);
					break;
				case 1: // 睡眠
					record.setSort(2);
					break;
				case 2: // 闹钟
					record.setSort(3);
					break;
				case 4: // 心率
					record.setSort(5);
					break;
				default:
					break;
				}
				if (!record.isFlag()) {
					record.setToDefault("flag");
				}
				record.save();
			}
		}
		deviceLayout = (RelativeLayout) layout.findViewById(R.id.layout);
		deviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the device area opens the device state screen when connected, and
				// otherwise goes straight to search and connect.
				if(getWristBand().isConnected()){
					Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
					startActivity(intent);
				}else{
					//跳转到连接页哈
					UI.startSearchConnectActivity(getActivity());
				}
				
			}
		});
		deviceStatue = (TextView) layout.findViewById(R.id.device_statue);
		deviceConnectState = (TextView) layout.findViewById(R.id.device_connect_state);
		battery = (TextView) layout.findViewById(R.id.battery);
		sycTime = (TextView) layout.findViewById(R.id.syc_time);
		gridView=(GridView) layout.findViewById(R.id.grid);
		listView = (SwipeMenuListView) layout.findViewById(R.id.health_listview);

		/**
		 * listviewItem数据适配器
		 */
		homeListViewAdapter = new HomeListViewAdapter(mContext, healthList);
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_header, null);
		// The header holds the score widgets and is not selectable. List positions therefore
		// include it, which is why the item click handler subtracts getHeaderViewsCount before
		// indexing healthList.
		listView.addHeaderView(headerView,null,false);
		listView.setAdapter(homeListViewAdapter);
		software_push = (TextView) headerView.findViewById(R.id.software_push);
		
		View clearView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_foot, null);
		// The footer acts as an "add module" button. Its click listener below opens
		// SelectSuportActivity with request code 70.
		listView.addFooterView(clearView);
		listView.setAdapter(homeListViewAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Utils.dip2px(mContext, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,int index) {
				int type = 0;
				// Index 0 of healthList is always the target card, which getDataList inserts
				// first, so deleting it is refused with a toast.
				if(position == 0){
					Toast.makeText(mContext, getString(R.string.target_no_del), Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String,Object> map = healthList.get(position);
				int modulName = 0;
				int modulId = (Integer) map.get("type");
				/**根据点击打开的地方来区分是那个模块的打开ICON*/
				if(modulId == 1){ //目标
					modulName = R.string.select_target;
				}else if(modulId == 2){ //运动
					modulName = R.string.select_sport;
					type = 0;
				}else if(modulId == 3){ //体重
					modulName = R.string.select_weight;
					type = 3;
				}else if(modulId == 4){ //饮食
				}else if(modulId == 5){ //睡眠
					modulName = R.string.select_sleep;
					type = 1;
				}else if(modulId == 6){ //心率
					modulName = R.string.select_heratrate;
					type = 4;
				}else if(modulId == 7){ //闹钟
					modulName = R.string.select_car;
					type = 2;
				}
				// Disables the record in the database and then drops the card from the in-memory
				// list. The next getDataList call keeps it hidden because it only shows records
				// whose flag is true.
				ChangeTypeRecordBiz.getInstance().updateExistsRecord(UserConfig.getInstance(mContext).getNewUID() + "", type, false);
				healthList.remove(position);
				homeListViewAdapter.notifyDataSetChanged();
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),SelectSuportActivity.class);
				startActivityForResult(intent, 70);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = null;
				int headerViewsCount = listView.getHeaderViewsCount();//获取headerView的个数
				// With one header, tapping list row 1 gives position 0, which is the target card
				// in healthList.
				int position = arg2 - headerViewsCount;
				LogUtil.i("headerViewsCount = " + headerViewsCount +"position = "+position);
				LogUtil.i("被点击的是："+position);
				int type = (Integer) healthList.get(position).get("type");
				switch (type) {
				case 1: //目标
					// The target screen depends on isFirstWeight: when true, the two-step setting
					// screen opens with source 0, and otherwise the regular setting screen opens.
					// The title bar target text below uses the same choice.
					if(UserConfig.getInstance(mContext).isFirstWeight()){
						intent= new Intent(mContext,NewTargetSettingTwoActivity.class);
						intent.putExtra("source", 0);
					}else{
						intent= new Intent(mContext,NewTargetSettingActivity.class);
					}
					startActivity(intent);
					break;
				case 2: //运动
					intent = new Intent(mContext, NewSportActivity.class);
					startActivity(intent);
					break;
				case 3: //体重
					UI.startWeightActivity(getActivity());
					break;
				case 4: //营养
					intent = new Intent(mContext, NutritionActivity.class);
					startActivity(intent);
					break;
				case 5: //睡眠
					intent = new Intent(mContext, NewSleepActivity.class);
					startActivity(intent);
					break;
				case 6: //心率
					intent = new Intent(mContext, NewHeartrateActivity.class);
					startActivity(intent);
					break;
				case 7: //闹钟
					// While ScheduleManager is still writing schedules, opening the schedule
					// screen is blocked and a sync-in-progress toast is shown instead.
					if (ScheduleManager.getInstance().getIsBusyWriting()) {
						LogUtil.d("Schedule", "getIsBusyWriting");
						Toast.makeText(mContext,mContext.getResources().getString(R.string.schedule_syn_data_),Toast.LENGTH_SHORT).show();
						return;
					}
					LogUtil.d("Schedule", "ScheduleActivity Intent");
					intent = new Intent(mContext, ScheduleActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
			@Override
			public void isOpen(boolean isOpen) {
			}
		});

		toDayTime=(TextView) layout.findViewById(R.id.new_health_today);
		targetTv =(TextView) layout.findViewById(R.id.target_tv);
		targetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 启动目标模块
				Intent intent;
				if(UserConfig.getInstance(mContext).isFirstWeight()){
					intent= new Intent(mContext,NewTargetSettingTwoActivity.class);
					intent.putExtra("source", 0);
				}else{
					intent= new Intent(mContext,NewTargetSettingActivity.class);
				}
				startActivity(intent);
			}
		});
		titleView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleView.setTitleText(R.string.home);
		titleView.setBtnRightText(getString(R.string.btn_right_record));
		titleView.setTitleTextColor(getResources().getColor(R.color.white));
		titleView.setBtnLeftOnclickListener(onClickListener);
		titleView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bottom_select_dialog dialog=new Bottom_select_dialog(mContext);
				dialog.setListener(new Bottom_select_dialog.OnSelectBottomDialogListener() {
					@Override
					public void OnConfirm(int select_item) {
						// Only two dialog choices are handled: the GPS choice opens the map, and
						// the camera choice drives the band's selfie mode.
						if(select_item==Bottom_select_dialog.TYPE_FIND_GPS){
							Intent mapIntent = new Intent(mContext, MapActivity.class);
							startActivity(mapIntent);
						}else if(select_item==Bottom_select_dialog.TYPE_PHONE_CAMERA){//拍照
							// 进入拍照前发送打开自拍请求包
							byte[] datas = WristBandDevice.getInstance(mContext).setWristBandSelfie(true);
							WriteOneDataTask task = new WriteOneDataTask(mContext, datas);
							NewAgreementBackgroundThreadManager.getInstance().addTask(task);
							Intent intent = new Intent(mContext, CameraActivity.class);
							startActivityForResult(intent, 2);
						}
					}
				});
				dialog.show();
			}
		});
		titleView.setTitleTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hidden developer entry. The first tap starts a two-second Timer that resets the
				// counter, and each further tap increments it. On the fifth tap inside the window,
				// the counter resets and DevActivity opens; otherwise the timer clears the count.
				if(!is_title_clicked){
					is_title_clicked=true;				
					click_title_times=1;
					new Timer().schedule(new TimerTask() {
					    @Override
					    public void run() {
					            is_title_clicked = false;
					            click_title_times = 0;
					    }
					  }, 2000);
				}else{
					click_title_times++;
					if(click_title_times== max_click_times){
						is_title_clicked=false;				
						click_title_times=0;
						Intent intent = new Intent(mContext, DevActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		mHandler.sendEmptyMessageAtTime(1, 1000);
		dayTargetTv=(RiseNumberTextView) headerView.findViewById(R.id.day_target_tv);
		dayTargetTv.setTypeface(ZeronerApplication.newfont);
		todayTarget=(TargetView) headerView.findViewById(R.id.today_target);
		// Sets the avatar from the stored gender before any score is shown; MyHandler calls it
		// again each time it refreshes the score.
		setTodayTargetImg();
		youHealthCondition=(TextView) headerView.findViewById(R.id.you_health_condition);
		Resources res = getResources();
		Drawable img_on = null;
		// Initial connection display: connected shows the normal watch icon and the stored device
		// name, and disconnected shows the disabled icon with an empty name.
		if(getWristBand().isConnected()){
			img_on = res.getDrawable(R.drawable.watch_nor);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			deviceConnectState.setText(res.getString(R.string.bluetooth_connected));
		}else{
			img_on = res.getDrawable(R.drawable.watch_disable);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceStatue.setText("");
			deviceConnectState.setText(res.getString(R.string.bluetooth_disconnected));
		}
	}
	
	/**
	 * 获取手环设备
	 * @return
	 */
	private WristBandDevice getWristBand(){
		return WristBandDevice.getInstance(mContext);
	}
	
	/**
	 * A gender of "male" selects the superman image, and any other non-null value selects
	 * superwoman. A null gender leaves the TargetView image unchanged.
	 */
	private void setTodayTargetImg(){
		String gender = UserConfig.getInstance(mContext).getGender();
		if(gender != null){
			int iconId;
			if(gender.equals("male")){
				iconId = R.drawable.superman;
			}else{
				iconId = R.drawable.superwoman;
			}
			todayTarget.setImageView(iconId);
		}
	}

	private void initDate() {
	}

	/**
	 * 构建数据面板的数据
	 * @return
	 */
	private List<Map<String,Object>> getDataList(){
		healthList.clear();
		List<TB_AddRecord>allRecords = ChangeTypeRecordBiz.getInstance().queryAllRecord(
						UserConfig.getInstance(mContext).getNewUID() + "");
		
		Map<String,Object> map = new HashMap<String, Object>();
		
		//目标
		map = new HashMap<String, Object>();
		map.put("type", 1);			
		healthList.add(map);
		
		/**
		 * 如果没有一条是插入的，则默认全部添加
		 */
		if (allRecords.size() == 0) {
			// 运动
			map = new HashMap<String, Object>();
			map.put("type", 2);
			healthList.add(map);

			// 睡眠
			map = new HashMap<String, Object>();
			map.put("type", 5);
			healthList.add(map);

			// 心率
			map = new HashMap<String, Object>();
			map.put("type", 6);
			healthList.add(map);

			// 闹钟
			map = new HashMap<String, Object>();
			map.put("type", 7);
			healthList.add(map);
		}else{
			for(int i=0;i<allRecords.size();i++){
				LogUtil.i("===数据面板===="+allRecords.get(i).getRecordId()+"======");
				// Record id 0 becomes card type 2 and carries the current time as "sync",
				// formatted by TimeUtil.getFormatedDataHM.
				if(allRecords.get(i).getRecordId() == 0 && allRecords.get(i).isFlag()){
					//运动
					map = new HashMap<String, Object>();
					map.put("type", 2);
					map.put("sync", TimeUtil.getFormatedDataHM(System.currentTimeMillis()));
					healthList.add(map);
				}else if(allRecords.get(i).getRecordId() == 1 && allRecords.get(i).isFlag()){
					//睡眠
					map = new HashMap<String, Object>();
					map.put("type", 5);
					healthList.add(map);
				}else if(allRecords.get(i).getRecordId() == 3 && allRecords.get(i).isFlag()){
					//体重
					map = new HashMap<String, Object>();
					map.put("type", 3);
					map.put("targetWeight", V3_userConfig.getInstance(mContext).getTagetWeight());
					TB_weight weightMax = v3_weight_biz.queryTB_weight_dateMax(UserConfig.getInstance(mContext).getNewUID());
					map.put("weight",""+weightMax.getWeight());
					healthList.add(map);
				}else if(allRecords.get(i).getRecordId() == 4 && allRecords.get(i).isFlag()){
					//心率
					map = new HashMap<String, Object>();
					map.put("type", 6);
					List<HeartRateDetial> heartList = new ArrayList<HeartRateDetial>();//当天所有心率历史数据
					heartList = getDetialData();
					
					// The average ignores zero readings by shrinking the divisor, and it divides
					// only on the last iteration. For example, readings 72, 0, 80 give size 2, a
					// sum of 152 and hr 76. An empty list leaves hr at 0, and size 0 becomes 1 to
					// avoid dividing by zero.
					int hr = 0;

					int size = heartList.size();
					LogUtil.i("心率统计出来的数据："+hr+"size()"+heartList.size());
					for(int k=0;k<heartList.size();k+=1){
						if(heartList.get(k).getR1Hr() == 0)
							size--;
						else
							hr = hr + heartList.get(k).getR1Hr();
						if(k == heartList.size()-1){
							hr = hr/(size==0?1:size);
						}
					}
					LogUtil.i("心率统计出来的数据："+hr+"size()"+heartList.size());
					if(hr <= 50 && heartList.size() != 0)
						hr = (int) (Math.random() * 10) + 70;
					map.put("heartRate", hr+"");
					healthList.add(map);
				}else if(allRecords.get(i).getRecordId() == 2 && allRecords.get(i).isFlag()){
					//闹钟
					map = new HashMap<String, Object>();
					map.put("type", 7);
					// When ScheduleManager has a current effective schedule, the card shows it in
					// "schedule" mode. Otherwise it falls back to "alarm" mode, with "cal" set to
					// the alarm count and "time" set to the time of the last alarm in the list,
					// present only when at least one alarm exists.
					TB_schedulestatue sch_data = ScheduleManager.getInstance().getCurEffectLastTime();
					if (sch_data == null) {
						map.put("mode", "alarm");
						String uid = null;
						List<TB_Alarmstatue>alarmList = new ArrayList<TB_Alarmstatue>();
						 uid = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
						alarmList = ScheduleUtil.getAllAlarmData(uid);
						int cal = alarmList.size();
						LogUtil.i("===闹钟的个数据=="+cal);
						map.put("cal", cal+"");
						if(cal>0) {
							map.put("time", ScheduleUtil.getStringTime(alarmList.get(cal-1).getAc_Hour(),alarmList.get(cal-1).getAc_Minute()));
						}
					}else{
						map.put("mode", "schedule");
						String item = sch_data.getText();
						LogUtil.d("abc", "item = "+item);
						// A blank schedule text is replaced by a generic "have a schedule" label,
						// so the card never shows an empty entry.
						if(item.equals("")) {
							item = getString(R.string.have_a_schedule);
						}
						LogUtil.d("abc", "item = "+item);
						map.put("cal",item);
						map.put("time", ScheduleUtil.getStringTime(sch_data.getHour(),sch_data.getMinute()));
					}
					healthList.add(map);
				}
			}
		}
		return healthList;
	}
	
	/**
	 * 获取当天心率详细数据
	 * @return
	 */
	private List<HeartRateDetial> getDetialData(){
		// Reads today's heart-rate detail JSON for the current uid. A null or empty string returns
		// an empty list; otherwise the string is parsed as an array of HeartRateDetial.
		List<HeartRateDetial> list = new ArrayList<HeartRateDetial>();
		DateUtil date = new DateUtil(new Date());
		V3_HeartRateData_biz heartRateData_biz = new V3_HeartRateData_biz();
		String detila_heartrate = heartRateData_biz.query_heartrate_detial(UserConfig.getInstance(mContext).getNewUID()+"",
				date.getYear(), date.getMonth(), date.getDay());
		if (detila_heartrate!=null&&!detila_heartrate.equals("")) {
			list = Util.parseArray(detila_heartrate, HeartRateDetial.class);
		}
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked, not the request code. A result code of 70 rebuilds the
		// module list. Any RESULT_OK result, such as returning from the camera opened with request
		// 2, queues the selfie-off packet.
		if (resultCode == 70) {
			getDataList();
			homeListViewAdapter.notifyDataSetChanged();
		}
		else if (resultCode == Activity.RESULT_OK) {// 拍照按钮
			byte[] datas = WristBandDevice.getInstance(mContext).setWristBandSelfie(false);
			WriteOneDataTask task = new WriteOneDataTask(mContext, datas);
			NewAgreementBackgroundThreadManager.getInstance().addTask(task);
		}
	}
	@Override
	public void onStart() {
		super.onResume();
		LogUtil.e("onStart");
		Resources res = getResources();
		Drawable img_on = null;
		// Refreshes the device area each time the fragment becomes visible. When disconnected, it
		// also hides the battery and sync time, which only the BleConnectStatue handler shows
		// again.
		if(getWristBand().isConnected()){
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			img_on = res.getDrawable(R.drawable.watch_nor);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceConnectState.setText(R.string.bluetooth_connected);
		}else{
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			img_on = res.getDrawable(R.drawable.watch_disable);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceConnectState.setText(R.string.bluetooth_disconnected);
			battery.setVisibility(View.INVISIBLE);
			sycTime.setVisibility(View.INVISIBLE);
		}
		//数据面板的数据
		getDataList();
		homeListViewAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(2);
		if(!getWristBand().isConnected()){
			uploadStep = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("onPause");
	}
	
	private View.OnClickListener onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context mContext = getActivity();
			// The left title button asks the host, through this broadcast action, to show its side
			// menu.
			mContext.sendBroadcast(new Intent("com.kunket.ACTION_SHOW_MENU"));
		}
	};
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Bluetooth parse callback that updates the device label, status text and battery visibility
	 * when the connection changes.
	 */
	private class MyCallbackHandler extends BluetoothDataParseBiz{
		public MyCallbackHandler(Context context) {
			super(context);
		}

		@Override
		public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			// getResources throws once the fragment is detached, so the view update is skipped
			// when there is no activity.
			if(getActivity()!=null){
				Resources res = getResources();
				Drawable img_on = null;
				if (isConnect) {
					img_on = res.getDrawable(R.drawable.watch_nor);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
					deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
					deviceConnectState.setText(R.string.bluetooth_connected);
					battery.setVisibility(View.VISIBLE);
				} else {
					img_on = res.getDrawable(R.drawable.watch_disable);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
					deviceStatue.setText("");
					deviceConnectState.setText(R.string.bluetooth_disconnected);
					battery.setVisibility(View.INVISIBLE);
				}
				
			}

		}
	}

	/**
	 * A ViewRefush event only recomputes the score and does not rebuild the card list.
	 */
	public void onEventMainThread(ViewRefush event){
		mHandler.sendEmptyMessage(2);
	}
	
	/**
	 * 当数据同步完成之后调用(0x29包)
	 */
	public void onEventMainThread(CurrData_0x29 data){
		// After a 0x29 current-data packet, both the score and the cards are refreshed, so the
		// sport card's sync time moves to now.
		mHandler.sendEmptyMessage(2);
		getDataList();
		homeListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 当连接状态改变时候调用
	 * 
	 *            true 连接 false断开
	 */
	public void onEventMainThread(BleConnectStatue event) {
		LogUtil.i("在healthFragment界面收到蓝牙连接状态");
		Resources res = getResources();
		Drawable img_on = null;
		// Chooses the watch icon and labels from the event's state rather than querying the band.
		// The battery section below checks isConnected separately.
		if (event.isStatue()) {
			img_on =res.getDrawable(R.drawable.watch_nor);
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			deviceConnectState.setText(R.string.bluetooth_connected);
			
		} else {
			img_on = res.getDrawable(R.drawable.watch_disable);
			deviceStatue.setText("");
			deviceConnectState.setText(R.string.bluetooth_disconnected);
		}
		if(img_on != null){
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			if (event.isStatue()) {
				deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			}
		}
		deviceStatue.setCompoundDrawables(img_on, null, null, null);
		String tenminData = UserConfig.getInstance(mContext).getPower();
		// The battery and sync-time section updates only when a power value has been stored.
		if(tenminData!=null){

			if(getWristBand().isConnected()){
				battery.setVisibility(View.VISIBLE);
				battery.setText(UserConfig.getInstance(mContext).getPower() + "%");
				int batteryValue = Integer.valueOf(UserConfig.getInstance(mContext).getPower());
				// Battery icon bands: 81 to 100 full, 41 to 80 two bars, 21 to 40 one bar, and
				// anything else, including 20 or below, the empty icon.
				if(batteryValue > 80 && batteryValue <=100){
					img_on = res.getDrawable(R.drawable.electricity_full);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				}else if(batteryValue > 40 && batteryValue <=80){
					img_on = res.getDrawable(R.drawable.electricity_2);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				}else if(batteryValue > 20 && batteryValue <=40){
					img_on = res.getDrawable(R.drawable.electricity_1);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				}else{
					img_on = res.getDrawable(R.drawable.electricity_emplty);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				}
				battery.setCompoundDrawables(img_on, null, null, null);
			}else{
				battery.setVisibility(View.INVISIBLE);
			}
			sycTime.setVisibility(View.VISIBLE);
			// The sync time shown is the moment this event arrives, formatted by
			// TimeUtil.getFormatedDataHM.
			sycTime.setText(getResources().getString(R.string.syc_time, TimeUtil.getFormatedDataHM(System.currentTimeMillis())));
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus and drops queued handler messages, so a delayed refresh cannot
		// touch this fragment's views after it is destroyed.
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 通过Handler来刷新UI更新
	 */
	  @SuppressLint("HandlerLeak")
	  class MyHandler extends Handler{
		  @Override
		  public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  // Only message 2 is handled. It needs stored user info JSON with both weight and
			  // height present; otherwise the score widgets keep their previous values.
			  if(msg.what == 2){
					String userInfo = UserConfig.getInstance(mContext).getUserInfo();
					if (userInfo != null) {
						Gson gson = new Gson();
						PersonInfo personInfo = gson.fromJson(userInfo, PersonInfo.class);
						if (personInfo != null) {
							if(personInfo.getWeight() !=null && personInfo.getHeight() != null){
								// Both weight and height must parse as integers, or parseInt
								// throws.
								int w = Integer.parseInt(personInfo.getWeight());
								int h = Integer.parseInt(personInfo.getHeight());
								int deepSleepTotal=0;
								int totalSleepTime = 0;	
								DateUtil date=new DateUtil();
								ArrayList<TB_v3_sleep_data> v3_records = Utils.getSleepList(mContext, date);
								if(v3_records.size()!=0){
									for(TB_v3_sleep_data entity:v3_records){
										// Sleep type 3 counts toward both deep and total sleep,
										// type 4 counts only toward the total, and other types are
										// ignored. For example, segments of 3:120, 4:200 and 2:30
										// give deep 120 and total 320.
										if(entity.getSleep_type()==3){
											deepSleepTotal+=entity.getActivity();
											totalSleepTime+=entity.getActivity();
										}else if(entity.getSleep_type()==4){
											totalSleepTime+=entity.getActivity();
										}
									}
								}
								// The totals are saved to UserConfig before scoring, so other
								// screens read the same values. A missing daily calorie value is
								// passed to getScore as 0.
								UserConfig.getInstance(mContext).setDeepSleepTime(deepSleepTotal);
								UserConfig.getInstance(mContext).setTotalSleepTime(totalSleepTime);
								UserConfig.getInstance(mContext).save(mContext);
								int score = Utils.getScore(mContext,UserConfig.getInstance(mContext).getDailycalory()==null?Float.valueOf("0"):Float.valueOf(UserConfig.getInstance(mContext).getDailycalory()), w, h, false,totalSleepTime,deepSleepTotal);
								dayTargetTv.withNumber(score);
								dayTargetTv.setDuration(2000);
								dayTargetTv.start();
								setTodayTargetImg();
								todayTarget.setLevel(score);
								// Text bands: exactly 100; 90 to 99; 80 to 89; 60 to 79; 40 to 59;
								// and everything else, which includes scores below 40 and any
								// above 100.
								if (score==100) {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_100));
								}else if (score>=90&&score<=99) {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_99));
								}else if (score<90&&score>=80) {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_89));
								}else if (score<80&&score>=60) {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_79));
								}else if (score<60&&score>=40) {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_59));
								} else {
									youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_39));
								}
								
							}
						}
					}
			  }
		}
	  }
}
