/*
 * Shows and edits a connected wristband's settings: rows of switches, a backlight time range,
 * links to message push, sedentary reminder, rebinding and firmware update. Each switch or
 * backlight change is written into UserConfig and saved, then wristDataToDevice re-reads all
 * stored flags and backlight hours, encodes them with WristBandDevice and queues the bytes as a
 * WriteOneDataTask. EventBus events refresh the switch states and choose which rows show for the
 * reported model. initView must run before initData, which uses the views it finds. finish is
 * overridden, so the back key, rebinding and firmware paths all also open the main screen.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.moldel.FMdeviceInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.EventDeviceInformation;
import com.galnelor.abroad.moldel.eventbus.EventDeviceState;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.widgets.ShSwitchView;
import com.galnelor.abroad.widgets.dialog.BottomDialog;
import com.galnelor.abroad.widgets.dialog.SedentaryDialog;
import com.galnelor.abroad.widgets.dialog.SedentaryPickerView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import de.greenrobot.event.EventBus;

public class NewDeviceStateActivity extends BaseActivity {

	private RelativeLayout				sleepRl;				//自动休眠布局
	private RelativeLayout				lightRl;				//背光布局
	private RelativeLayout				englishRl;				//中文布局
	private RelativeLayout				inverseColorRl;				//反色布局
	private RelativeLayout				disconnectTipRl;				//断开蓝牙布局
	private SelectinfoView 				backLightView;		//背光时间
	private TextView					sleepTv;				//自动黑屏文字
	private TextView					lightTv;				//智能感光文字
	private TextView					gesturesTv;				//手势文字
	private TextView					timeTv;					//24小时文字
	private TextView					englishTv;				//中文文字
	private TextView					inverseColorTv;			//反色文字	
	private TextView					disconnectTipTv;		//断开蓝牙提示
	private ShSwitchView				autoSleepSwitch;		//自动休眠开关
	private ShSwitchView				gesturesSwitch;			//手势开关
	private ShSwitchView				lightSwitch;			//智能感光开关
	private ShSwitchView				timeSwitch;				//24小时开关
	private ShSwitchView				englishSwitch;			//中文开关
	private ShSwitchView				inverseColorSwitch;		//反色开关
	private ShSwitchView				disconnectTipSwitch;	//断开蓝牙开关
	private SelectinfoView				messagePush;			//进入消息推送	
	private SelectinfoView				settingsSendtary;		//久坐提醒
	private Button						toDeviceManagerBtn;		//重新绑定手环
	private SelectinfoView				updataHardWareView;		//更新手环固件
	private TextView					deviceNameTv;			//设备名称
	private TextView 					deviceConnectTimeTv;	//设备连接时间
	private TextView					deviceCodeTv;			//设备码
	/**
	 * Set to this activity in onCreate; used for UserConfig lookups, intents, dialogs and
	 * WristBandDevice calls.
	 */
	private Context						mContext;				//全局上下文
	/**
	 * Replaced by a new dialog on every tap of backLightView.
	 */
	private SedentaryDialog				mDialog;				//背光时间对话框
	/**
	 * empty and noEmpty are shown in turn: empty when no device info can be read, noEmpty once a
	 * model is known.
	 */
	private TextView					empty;
	private LinearLayout				noEmpty;
	/**
	 * Cached from UserConfig.getInstance in onCreate and read by setDeviceState; most other code
	 * calls getInstance again each time.
	 */
	private UserConfig 					userConfig;
	/**
	 * Parsed from the stored device JSON in initData; stays null when none is stored, which leads
	 * to the empty view.
	 */
	private FMdeviceInfo				fMdeviceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_device_state);
		mContext = this;
		this.setTitleText(R.string.device_state);
		userConfig = UserConfig.getInstance(mContext);
		// Paired with unregister in onDestroy; registration lets the two onEventMainThread methods
		// receive EventDeviceState and EventDeviceInformation.
		EventBus.getDefault().register(this);
		// Order matters: initData dereferences the fields this call assigns.
		initView();
		initData();
	}

	private void initView() {
		sleepRl = (RelativeLayout)findViewById(R.id.device_statue_sleep);
		// Gesture and 24-hour rows stay local because setDeviceStateVisvible never changes their
		// visibility.
		RelativeLayout gesturesRl = (RelativeLayout)findViewById(R.id.device_statue_gestures);
		lightRl = (RelativeLayout)findViewById(R.id.device_statue_light);
		RelativeLayout timeRl = (RelativeLayout)findViewById(R.id.device_statue_time);
		englishRl = (RelativeLayout) findViewById(R.id.device_statue_english);
		inverseColorRl = (RelativeLayout) findViewById(R.id.device_statue_inverse_color);
		disconnectTipRl = (RelativeLayout) findViewById(R.id.device_statue_disconnect_tip);
		// Every row layout reuses the ids check_text and check_switch_view, so lookups are scoped
		// to the row rather than the activity.
		sleepTv = (TextView) sleepRl.findViewById(R.id.check_text);
		gesturesTv = (TextView) gesturesRl.findViewById(R.id.check_text);
		lightTv = (TextView) lightRl.findViewById(R.id.check_text);
		timeTv = (TextView) timeRl.findViewById(R.id.check_text);
		englishTv = (TextView) englishRl.findViewById(R.id.check_text);
		inverseColorTv = (TextView) inverseColorRl.findViewById(R.id.check_text);
		disconnectTipTv = (TextView) disconnectTipRl.findViewById(R.id.check_text);
		autoSleepSwitch  = (ShSwitchView) sleepRl.findViewById(R.id.check_switch_view);
		gesturesSwitch  = (ShSwitchView) gesturesRl.findViewById(R.id.check_switch_view);
		lightSwitch  = (ShSwitchView) lightRl.findViewById(R.id.check_switch_view);
		timeSwitch  = (ShSwitchView) timeRl.findViewById(R.id.check_switch_view);
		englishSwitch = (ShSwitchView) englishRl.findViewById(R.id.check_switch_view);
		inverseColorSwitch = (ShSwitchView) inverseColorRl.findViewById(R.id.check_switch_view);
		disconnectTipSwitch = (ShSwitchView) disconnectTipRl.findViewById(R.id.check_switch_view);
		messagePush = (SelectinfoView)findViewById(R.id.to_message_push);
		settingsSendtary = (SelectinfoView)findViewById(R.id.settings_sendtary);
		toDeviceManagerBtn = (Button)findViewById(R.id.to_peroner_center);
		updataHardWareView = (SelectinfoView)findViewById(R.id.update_hard_ware);
		backLightView = (SelectinfoView)findViewById(R.id.setting_back_light_time);
		deviceNameTv = (TextView) findViewById(R.id.device_name);
		deviceConnectTimeTv = (TextView) findViewById(R.id.device_connect_time);
		deviceCodeTv = (TextView) findViewById(R.id.device_code);
		empty = (TextView) findViewById(R.id.empty);
		noEmpty = (LinearLayout) findViewById(R.id.no_empty);

		// When the Bluetooth library reports version 2, a dialog offers to leave for
		// HardwareUpdateActivity; cancel keeps the user on this screen.
		int version = WristBandDevice.getInstance(mContext).getBLUETOOTH_LIB_VERSION();
		if(version == 2){
			final BottomDialog dialog = new BottomDialog(mContext);
			dialog.setTitle(getString(R.string.old_version_title));
			dialog.setMessage(getString(R.string.old_version_content));
			dialog.setButton2(getString(R.string.cancel));
			dialog.setButton1(getString(R.string.old_version_button_1), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The overridden finish also starts the main screen, and
					// HardwareUpdateActivity is started after it.
					finish();
					Intent deviceIntent = new Intent(mContext,HardwareUpdateActivity.class);
					startActivity(deviceIntent);

				}
			});
			dialog.show();
		}
	}

	private void initData() {
		sleepTv.setText(getResources().getString(R.string.activity_dervicesetting_auto_sleep));
		gesturesTv.setText(getResources().getString(R.string.activity_dervicesetting_grsture));
		lightTv.setText(getResources().getString(R.string.activity_dervicesetting_light));
		timeTv.setText(getResources().getString(R.string.activity_dervicesetting_time_unit));
		englishTv.setText(getResources().getString(R.string.activity_dervicesetting_english));
		inverseColorTv.setText(getResources().getString(R.string.activity_dervicesetting_inverse_color));
		disconnectTipTv.setText(getResources().getString(R.string.activity_dervicesetting_disconnect_tip));
		// onCreate runs on the UI thread, so runOnUiThread inside setDeviceState applies the
		// stored values at once, before any switch listener below is attached.
		setDeviceState();
		// The English-unit flag is forced to false and saved each time this screen opens, so bit 2
		// sent by wristDataToDevice is false unless it is set again elsewhere.
		UserConfig.getInstance(mContext).setEnglishUnit(false);
		UserConfig.getInstance(mContext).save(mContext);
		// The label comes from the stored sedentary flag here and is updated again from the result
		// of SedentaryActivity.
		if(getUserConfig().isSendaryOpenorclose()){
			settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_open));
		}else{
			settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_close));
		}
		// Every switch listener follows the same order: set the flag, save, then send; sending
		// before save would still work since the singleton is read, but save keeps the stored copy
		// in step.
		autoSleepSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setAutoSleep(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		gesturesSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setGesture(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		lightSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setLight(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		timeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setIs24Hours(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		englishSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setIsEnglish(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		inverseColorSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setIsInverseColor(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});
		disconnectTipSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				UserConfig.getInstance(mContext).setIsDisconnectTip(on);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice();
			}
		});

		messagePush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MessagePushActivity.class);
				startActivity(intent);
			}
		});

		settingsSendtary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SedentaryActivity.class);
				// Request code 50; onActivityResult checks the result code against the same
				// number.
				startActivityForResult(intent, 50);
			}
		});

		toDeviceManagerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disconnects and clears the stored address and name with empty strings, saving
				// before leaving so the search screen starts with no bound device.
				WristBandDevice.getInstance(mContext).disconnect();
				UserConfig.getInstance(mContext).setDerviceAddress("");
				UserConfig.getInstance(mContext).setDerviceName("");
				UserConfig.getInstance(mContext).save(mContext);
				finish();
				Intent intent = new Intent(mContext,SearchConnectActivity.class);
				startActivity(intent);
			}
		});

		updataHardWareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs first and itself starts the main screen; the hardware screen is
				// started after it.
				finish();
				UI.startHardwareActivity(NewDeviceStateActivity.this);
			}
		});

		backLightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the picker type BACKLIGHT; the chosen range arrives in onConfirmListener.
				mDialog = new SedentaryDialog(mContext, SedentaryPickerView.TypeSedentary.BACKLIGHT);
				mDialog.setOnSedentaryConfirmListener(onConfirmListener);
				mDialog.show();
			}
		});
		deviceNameTv.setText(UserConfig.getInstance(mContext).getDerviceName());
		// JSON is parsed only when the stored string is non-empty, so fMdeviceInfo stays null
		// otherwise.
		if (!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())) {
			fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
		}
		if(fMdeviceInfo != null ) {
			deviceCodeTv.setText(getResources().getString(R.string.device_code, fMdeviceInfo.getSwversion()));
			setDeviceStateVisvible(fMdeviceInfo.getModel());
		}else {
			deviceCodeTv.setText(getResources().getString(R.string.device_code, "1.0.0.0"));
			empty.setVisibility(View.VISIBLE);
			noEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * model must be non-null because toUpperCase is called on it. The empty view is hidden first,
	 * then rows are chosen by substring, checked in the order I7S, V6, I5 on the upper-cased
	 * model. For "abc-v6" the upper-cased "ABC-V6" hides all five rows. A model matching none
	 * leaves the current visibility unchanged.
	 */
	private void setDeviceStateVisvible(final String model) {
		empty.setVisibility(View.GONE);
		noEmpty.setVisibility(View.VISIBLE);
		LogUtil.i("model号 = " + model.toUpperCase());
		// Both callers run on the main thread, so the runnable executes immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (model.toUpperCase().contains("I7S")) {
					backLightView.setVisibility(View.VISIBLE);
					englishRl.setVisibility(View.VISIBLE);
					inverseColorRl.setVisibility(View.VISIBLE);
					sleepRl.setVisibility(View.VISIBLE);
					lightRl.setVisibility(View.GONE);
				} else if (model.toUpperCase().contains("V6")) {
					backLightView.setVisibility(View.GONE);
					englishRl.setVisibility(View.GONE);
					inverseColorRl.setVisibility(View.GONE);
					sleepRl.setVisibility(View.GONE);
					lightRl.setVisibility(View.GONE);
				} else if (model.toUpperCase().contains("I5")) {
					backLightView.setVisibility(View.GONE);
					englishRl.setVisibility(View.GONE);
					inverseColorRl.setVisibility(View.GONE);
					sleepRl.setVisibility(View.VISIBLE);
					lightRl.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Copies stored values into the backlight label and all seven switches; called at startup and
	 * on each EventDeviceState.
	 */
	private void setDeviceState() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backLightView.setMessageText(getUserConfig().getBackLightTime());
				autoSleepSwitch.setOn(UserConfig.getInstance(mContext).isAutoSleep());
				gesturesSwitch.setOn(UserConfig.getInstance(mContext).isGesture());
				lightSwitch.setOn(UserConfig.getInstance(mContext).isLight());
				timeSwitch.setOn(UserConfig.getInstance(mContext).isIs24Hours());
				englishSwitch.setOn(userConfig.isEnglish());
				inverseColorSwitch.setOn(userConfig.isInverseColor());
				disconnectTipSwitch.setOn(userConfig.isDisconnectTip());
			}
		});
	}

	/**
	 * Example: startTime "08:00" and endTime "22:00" give the label and stored text "08:00-22:00"
	 * and hours 8 and 22. substring(0, 2) needs both strings to start with two digits for parseInt
	 * to succeed.
	 */
	private SedentaryDialog.OnSedentaryConfirmListener onConfirmListener = new SedentaryDialog.OnSedentaryConfirmListener() {
		@Override
		public void OnConfirm(String startTime, String endTime) {
			backLightView.setMessageText(startTime + "-"+ endTime);
			getUserConfig().setBackLightTime(startTime + "-"+ endTime);
			getUserConfig().setBackLightStartTime(Integer.parseInt(startTime.substring(0,2)));
			getUserConfig().setBackLightEndTime(Integer.parseInt(endTime.substring(0, 2)));
			getUserConfig().save(mContext);
			// Sends the full settings set so the device gets the new backlight hours together with
			// the current flags.
			wristDataToDevice();
		}
	};
	/**
	 * Maps the stored JSON to FMdeviceInfo with a default Gson instance.
	 */
	private FMdeviceInfo jsonToFMdeviceInfo(String deviceJson) {
		Gson gson = new Gson();
		FMdeviceInfo info = gson.fromJson(deviceJson, FMdeviceInfo.class);
		return info;
	}

	/**
	 * Whatever closes this screen also opens the main screen.
	 */
	@Override
	public void finish() {
		super.finish();
		UI.startMain(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it goes through the overridden finish; other keys fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the whole settings command from UserConfig each time, so one toggle resends every
	 * flag. Keys 0 to 7 give each flag a fixed position in the array passed to
	 * setWristBandGestureAndLight, together with the backlight start and end hours.
	 */
	private void wristDataToDevice(){
		SparseBooleanArray mGestureArray = new SparseBooleanArray();
		mGestureArray.put(0,UserConfig.getInstance(mContext).isLight());
		mGestureArray.put(1,UserConfig.getInstance(mContext).isGesture());
		mGestureArray.put(2,UserConfig.getInstance(mContext).isEnglishUnit());
		mGestureArray.put(3,UserConfig.getInstance(mContext).isIs24Hours());
		mGestureArray.put(4,UserConfig.getInstance(mContext).isAutoSleep());
		mGestureArray.put(5,UserConfig.getInstance(mContext).isInverseColor());
		mGestureArray.put(6,UserConfig.getInstance(mContext).isEnglish());
		mGestureArray.put(7,UserConfig.getInstance(mContext).isDisconnectTip());
		byte[] gestureData = WristBandDevice.getInstance(mContext).setWristBandGestureAndLight(mGestureArray,
				UserConfig.getInstance(mContext).getBackLightStartTime(), UserConfig.getInstance(mContext).getBackLightEndTime());
		// The encoded bytes are written by a queued background task rather than on this thread.
		WriteOneDataTask mWriteOneDataTask2 = new WriteOneDataTask(mContext, gestureData);
		NewAgreementBackgroundThreadManager.getInstance().addTask(mWriteOneDataTask2);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 50 updates the sedentary label, using the boolean extra openOrClose,
		// which defaults to false.
		if(50 == resultCode){
			boolean flag = data.getBooleanExtra("openOrClose", false);
			if(flag){
				settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_open));
			}else{
				settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_close));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Delivered on the main thread; refreshes switch states from the stored config.
	 */
	public void onEventMainThread(EventDeviceState event) {
		LogUtil.i("收到设备状态的事件");
		setDeviceState();
	}

	/**
	 * Delivered on the main thread with the model the device reported, which decides the visible
	 * rows.
	 */
	public void onEventMainThread(EventDeviceInformation event) {
		LogUtil.i("收到设备信息的事件" + "model = " + event.model);
		setDeviceStateVisvible(event.model);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops delivering events to this finished activity.
		EventBus.getDefault().unregister(this);
	}
}
