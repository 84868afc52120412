/*
 * Shows one recorded sport session passed in through the Intent and lets the user write a short
 * caption and a star rating for sharing it. onCreate reads the session, then initView fills the
 * summary panels from the session's parsed detail JSON and from today's per-weekday calorie goal
 * in SQLite, and initData restores a saved caption and rating. The caption and rating are kept in
 * fields by the listeners and written to UserConfig with today's date in onPause, so they reappear
 * only when the page is reopened on the same day. The share button sends the shown values on to
 * another activity.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.json.NewSportDetailJsonParse;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.NewSportDetailData;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.ShareView;
import com.galnelor.abroad.view.WaterWaveView;
import com.galnelor.abroad.widgets.dialog.CheckSportDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * <p>
 * Title: NewSportPageActivity.java
 * </p>
 * <p>
 * Description:运动分享页面
 * </p>
 */
public class NewSportPageActivity extends BaseActivity {

	@ViewInject(R.id.check_data)
	private TextView checkData;// 查看数据
	@ViewInject(R.id.waterview)
	private WaterWaveView sportType;// 水波纹view标题
	@ViewInject(R.id.step_total)
	private ShareView stepTotal;// 运动名称
	@ViewInject(R.id.distance_total)
	private ShareView distanceTotal;// 运动起止时间
	@ViewInject(R.id.calory_total)
	private ShareView caloryTotal;// 当天日期
	@ViewInject(R.id.sport_ratingbar)
	private RatingBar sportRb;// 评分星星

	@ViewInject(R.id.sport_progress)
	private TextView newSportProgress;// 运动目标完成进度

	@ViewInject(R.id.sport_score_name)
	private TextView newSportScoreName;// 运动量完成文字
	@ViewInject(R.id.sport_score)
	private TextView newSportScore;// 运动量完成的数据
	@ViewInject(R.id.new_sport_target_name)
	private TextView newSportTargetNameTv;// 运动量目标文字
	@ViewInject(R.id.new_sport_target)
	private TextView newSportTargetTv;// 运动量目标的数据
	@ViewInject(R.id.new_sport_cal_name)
	private TextView newSportCalNameTv;// 卡路里
	@ViewInject(R.id.new_sport_cal)
	private TextView newSportCalTv;// 卡路里
	@ViewInject(R.id.new_sport_time_name)
	private TextView newSportTimeNameTv;// 时间标题
	@ViewInject(R.id.new_sport_time)
	private TextView newSportTimeTv;// 运动时间

	/**
	 * Holds the share caption; its text is mirrored into sportString by the TextWatcher set up in
	 * initView.
	 */
	private EditText editText;// EditView编辑
	private Button button1, button2, button3, button4, button5;
	private Context mContext;

	/**
	 * Last value reported by the rating bar listener or restored in initData; a value of 0
	 * together with an empty caption means nothing is saved in onPause.
	 */
	private float rating;// 评分
	private String sportDate, sportString;// 运动分享的日期和文字

	private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;// 查询运动目标sqlite
	private TB_v3_sport_data entity;// 传递进来的v3运动对象
	/**
	 * Always uses a dot as the decimal separator, whatever the device locale, and keeps one
	 * decimal place, so a calorie value of 123.456 shows as "123.5".
	 */
	private DecimalFormat df = new DecimalFormat("0.0",
			new DecimalFormatSymbols(Locale.ENGLISH));

	private LinearLayout oneLl, twoLl, threeLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sportpage_activity_share);
		mContext = this;
		ViewUtils.inject(this);
		setTitleText(R.string.health_sport);
		setRightBackGround(mContext.getResources().getDrawable(
				R.drawable.share_but_white));
		setRightVisible(true);
		// The Intent must carry the session under the "list" key, because the entity is used on
		// the next line and throughout initView without a null check.
		entity = (TB_v3_sport_data) getIntent().getSerializableExtra("list");
		LogUtil.i("entity = " + entity.toString());
		v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
		// initView must run before initData so the TextWatcher is already registered when a
		// restored caption is set, which also copies that caption into sportString.
		initView();
		initData();
	}

	/**
	 * Restores the caption and rating only when the date saved in onPause equals today's yyyyMMdd
	 * string; on any other day the fields stay empty and rating stays 0.
	 */
	private void initData() {
		sportDate = UserConfig.getInstance(mContext).getSportDate();
		DateUtil d = new DateUtil();
		if (d.getYyyyMMddDate().equals(sportDate)) {
			if (UserConfig.getInstance(mContext).getSportString() != null)
				editText.setText(UserConfig.getInstance(mContext)
						.getSportString());
			rating = UserConfig.getInstance(mContext).getSportRating();
			sportRb.setRating(rating);
			LogUtil.i("sportDate = " + sportDate + "//sportString = "
					+ UserConfig.getInstance(mContext).getSportString()
					+ "//rating = " + rating);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		oneLl = (LinearLayout) findViewById(R.id.one_linearlayout);
		twoLl = (LinearLayout) findViewById(R.id.two_linearlayout);
		threeLl = (LinearLayout) findViewById(R.id.three_linearlayout);
		editText = (EditText) findViewById(R.id.write_et);
		// Only onTextChanged does work here; it copies the whole current text into sportString,
		// which onPause later saves.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sportString = editText.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Keeps the rating field in step with the bar, whether the change came from the user or
		// from setRating in initData.
		sportRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar,
					float ratingRatio, boolean fromUser) {
				rating = ratingRatio;
			}
		});

		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		button3.setOnClickListener(clickListener);
		button4.setOnClickListener(clickListener);
		button5.setOnClickListener(clickListener);
		newSportTargetTv.setTypeface(ZeronerApplication.weightFont);
		newSportCalTv.setTypeface(ZeronerApplication.weightFont);
		newSportTimeTv.setTypeface(ZeronerApplication.weightFont);
		newSportScore.setTypeface(ZeronerApplication.weightFont);
		// Utils.getSporyImgOrName is called with 0 and the sport type to get a string resource id,
		// and that string is shown as the sport name; toShare makes the same call.
		stepTotal.setTextShow(mContext.getResources().getString(
				Utils.getSporyImgOrName(0, entity.getSport_type())));
		distanceTotal.setTextShow(TimeUtil.getFormatedHM(entity
				.getStart_time())
				+ "-"
				+ TimeUtil.getFormatedHM(entity.getEnd_time()));

		NewSportDetailJsonParse json = new NewSportDetailJsonParse();
		NewSportDetailData data = new NewSportDetailData();
		// If the detail JSON fails to parse, the error is only printed and the newly constructed
		// NewSportDetailData is used for the step, count and time fields below.
		try {
			data = json.parse(mContext, entity.getDetail_data());
			LogUtil.e("detail_data= ", data.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		DateUtil d = new DateUtil(new Date());
		int i = d.getDayOfWeek();
		LogUtil.i("i = " + i + "//sportType = ");
		// The default of 10000 is shown as the target only if getDayOfWeek returns a value outside
		// 1 to 7.
		int goal = 10000;
		// Maps the day number to a goal column, with 1 read from "sun_goal_cal", 2 from
		// "mon_goal_cal" and so on up to 7 from "sat_goal_cal"; for example a value of 4 queries
		// "wed_goal_cal" for the current user id and this session's sport type. The goal is always
		// taken for today's weekday, not the session's.
		if (i == 2) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "mon_goal_cal");
		} else if (i == 3) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "tue_goal_cal");
		} else if (i == 4) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "wed_goal_cal");
		} else if (i == 5) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "thurs_goal_cal");
		} else if (i == 6) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "fri_goal_cal");
		} else if (i == 7) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "sat_goal_cal");
		} else if (i == 1) {
			goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig
					.getInstance(mContext).getNewUID()
					+ "", entity.getSport_type(), "sun_goal_cal");
		}
		caloryTotal.setTextShow(TimeUtil.getFormatedDateMDChinese(System
				.currentTimeMillis()));

		// Picks the score shown by sport type: type 1 shows steps against a step target, types
		// below 128 other than 1 show a count against a count target, and types 128 and above show
		// the activity time with a calorie-target label and hide the second row.
		if (entity.getSport_type() == 1) {
			newSportScoreName.setText(getResources().getString(
					R.string.complete_step));
			newSportScore.setText(data.getStep() + "");
			newSportTargetNameTv.setText(getResources().getString(
					R.string.msg_steps_target));
		} else if(entity.getSport_type() < 128 && entity.getSport_type() != 1){
			newSportScoreName.setText(getResources().getString(
					R.string.complete_geshu));
			newSportScore.setText(data.getCount() + "");
			newSportTargetNameTv.setText(getResources().getString(
					R.string.target_geshu));
		}else if(entity.getSport_type() >= 128){
			newSportScoreName.setText(getResources().getString(
					R.string.complete_time));
			newSportTargetNameTv.setText(getResources().getString(
					R.string.target_cal));
			newSportScore.setText(TimeUtil.getFormatedHM(data.getActivity()));
			twoLl.setVisibility(View.GONE);
		}

		// The same goal number goes into the target field in all three branches; only its label
		// changes.
		newSportTargetTv.setText(goal + "");
		newSportCalTv.setText(df.format(entity.getCalorie()));
		newSportCalNameTv.setText(getResources().getString(R.string.sport_cal));
		newSportTimeTv.setText(TimeUtil.getFormatedHM(data.getActivity()));
		
		newSportTimeNameTv.setText(getResources().getString(R.string.title_time));
		
		// Caps the displayed progress at 100, so a stored value of 135 is shown as "100%".
		int completeProgress = entity.getComplete_progress();
		if (completeProgress > 100)
			completeProgress = 100;
		newSportProgress.setText(getString(R.string.sport_progress,
				completeProgress+"%"));
	}
	
	/**
	 * 查看数据点击事件
	 * @param v
	 */
	@OnClick(R.id.check_data)
	public void checkData(View v) {
		// Opens the check-data dialog with checkListener attached.
		CheckSportDialog dialog = new CheckSportDialog(mContext);
		dialog.setOnSedentaryConfirmListener(checkListener);
		dialog.show();
	}

	/**
	 * 页面返回
	 * @param v
	 */
	@OnClick(R.id.leftimg)
	public void back(View v) {
		finish();
	}
	
	/**
	 * 跳转到分享页面
	 * @param v
	 */
	@OnClick(R.id.rightimg)
	public void toShare(View v) {
		Intent intent = new Intent(mContext, NewSleepShareActivity.class);
		intent.putExtra("cal", df.format(entity.getCalorie()));
		intent.putExtra("step", newSportScore.getText().toString());
		intent.putExtra("text", editText.getText().toString());
        intent.putExtra("sportname", mContext.getResources().getString(Utils.getSporyImgOrName(0, entity
				.getSport_type())));
		startActivity(intent);
	}

	/**
	 * Shared by all five preset buttons; each one replaces the caption with its own label text.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				editText.setText(button1.getText().toString());
				break;
			case R.id.button2:
				editText.setText(button2.getText().toString());
				break;
			case R.id.button3:
				editText.setText(button3.getText().toString());
				break;
			case R.id.button4:
				editText.setText(button4.getText().toString());
				break;
			case R.id.button5:
				editText.setText(button5.getText().toString());
				break;

			default:
				break;
			}
			// Moves the cursor to the end of the new text so that typing continues after the
			// preset phrase.
			if (editText.getText().length() != 0)
				editText.setSelection(editText.getText().length());
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the wave animation each time the page becomes visible; onPause stops it again.
		sportType.startWave();
	}

	private CheckSportDialog.OnSedentaryConfirmListener checkListener = new CheckSportDialog.OnSedentaryConfirmListener() {

		@Override
		public void OnConfirm(String star) {

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		sportType.stop();
		// Saves only when there is a caption or a nonzero rating, and stamps the save with today's
		// date so that initData restores it only on the same day. If both are empty, whatever was
		// saved earlier is left as it was.
		if (!TextUtils.isEmpty(editText.getText().toString()) || rating != 0) {
			UserConfig.getInstance(mContext).setSportString(sportString);
			DateUtil d = new DateUtil();
			sportDate = d.getYyyyMMddDate();
			UserConfig.getInstance(mContext).setSportDate(sportDate);
			UserConfig.getInstance(mContext).setSportRating(rating);
			LogUtil.i("sportDate = " + sportDate + "//sportString = "
					+ sportString + "//rating = " + rating);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
