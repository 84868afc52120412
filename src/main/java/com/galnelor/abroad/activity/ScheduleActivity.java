/*
 * Shows a month calendar as the header of a list that holds every alarm and the schedules of the
 * selected day, all read from ScheduleManager, and opens EditScheduleActivity to add or change
 * them. The selected year, month and day fields are shared by the calendar header, the title date
 * dialog, the month buttons and the list. Each change to them is followed by a calendar update and
 * updateList, plus updateCalendarTitle where the month may change. Edits come back through
 * onActivityResult as a result code plus values read from static ScheduleUtil fields, which are
 * handed to ScheduleManager before the list is rebuilt. Bluetooth write results arrive in
 * mQueueManagerResult and choose which of three status dialogs to show, hide or update; that
 * callback returns early unless the static running flag is set, which onCreate and onResume set
 * and onPause clears.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.adapter.ScheduleAdapter;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.manager.ScheduleWriteQueueManager;
import com.galnelor.abroad.moldel.CalendarDayClickData;
import com.galnelor.abroad.moldel.OnCalendarDayClick;
import com.galnelor.abroad.moldel.adapter.ScheduleViewModel;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.view.CalendarMonthView;
import com.galnelor.abroad.view.v3.ScheduleRecordDialog;
import com.galnelor.abroad.widgets.dialog.DatetimeDialog;
import com.galnelor.abroad.widgets.dialog.DatetimePickerView;
import com.galnelor.abroad.widgets.dialog.ScheduleAlarmDlg;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleActivity extends BaseActivity {

	private final String TAG = "Schedule";
	// 上下文引用
	private Context mContext;
	// 提醒列表
	private ListView listScheduleView;
	private ScheduleAdapter scheduleAdapter;
	/**
	 * Row models for the list, in this order: alarm title, one row per alarm, schedule title, one
	 * row per schedule of the selected day; the item click handler derives indexes into mListAlarm
	 * and mListSchedule from this order.
	 */
	private List<ScheduleViewModel> listScheduleViewModel;
	/**
	 * Schedules of the selected day only, replaced by a fresh list from ScheduleManager on each
	 * updateList.
	 */
	private List<TB_schedulestatue> mListSchedule;
	/**
	 * All alarms, not filtered by the selected date.
	 */
	private List<TB_Alarmstatue> mListAlarm;

	// 日历控件
	private Button btnMonthLast;
	private Button btnMonthNext;
	private TextView textCalendarTitle;
	CalendarMonthView mCalendarMonthView;
	/**
	 * Selected date with a one-based month (1 to 12), unlike Calendar.MONTH which is zero-based,
	 * so each conversion adds or subtracts 1.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Inclusive year bounds shared by the title date dialog and the month buttons; stepping past
	 * either bound leaves the selection at January of minYear or December of maxYear.
	 */
	private int minYear = 2012;
	private int maxYear = 2050;
	 
	private ScheduleManager mScheduleManager;
	// ///////////////////////////操作相关
	// 标题按钮点击事件注册
	private View.OnClickListener mOnClickListenerCalendarTitle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Builds a timestamp from the selected date so the dialog opens on it; the fields not
			// set here keep the current time.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, selectedYear);
			cal.set(Calendar.MONTH, selectedMonth - 1);
			cal.set(Calendar.DAY_OF_MONTH, selectedDay);
			long curTimeLong = cal.getTimeInMillis();
			DatetimeDialog dateDlg = new DatetimeDialog(mContext, new java.util.Date(
					curTimeLong), DatetimePickerView.Type.DATE);
			dateDlg.setOnConfirmListener(onConfirmListenerDateCalendarTitle);
			dateDlg.show();
			// The year range is applied after show().
			dateDlg.setYearRang(minYear, maxYear);
		}
	};
	// 标题点击set选择事件
	private DatetimeDialog.OnConfirmListener onConfirmListenerDateCalendarTitle = new DatetimeDialog.OnConfirmListener() {

		@Override
		public void OnConfirm(Date date, String dateString) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
					
			// The picked month and year may differ from the current ones, so the calendar, title
			// and list are all refreshed, not only the list.
			selectedYear = cal.get(Calendar.YEAR);
			selectedMonth = cal.get(Calendar.MONTH) + 1;
			selectedDay = cal.get(Calendar.DAY_OF_MONTH);
			mCalendarMonthView.update(selectedYear, selectedMonth,selectedDay);
			updateCalendarTitle();
			updateList();
		}
	};
	// 右上角按钮
	private View.OnClickListener onClickListenerBtnRightText = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ScheduleRecordDialog dlg = new ScheduleRecordDialog(mContext);
			dlg.setOnScheduleRecordClickListener(new ScheduleRecordDialog.OnScheduleRecordClickListener() {

				@Override
				public void onClick(int id) {
					// Adding an alarm needs only a connection; findFreeAlarmSlot returns -1 when
					// no slot is free, and then a toast is shown instead of opening the editor.
					if (id == R.id.schedule_btn_alarm) {
						if (isCheckCanOpeate(false)) {
							int alarmID = mScheduleManager.findFreeAlarmSlot();
							if(alarmID == -1){
								Toast.makeText(mContext, R.string.schedule_msg_alarm_out, Toast.LENGTH_SHORT).show();
							}else{
								// 添加新闹钟
								startEditScheduleActivity(12, alarmID, false);
							}
						}
					} else if (id == R.id.schedule_btn_schedule) {
						// Adding a schedule also needs schedule support, and a selected day before
						// today, compared against the current Calendar, is refused.
						if (isCheckCanOpeate(true)) {
							Calendar curCal = Calendar.getInstance();
							if (ScheduleUtil.isBeforeToday(selectedYear,
									selectedMonth, selectedDay,curCal)) {
								Toast.makeText(mContext,
										R.string.schedule_msg_schedule_before_today,
										Toast.LENGTH_SHORT).show();
							} else {
								// A room value of 0 opens the editor; 1 and 2 each show a toast
								// built from two string halves around a limit read from the
								// manager; any other value does nothing.
								int room =  mScheduleManager.scheduleRoom(selectedYear,selectedMonth,selectedDay);
								
								if(0 == room){
									// 添加新日程
									startEditScheduleActivity(13, -1, false);
								}else if(1 == room){									
									Toast.makeText(mContext,getString(R.string.schedule_msg_effect_max1)+mScheduleManager.getMaxSetableNum()+getString(R.string.schedule_msg_effect_max2), Toast.LENGTH_SHORT).show();
								}else if (2 == room){									
									Toast.makeText(mContext,getString(R.string.schedule_msg_perday_max1)+mScheduleManager.getPerdaySetableNum()+getString(R.string.schedule_msg_perday_max2), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			});
			dlg.show();
		}
	};

	// 月份切换事件
	private View.OnClickListener onClickListenerBtnMonth = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btnCalendarUp:

				// From January this wraps to December of the previous year.
				selectedMonth--;
				if (selectedMonth == 0) {
					selectedMonth = 12;
					selectedYear--;
					// Below minYear the selection is reset to January of minYear and the handler
					// returns without refreshing the calendar, title or list.
					if (selectedYear < minYear) {
						selectedMonth = 1;
						selectedYear = minYear;
						return;
					}
				}
				{
					// 检查当前天在该月下是否存在
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, selectedYear);
					cal.set(Calendar.MONTH, selectedMonth - 1);
					// Clamps the day to the month's actual maximum as computed by the Calendar, so
					// a day of 31 carried into a 30-day month becomes 30.
					int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (selectedDay > maxDay) {
						selectedDay = maxDay;
					}
					cal.set(Calendar.DAY_OF_MONTH, selectedDay);
					// The calendar is moved to the new date, then the list and title are rebuilt
					// from the same fields.
					mCalendarMonthView.update(selectedYear, selectedMonth,
							selectedDay);
					mCalendarMonthView.update();
					updateList();
					updateCalendarTitle();
				}
				break;
			case R.id.btnCalendarNext:

				// Mirror of the previous case: December wraps to January of the next year, and
				// above maxYear the selection stays at December of maxYear with no refresh.
				selectedMonth++;
				if (selectedMonth > 12) {
					selectedMonth = 1;
					selectedYear++;
					if (selectedYear > maxYear) {
						selectedMonth = 12;
						selectedYear = maxYear;
						return;
					}
				}
				{
					// 检查当前天在该月下是否存在
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, selectedYear);
					cal.set(Calendar.MONTH, selectedMonth - 1);
					int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (selectedDay > maxDay) {
						selectedDay = maxDay;
					}
					cal.set(Calendar.DAY_OF_MONTH, selectedDay);
					mCalendarMonthView.update(selectedYear, selectedMonth,
							selectedDay);
					mCalendarMonthView.update();
					updateList();
					updateCalendarTitle();
				}
				break;
			}
		}
	};
	// 日程提醒列表点击事件
	private AdapterView.OnItemClickListener mOnItemClickListenerScheduleList = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 对齐list
			int idx = position - 1;
			if (idx < 0) {
				return;
			}
			// Title rows match neither case below and do nothing.
			int type = listScheduleViewModel.get(idx).getType();
			LogUtil.d(TAG,"idx = "+idx+",type = "+type);
			int curListIdx = 0;
			switch (type) {
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM:
				// Alarm rows start right after the alarm title row, so idx 1 maps to mListAlarm
				// index 0.
				curListIdx = idx - 1;
				if (isCheckCanOpeate(false)) {
					// 修改已存在的提醒
					startEditScheduleActivity(10, mListAlarm.get(curListIdx)
							.getAc_Idx(), true);
				}

				break;
			case ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE:
				// Schedule rows follow the alarm title, every alarm row and the schedule title;
				// with 3 alarms, idx 5 gives 5 - 2 - 3 = 0, the first schedule.
				curListIdx = idx- 2 - mListAlarm.size();
				if (isCheckCanOpeate(true)) {
					// 修改已存在的日志
					startEditScheduleActivity(11, mListSchedule
							.get(curListIdx).getId(), true);
				}
				break;
			}
		}
	};
	// 提醒列表开关是否开启
	private ScheduleAdapter.OnToggleButtonClick mOnToggleButtonClick = new ScheduleAdapter.OnToggleButtonClick() {

		@Override
		public void onResult(boolean isCheck, int id) {
			// Opens or closes the alarm whose id the adapter passes, with no connection check
			// here.
			if (isCheck) {
				mScheduleManager.openAlarm(id);
			} else {
				mScheduleManager.closeAlarm(id);
			}
		}
	};

	// 读取设备信息弹窗
	private ScheduleAlarmDlg readDeviceInfoDlg;
	// 异常弹窗
	private ScheduleAlarmDlg exceptioneDlg;
	// 切换设备弹窗
	private ScheduleAlarmDlg changeDeviceDlg;
	/**
	 * Set only in showChangeDeviceDlg and cleared only in hideChangeDeviceDlg; while true, every
	 * result branch hides that dialog and skips the other dialogs.
	 */
	private boolean isChangeDevice = false;
	// 写入队列结果回调
	private ScheduleWriteQueueManager.QueueManagerResult mQueueManagerResult = new ScheduleWriteQueueManager.QueueManagerResult() {

		@Override
		public void onResult(int result, int state) {
			LogUtil.d(TAG, "QueueManagerResult");
			// Results are dropped while the activity is paused, since onPause clears this flag.
			if (!ZeronerApplication.isRunScheduleActivity) {
				return;
			}
			// Result 2 is logged as a Bluetooth disconnect; state 4 goes to the device info
			// dialog, states 1 and 0 switch the alarm toggles off or on, other states open the
			// exception dialog.
			if (2 == result) {
				LogUtil.d(TAG, "QueueManagerResult 蓝牙断开");
				if (isChangeDevice) {
					hideChangeDeviceDlg();
					Toast.makeText(mContext,
							R.string.schedule_msg_bluetooth_break,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (state == 4) {
					LogUtil.d(TAG, "ReadDeviceInfoDlg");
					showReadDeviceInfoDlg(
							getString(R.string.schedule_msg_bluetooth_break),
							false);
				} else {
					if (1 == state) {
						LogUtil.d(TAG, "蓝牙断开");
						scheduleAdapter.setToggleBtn(false);
						// The empty message makes the handler call updateList, which rebuilds the
						// adapter from the flag just set.
						mUpdateTogglebtn.sendMessage(mUpdateTogglebtn
								.obtainMessage());
						// The existence check keeps release from running when no parse biz exists;
						// the matching check in state 0 keeps a second one from being created.
						if (mScheduleManager.getScheduleBluetoothDataParseBiz()) {
							mScheduleManager.relaseScheduleBluetoothDataParseBiz();
						}
					} else if (0 == state) {
						LogUtil.d(TAG, "蓝牙连接");
						scheduleAdapter.setToggleBtn(true);
						mUpdateTogglebtn.sendMessage(mUpdateTogglebtn
								.obtainMessage());
						if (!mScheduleManager.getScheduleBluetoothDataParseBiz()) {
							mScheduleManager.newScheduleBluetoothDataParseBiz();
						}
					} else {
						LogUtil.d(TAG, "ExceptionDlg");
						showExceptionDlg(getString(R.string.schedule_msg_bluetooth_break),false);
					}
				}
			} else if (3 == result) {
				// Result 3 is logged as a receive timeout and result 1 below as a failure; both
				// pick the change-device toast, the device info dialog for state 4, or the
				// exception dialog, each with no progress bar.
				LogUtil.d(TAG, "QueueManagerResult 接收超时");
				if (isChangeDevice) {
					hideChangeDeviceDlg();
					Toast.makeText(mContext,
							R.string.schedule_msg_bluetooth_outtime1,
							Toast.LENGTH_SHORT).show();
				} else if (state == 4) {
					LogUtil.d(TAG, "ReadDeviceInfoDlg");
					showReadDeviceInfoDlg(
							getString(R.string.schedule_msg_bluetooth_outtime2),
							false);
				} else {
					LogUtil.d(TAG, "ExceptionDlg");
					showExceptionDlg(getString(R.string.schedule_msg_bluetooth_outtime2),false);
				}
			} else if (1 == result) {
				LogUtil.d(TAG, "QueueManagerResult 失败");
				if (isChangeDevice) {
					hideChangeDeviceDlg();
					Toast.makeText(mContext,
							R.string.schedule_msg_bluetooth_write_fail,
							Toast.LENGTH_SHORT).show();
				} else if (state == 4) {
					LogUtil.d(TAG, "ReadDeviceInfoDlg");
					showReadDeviceInfoDlg(getString(R.string.schedule_msg_bluetooth_write_fail)+"     ", false);
				} else {
					LogUtil.d(TAG, "ExceptionDlg");
					showExceptionDlg(getString(R.string.schedule_msg_bluetooth_write_fail)+"     ",false);
				}
			}
			else if (0 == result) {
				// On success a device change is also recorded with updateIsChangeDevice; for state
				// 4 the device info dialog closes and loadCheckUpdateDlg runs the entry checks
				// again, which may open the next dialog.
				LogUtil.d(TAG, "QueueManagerResult 成功");
				if (isChangeDevice) {
					hideChangeDeviceDlg();
					mScheduleManager.updateIsChangeDevice();
				} else if (state == 4) {
					LogUtil.d(TAG, "ReadDeviceInfoDlg");
					dismissReadDeviceInfoDlg();
					loadCheckUpdateDlg();
				} else {
					LogUtil.d(TAG, "ExceptionDlg");
					dismissExceptionDlg();
				}
			}
		}
	};

	/**
	 * Created while the activity is constructed, so it binds to that thread's Looper and
	 * updateList runs from its message queue; messages carry no data.
	 */
	private Handler mUpdateTogglebtn = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			updateList();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule);

		// Binds the @OnClick method backTomenu.
		ViewUtils.inject(this);
		LogUtil.d(TAG, "Schedule");
		// 初始化上下文
		mContext = this;
		// 改变bluetooth状态
		ZeronerApplication.isRunScheduleActivity = true;
		// 初始化同步类
		mScheduleManager = ScheduleManager.getInstance();
		// Registers this activity's callback for write results; readDeviceInfoFromTB loads stored
		// device info before the support and change-device checks in loadCheckUpdateDlg.
		mScheduleManager.setQueueManagerResult(mQueueManagerResult);
		mScheduleManager.readDeviceInfoFromTB();

		// 初始化title
		setTitleText(R.string.schedule_schedule_title_edit);
		setRightTextBtnVisible(true);
		setRightTextBtnText(R.string.schedule_righttextbtn_text);
		rightTextBtn.setOnClickListener(onClickListenerBtnRightText);
		// 获取日历控件内容
		View headerCalendarView = View.inflate(this,
				R.layout.layout_scheduleview_header, null);
		listScheduleView = (ListView) findViewById(R.id.listScheduleView);
		// 初始化日历控件
		btnMonthLast = (Button) headerCalendarView
				.findViewById(R.id.btnCalendarUp);
		btnMonthNext = (Button) headerCalendarView
				.findViewById(R.id.btnCalendarNext);
		btnMonthLast.setOnClickListener(onClickListenerBtnMonth);
		btnMonthNext.setOnClickListener(onClickListenerBtnMonth);

		textCalendarTitle = (TextView) headerCalendarView
				.findViewById(R.id.textCalendarTitle);
		textCalendarTitle.setOnClickListener(mOnClickListenerCalendarTitle);

		// The selection starts on today's date.
		Calendar cal = Calendar.getInstance();
		this.selectedYear = cal.get(Calendar.YEAR);
		this.selectedMonth = cal.get(Calendar.MONTH) + 1;
		this.selectedDay = cal.get(Calendar.DAY_OF_MONTH);

		mCalendarMonthView = (CalendarMonthView) headerCalendarView
				.findViewById(R.id.calendarView);
		mCalendarMonthView.setOnCalendarDayClick(mOnCalendarDayClick);
		mCalendarMonthView
				.update(this.selectedYear, selectedMonth, selectedDay);

		// 添加日历控件到listview中
		listScheduleView.addHeaderView(headerCalendarView);

		// initView sets the adapter after the header has been added; older ListView versions
		// require headers to be added before setAdapter.
		initView();
		// 开启蓝牙监听
		if (WristBandDevice.getInstance(mContext).isConnected()) {
			// Created here only when connected, while onResume calls
			// newScheduleBluetoothDataParseBiz without that check.
			mScheduleManager.newScheduleBluetoothDataParseBiz();
		}
		// 设置弹窗
		initReadDeviceInfoDlg();
		// The dialogs must exist before loadCheckUpdateDlg, which may show the exception or
		// change-device dialog at once.
		initExceptioneDlg();
		initChangeDeviceDlg();
		// 检查是否需要更新数据
		loadCheckUpdateDlg();
	}

	// 点击日历事件处理
	private CalendarDayClickData calendarDayClickData = new CalendarDayClickData();
	/**
	 * A day click changes only selectedDay; year and month stay, so the title is not refreshed.
	 */
	private OnCalendarDayClick mOnCalendarDayClick = new OnCalendarDayClick() {
		@Override
		public void onDayClick(CalendarDayClickData item) {
			calendarDayClickData.set(item);
			selectedDay = item.getDay();
			mCalendarMonthView.update();
			updateList();
		}
	};

	@Override
	protected void onStart() {
		LogUtil.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume");
		ZeronerApplication.isRunScheduleActivity = true;
		// Paired with the release in onPause, so each resume creates a parse biz and each pause
		// releases it.
		mScheduleManager.newScheduleBluetoothDataParseBiz();
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtil.d(TAG, "onPause");
		// Clearing the flag makes mQueueManagerResult ignore results until the next resume.
		ZeronerApplication.isRunScheduleActivity = false;
		mScheduleManager.relaseScheduleBluetoothDataParseBiz();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is only logged; default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d(TAG, "onKeyDown");
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.walk_ib_backtomenu)
	public void backTomenu(View v) {
		LogUtil.d(TAG, "backTomenu");
		finish();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Builds the row models in the order the click handler relies on, creates the adapter over
		// the same lists, and sets the title; updateList repeats this for later refreshes.
		listScheduleViewModel = new ArrayList<ScheduleViewModel>();
		mListSchedule = new ArrayList<TB_schedulestatue>();
		mListAlarm = new ArrayList<TB_Alarmstatue>();

		// 添加闹钟标题
		listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_ALARM));
		// 添加闹钟内容
		mListAlarm = mScheduleManager.getAllAlarmData();
		
		// One alarm row per alarm; the adapter reads row contents from mListAlarm itself.
		for (int i = 0, max = mListAlarm.size(); i < max; i++) {
			listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM));
		}

		// 添加日程标题
		listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_SCHEDULE));
		// 添加日程内容
		 mListSchedule = mScheduleManager.getSelectedDayScheduleData(selectedYear, selectedMonth, selectedDay);
		for (int i = 0, max = mListSchedule.size(); i < max; i++) {
			listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE));
		}

		// The adapter receives the row types and both backing lists, so all three must match in
		// count.
		scheduleAdapter = new ScheduleAdapter(mContext,
				listScheduleViewModel, mListSchedule, mListAlarm,
				mOnToggleButtonClick);
		listScheduleView.setAdapter(scheduleAdapter);
		listScheduleView.setOnItemClickListener(mOnItemClickListenerScheduleList);
		scheduleAdapter.notifyDataSetChanged();
		updateCalendarTitle();
	}

	/**
	 * 跳转修改界面
	 * 
	 * @param requestMode
	 */
	private void startEditScheduleActivity(int requestMode, int id, boolean isShowBtnDelete) {
		// Extras carry the mode, the record id (-1 for a new schedule, a free slot for a new
		// alarm), whether to show delete, and the selected date; request code 50 is never checked
		// in onActivityResult, only resultCode.
		Intent intent = new Intent(mContext, EditScheduleActivity.class);
		intent.putExtra("requestmode", requestMode);
		intent.putExtra("ID", id);
		intent.putExtra("ishasdelete", isShowBtnDelete);
		intent.putExtra("calyear", selectedYear);
		intent.putExtra("calmonth", selectedMonth);
		intent.putExtra("calday", selectedDay);
		startActivityForResult(intent, 50);
	}

	/**
	 * 添加回调入口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor returns values in static ScheduleUtil fields, not in the Intent; result 11
		// adds a schedule, 13 edits one, 10 adds an alarm, 12 edits one, 15 deletes a schedule
		// when tbScheduleStatue is non-null, 16 deletes an alarm, and any other code changes
		// nothing.
		if (11 == resultCode) {
			mScheduleManager.addSchedule(ScheduleUtil.dataYear,
					ScheduleUtil.dataMonth, ScheduleUtil.dataDay,
					ScheduleUtil.dataHour, ScheduleUtil.dataMinute,
					ScheduleUtil.dataItem, ScheduleUtil.dataRemind);
			mCalendarMonthView.update();
			updateList();
		} else if (13 == resultCode) {
			mScheduleManager.editSchedule(ScheduleUtil.dataID,
					ScheduleUtil.dataYear, ScheduleUtil.dataMonth,
					ScheduleUtil.dataDay, ScheduleUtil.dataHour,
					ScheduleUtil.dataMinute, ScheduleUtil.dataItem,
					ScheduleUtil.dataRemind);
			mCalendarMonthView.update();
			updateList();
		} else if (10 == resultCode) {
			mScheduleManager.addAlarm(ScheduleUtil.dataID,
					ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
					ScheduleUtil.dataMinute, ScheduleUtil.dataItem,
					ScheduleUtil.dataRemind);
			mCalendarMonthView.update();
			updateList();
		} else if (12 == resultCode) {
			mScheduleManager.editAlarm(ScheduleUtil.dataID,
					ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
					ScheduleUtil.dataMinute, ScheduleUtil.dataItem,
					ScheduleUtil.dataRemind,ScheduleUtil.dataIsOpen);
			mCalendarMonthView.update();
			updateList();
		} else if (15 == resultCode && ScheduleUtil.tbScheduleStatue != null) {
			mScheduleManager.deleteSchedule(ScheduleUtil.tbScheduleStatue);
			mCalendarMonthView.update();
			updateList();
		} else if (16 == resultCode) {
			mScheduleManager.deleteAlarm(ScheduleUtil.dataID);
			mCalendarMonthView.update();
			updateList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新列表信息
	 */
	private void updateList(){

		// Empties the old lists, which the previous adapter still holds, then takes fresh lists
		// from the manager: all alarms, and schedules only for the selected date.
		mListAlarm.clear();
		mListSchedule.clear();
		// 添加闹钟内容
		mListAlarm = new ArrayList<TB_Alarmstatue>();
		mListAlarm = mScheduleManager.getAllAlarmData();

		// 添加日程内容
		mListSchedule = new ArrayList<TB_schedulestatue>();
		mListSchedule = mScheduleManager.getSelectedDayScheduleData(selectedYear, selectedMonth, selectedDay);

		// A new model list in the same title-then-rows order as initView.
		listScheduleViewModel = new ArrayList<ScheduleViewModel>();
		// 添加闹钟标题
		listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_ALARM));
		
		for (int i = 0,max = mListAlarm.size(); i < max; i++) {
			listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_ALARM));
		}

		// 添加日程标题
		listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_TEXT_SCHEDULE));
		for (int i = 0,max =  mListSchedule.size(); i < max; i++) {
			listScheduleViewModel.add(new ScheduleViewModel(ScheduleViewModel.LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE));
		}

		// A new adapter replaces the old one on each refresh; the item click listener set in
		// initView stays on the ListView.
		scheduleAdapter = new ScheduleAdapter(mContext,listScheduleViewModel, mListSchedule, mListAlarm,mOnToggleButtonClick);
		listScheduleView.setAdapter(scheduleAdapter);
		scheduleAdapter.notifyDataSetInvalidated();
	}

	private void updateCalendarTitle() {
		// Title text from ScheduleUtil, padded with four spaces on each side.
		textCalendarTitle.setText("    "
				+ ScheduleUtil.getCalendarTitle(selectedYear, selectedMonth)
				+ "    ");
	}
	
	private boolean isCheckCanOpeate(boolean isCheckspportSchedule){
		// The connection check runs first and short-circuits, so at most one toast appears;
		// schedule support is checked only when the argument is true.
		return isConnectDevice(true)&&(!isCheckspportSchedule||isSupportSchedule(true));
	}
	/**
	 * 是否连接手环
	 * @param flag
	 * @return
	 */
	private boolean isConnectDevice(boolean flag){
		boolean isConnect = false;
		// The flag controls only the toast; the returned value is the same either way.
		if (!WristBandDevice.getInstance(mContext).isConnected()) {
			if(flag){
				Toast.makeText(mContext,R.string.schedule_msg_no_connect ,Toast.LENGTH_SHORT).show();
			}
		}else{
			isConnect = true;
		}
		return isConnect;
	}
	
	/**
	 * 是否可写数据
	 * @return
	 */
	private boolean isWritableFree(){
		boolean isFree = false;
		// Returns true when the manager is not busy writing, and toasts otherwise.
		if(!mScheduleManager.getIsBusyWriting()){
			isFree = true;
		}else{
			Toast.makeText(mContext,R.string.schedule_msg_bluetooth_writing ,Toast.LENGTH_SHORT).show();
		}
		return isFree;
	}
	
	/**
	 * 是否支持日程
	 * @param flag
	 * @return
	 */
	private boolean isSupportSchedule(boolean flag){
		boolean isSupported = false;
		// As in isConnectDevice, the flag controls only the toast.
		if(mScheduleManager.getIsSupportSchedule()){
			isSupported = true;
		}else{
			if(flag){
				Toast.makeText(mContext,R.string.schedule_msg_no_support ,Toast.LENGTH_SHORT).show();
			}
		}
		return isSupported;
	}
		
	/**
	 * 初始化弹窗
	 */
	private void initReadDeviceInfoDlg(){
		LogUtil.d(TAG, "initReadDeviceInfoDlg");
		readDeviceInfoDlg = new ScheduleAlarmDlg(mContext);
		readDeviceInfoDlg.setOnScheduleUpdateClickListener(new ScheduleAlarmDlg.OnScheduleUpdateClickListener() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				
				case R.id.schedule_update_btn_update:
					// A return of 0 shows the checking message with progress; any other value
					// shows the disconnect message without progress and leaves the dialog open for
					// another try.
					if(mScheduleManager.startReadDeviceInfo()==0){
						readDeviceInfoDlg.setMessage(getResources().getString(R.string.schedule_msg_check_support));
						readDeviceInfoDlg.setProcessBar(true);
					}else{
						readDeviceInfoDlg.setMessage(getResources().getString(R.string.schedule_msg_bluetooth_break));
						readDeviceInfoDlg.setProcessBar(false);
					}
					break;
				case R.id.schedule_update_btn_backtomian:
					// Clears the manager's busy-writing state before closing the activity.
					mScheduleManager.clearBusyWrite();
					finish();
					break;
				}
			}
		});
	}
	
	private void showReadDeviceInfoDlg(String msg ,boolean isProcess){
		LogUtil.d(TAG, "showReadDeviceInfoDlg");
		// The dialog is shown first, then its progress bar and message are set.
		readDeviceInfoDlg.showDlg();
		readDeviceInfoDlg.setProcessBar(isProcess);
		readDeviceInfoDlg.setMessage(msg);
	}
	
	private void dismissReadDeviceInfoDlg(){
		readDeviceInfoDlg.dismissDlg();
	}
	
	private void initChangeDeviceDlg(){
		LogUtil.d(TAG, "initChangeDeviceDlg");
		// No click listener is set, and showChangeDeviceDlg hides both buttons, so only a queue
		// result closes this dialog.
		changeDeviceDlg = new ScheduleAlarmDlg(mContext);
	}
	
	private void showChangeDeviceDlg(){
		LogUtil.d(TAG, "showChangeDeviceDlg");
		changeDeviceDlg.showDlg();
		changeDeviceDlg.setProcessBar(true);
		changeDeviceDlg.setMessage(getResources().getString(R.string.schedule_msg_change_device));
		changeDeviceDlg.visualBtnUpdate(false);
		changeDeviceDlg.visualBtnBack(false);
		// Routes the next queue result to hideChangeDeviceDlg instead of the other dialogs.
		isChangeDevice = true;
	}

	private void hideChangeDeviceDlg(){
		changeDeviceDlg.dismissDlg();
		isChangeDevice = false;
	}
	
	private void initExceptioneDlg(){
		exceptioneDlg = new ScheduleAlarmDlg(mContext);
		exceptioneDlg.setOnScheduleUpdateClickListener(new ScheduleAlarmDlg.OnScheduleUpdateClickListener() {
			
			@Override
			public void onClick(int id) {
				switch (id) {
				
				case R.id.schedule_update_btn_update:
					// A return of 0 shows the writing message with progress; any other value shows
					// the disconnect message without progress.
					if(mScheduleManager.SyncDataAfterErr()==0){
						exceptioneDlg.setMessage(getResources().getString(R.string.schedule_msg_data_writing));
						exceptioneDlg.setProcessBar(true);
					}else{
						exceptioneDlg.setMessage(getResources().getString(R.string.schedule_msg_bluetooth_break));
						exceptioneDlg.setProcessBar(false);
					}
					break;
				case R.id.schedule_update_btn_backtomian:
					// Same as the device info dialog: clears the busy-writing state, then closes
					// the activity.
					mScheduleManager.clearBusyWrite();
					finish();
					break;
				}
				
			}
		});
	}
	private void showExceptionDlg(String msg,boolean isProcess){
		LogUtil.d(TAG, "showExceptionDlg");
		exceptioneDlg.showDlg();
		exceptioneDlg.setProcessBar(isProcess);
		exceptioneDlg.setMessage(msg);
	}
	
	private void dismissExceptionDlg(){
		exceptioneDlg.dismissDlg();
	}

	/**
	 * 进入页面时检查是否需要更新数据
	 */
	private void loadCheckUpdateDlg(){
		LogUtil.d(TAG, "loadCheckUpdateDlg");
		// Checks run in order and stop at the first that fails: connection and support with flag
		// false, so they only log, then a pending device change, then whether the last data is
		// synced.
		if(!isConnectDevice(false)){
			LogUtil.d(TAG, "蓝牙没有连接！");
			return ;
		}
		if(!isSupportSchedule(false)){
			LogUtil.d(TAG, "不支持此设备");
			return ;
		}
		LogUtil.d(TAG, "支持此设备");
		// 检测到是否需要更换设备数据
		if(mScheduleManager.isChangeDevice()){
			// The dialog is shown before SyncDataAfterErr, so isChangeDevice is already true when
			// that write's result arrives.
			showChangeDeviceDlg();
			mScheduleManager.SyncDataAfterErr();
			return ;
		}
		// 检查最后一次数据是否同步，需要更新
		if(!mScheduleManager.isNoNeedUpdateLastScheduleData()){
			// Needing an update opens the exception dialog without progress; its update button
			// then calls SyncDataAfterErr.
			LogUtil.d(TAG, "需要同步数据，打开数据更新对话框:"+mScheduleManager.isNoNeedUpdateLastScheduleData());
			String text = getString(R.string.schedule_msg_last_data_except);
			showExceptionDlg(text, false);
			return ;
		}else{
			LogUtil.d(TAG, "不需要同步数据，打开数据更新对话框:"+mScheduleManager.isNoNeedUpdateLastScheduleData());
		}
	}
}
