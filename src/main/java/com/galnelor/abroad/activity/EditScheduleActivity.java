/*
 * Edits one schedule entry or one alarm and returns a result code to the caller. The request-mode
 * extra chooses which. onCreate reads the mode, the calendar date and the record id from the
 * launching intent. When an id is given it loads the matching LitePal row for the current user,
 * then fills the date, time and repeat fields from that row or from the selected day. Picker
 * dialogs and the repeat screen update the held Date fields and the repeat byte. Save checks the
 * band connection, validates schedule times and hands the values to ScheduleUtil; in edit modes
 * the cancel button hands over a delete instead.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.widgets.dialog.DatetimeDialog;
import com.galnelor.abroad.widgets.dialog.DatetimePickerView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class EditScheduleActivity extends BaseActivity {

	private final String TAG = EditScheduleActivity.class.getSimpleName();
	private Context mContext;
	private DatetimeDialog dateDlg;

	private SelectinfoView selectViewDate;
	private SelectinfoView selectViewStartTime;
	private SelectinfoView selectViewRepetition;

	private TextView textItem;
	private LinearLayout linearScheduleRemind;
	private TextView textRemind;
	private Button btnSave;
	private Button btnCancel;

	/**
	 * Intent extra keys and request modes read in onCreate; the four modes 10 to 13 decide which
	 * fields are shown and which save and delete handlers run.
	 */
	public static final String SCHEDULE_EDIT_REQUEST_MODE = "requestmode";
	public static final String SCHEDULE_EDIT_ID = "ID";
	public static final int SCHEDULE_EDIT_REQUEST_ALARM_EDIT = 10;
	public static final int SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT = 11;
	public static final int SCHEDULE_EDIT_REQUEST_ALARM_ADD = 12;
	public static final int SCHEDULE_EDIT_REQUEST_SCHEDULE_ADD = 13;

	/**
	 * Result codes are derived from the request modes: alarm add 12-2=10, schedule add 13-2=11,
	 * alarm edit 10+2=12, schedule edit 11+2=13, schedule delete 11+4=15, alarm delete 10+6=16,
	 * plus week repeat 14. The seven results are distinct from each other, but several equal a
	 * request-mode value; for example the alarm-add result and the alarm-edit mode are both 10.
	 */
	public static final int SCHEDULE_EDIT_RESULT_ALARM_SAVE_ADD = SCHEDULE_EDIT_REQUEST_ALARM_ADD - 2;
	public static final int SCHEDULE_EDIT_RESULT_SCHEDULESAVE_ADD = SCHEDULE_EDIT_REQUEST_SCHEDULE_ADD - 2;
	public static final int SCHEDULE_EDIT_RESULT_ALARM_SAVE_EDIT = SCHEDULE_EDIT_REQUEST_ALARM_EDIT + 2;
	public static final int SCHEDULE_EDIT_RESULT_SCHEDULESAVE_EDIT = SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT + 2;
	public static final int SCHEDULE_EDIT_RESULT_SCHEDULESAVE_EDIT_DELETE = SCHEDULE_EDIT_RESULT_SCHEDULESAVE_ADD + 4;
	public static final int SCHEDULE_EDIT_RESULT_ALARMSAVE_EDIT_DELETE = SCHEDULE_EDIT_RESULT_ALARM_SAVE_ADD + 6;
	/**
	 * Result code set by the repeat screen; onActivityResult reacts only to this value and then
	 * reads the text and byte extras named below.
	 */
	public static final int SCHEDULE_EDIT_RESULT_ALARM_WEEKREPEAT = 14;
	public static final String SCHEDULE_EDIT_WEEKREPEAT_STR = "weekrepeatstr";
	public static final String SCHEDULE_EDIT_WEEKREPEAT_BTY = "weekrepeatbty";

	public static final String SCHEDULE_EDIT_CALENDAR_YEAR = "calyear";
	public static final String SCHEDULE_EDIT_CALENDAR_MONTH = "calmonth";
	public static final String SCHEDULE_EDIT_CALENDAR_DAY = "calday";
	/**
	 * When true the cancel button, which triggers a delete in edit modes, is shown; otherwise only
	 * Save is visible.
	 */
	public static final String SCHEDULE_EDIT_VIEW_IS_HAS_DELETE = "ishasdelete";

	/**
	 * Both fall back to -1 (SCHEDULE_EDIT_NULL_ID) when the intent lacks the extra; an ID of -1
	 * skips the database lookup in onCreate.
	 */
	private int requestMode;
	private int ID;
	public static final int SCHEDULE_EDIT_NULL_ID = -1;

	/**
	 * Base instant built in onCreate from the passed date; both picker dialogs open at this
	 * instant, not at a value confirmed earlier in the dialogs.
	 */
	private long defaultStartTimeLong;
	/**
	 * Year, 1-based month and day as passed by the caller; onCreate subtracts 1 from the month for
	 * Calendar.
	 */
	private int calendarSelectedYear;
	private int calendarSelectedMonth;
	private int calendarSelectedDay;

	/**
	 * Stay null unless onCreate finds exactly one row for this user and id.
	 */
	private TB_Alarmstatue tbAlarmData;
	private TB_schedulestatue tbScheduleData;

	/**
	 * Hold the last date and time confirmed in the pickers; the save handlers read only the date
	 * part of the first and only the hour and minute of the second.
	 */
	private Date dateSelectViewDate = new Date();
	private Date dateSelectViewStartTime = new Date();

	/**
	 * Current user id as a string, used as the UID filter in both queries here and passed to the
	 * clash check.
	 */
	private String UID = "";

	/**
	 * Repeat mask in the encoding of EditScheduleRepetitionActivity: bit 7 is the repeat flag and
	 * bits 0 to 6 are weekdays. As a byte, -1 has the same bit pattern as 0xff.
	 */
	private byte alarmWeekRepeat = -1;

	// Listener
	private View.OnClickListener onClickReply = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes each view to its handler by view id; ids not listed fall through and are
			// ignored.
			int id = v.getId();
			switch (id) {
			case R.id.schedule_date:
				onScheduleDate();
				break;
			case R.id.schedule_starttime:
				onScheduleStartTime();
				break;
			case R.id.schedule_repetition:
				onScheduleRepetition();
				break;

			case R.id.schedule_btn_save:
				onScheduleSave();
				break;
			case R.id.schedule_btn_cancel:
				onScheduleCancel();
				break;
			}
		}
	};

	private DatetimeDialog.OnConfirmListener onConfirmListenerDate = new DatetimeDialog.OnConfirmListener() {

		@Override
		public void OnConfirm(Date date, String str) {
			// Only the held Date and the label change; defaultStartTimeLong stays as onCreate set
			// it.
			selectViewDate.setMessageText(str);
			dateSelectViewDate = date;
		}
	};

	private DatetimeDialog.OnConfirmListener onConfirmListenerTime = new DatetimeDialog.OnConfirmListener() {
		@Override
		public void OnConfirm(Date date, String str) {
			selectViewStartTime.setMessageText(str);
			dateSelectViewStartTime = date;
		}
	};

	/**
	 * Looks up the views and registers the shared click listener on the three selectors and both
	 * buttons. It must run after setContentView and before onCreate reads the intent, because that
	 * code writes into these views.
	 */
	private void initView() {
		textItem = (TextView) findViewById(R.id.schedule_item);

		selectViewDate = (SelectinfoView) findViewById(R.id.schedule_date);
		selectViewDate.setOnClickListener(onClickReply);

		selectViewStartTime = (SelectinfoView) findViewById(R.id.schedule_starttime);
		selectViewStartTime.setOnClickListener(onClickReply);

		selectViewRepetition = (SelectinfoView) findViewById(R.id.schedule_repetition);
		selectViewRepetition.setOnClickListener(onClickReply);

		linearScheduleRemind = (LinearLayout) findViewById(R.id.linearScheduleRemind);
		textRemind = (TextView) findViewById(R.id.schedule_remind);
		textRemind.setText(" ");		

		btnSave = (Button) findViewById(R.id.schedule_btn_save);
		btnSave.setOnClickListener(onClickReply);
		btnCancel = (Button) findViewById(R.id.schedule_btn_cancel);
		btnCancel.setOnClickListener(onClickReply);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule);
		mContext = EditScheduleActivity.this;
		// The user id is read before any query because both lookups below filter on it.
		UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
		initView();

		Intent intent = this.getIntent();
		requestMode = intent.getIntExtra(SCHEDULE_EDIT_REQUEST_MODE,
				SCHEDULE_EDIT_NULL_ID);
		calendarSelectedYear = intent.getIntExtra(SCHEDULE_EDIT_CALENDAR_YEAR,
				SCHEDULE_EDIT_NULL_ID);
		calendarSelectedMonth = intent.getIntExtra(
				SCHEDULE_EDIT_CALENDAR_MONTH, SCHEDULE_EDIT_NULL_ID);
		calendarSelectedDay = intent.getIntExtra(SCHEDULE_EDIT_CALENDAR_DAY,
				SCHEDULE_EDIT_NULL_ID);
		ID = intent.getIntExtra(SCHEDULE_EDIT_ID, SCHEDULE_EDIT_NULL_ID);
		boolean hasDeleteBtn = intent.getBooleanExtra(
				SCHEDULE_EDIT_VIEW_IS_HAS_DELETE, false);

		// Save is visible in both cases; only the cancel/delete button depends on the extra.
		if (true == hasDeleteBtn) {
			btnCancel.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
		}
		// Schedules are looked up by their id column and alarms by Ac_Idx. A result with zero or
		// several rows leaves the record null, and the edit branches then fall back to the
		// selected day at the current time.
		if (ID != SCHEDULE_EDIT_NULL_ID) {
			if (SCHEDULE_EDIT_REQUEST_SCHEDULE_ADD == requestMode
					|| SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT == requestMode) {
				List<TB_schedulestatue> allSchedule = new ArrayList<TB_schedulestatue>();
				allSchedule = DataSupport
						.where("UID=? AND id=?", UID, String.valueOf(ID))
						.find(TB_schedulestatue.class);
				if (allSchedule.size() == 1) {
					tbScheduleData = new TB_schedulestatue();
					tbScheduleData = allSchedule.get(0);
				}
			} else if (SCHEDULE_EDIT_REQUEST_ALARM_ADD == requestMode
					|| SCHEDULE_EDIT_REQUEST_ALARM_EDIT == requestMode) {
				List<TB_Alarmstatue> allAlarm = new ArrayList<TB_Alarmstatue>();
				allAlarm = DataSupport
						.where("UID=? AND Ac_Idx=?", UID, String.valueOf(ID))
						.find(TB_Alarmstatue.class);
				if (allAlarm.size() == 1) {
					tbAlarmData = new TB_Alarmstatue();
					tbAlarmData = allAlarm.get(0);
				}
			}
		}

		// Starts from now and overrides only year, month and day, so hour and minute stay at the
		// current time unless an edit branch replaces them. The intent month is 1-based: month 3
		// sets Calendar.MONTH to 2, and the displayed date converts back with + 1.
		Calendar cal = Calendar.getInstance();
		cal.set(cal.YEAR, calendarSelectedYear);
		cal.set(cal.MONTH, calendarSelectedMonth - 1);
		cal.set(cal.DAY_OF_MONTH, calendarSelectedDay);

		// New schedule: both held Dates take the selected day at the current time, and the repeat
		// selector is hidden for schedules.
		if (SCHEDULE_EDIT_REQUEST_SCHEDULE_ADD == requestMode) {
			setTitleText(R.string.schedule_schedule_title_edit);
			selectViewRepetition.setVisibility(View.GONE);
			defaultStartTimeLong = cal.getTimeInMillis();
			dateSelectViewDate.setTime(defaultStartTimeLong);
			dateSelectViewStartTime.setTime(defaultStartTimeLong);

			selectViewDate.setMessageText(ScheduleUtil.getScheduleDate(
					cal.get(cal.YEAR), cal.get(cal.MONTH) + 1,
					cal.get(cal.DAY_OF_MONTH)));
			selectViewStartTime.setMessageText(ScheduleUtil.getStringTime(
					cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE)));

		} else if (SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT == requestMode) {
			LogUtil.d(TAG, "SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT");
			setTitleText(R.string.schedule_schedule_title_edit);
			selectViewRepetition.setVisibility(View.GONE);
			// A loaded record supplies only hour, minute, item text and reminder; the date still
			// comes from the intent, not from the record.
			if (ID != SCHEDULE_EDIT_NULL_ID && tbScheduleData != null) {
				int hour = tbScheduleData.getHour();
				int minute = tbScheduleData.getMinute();

				cal.set(cal.HOUR_OF_DAY, hour);
				cal.set(cal.MINUTE, minute);
				textItem.setText(tbScheduleData.getText());
				textRemind.setText(tbScheduleData.getRemind());
			}
			defaultStartTimeLong = cal.getTimeInMillis();
			dateSelectViewDate.setTime(defaultStartTimeLong);
			dateSelectViewStartTime.setTime(defaultStartTimeLong);

			selectViewDate.setMessageText(ScheduleUtil.getScheduleDate(
					cal.get(cal.YEAR), cal.get(cal.MONTH) + 1,
					cal.get(cal.DAY_OF_MONTH)));
			selectViewStartTime.setMessageText(ScheduleUtil.getStringTime(
					cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE)));
		} else if (SCHEDULE_EDIT_REQUEST_ALARM_ADD == requestMode) {
			// Alarms hide the date and reminder rows, so only the time is set. The repeat defaults
			// to mask 0xff, which is the repeat bit plus all seven day bits, together with the
			// every-day label.
			setTitleText(R.string.schedule_alarm_title_edit);
			selectViewDate.setVisibility(View.GONE);
			linearScheduleRemind.setVisibility(View.GONE);
			defaultStartTimeLong = cal.getTimeInMillis();
			dateSelectViewStartTime.setTime(defaultStartTimeLong);

			selectViewRepetition.setMessageText(getString(R.string.alarm_week_config_every));
			alarmWeekRepeat = (byte) 0xff;

			selectViewStartTime.setMessageText(ScheduleUtil.getStringTime(
					cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE)));

		} else if (SCHEDULE_EDIT_REQUEST_ALARM_EDIT == requestMode) {
			setTitleText(R.string.schedule_alarm_title_edit);
			selectViewDate.setVisibility(View.GONE);
			linearScheduleRemind.setVisibility(View.GONE);
			// Ac_Conf drives both the repeat label through ScheduleUtil and the mask; the cast to
			// byte keeps only its low eight bits.
			if (ID != SCHEDULE_EDIT_NULL_ID && tbAlarmData != null) {
				int hour = tbAlarmData.getAc_Hour();
				int minute = tbAlarmData.getAc_Minute();

				cal.set(cal.HOUR_OF_DAY, hour);
				cal.set(cal.MINUTE, minute);
				textItem.setText(tbAlarmData.getAc_String());
				textRemind.setText(tbAlarmData.getRemind());
				alarmWeekRepeat = (byte) tbAlarmData.getAc_Conf();
				selectViewRepetition.setMessageText(ScheduleUtil
						.getStringAlarmWeek(tbAlarmData.getAc_Conf()));

			}
			defaultStartTimeLong = cal.getTimeInMillis();
			dateSelectViewStartTime.setTime(defaultStartTimeLong);

			selectViewStartTime.setMessageText(ScheduleUtil.getStringTime(
					cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE)));
		}
	}

	private void onScheduleDate() {

		// Date-only picker; confirming goes through onConfirmListenerDate. dateDlg is replaced by
		// a new dialog on every click.
		dateDlg = new DatetimeDialog(mContext, new Date(defaultStartTimeLong),
				DatetimePickerView.Type.DATE);
		dateDlg.setOnConfirmListener(onConfirmListenerDate);
		dateDlg.show();
	}

	private void onScheduleStartTime() {
		// Time-only picker sharing the same dateDlg field; confirming goes through
		// onConfirmListenerTime.
		dateDlg = new DatetimeDialog(mContext, new Date(defaultStartTimeLong),
				DatetimePickerView.Type.TIME);

		dateDlg.setOnConfirmListener(onConfirmListenerTime);
		dateDlg.show();
	}

	private void onScheduleRepetition() {
		Intent intent = new Intent(mContext, EditScheduleRepetitionActivity.class);	

		// Request code 80 is not checked on return; onActivityResult matches the reply by result
		// code only.
		startActivityForResult(intent, 80);
	}

	private void onScheduleSaveAdd() {

		// Validation order: a day before today is refused; on today a time before now is refused;
		// a slot for which isChangSchedule returns false is refused. Only after all three pass are
		// the values packed with id 0, and the activity finishes with result 11.
		Calendar curCal = Calendar.getInstance();// current date|time
		Calendar cal = Calendar.getInstance();// selected date|time

		String strRemind = textRemind.getText().toString();

		cal.setTime(dateSelectViewDate);
		int setYear = cal.get(cal.YEAR);
		int setMonth = cal.get(cal.MONTH) + 1;
		int setDay = cal.get(cal.DAY_OF_MONTH);
		if (ScheduleUtil.isBeforeToday(setYear, setMonth, setDay, curCal)) {
			Toast.makeText(EditScheduleActivity.this,
					R.string.schedule_msg_schedule_before_today,
					Toast.LENGTH_SHORT).show();
		} else {
			cal.setTime(dateSelectViewStartTime);
			int setHour = cal.get(cal.HOUR_OF_DAY);
			int setMinute = cal.get(cal.MINUTE);
			if (ScheduleUtil.isToday(setYear, setMonth, setDay, curCal)) {
				if (ScheduleUtil.isBeforeCurrentTime(setHour, setMinute,
						curCal)) {
					Toast.makeText(EditScheduleActivity.this,
							R.string.schedule_msg_schedule_before_time,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!ScheduleUtil.isChangSchedule(UID, setYear, setMonth, setDay,
					setHour, setMinute)) {
				Toast.makeText(EditScheduleActivity.this,
						R.string.schedule_msg_schedule_has_same,
						Toast.LENGTH_SHORT).show();
			} else {

				// An empty reminder is replaced by two spaces before packing.
				if (strRemind.equals("") || strRemind == null) {
					strRemind = "  ";
				}
				Intent intent = new Intent();
				ScheduleUtil.packScheduleData(0,
						setYear, setMonth, setDay, setHour,
						setMinute, textItem.getText().toString(), strRemind);
				// The result intent carries no extras; the entry values go to
				// ScheduleUtil.packScheduleData only.
				setResult(SCHEDULE_EDIT_RESULT_SCHEDULESAVE_ADD, intent);
				finish();
			}
		}
	}

	private void onScheduleSaveEdit() {

		// Runs the same date and time checks as adding but with edit messages. It packs the
		// record's own ID and finishes with result 13.
		Calendar curCal = Calendar.getInstance();// current date|time
		Calendar cal = Calendar.getInstance();// selected date|time

		String strRemind = textRemind.getText().toString();

		cal.setTime(dateSelectViewDate);
		int setYear = cal.get(cal.YEAR);
		int setMonth = cal.get(cal.MONTH) + 1;
		int setDay = cal.get(cal.DAY_OF_MONTH);

		if (ScheduleUtil.isBeforeToday(setYear, setMonth, setDay, curCal)) {
			Toast.makeText(EditScheduleActivity.this,
					R.string.schedule_msg_schdule_change_date_to_before,
					Toast.LENGTH_SHORT).show();
		} else {
			cal.setTime(dateSelectViewStartTime);
			int setHour = cal.get(cal.HOUR_OF_DAY);
			int setMinute = cal.get(cal.MINUTE);
			if (ScheduleUtil.isToday(setYear, setMonth, setDay, curCal)) {
				if (ScheduleUtil.isBeforeCurrentTime(setHour, setMinute,
						curCal)) {
					Toast.makeText(EditScheduleActivity.this,
							R.string.schedule_msg_schedule_change_time_to_before,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// When minute, hour, day, month and year match the stored record, the clash check is skipped
			// so the entry does not collide with itself. If tbScheduleData was not loaded in
			// onCreate, the clash check always runs.
			if (tbScheduleData != null && setMinute == tbScheduleData.getMinute()
					&& setHour == tbScheduleData.getHour()
					&& setDay == tbScheduleData.getDay()
					&& setMonth == tbScheduleData.getMonth()
					&& setYear == tbScheduleData.getYear()) {

			} else if (!ScheduleUtil.isChangSchedule(UID, setYear, setMonth,
					setDay, setHour, setMinute)) {
				Toast.makeText(EditScheduleActivity.this,
						R.string.schedule_msg_schedule_has_same_date,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (strRemind.equals("") || strRemind == null) {				
				strRemind = "  ";
			}
			Intent intent = new Intent();
			ScheduleUtil.packScheduleData(ID,
					setYear, setMonth, setDay, setHour,
					setMinute, textItem.getText().toString(), strRemind);
			setResult(SCHEDULE_EDIT_RESULT_SCHEDULESAVE_EDIT, intent);
			finish();
		}
	}

	private void onAlarmSaveEdit() {

		// Alarm saves run no date, time or clash checks. They pack the picker's hour and minute,
		// the current repeat mask, the item text and the reminder with ID, then finish with result
		// 12.
		String strRemind = textRemind.getText().toString();
		if (strRemind.equals("") || strRemind == null) {
			strRemind = "  ";			
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(dateSelectViewStartTime);
		int setHour = cal.get(cal.HOUR_OF_DAY);
		int setMinute = cal.get(cal.MINUTE);

		ScheduleUtil.packAlarmData(ID, alarmWeekRepeat,
				setHour, setMinute, textItem.getText()
						.toString(), strRemind, true);
		
		Intent intent = new Intent();
		setResult(SCHEDULE_EDIT_RESULT_ALARM_SAVE_EDIT, intent);
		finish();
	}

	private void onAlarmSaveAdd() {

		// Same as the alarm edit path but finishes with result 10; ID is whatever the intent
		// carried, or -1 if it carried none.
		Calendar curCal = Calendar.getInstance();// current date|time
		Calendar cal = Calendar.getInstance();// selected date|time
		String strRemind = textRemind.getText().toString();
		if (strRemind.equals("") || strRemind == null) {
			strRemind = "  ";			
		}
		cal.setTime(dateSelectViewStartTime);
		int setHour = cal.get(cal.HOUR_OF_DAY);
		int setMinute = cal.get(cal.MINUTE);

		ScheduleUtil.packAlarmData(ID, alarmWeekRepeat,
				setHour, setMinute, textItem.getText()
						.toString(), strRemind, true);
		Intent intent = new Intent();
		setResult(SCHEDULE_EDIT_RESULT_ALARM_SAVE_ADD, intent);
		finish();
	}

	private void onScheduleDeleteEdit() {
		// Passes the whole record loaded in onCreate, not just its id, to ScheduleUtil and
		// finishes with result 15.
		ScheduleUtil.packScheduleTBData(tbScheduleData);

		Intent intent = new Intent();
		setResult(SCHEDULE_EDIT_RESULT_SCHEDULESAVE_EDIT_DELETE, intent);
		finish();
	}

	private void onAlarmDeleteEdit() {
		// Alarm deletes pass only the ID and finish with result 16.
		ScheduleUtil.packIDData(ID);

		Intent intent = new Intent();
		setResult(SCHEDULE_EDIT_RESULT_ALARMSAVE_EDIT_DELETE, intent);
		finish();
	}
	
	private void onScheduleSave() {

		// No save of any kind happens while the wristband is not connected: a toast is shown and
		// the screen stays open.
		if(!WristBandDevice.getInstance(mContext).isConnected()){
			Toast.makeText(mContext, R.string.schedule_msg_no_connect, Toast.LENGTH_SHORT).show();
			return;
		}

		String strItem = textItem.getText().toString();
		if (!strItem.equals("") && strItem == null) {			
		}
		// requestMode selects one of the four save paths; any other value does nothing.
		if (SCHEDULE_EDIT_REQUEST_SCHEDULE_ADD == requestMode) {
			onScheduleSaveAdd();
		} else if (SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT == requestMode) {
			onScheduleSaveEdit();

		} else if (SCHEDULE_EDIT_REQUEST_ALARM_ADD == requestMode) {
			onAlarmSaveAdd();
		} else if (SCHEDULE_EDIT_REQUEST_ALARM_EDIT == requestMode) {
			onAlarmSaveEdit();
		}
	}

	private void onScheduleCancel() {		
		// Deletes only in the two edit modes; in add modes this button does nothing, even when
		// onCreate shows it.
		if (SCHEDULE_EDIT_REQUEST_SCHEDULE_EDIT == requestMode) {
			onScheduleDeleteEdit();
		} else if (SCHEDULE_EDIT_REQUEST_ALARM_EDIT == requestMode) {
			onAlarmDeleteEdit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 14 from the repeat screen is handled. Backing out of that screen finishes
		// without setResult, so the previous label and mask are kept. If the byte extra is
		// missing, the mask becomes -1.
		if(SCHEDULE_EDIT_RESULT_ALARM_WEEKREPEAT == resultCode){
			String weekRepeat = data.getStringExtra(SCHEDULE_EDIT_WEEKREPEAT_STR);
			selectViewRepetition.setMessageText(weekRepeat);
			alarmWeekRepeat = data.getByteExtra(
					SCHEDULE_EDIT_WEEKREPEAT_BTY, (byte) -1);
			LogUtil.d(TAG, "weekRepeat = " + weekRepeat + ",alarmWeekRepeat = " + alarmWeekRepeat);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
