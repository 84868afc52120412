/*
 * Shows a screen for creating a weekly sport plan, or editing one passed in the "sportplan" extra,
 * and returns it to the caller as an intent result. onCreate reads the optional plan, initView
 * binds the views and routes taps to one shared click listener, and initData loads the user's body
 * weight and, when editing, fills the views from the saved plan. Dialog listeners set the sport
 * type, the target value and the reminder label. The day toggles keep seven day flags and the
 * counter count in step and refresh a calorie estimate. ConfirmSportPlan parses the labels back
 * into numbers, builds the week bit mask and per-day goals, sets result code 272 and finishes.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.SportDurationTimedialogView;
import com.galnelor.abroad.widgets.dialog.DatetimeDialog;
import com.galnelor.abroad.widgets.dialog.DatetimePickerView;
import com.galnelor.abroad.widgets.dialog.SprotDurationDialog;
import com.galnelor.abroad.widgets.dialog.SprotSelectDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSportPlanActivity extends BaseActivity{

	/**
	 * Set to this activity in onCreate; used for resources, toasts, dialogs and Utils lookups.
	 */
	private Context mContext;
	private TextView sportType;

	private CheckBox remindTimeCheckBox;
	private TextView remindTime;

	private TextView sportOkBtn;
	private Button repeatSettingOne;
	private Button repeatSettingTwo;
	private Button repeatSettingThree;
	private Button repeatSettingFour;
	private Button repeatSettingFive;
	private Button repeatSettingSix;
	private Button repeatSettingSeven;
	private Button repeatSettingAll;
	private LinearLayout repeatSettingOneLl;
	private LinearLayout repeatSettingTwoLl;
	private LinearLayout repeatSettingThreeLl;
	private LinearLayout repeatSettingFourLl;
	private LinearLayout repeatSettingFiveLl;
	private LinearLayout repeatSettingSixLl;
	private LinearLayout repeatSettingSevenLl;
	private LinearLayout repeatSettingAllLl;


	private TextView sportDurationTime;
	private TextView sportConsumptionCal;
	private TextView sportPlanTarget;

	private LinearLayout sportDurationTimeLinearLayout;
	private LinearLayout sportSelectLinearLayout;
	private LinearLayout remindTimeLinearLayout;

	private DatetimeDialog remindTimeDialog;
	private SprotSelectDialog sportSelectDialg;
	private SprotDurationDialog sportDurationDialog;
	private Resources resources;
	/**
	 * Body weight used in every calorie formula; stays 60 when the stored user info is not valid
	 * JSON or has no numeric "weight".
	 */
	private double weight = 60;
	/**
	 * One flag per day button; the calorie, mask and per-day goal code all read these flags rather
	 * than the button backgrounds.
	 */
	private boolean isMonday = false;
	private boolean isTuesday = false;
	private boolean isWednesday = false;
	private boolean isThursday = false;
	private boolean isFriday = false;
	private boolean isSaturday = false;
	private boolean isSunday = false;
	private boolean isAll = false;
	// Week repeat mask: bit 0 = Sunday, bits 6..1 = Monday..Saturday
	private byte bt = (byte) 128;
	/**
	 * Pattern "0" prints whole numbers only, rounding half-even by default, so 212.5 shows "212"
	 * and 213.5 shows "214". Fixed English symbols keep the digits Latin whatever the device
	 * locale is.
	 */
	private DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.ENGLISH));
	/**
	 * Plan being edited, or null when a new plan is being created; it decides whether initData
	 * prefills and which goal_id and data_type are returned.
	 */
	private TB_v3_goal_sport_group entity;
	private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz = null;
	/**
	 * Number of selected days, 0 to 7; the click handlers change it together with the day flags,
	 * and it multiplies the per-day value from getCal.
	 */
	private int count = 0;

	/**
	 * Per-day goals from Sunday (oneGoal) through Saturday (sevenGoal), filled by
	 * ConfirmSportPlan; unselected days get 0.
	 */
	private double oneGoal;
	private double twoGoal;
	private double threeGoal;
	private double fourGoal;
	private double fiveGoal;
	private double sixGoal;
	private double sevenGoal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced;
		// without a "sportplan" value entity is null and the screen starts empty.
		entity = (TB_v3_goal_sport_group) getIntent().getExtras().getSerializable("sportplan");
		LogUtil.i("entity = "+entity);
		ViewUtils.inject(this);
		setContentView(R.layout.new_sport_plan);
		mContext = this;
		resources = mContext.getResources();
		setTitleText(R.string.sport_select);
		v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
		// initView must run before initData, which writes into the views that initView looks up.
		initView();
		initData();
	}

	/**
	 * Loads the weight first, so the calorie code always has a value, then fills the views from
	 * entity when a plan is being edited.
	 */
	private void initData() {
		try {
			String jsonString = UserConfig.getInstance(mContext).getUserInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			weight = jsonObject.getDouble("weight");
			LogUtil.e("weight=="+weight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placeholder of 0 calories for a new plan; the edit path replaces it with the stored
		// goal.
		sportConsumptionCal.setText(getString(R.string.how_much_cal, 0));
		if (entity != null) {
			sportType.setText(resources.getString(Utils.getSporyImgOrName(0, entity.getSport_type())));
			Drawable sportIcon = resources.getDrawable(Utils.getSporyImgOrName(2, entity.getSport_type()));
			sportIcon.setBounds(0, 0, sportIcon.getMinimumWidth(), sportIcon.getMinimumHeight());
			sportType.setCompoundDrawables(sportIcon,null,null,null);
			// Sport type 1 is a step plan whose target is a step count; the other branches show a
			// repetition count for Utils.isTime types and minutes for the rest.
			if (entity.getSport_type() == 1) {
				sportDurationTime.setText(String.valueOf(entity.getCount())+mContext.getString(R.string.step_new));
				sportPlanTarget.setText(mContext.getString(R.string.msg_steps_target));
				// setOnClickListener in initView already made these rows clickable, so turning
				// them off here sticks; run in the other order, the listener call would switch
				// them back on. Day choices of a step plan therefore cannot be changed while
				// editing.
				repeatSettingOneLl.setClickable(false);
				repeatSettingTwoLl.setClickable(false);
				repeatSettingThreeLl.setClickable(false);
				repeatSettingFourLl.setClickable(false);
				repeatSettingFiveLl.setClickable(false);
				repeatSettingSixLl.setClickable(false);
				repeatSettingSevenLl.setClickable(false);
				repeatSettingAllLl.setClickable(false);
			}else if (Utils.isTime(entity.getSport_type())) {
				sportDurationTime.setText(String.valueOf(entity.getCount())+mContext.getString(R.string.geshu));
				sportPlanTarget.setText(mContext.getString(R.string.sport_geshu));
			}else {
				sportDurationTime.setText(String.valueOf(entity.getDuration())+mContext.getString(R.string.minutes));
				sportPlanTarget.setText(mContext.getString(R.string.duration_time));
			}

			// 86401 means no reminder is set
			if (entity.getClock_time() != 86401L) {
				// Checking the box also fires checkChangeListener, which makes the reminder row
				// clickable as well.
				remindTimeCheckBox.setChecked(true);
				remindTimeLinearLayout.setClickable(true);
				remindTime.setText(TimeUtil.getFormatedHMToSecond(entity.getClock_time()));
			}

			// The mask is read as the binary text of its low 8 bits. Masks built by
			// ConfirmSportPlan keep bit 7 set, which gives 8 characters; character 0 is bit 7 and
			// is skipped, and character i is bit 7-i. For 0xD0, "11010000" marks i=1 (Monday) and
			// i=3 (Wednesday). The positions line up only when bit 7 is set.
			String repeat = Integer.toBinaryString(entity.getWeek_repeat() & 0xff);

			// List index i-1 holds the Monday to Sunday buttons, matching character positions 1 to
			// 7 of the mask text.
			List<Button> repeatList = new ArrayList<Button>();
			repeatList.add(repeatSettingOne);
			repeatList.add(repeatSettingTwo);
			repeatList.add(repeatSettingThree);
			repeatList.add(repeatSettingFour);
			repeatList.add(repeatSettingFive);
			repeatList.add(repeatSettingSix);
			repeatList.add(repeatSettingSeven);

			List<Boolean> isRepeatList = new ArrayList<Boolean>();
			isRepeatList.add(isMonday);
			isRepeatList.add(isTuesday);
			isRepeatList.add(isWednesday);
			isRepeatList.add(isThursday);
			isRepeatList.add(isFriday);
			isRepeatList.add(isSaturday);
			isRepeatList.add(isSunday);
			char[] c = repeat.toCharArray();
			// Each set bit highlights its button, raises its day flag and adds one to count, so
			// count matches the restored days.
			for (int i = 1; i < repeat.length(); i++) {
				if (c[i] == '1') {
					repeatList.get(i-1).setBackground(getResources().getDrawable(R.drawable.new_target_select));
					LogUtil.i("i = "+i);
					switch (i) {
					case 1:
						isMonday = true;
						count+=1;
						break;
					case 2:
						isTuesday = true;
						count+=1;
						break;
					case 3:
						isWednesday = true;
						count+=1;
						break;
					case 4:
						isThursday = true;
						count+=1;
						break;
					case 5:
						isFriday = true;
						count+=1;
						break;
					case 6:
						isSaturday = true;
						count+=1;
						break;
					case 7:
						isSunday = true;
						count+=1;
						break;
					}
				}
			}
			// All seven days restored also lights the "all" button, the same rule the tap handlers
			// apply.
			if (count == 7) {
				isAll = true;
				repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
			}else {
				repeatSettingAll.setBackground(null);
			}

			// While editing, the sport type cannot be changed, and the calorie text shows the
			// stored goal_calorie rather than a recomputed value.
			sportSelectLinearLayout.setClickable(false);
			sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(entity.getGoal_calorie())));
		}
	}

	private void initView() {
		sportType = (TextView) findViewById(R.id.sport_type);
		remindTimeCheckBox = (CheckBox) findViewById(R.id.remind_time_checkbox);
		remindTime = (TextView) findViewById(R.id.remind_time);
		sportDurationTime = (TextView) findViewById(R.id.sport_duration_time_tv);
		sportConsumptionCal = (TextView) findViewById(R.id.sport_consumption_cal);
		repeatSettingOne = (Button) findViewById(R.id.repeat_setting_one);
		repeatSettingTwo = (Button) findViewById(R.id.repeat_setting_two);
		repeatSettingThree = (Button) findViewById(R.id.repeat_setting_three);
		repeatSettingFour = (Button) findViewById(R.id.repeat_setting_four);
		repeatSettingFive = (Button) findViewById(R.id.repeat_setting_five);
		repeatSettingSix = (Button) findViewById(R.id.repeat_setting_six);
		repeatSettingSeven = (Button) findViewById(R.id.repeat_setting_seven);
		repeatSettingAll = (Button) findViewById(R.id.repeat_setting_all);

		repeatSettingOneLl = (LinearLayout) findViewById(R.id.repeat_setting_one_ll);
		repeatSettingTwoLl = (LinearLayout) findViewById(R.id.repeat_setting_two_ll);
		repeatSettingThreeLl = (LinearLayout) findViewById(R.id.repeat_setting_three_ll);
		repeatSettingFourLl = (LinearLayout) findViewById(R.id.repeat_setting_four_ll);
		repeatSettingFiveLl = (LinearLayout) findViewById(R.id.repeat_setting_five_ll);
		repeatSettingSixLl = (LinearLayout) findViewById(R.id.repeat_setting_six_ll);
		repeatSettingSevenLl = (LinearLayout) findViewById(R.id.repeat_setting_seven_ll);
		repeatSettingAllLl = (LinearLayout) findViewById(R.id.repeat_setting_all_ll);

		sportOkBtn = (TextView) findViewById(R.id.sport_ok_btn);
		sportPlanTarget = (TextView) findViewById(R.id.sport_plan_target);
		sportOkBtn.setOnClickListener(listener);
		remindTimeCheckBox.setOnCheckedChangeListener(checkChangeListener);

		remindTimeLinearLayout = (LinearLayout) findViewById(R.id.remind_time_linearlayout);
		remindTimeLinearLayout.setOnClickListener(listener);
		// The reminder row starts clickable only if the box is checked; checkChangeListener keeps
		// it in step after that.
		if (remindTimeCheckBox.isChecked()) {
			remindTimeLinearLayout.setClickable(true);
		}else {
			remindTimeLinearLayout.setClickable(false);
		}

		sportDurationTimeLinearLayout = (LinearLayout) findViewById(R.id.sport_duration_time);
		sportDurationTimeLinearLayout.setOnClickListener(listener);

		sportSelectLinearLayout = (LinearLayout) findViewById(R.id.sport_select);
		sportSelectLinearLayout.setOnClickListener(listener);
		repeatSettingOneLl.setOnClickListener(listener);
		repeatSettingTwoLl.setOnClickListener(listener);
		repeatSettingThreeLl.setOnClickListener(listener);
		repeatSettingFourLl.setOnClickListener(listener);
		repeatSettingFiveLl.setOnClickListener(listener);
		repeatSettingSixLl.setOnClickListener(listener);
		repeatSettingSevenLl.setOnClickListener(listener);
		repeatSettingAllLl.setOnClickListener(listener);
	}

	/**
	 * One handler serves every tappable row and dispatches on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.remind_time_linearlayout:
				// The time picker opens at the current time; the chosen time comes back through
				// remindTimeListener.
				remindTimeDialog = new DatetimeDialog(mContext, new Date(), DatetimePickerView.Type.TIMETITLE);
				remindTimeDialog.setOnConfirmListener(remindTimeListener);
				remindTimeDialog.show();
				break;
			case R.id.sport_select:
				sportSelectDialg = new SprotSelectDialog(mContext);
				sportSelectDialg.setOnTargetConfirmListener(sportSelectListener);
				sportSelectDialg.show();
				break;
			case R.id.sport_duration_time:
				// The picker kind and the unit that is parsed later both depend on the sport type,
				// so a type must be chosen first.
				if (TextUtils.isEmpty(sportType.getText().toString())) {
					Toast.makeText(mContext, "请先选择运动类型", Toast.LENGTH_SHORT).show();
					return;
				}
				// Step type 1 opens the STEP picker, Utils.isTime types open WEIGHTTARGET and the
				// rest open STEPTARGET; OnWeightConfirm parses the result with the matching unit.
				if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
					sportDurationDialog = new SprotDurationDialog(mContext, SportDurationTimedialogView.TypeSport.STEP);	
				}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
					sportDurationDialog = new SprotDurationDialog(mContext, SportDurationTimedialogView.TypeSport.WEIGHTTARGET);	
				}else {
					sportDurationDialog = new SprotDurationDialog(mContext, SportDurationTimedialogView.TypeSport.STEPTARGET);
				}

				sportDurationDialog.setOnTargetConfirmListener(sportDurationListener);
				sportDurationDialog.show(); 
				break;
			// Each day toggle follows one pattern. Deselecting is always allowed and also clears
			// the "all" highlight. Selecting first asks isClickRepeatSetting with the day index
			// (Monday 1 to Saturday 6, Sunday 0); a refusal returns before count, the flag or the
			// calorie text change.
			case R.id.repeat_setting_one_ll:
				if (isMonday) {
					isMonday = false;
					repeatSettingOne.setBackground(null);
					repeatSettingAll.setBackground(null);
					count-=1;
				}else {

					if (!isClickRepeatSetting(1)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isMonday = true;
					repeatSettingOne.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				// Shown total is count times the per-day value; for 3 days at 150 it reads 450.
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_two_ll:
				if (isTuesday) {
					count-=1;
					isTuesday = false;
					repeatSettingTwo.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					if (!isClickRepeatSetting(2)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isTuesday = true;
					repeatSettingTwo.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_three_ll:
				LogUtil.i("isWndnesday = "+isWednesday);
				if (isWednesday) {
					count-=1;
					isWednesday = false;
					repeatSettingThree.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					if (!isClickRepeatSetting(3)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isWednesday = true;
					repeatSettingThree.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_four_ll:
				if (isThursday) {
					count-=1;
					isThursday = false;
					repeatSettingFour.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					if (!isClickRepeatSetting(4)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isThursday = true;
					repeatSettingFour.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_five_ll:
				if (isFriday) {
					count-=1;
					isFriday = false;
					repeatSettingFive.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					if (!isClickRepeatSetting(5)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isFriday = true;
					repeatSettingFive.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_six_ll:
				if (isSaturday) {
					count-=1;
					isSaturday = false;
					repeatSettingSix.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					if (!isClickRepeatSetting(6)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isSaturday = true;
					repeatSettingSix.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_seven_ll:
				if (isSunday) {
					count-=1;
					isSunday = false;
					repeatSettingSeven.setBackground(null);
					repeatSettingAll.setBackground(null);
				}else {
					// Sunday is checked as day 0, not 7, matching the bit 0 position it uses in
					// the mask.
					if (!isClickRepeatSetting(0)) {
						Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
						return;
					}
					count+=1;
					isSunday = true;
					repeatSettingSeven.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					if (count == 7) {
						repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
					}
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.repeat_setting_all_ll:
				// A second tap on a full week clears everything; cleanAllBackGround leaves count
				// untouched, so it is reset here.
				if (count == 7) {
					count=0;
					isAll = false;
					cleanAllBackGround();
				}else {
					// Every day is checked before every day is selected.
					for (int day = 0; day < 7; day++) {
						if (!isClickRepeatSetting(day)) {
							Toast.makeText(mContext, getResources().getString(R.string.sport_plan_too_much), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// After every day passes the check, count is forced to 7, including days that
					// were already on.
					count = 7;
					isAll = true;
					addAllBackGround();
				}
				sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(count*getCal())));
				break;
			case R.id.sport_ok_btn:
				ConfirmSportPlan();
				break;
			}
		}
	};

	/**
	 * Clears the highlights and day flags only; callers reset count and isAll themselves.
	 */
	private void cleanAllBackGround() {
		repeatSettingOne.setBackground(null);
		repeatSettingTwo.setBackground(null);
		repeatSettingThree.setBackground(null);
		repeatSettingFour.setBackground(null);
		repeatSettingFive.setBackground(null);
		repeatSettingSix.setBackground(null);
		repeatSettingSeven.setBackground(null);
		repeatSettingAll.setBackground(null);
		isMonday = false;
		isTuesday = false;
		isWednesday = false;
		isThursday = false;
		isFriday = false;
		isSaturday = false;
		isSunday = false;
	}

	/**
	 * Mirror of cleanAllBackGround; the caller sets count to 7.
	 */
	private void addAllBackGround() {
		repeatSettingOne.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingTwo.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingThree.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingFour.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingFive.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingSix.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingSeven.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		repeatSettingAll.setBackground(getResources().getDrawable(R.drawable.new_target_select));
		isMonday = true;
		isTuesday = true;
		isWednesday = true;
		isThursday = true;
		isFriday = true;
		isSaturday = true;
		isSunday = true;
	}

	private DatetimeDialog.OnConfirmListener remindTimeListener = new DatetimeDialog.OnConfirmListener() {
		public void OnConfirm(Date date, String dateStr) {
			// Only the label is kept. ConfirmSportPlan later parses characters 0-1 as the hour and
			// 3-4 as the minutes, so the text must start with a two-digit hour, a separator and
			// two-digit minutes.
			remindTime.setText(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
		}
	};

	private SprotSelectDialog.OnSportSelectConfirmListener sportSelectListener = new SprotSelectDialog.OnSportSelectConfirmListener() {
		public void OnSportSelectConfirm(String target) {
			// Switching to a different sport clears the target text, the days and count, because
			// that text carries the old sport's unit and getCal would search it for the new unit.
			if (!sportType.getText().toString().equals(target)) {
				sportDurationTime.setText("");
				cleanAllBackGround();
				count = 0;
				isAll = false;
			}
			sportType.setText(target);
			// Same icon lookup as initData, but the type number is first derived from the shown
			// name.
			Drawable sportIcon = mContext.getResources().getDrawable(Utils.getSporyImgOrName(2,Utils.getSporyType(mContext, target)));
			sportIcon.setBounds(0, 0, sportIcon.getMinimumWidth(), sportIcon.getMinimumHeight());
			sportType.setCompoundDrawables(sportIcon,null,null,null);

			if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
				sportPlanTarget.setText(mContext.getString(R.string.msg_steps_target));
			}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
				sportPlanTarget.setText(mContext.getString(R.string.sport_geshu));
			}
			else {
				sportPlanTarget.setText(mContext.getString(R.string.duration_time));
			}
			// The listener closes the selection dialog itself.
			sportSelectDialg.dismiss();
		}
	};

	private SprotDurationDialog.OnTargetConfirmListener sportDurationListener = new SprotDurationDialog.OnTargetConfirmListener() {
		
		// The target text is digits followed by the unit for the current sport type. If that unit
		// is missing, indexOf gives -1 and substring throws.
		public void OnWeightConfirm(String target) {
			sportDurationTime.setText(target);
			LogUtil.i("target = "+target);
			int index;
			if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
				LogUtil.i("步行");
				index =  target.indexOf(getResources().getString(R.string.step_new));
			}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
				LogUtil.i("个数");
				index =  target.indexOf(getResources().getString(R.string.geshu));
			}
			else {
				LogUtil.i("分钟");
				index =  target.indexOf(getResources().getString(R.string.minutes));
			}
			LogUtil.i("index = "+index);
			int time = Integer.parseInt(target.substring(0,index));
			// Counts the selected days from the flags; this equals count while the handlers keep
			// both in step.
			int size = 0;
			if (isSunday) {
				size+=1;
			}
			if (isMonday) {
				size+=1;
			}
			if (isTuesday) {
				size+=1;
			}
			if (isWednesday) {
				size+=1;
			}
			if (isThursday) {
				size+=1;
			}
			if (isFriday) {
				size+=1;
			}
			if (isSaturday) {
				size+=1;
			}
			int type = Utils.getSporyType(mContext, sportType.getText().toString());
			double goal;
			// Step goal: time/1000 is integer division, so 2500 steps gives 2 and 999 gives 0;
			// with weight 60 that is 2*0.884*60 = 106.08.
			if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
				goal = (time/1000)*0.884*weight;
			}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
				// Other types: floor(rate*weight*hours); with a rate of 5, weight 60 and 30
				// minutes, that is floor(5*60*0.5) = 150.
				goal = Math.floor(Utils.getCal(type)*weight*(time/60D));
			}
			else {
				goal = Math.floor(Utils.getCal(type)*weight*(time/60D));
			}
			// Two days of the 106.08 step goal give 212.16, shown as "212".
			sportConsumptionCal.setText(getString(R.string.how_much_cal,df.format(size*goal)));
			sportDurationDialog.dismiss();
		}
	};

	/**
	 * The checkbox only enables or disables the reminder row; whether a reminder is saved is
	 * decided again in ConfirmSportPlan.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				remindTimeLinearLayout.setClickable(true);
			}else {
				remindTimeLinearLayout.setClickable(false);
			}
		}
	};

	/**
	 * Per-day value of the current target, using the same formulas as OnWeightConfirm but read
	 * from the label; an empty label gives a duration of 0 and a result of 0.
	 */
	private double getCal(){
		int durationTime = 0;
		if (!TextUtils.isEmpty(sportDurationTime.getText().toString())) {
			int k ;
			if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
				k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.step_new));
			}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
				k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.geshu));
			}
			else {
				k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.minutes));
			}
			// Parses the digits before the unit text; the label must contain that unit or
			// substring throws.
			durationTime = Integer.parseInt(sportDurationTime.getText().toString().substring(0,k));
			LogUtil.i("durationTime = "+durationTime);
		}
		double goal;
		if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
			goal = (durationTime/1000)*0.884*weight;
		}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
			goal = Math.floor(Utils.getCal(Utils.getSporyType(mContext, sportType.getText().toString()))*weight*(durationTime/60D));
		}
		else {
			goal = Math.floor(Utils.getCal(Utils.getSporyType(mContext, sportType.getText().toString()))*weight*(durationTime/60D));
		}
		LogUtil.i("goal = "+goal+"//="+Utils.getCal(Utils.getSporyType(mContext, sportType.getText().toString()))+"//="+weight);
		return goal;
	}

	// A day allows at most five plans; at five, only a plan of an already used sport type may be added
	private boolean isClickRepeatSetting(int type){
		// type is a day index (Sunday 0); the count is queried by the user's id as a string and
		// that day.
		int size = v3_sport_goalSportGroup_biz.query_count(UserConfig.getInstance(mContext).getNewUID()+"", type);
		LogUtil.i("size = "+size);
		if (size<5) {
			return true;
		}else if (size == 5) {
			List<Integer> list = v3_sport_goalSportGroup_biz.query_sport_plan(UserConfig.getInstance(mContext).getNewUID()+"", type);
			for (int i = 0; i < list.size(); i++) {
				if (Utils.getSporyType(mContext, sportType.getText().toString()) == list.get(i)) {
					return true;
				}
			}
			return false;
		}else {
			return false;
		}
		
	}

	/**
	 * Validates the target and days, then packs the plan into the result intent; if either check
	 * fails it shows a toast and the screen stays open.
	 */
	public void ConfirmSportPlan() {
		if (TextUtils.isEmpty(sportDurationTime.getText().toString())) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.duration_is_not_null), Toast.LENGTH_SHORT).show();
		}
		else{
			Intent data = new Intent();
			// A new plan gets the current time in milliseconds as its id, an edited one keeps its
			// own; data_type is 0 for new and 1 for edit.
			if (entity == null) data.putExtra("goal_id", System.currentTimeMillis());
			else data.putExtra("goal_id", entity.getGoal_id());
			if (entity == null) data.putExtra("data_type", 0);
			else data.putExtra("data_type", 1);
			int type = Utils.getSporyType(mContext, sportType.getText().toString());
			data.putExtra("sporttype", type);
			LogUtil.i("sporttype="+sportType.getText().toString());
			LogUtil.i("type = "+type);
			int durationTime = 0;
			if (!TextUtils.isEmpty(sportDurationTime.getText().toString())) {
				int k ;
				if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
					k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.step_new));
				}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
					k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.geshu));
				}
				else {
					k = sportDurationTime.getText().toString().indexOf(getResources().getString(R.string.minutes));
				}
				// Same label parsing as getCal; the check above has already ensured the label is
				// not empty.
				durationTime = Integer.parseInt(sportDurationTime.getText().toString().substring(0,k));
				data.putExtra("sportdurationtime", durationTime);
				LogUtil.i("durationTime = "+durationTime);
			}
			// The reminder follows the checkbox and the label text. A checked box with non-empty
			// text sends clockswitch 1 with remindtime; otherwise 0 and no remindtime.
			if (remindTimeCheckBox.isChecked() && !TextUtils.isEmpty(remindTime.getText().toString())) {
				// Seconds since midnight: a label "07:30" gives 7*3600 + 30*60 = 27000.
				long time = Long.parseLong(remindTime.getText().toString().substring(0,2))*60*60+Long.parseLong(remindTime.getText().toString().substring(3,5))*60;
				LogUtil.i("time = "+time);
				data.putExtra("remindtime", time);
				data.putExtra("clockswitch", 1);
			}else {
				data.putExtra("clockswitch", 0);
			}
			StringBuilder sb = new StringBuilder();
			int size = 0;
			double goal;
			// The per-day goal is the raw target for step and Utils.isTime types, and calories
			// only for duration types.
			if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
				goal = (durationTime);
			}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
				goal = (durationTime);
			}
			else {
				goal = Math.floor(Utils.getCal(type)*weight*(durationTime/60D));
			}
			// Each day either sets or clears its own bit, so the mask is rebuilt from the flags
			// alone. Every clearing mask keeps bit 7, so the 128 starting bit survives: Monday and
			// Wednesday give 0xD0 (byte -48), and all seven give 0xFF (byte -1).
			if (isSunday) {
				sb.append(getString(R.string.clock_week_sun)).append(" ");
				bt |= 0x01;
				size +=1;
				oneGoal = goal;
			}else {
				bt &= 0xfe;
				oneGoal = 0;
			}
			if (isMonday) {
				sb.append(getString(R.string.clock_week_mon)).append(" ");
				bt |= 0x40;
				size +=1;
				twoGoal = goal;
			}else {
				bt &= 0xbf;
				twoGoal = 0;
			}
			if (isTuesday) {
				sb.append(getString(R.string.clock_week_tue)).append(" ");
				bt |= 0x20;
				size +=1;
				threeGoal = goal;
			}else {
				bt &= 0xdf;
				threeGoal = 0;
			}
			if (isWednesday) {
				sb.append(getString(R.string.clock_week_wes)).append(" ");
				bt |= 0x10;
				size +=1;
				fourGoal = goal;
			}else {
				bt &= 0xef;
				fourGoal = 0;
			}
			if (isThursday) {
				sb.append(getString(R.string.clock_week_thir)).append(" ");
				bt |= 0x08;
				size +=1;
				fiveGoal = goal;
			}else {
				bt &= 0xf7;
				fiveGoal = 0;
			}
			if (isFriday) {
				sb.append(getString(R.string.clock_week_fir)).append(" ");
				bt |= 0x04;
				size +=1;
				sixGoal = goal;
			}else {
				bt &= 0xfb;
				sixGoal = 0;
			}
			if (isSaturday) {
				sb.append(getString(R.string.clock_week_sat)).append(" ");
				bt |= 0x02;
				size +=1;
				sevenGoal = goal;
			}else {
				bt &= 0xfd;
				sevenGoal = 0;
			}
			// No day selected means no result: a toast is shown and the activity stays open.
			if (TextUtils.isEmpty(sb.toString())) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.repeat_is_not_null), Toast.LENGTH_SHORT).show();
			}
			else{
				LogUtil.i("bt="+bt);
				data.putExtra("weekByte", bt);
				LogUtil.i("week="+sb.toString());
				// Day labels are listed Sunday first, each followed by a space.
				data.putExtra("week", sb.toString());

				LogUtil.i("size = "+size);
				LogUtil.i("cal = "+Utils.getCal(type));
				LogUtil.i("时间为多少小时="+durationTime/60D);

				// goal is recomputed as calories for every type. "cal" is therefore a calorie
				// total, while the per-day extras still hold raw targets for step and count types;
				// 2500 steps on 2 days at weight 60 give cal 212.16 and per-day values of 2500.
				if (Utils.getSporyType(mContext, sportType.getText().toString()) == 1) {
					goal = (durationTime/1000)*0.884*weight;
				}else if (Utils.isTime(Utils.getSporyType(mContext, sportType.getText().toString()))) {
					goal = Math.floor(Utils.getCal(type)*weight*(durationTime/60D));
				}
				else {
					goal = Math.floor(Utils.getCal(type)*weight*(durationTime/60D));
				}
				data.putExtra("cal", size*goal);
				LogUtil.i("cal = "+size*goal);
				data.putExtra("sun_goal_cal", oneGoal);
				data.putExtra("mon_goal_cal", twoGoal);
				data.putExtra("tue_goal_cal", threeGoal);
				data.putExtra("wed_goal_cal", fourGoal);
				data.putExtra("thurs_goal_cal", fiveGoal);
				data.putExtra("fri_goal_cal", sixGoal);
				data.putExtra("sat_goal_cal", sevenGoal);
				// The caller must look for result code 272; finish then closes the screen.
				NewSportPlanActivity.this.setResult(272, data);
				finish();
			}
		}
	}

	/**
	 * Bound to the title bar's back area through the xUtils annotation; it finishes without
	 * setResult, so the caller receives a canceled result.
	 */
	@OnClick(R.id.titlebar_left_linearlayout)
	public void backTomenu(View view) {
		finish();
	}
}
