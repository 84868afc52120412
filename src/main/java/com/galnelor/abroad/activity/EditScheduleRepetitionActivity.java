/*
 * Lets the user pick a repeat flag and weekdays for an alarm and returns them to
 * EditScheduleActivity as a bit mask plus a readable label. Each checkbox toggle sets or clears
 * one bit of bWeek. Save builds the label from the checkbox states and returns both values under
 * result code 14.
 */
package com.galnelor.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galnelor.abroad.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditScheduleRepetitionActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	@ViewInject(R.id.checkAlarmRepeat)
	private CheckBox checkRepeat;
	@ViewInject(R.id.checkAlarmSun)
	private CheckBox checkSun;
	@ViewInject(R.id.checkAlarmMon)
	private CheckBox checkMon;
	@ViewInject(R.id.checkAlarmTue)
	private CheckBox checkTue;
	@ViewInject(R.id.checkAlarmWes)
	private CheckBox checkWes;
	@ViewInject(R.id.checkAlarmThu)
	private CheckBox checkThu;
	@ViewInject(R.id.checkAlarmFri)
	private CheckBox checkFri;
	@ViewInject(R.id.checkAlarmSat)
	private CheckBox checkSat;

	@ViewInject(R.id.button_back_menu)
	private Button backToMenu;
	@ViewInject(R.id.btnAlarmSave)
	private Button btnSave;
	
	/**
	 * Bit 7 is the repeat flag; the day bits are checkMon 6, checkTue 5, checkWes 4, checkThu 3,
	 * checkFri 2, checkSat 1 and checkSun 0. The value changes only in onCheckedChanged, so it
	 * starts at 0 and follows the toggles made on this screen.
	 */
	private byte bWeek = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule_repetition);
		// Injection must run after setContentView so the annotated fields are set before initView
		// registers listeners on them.
		ViewUtils.inject(this);
		setTitleText(getResources().getString(R.string.activity_weekrepeat_setting));
		initView();		
	}

	private void initView() {
		checkRepeat.setOnCheckedChangeListener(this);
		checkSun.setOnCheckedChangeListener(this);
		checkMon.setOnCheckedChangeListener(this);
		checkTue.setOnCheckedChangeListener(this);
		checkWes.setOnCheckedChangeListener(this);
		checkThu.setOnCheckedChangeListener(this);
		checkFri.setOnCheckedChangeListener(this);
		checkSat.setOnCheckedChangeListener(this);
	}
	
	@OnClick(R.id.button_back_menu)
	public void backToMenu(View view){
		finish();
	}
	
	@OnClick(R.id.btnAlarmSave)
	public void saveWeekRepeat(View view){
		Intent intent = new Intent();
		StringBuilder sbWeek = new StringBuilder();
		if(checkRepeat.isChecked()){		
			sbWeek.append(getResources().getString(R.string.schedule_repeat )).append(" ");
		}else{
			sbWeek.append(getResources().getString(R.string.schedule_only_once )).append(" ");
		}
		// With all seven day bits set, a single every-day word replaces the list of days; the
		// repeat bit is masked out of this test. Example: with repeat, Mon and Fri checked, bWeek
		// is 0x80|0x40|0x04 = 0xC4. The label is then the repeat word followed by the Mon and Fri
		// words, each followed by a space.
		if((bWeek & 0b01111111) == 0b01111111){
			sbWeek.append(getResources().getString(R.string.schedule_every_day )).append(" ");
		}else{
			if(checkSun.isChecked()){
				sbWeek.append(getString(R.string.clock_week_sun)).append(" ");				
			}
			if(checkMon.isChecked()){
				sbWeek.append(getString(R.string.clock_week_mon)).append(" ");
			}
			if(checkTue.isChecked()){
				sbWeek.append(getString(R.string.clock_week_tue)).append(" ");
			}
			if(checkWes.isChecked()){
				sbWeek.append(getString(R.string.clock_week_wes)).append(" ");
			}
			if(checkThu.isChecked()){
				sbWeek.append(getString(R.string.clock_week_thir)).append(" ");
			}
			if(checkFri.isChecked()){
				sbWeek.append(getString(R.string.clock_week_fir)).append(" ");
			}
			if(checkSat.isChecked()){
				sbWeek.append(getString(R.string.clock_week_sat)).append(" ");
			}
		}
		
		intent.putExtra(EditScheduleActivity.SCHEDULE_EDIT_WEEKREPEAT_STR, sbWeek.toString());
		// Sent as a byte extra, matching getByteExtra in EditScheduleActivity.onActivityResult;
		// 0xC4 arrives there as the signed byte -60.
		intent.putExtra(EditScheduleActivity.SCHEDULE_EDIT_WEEKREPEAT_BTY, bWeek);
		setResult(EditScheduleActivity.SCHEDULE_EDIT_RESULT_ALARM_WEEKREPEAT, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Compound |= and &= on a byte narrow the int result implicitly, so setting bit 7 makes
		// bWeek negative. Each branch touches only the bit of the box that changed.
		if(isChecked){
			if(id == R.id.checkAlarmRepeat){
				bWeek |= 0b10000000;
			}
			if(id == R.id.checkAlarmSun){
				bWeek |= 0b00000001;
			}
			if(id == R.id.checkAlarmMon){
				bWeek |= 0b01000000;
			}
			if(id == R.id.checkAlarmTue){
				bWeek |= 0b00100000;
			}
			if(id == R.id.checkAlarmWes){
				bWeek |= 0b00010000;
			}
			if(id == R.id.checkAlarmThu){
				bWeek |= 0b00001000;
			}
			if(id == R.id.checkAlarmFri){
				bWeek |= 0b00000100;
			}
			if(id == R.id.checkAlarmSat){
				bWeek |= 0b00000010;
			}
		}else{
			if(id == R.id.checkAlarmRepeat){
				bWeek &= 0b01111111;
			}
			if(id == R.id.checkAlarmSun){
				bWeek &= 0b11111110;
			}
			if(id == R.id.checkAlarmMon){
				bWeek &= 0b10111111;
			}
			if(id == R.id.checkAlarmTue){
				bWeek &= 0b11011111;
			}
			if(id == R.id.checkAlarmWes){
				bWeek &= 0b11101111;
			}
			if(id == R.id.checkAlarmThu){
				bWeek &= 0b11110111;
			}
			if(id == R.id.checkAlarmFri){
				bWeek &= 0b11111011;
			}
			if(id == R.id.checkAlarmSat){
				bWeek &= 0b11111101;
			}
		}
	}
}
