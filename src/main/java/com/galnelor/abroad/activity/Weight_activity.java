/*
 * Shows the user's newest stored weight with its body-composition values, a BMI position bar, a
 * history bar chart and a text verdict. A new weight comes either from the TuneWheel ruler or from
 * a Bluetooth scale. initView fills everything from TB_weight through V3_weight_biz and starts an
 * upload, and the upload's success starts a download. Each window focus gain starts a scan that
 * checks again every three seconds until a scale is found, then connects the first one. Scale
 * readings and the save button both end in updateWeightValue, which stores one record per half day
 * and redraws the same views; weightValue and scaleonceData carry values between these paths.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.bluebooth.ElectronicScaleDevice;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.ElectronicScale;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.ScaleOnceData;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.DownloadWeightData;
import com.galnelor.abroad.moldel.version_3.DownloadWeightDataEntity;
import com.galnelor.abroad.moldel.version_3.UploadWeightData;
import com.galnelor.abroad.moldel.version_3.UploadWeightDataEntity;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.BarViewWeight;
import com.galnelor.abroad.view.ChartScrollView;
import com.galnelor.abroad.view.CustomSeekBar;
import com.galnelor.abroad.view.ProgressItem;
import com.galnelor.abroad.view.TuneWheel;
import com.galnelor.abroad.widgets.WeightTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own TuneWheel listener and scale listener; getWristBandScale registers it on the
 * shared ElectronicScaleDevice each time the device is fetched.
 */
public class Weight_activity extends BaseActivity implements
		TuneWheel.OnValueChangeListener, ElectronicScaleDevice.OnElectronicScaleListener {
	// 进度
	private float totalSpan = 100f; // total spans of the progress bar
	/**
	 * Each span is divided by totalSpan and multiplied by 100 in initView, so 20, 40, 20 and 20
	 * become bar segments of 20, 40, 20 and 20 percent that together fill the bar.
	 */
	private float redSpan = 20f; // span of fist color
	private float blueSpan = 40f; // span of second color
	private float greenSpan = 20f; // span of third color
	private float yellowSpan = 20f; // span of fourth color

	// 扫描到的体重秤
	private List<ElectronicScale> scales = new ArrayList<ElectronicScale>();;
	/**
	 * Created on the UI thread in onCreate, so messages posted to it from scale callbacks are
	 * handled on that thread and may touch views.
	 */
	private WeightHandler mHandler;// 用来搜索体重称
	/**
	 * English symbols keep "." as the decimal separator whatever the device locale; one decimal is
	 * kept, e.g. 18.25 -> "18.2", since DecimalFormat rounds half-even.
	 */
	private DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
	// bmi
	@ViewInject(R.id.user_bmi)
	private TextView userbmi;
	// bmi计算相关的
	float fBmi = 25.2F;
	/**
	 * True while the window lacks focus; findscales checks it, so the three-second scan loop stops
	 * once focus is lost.
	 */
	private boolean isDestory = false;// 窗口是否失去焦点
	@ViewInject(R.id.weight_ble_state)
	private TextView weightBleState;
	@ViewInject(R.id.weight_text)
	private TextView recondText;// TB_weight 记录的体重，与下面的数据展示有联系
	@ViewInject(R.id.weight_time)
	private TextView recondTime;// TB_weight 体重记录的时间
	// 数据能够展示的条目
	private ArrayList<ProgressItem> progressItemList;
	private ProgressItem mProgressItem;

	// 与同步有关的几个东西
	private Context mContext;
	@ViewInject(R.id.horizontalScrollView)
	private ChartScrollView mChartScrollView;
	private V3_weight_biz v3_weight_biz;

	@ViewInject(R.id.button_weight_save)
	private RelativeLayout weightSave;// 保存选中的体重到本地
	@ViewInject(R.id.button_weight_record)
	private RelativeLayout btn_weight_record;// 记录体重按钮
	@ViewInject(R.id.weight_ruler)
	private RelativeLayout weightRulerSelect;// 体重标尺选择区域
	@ViewInject(R.id.weight_record)
	private LinearLayout weight_linearlayout;// 测量结果区域

	@ViewInject(R.id.bar_weight_data)
	private BarViewWeight mBarView;// 柱状图展示
	@ViewInject(R.id.unit)
	private TextView unit;// 体重单位
	@ViewInject(R.id.weight_kg)
	private TextView weightKg;// 体重值
	@ViewInject(R.id.weight_select_ruler)
	private TuneWheel weel;// 标尺展示
	@ViewInject(R.id.weight_fat)
	private WeightTextView weightFat;
	@ViewInject(R.id.weight_muscle)
	private WeightTextView weightMuscle;
	@ViewInject(R.id.weight_water)
	private WeightTextView weightWater;
	@ViewInject(R.id.weight_bone)
	private WeightTextView weightBone;
	@ViewInject(R.id.weight_scaleviscera)
	private WeightTextView weightScaleVIescera;
	@ViewInject(R.id.weight_cal)
	private WeightTextView weightCal;
	@ViewInject(R.id.weight_des)
	private TextView des;
	/**
	 * Weight in kg for the next record; starts at 65 and is changed by the ruler in onValueChange
	 * or by a scale reading truncated to one decimal.
	 */
	private float weightValue = 65;
	/**
	 * Latest scale reading; null means the next save is a manual entry whose body-composition
	 * values are all zero.
	 */
	private ScaleOnceData scaleonceData;
	private CustomSeekBar seekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		setTitleText(R.string.activity_title_weight);
		// Must run before initView, because every @ViewInject field stays null until the injection
		// binds it to the layout.
		ViewUtils.inject(this);
		mContext = this;
		v3_weight_biz = new V3_weight_biz();
		// Built before any focus change, since onWindowFocusChanged calls findscales, which posts
		// to this handler.
		mHandler = new WeightHandler();

		initView();

	}

	/**
	 * Starts the network sync first: it sends only when query_UPLOAD reports pending rows, and the
	 * download follows only from the upload's success callback. The rest fills the views from the
	 * newest record, the chart, the BMI bar and the description.
	 */
	private void initView() {

		// 体重同步
		upLoadWeightData();
		// 设置文字字体为数字
		weightKg.setTypeface(ZeronerApplication.weightFont);

		// 体重数据展示Text
		weightKg.setTextColor(Color.rgb(0x8e, 0xc2, 0x1f));
		weightFat.setNameText("身体脂肪");
		weightMuscle.setNameText("肌肉含量");
		weightWater.setNameText("水分含量");
		weightBone.setNameText("骨骼");
		weightScaleVIescera.setNameText("内脏脂肪");
		weightCal.setNameText("基础代谢");

		weightFat.setNameDrawable(getResources().getDrawable(R.drawable.weight_fat));
		weightMuscle.setNameDrawable(getResources().getDrawable(R.drawable.weight_muscle));
		weightWater.setNameDrawable(getResources().getDrawable(R.drawable.weight_water));
		weightBone.setNameDrawable(getResources().getDrawable(R.drawable.weight_bone));
		weightScaleVIescera.setNameDrawable(getResources().getDrawable(R.drawable.weight_scaleviscera));
		weightCal.setNameDrawable(getResources().getDrawable(R.drawable.weight_cal));

		// The newest record by date supplies the headline weight, time, BMI and body-composition
		// texts; when there is none, only weightKg is set to "0.0".
		TB_weight weight = v3_weight_biz.queryTB_weight_dateMax(UserConfig
				.getInstance(mContext).getNewUID());
		
		recondText.setTypeface(ZeronerApplication.newWeightFont);
		recondText.setTextColor(Color.rgb(0x8e, 0xc2, 0x1f));
		recondTime.setTextColor(Color.rgb(0x8e, 0xc2, 0x1f));
		if (weight != null) {
			LogUtil.i("进入体重界面初始化：" + weight.toString());			
			recondText.setText(String.format(Locale.ENGLISH,"%.1f", weight.getWeight()));
			// Stored timestamps are in seconds, so they are multiplied by 1000L to get the
			// milliseconds the formatter expects; the long literal keeps the product out of int
			// range.
			recondTime.setText(TimeUtil.getFormatedDateYMDHMChinese(weight
					.getTime_stamp() * 1000L));

			userbmi.setText(String.format(Locale.ENGLISH,"%.1f", weight.getBmi()));
			weightFat.setNumText(df.format(weight.getFat()) + "%");
			weightBone.setNumText(df.format(weight.getBone()) + "kg");
			weightCal.setNumText(weight.getScale_calo() + "kcal");
			weightMuscle.setNumText(df.format(weight.getMuscle()) + "kg");
			weightScaleVIescera.setNumText(weight.getScale_viscera() + "");
			weightWater.setNumText(df.format(weight.getWater()) + "%");		
		} else {
			weightKg.setText("0.0");
		}

		weel.setValueChangeListener(this);

		seekbar = (CustomSeekBar) findViewById(R.id.seekBar0);
		// The heaviest stored weight sets the chart's top value; with no records, 70 is used
		// instead.
		TB_weight weightMax = v3_weight_biz.queryTB_weight_Max(UserConfig
				.getInstance(mContext).getNewUID());
		ArrayList<Float> stepData = new ArrayList<Float>();
		ArrayList<String> bottomLabels = new ArrayList<String>();

		List<TB_weight> listWeights = v3_weight_biz
				.getWeightList(UserConfig.getInstance(mContext).getNewUID());
		// Each record adds one bar value and one "MM-dd HH:mm" label at the same index, so the two
		// lists stay the same length.
		if (listWeights.size() > 0) {
			for (int i = 0; i < listWeights.size(); i++) {
				stepData.add(listWeights.get(i).getWeight());
				bottomLabels.add(TimeUtil.getDateStr(
						listWeights.get(i).getTime_stamp() * 1000L, "MM-dd HH:mm"));
			}
		}
		if (weightMax != null) {
			mBarView.setDataList(stepData, (int) (weightMax.getWeight()));// 设置柱状图数据
		} else {
			mBarView.setDataList(stepData, 70);// 设置柱状图数据
		}
		mBarView.setBottomTextList(bottomLabels);

		// Four coloured segments drawn under the seek bar; the bar is disabled, so it only shows
		// the position set from the BMI and takes no user input.
		progressItemList = new ArrayList<ProgressItem>();
		// red span
		mProgressItem = new ProgressItem();
		mProgressItem.progressItemPercentage = ((redSpan / totalSpan) * 100);
		Log.i("Mainactivity", "" + mProgressItem.progressItemPercentage);
		mProgressItem.color = R.color.bmi_one;
		progressItemList.add(mProgressItem);
		// blue span
		mProgressItem = new ProgressItem();
		mProgressItem.progressItemPercentage = ((blueSpan / totalSpan) * 100);
		mProgressItem.color = R.color.bmi_two;
		progressItemList.add(mProgressItem);
		// green span
		mProgressItem = new ProgressItem();
		mProgressItem.progressItemPercentage = ((greenSpan / totalSpan) * 100);
		mProgressItem.color = R.color.bmi_three;
		progressItemList.add(mProgressItem);

		// yellow span
		mProgressItem = new ProgressItem();
		mProgressItem.progressItemPercentage = ((yellowSpan / totalSpan) * 100);
		mProgressItem.color = R.color.bmi_four;

		progressItemList.add(mProgressItem);

		// Adding ProgressItems to the custom ProgressBar
		seekbar.initData(progressItemList);
		seekbar.invalidate();
		seekbar.setEnabled(false);

		// 没有体重记录时按0处理
		float bmi = weight != null ? weight.getBmi() : 0f;
		// Without a record, BMI is 0 and lands in the lowest band. Only the integer part of BMI
		// enters the formulas: 17.9 -> 17; 21.3 -> 60 - (24 - 21) * 7 = 39; 27.5 -> 80 - (30 - 27)
		// * 3 = 71; 33 -> 100 - (40 - 33) * 2 = 86.
		if (bmi < 18.5) {
			seekbar.setProgress((int) bmi);
		} else if (bmi >= 18.5 && bmi < 24) {
			seekbar.setProgress(60 - (24 - (int) bmi) * 7);
		} else if (bmi >= 24 && bmi < 30) {
			seekbar.setProgress(80 - (30 - (int) bmi) * 3);
		} else if (bmi >= 30) {
			seekbar.setProgress(100 - (40 - (int) bmi) * 2);
		}

		String ct = UserConfig.getInstance(mContext).getUserInfo();
		float ideaHeight = 170; // 默认身高
		// Height comes from the stored JSON profile; a missing height or "0" keeps the default 170
		// cm, and a value that is not a number makes Float.parseFloat throw NumberFormatException.
		if (ct != null) {
			Gson son = new Gson();
			PersonInfo entity = son.fromJson(ct, PersonInfo.class);
			if (entity != null && entity.getHeight() != null
					&& !entity.getHeight().equals("0")) {
				LogUtil.i("体重是多少=====================>" + entity.getHeight());
				float height = Float.parseFloat(entity.getHeight());
				// Divides weightValue (65 kg unless changed) by height in metres squared, e.g. 65
				// / 1.7² = 22.49, which the ".0" format turns into "22.5". This only changes the
				// in-memory record; the local bmi used below was read before this point.
				fBmi = (float) (weightValue / Math.pow((height / 100f), 2));
				DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
				if (weight != null) {
					weight.setBmi(Float.parseFloat(decimalFormat.format(fBmi)));
				}
				ideaHeight = Float.parseFloat(entity.getHeight());
			}
		}
		// Turns height into the weight at BMI 22: 170 cm gives 1.7² × 22 = 63.58, rounded through
		// the ".0" format to 63.6. This value fills the "@@" placeholder.
		ideaHeight = (float) (Math.pow((ideaHeight / 100f), 2) * 22);
		DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
		ideaHeight = Float.parseFloat(decimalFormat.format(ideaHeight));
		List<TB_weight> weightModel = v3_weight_biz
				.getTB_weightList(UserConfig.getInstance(mContext).getNewUID());
		// With more than two records, compluteBmi chooses the text by comparing the newest BMI
		// with earlier ones, and "$$" gets the weight gap between the first two list entries.
		// Otherwise entry 2 of the band's string array is shown with "$$" removed.
		if (weightModel.size() > 2) {
			float difference_value = Math.abs(weightModel.get(0).getWeight()
					- weightModel.get(1).getWeight());
			// The description uses five bands split at 18.5, 22, 24 and 30, one string array each,
			// while the bar above splits only at 18.5, 24 and 30.
			if (bmi < 18.5) {
				compluteBmi(R.array.bmi_light, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 18.5 && bmi < 22) {
				compluteBmi(R.array.bmi_idea, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 22 && bmi < 24) {
				compluteBmi(R.array.bmi_normal, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 24 && bmi < 30) {
				compluteBmi(R.array.bmi_big, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 30) {
				compluteBmi(R.array.bmi_betterbiger, weightModel, difference_value, ideaHeight);
			}
		} else {
			if (bmi < 18.5) {
				String item2 = getResources().getStringArray(R.array.bmi_light)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 18.5 && bmi < 22) {

				String item2 = getResources().getStringArray(R.array.bmi_idea)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 22 && bmi < 24) {
				String item2 = getResources().getStringArray(R.array.bmi_normal)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));

			} else if (bmi >= 24 && bmi < 30) {
				String item2 = getResources().getStringArray(R.array.bmi_big)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 30) {
				String item2 = getResources().getStringArray(R.array.bmi_betterbiger)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			}
		}

		if (bmi < 18.5) {
			seekbar.setProgress((int) bmi);
		} else if (bmi >= 18.5 && bmi < 24) {
			seekbar.setProgress(60 - (24 - (int) bmi) * 7);
		} else if (bmi >= 24 && bmi < 30) {
			seekbar.setProgress(80 - (30 - (int) bmi) * 3);
		} else if (bmi >= 30) {
			seekbar.setProgress(100 - (40 - (int) bmi) * 2);
		}
		// 判断蓝牙是否开启
		if (!ZeronerApplication.getInstance().isSupportedBluetooth(this)) {
			// Without Bluetooth support the screen closes; when Bluetooth is only switched off,
			// the system enable dialog is requested with request code 0xff.
			finish();
		} else if (!ZeronerApplication.getInstance().isEnabledBluetooth(this)) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, 0xff);
		}

	}

	/**
	 * Picks a sentence from the string array arrary by comparing the newest stored BMI with the
	 * BMI of entries 1 and 2 of weightModel. It then replaces "++" with that BMI, "$$" with
	 * difference_value and "@@" with the ideal weight. Callers pass at least three entries, and
	 * queryTB_weight_dateMax is read again here, so it must return a row.
	 */
	public void compluteBmi(int arrary, List<TB_weight> weightModel,
			float difference_value, float ideaHeight) {
		TB_weight weight = v3_weight_biz.queryTB_weight_dateMax(UserConfig
				.getInstance(mContext).getNewUID());
		float bmi = weight.getBmi();
		// Below both earlier values picks entry 0, e.g. BMI 22.0 against 22.5 and 23.0. Below
		// entry 1 but above entry 2 picks entry 1, and equal to entry 1 picks entry 2. A BMI equal
		// to entry 2 but not to entry 1 matches no branch and leaves the text unchanged.
		if (bmi < weightModel.get(1).getBmi()
				&& bmi < weightModel.get(2).getBmi()) {
			String item0 = getResources().getStringArray(arrary)[0];
			des.setText(item0.replace("++", bmi + "")
					.replace("$$", difference_value + "")
					.replace("@@", ideaHeight + ""));
		} else if (bmi < weightModel.get(1).getBmi()
				&& bmi > weightModel.get(2).getBmi()) {
			String item1 = getResources().getStringArray(arrary)[1];
			des.setText(item1.replace("++", bmi + "")
					.replace("$$", difference_value + "")
					.replace("@@", ideaHeight + ""));

		} else if (bmi == weightModel.get(1).getBmi()) {
			String item2 = getResources().getStringArray(arrary)[2];
			des.setText(item2.replace("++", bmi + "")
					.replace("$$", difference_value + "")
					.replace("@@", ideaHeight + ""));
		} else if (bmi > weightModel.get(1).getBmi()
				&& bmi < weightModel.get(2).getBmi()) {

			String item3 = getResources().getStringArray(arrary)[3];
			des.setText(item3.replace("++", bmi + "")
					.replace("$$", difference_value + "")
					.replace("@@", ideaHeight + ""));
		}
		else if (bmi > weightModel.get(1).getBmi()
				&& bmi > weightModel.get(2).getBmi()) {
			String item4 = getResources().getStringArray(arrary)[3];
			des.setText(item4.replace("++", bmi + "")
					.replace("$$", difference_value + "")
					.replace("@@", ideaHeight + ""));
		}
	}

	// 体重选择
	@OnClick(R.id.weight_ruler)
	public void visiableView(View v) {
		// Swaps the result area for the ruler and the save button; weightSaveView swaps them back.
		weight_linearlayout.setVisibility(View.GONE);
		weightRulerSelect.setVisibility(View.VISIBLE);
		weightSave.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.button_weight_save)
	public void weightSaveView(View v) {
		weight_linearlayout.setVisibility(View.VISIBLE);
		weightRulerSelect.setVisibility(View.GONE);
		weightSave.setVisibility(View.GONE);
		// 将体重数据保存到本地，计算BMI
		scaleonceData = null;
		// Because scaleonceData was just cleared, the ruler value is stored as a manual record
		// with zero body-composition values.
		updateWeightValue();

	}

	/**
	 * Builds a new TB_weight from weightValue and, when present, the latest scale reading, then
	 * saves it. It then refreshes the headline, BMI, description, bar and chart in the same way
	 * initView does.
	 */
	private void updateWeightValue() {
		TB_weight weight = new TB_weight();
		weight.setUid(getUserConfig().getNewUID());
		weight.setWeight(weightValue);
		// Seconds since the epoch, matching stored records, which are multiplied by 1000 for
		// display.
		weight.setTime_stamp(System.currentTimeMillis() / 1000);
		weight.set_uploaded(0);

		if (scaleonceData != null && !scaleonceData.equals("")) {
			LogUtil.i("进入自动设置体重界面");
			weight.setBone(scaleonceData.getSkeleton());
			weight.setFat(scaleonceData.getFat());
			weight.setScale_calo(scaleonceData.getCalories());
			weight.setMuscle(scaleonceData.getMuscle());
			weight.setScale_viscera(scaleonceData.getVisceral_fat());
			weight.setWater(scaleonceData.getWater());
		} else {
			LogUtil.i("进入手动设置体重界面");
			weight.setBone((float) (0.0));
			weight.setFat((float) (0.0));
			weight.setScale_calo((int) (0.0));
			weight.setMuscle((float) 0.0);
			weight.setScale_viscera((int) 0.0);
			weight.setWater((float) 0);
		}
		String ct = UserConfig.getInstance(mContext).getUserInfo();
		float ideaHeight = 170;
		// When no user info is stored, neither branch runs and the record keeps TB_weight's
		// default BMI.
		if (ct != null) {
			Gson son = new Gson();
			PersonInfo entity = son.fromJson(ct, PersonInfo.class);
			if (entity != null && entity.getHeight() != null
					&& !entity.getHeight().equals("0")) {
				float height = Float.parseFloat(entity.getHeight());
				fBmi = (float) (weightValue / Math.pow((height / 100f), 2));
				DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
				weight.setBmi(Float.parseFloat(decimalFormat.format(fBmi)));
				ideaHeight = Float.parseFloat(entity.getHeight());

			} else {
				// The profile has no usable height, so the record takes fBmi: 25.2 unless an
				// earlier calculation in this activity replaced it.
				weight.setBmi(fBmi);
			}
		}
		// 数据存储
		if (weight.getTime_stamp() < TimeUtil.getTodayMiddleScend()) {
			// Keeps one record per half day. Before the TimeUtil midday second, rows between
			// today's zero and midday are deleted before saving; between midday and the night
			// second, rows in that span are deleted. A timestamp equal to the midday second, or
			// after the night second, matches neither branch and is not saved.
			v3_weight_biz.deletebytimeStamp(TimeUtil.getTodayMiddleScend() + "",
					TimeUtil.getTodayZero() + "");
			weight.save();
		} else if (weight.getTime_stamp() > TimeUtil.getTodayMiddleScend()
				&& weight.getTime_stamp() < TimeUtil.getTodayNightScend()) {
			v3_weight_biz.deletebytimeStamp(
					TimeUtil.getTodayNightScend() + "",
					TimeUtil.getTodayMiddleScend() + "");
			weight.save();
		}

		// weight is never null here, since it was created at the top of this method.
		if (weight != null) {
			recondText.setText(weight.getWeight() + "");
			recondTime.setText(TimeUtil.getFormatedDateYMDHMSChinese(weight
					.getTime_stamp() * 1000L));
			userbmi.setText(String.format(Locale.ENGLISH,"%.1f", weight.getBmi()));
		}
		// Unlike initView, the BMI here is the freshly computed value of the new record.
		float bmi = weight.getBmi();
		List<TB_weight> weightModel = v3_weight_biz
				.getTB_weightList(UserConfig.getInstance(mContext).getNewUID());
		// 理想体重
		ideaHeight = (float) (Math.pow((ideaHeight / 100f), 2) * 22);
		DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
		ideaHeight = Float.parseFloat(decimalFormat.format(ideaHeight));
		// Makes the same description choice as initView, now with the new record in the list
		// compared by compluteBmi.
		if (weightModel.size() > 2) {
			float difference_value = Math.abs(weightModel.get(0).getWeight()
					- weightModel.get(1).getWeight());
			if (bmi < 18.5) {
				compluteBmi(R.array.bmi_light, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 18.5 && bmi < 22) {
				compluteBmi(R.array.bmi_idea, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 22 && bmi < 24) {
				compluteBmi(R.array.bmi_normal, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 24 && bmi < 30) {
				compluteBmi(R.array.bmi_big, weightModel, difference_value, ideaHeight);
			} else if (bmi >= 30) {
				compluteBmi(R.array.bmi_betterbiger, weightModel, difference_value, ideaHeight);
			}
		} else {
			if (bmi < 18.5) {
				String item2 = getResources().getStringArray(R.array.bmi_light)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 18.5 && bmi < 22) {

				String item2 = getResources().getStringArray(R.array.bmi_idea)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 22 && bmi < 24) {
				String item2 = getResources().getStringArray(R.array.bmi_normal)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));

			} else if (bmi >= 24 && bmi < 30) {
				String item2 = getResources().getStringArray(R.array.bmi_big)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			} else if (bmi >= 30) {
				String item2 = getResources().getStringArray(R.array.bmi_betterbiger)[2];
				des.setText(item2.replace("++", "" + bmi).replace("$$", "")
						.replace("@@", "" + ideaHeight));
			}
		}

		if (bmi < 18.5) {
			seekbar.setProgress((int) bmi);
		} else if (bmi >= 18.5 && bmi < 24) {
			seekbar.setProgress(60 - (24 - (int) bmi) * 7);
		} else if (bmi >= 24 && bmi < 30) {
			seekbar.setProgress(80 - (30 - (int) bmi) * 3);
		} else if (bmi >= 30) {
			seekbar.setProgress(100 - (40 - (int) bmi) * 2);
		}

		// 更改体重柱形图展示
		TB_weight weightMax = v3_weight_biz.queryTB_weight_Max(UserConfig
				.getInstance(mContext).getNewUID());
		ArrayList<Float> stepData = new ArrayList<Float>();
		ArrayList<String> bottomLabels = new ArrayList<String>();

		List<TB_weight> listWeights = v3_weight_biz
				.getWeightList(UserConfig.getInstance(mContext).getNewUID());
		if (listWeights.size() > 0) {
			for (int i = 0; i < listWeights.size(); i++) {
				stepData.add(listWeights.get(i).getWeight());
				bottomLabels.add(TimeUtil.getDateStr(
						listWeights.get(i).getTime_stamp() * 1000L, "MM-dd HH:mm"));
			}
		}
		if (weightMax != null) {
			mBarView.setDataList(stepData, (int) weightMax.getWeight());// 设置柱状图数据
		} else {
			mBarView.setDataList(stepData, 70);// 设置柱状图数据
		}
		mBarView.setBottomTextList(bottomLabels);

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("执行onpause");
		// Stops an active scan when the screen goes to the background; the focus loop in
		// findscales stops on its own once focus is lost.
		if (ElectronicScaleDevice.getInstance(mContext)
				.isScanning()) {
			getWristBandScale().stopLeScan();
		}
	}

	/**
	 * Runs after the upload task. On result 0 it marks rows as exported, records the time of a
	 * "v3weightdata#download" request for this user (updating an existing entry or saving a new
	 * one), then starts the download. Any other result ends the chain.
	 */
	private QueryNetworkDataAsyncTask.OnTaskEndedListener uploadWeightDataListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

		@Override
		public void onTaskEnded(int result) {
			if (result == 0) {

				// 修改上传标记位
				v3_weight_biz.updateExportFlag(UserConfig
						.getInstance(mContext).getNewUID()
						+ "");
				TB_httprequest request = new TB_httprequest();
				request.setUid(UserConfig.getInstance(mContext).getNewUID());
				request.setServerName("v3weightdata#download");
				request.setTime(System.currentTimeMillis());
				request.setUpload(0);
				request.setToDefault("upload");
				if (HttpRequestBiz.getInstance().queryServerExists(
						UserConfig.getInstance(mContext).getNewUID(),
						"v3weightdata#download", 1)) {
					HttpRequestBiz.getInstance().uploadServerTime(
							UserConfig.getInstance(mContext).getNewUID(),
							request);
				} else {
					request.save();
				}
				downloadWeightData();
			}
		}
	};

	/**
	 * Sends the user's id and password, with an entity holding the id, under service
	 * "v3weightdata#download"; the task has no listener, so nothing here reacts to its result.
	 */
	private void downloadWeightData() {

		QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext,
				R.string.message_login_logining,
				R.string.message_login_success, false, null);

		HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
		DownloadWeightData data = new DownloadWeightData();
		data.setUid(UserConfig.getInstance(mContext).getNewUID());
		data.setPassword(UserConfig.getInstance(mContext).getPassword());

		DownloadWeightDataEntity entitiy = new DownloadWeightDataEntity();
		entitiy.setUid(UserConfig.getInstance(mContext).getNewUID());
		data.setContent(entitiy);

		// The JSON text is encoded to Base64, and Utils.getRequestMap pairs it with the service
		// name.
		String dlLoad = Base64.encode(data.toJson().getBytes());

		requestHashMap = Utils.getRequestMap("v3weightdata#download", dlLoad);

		QueryNetworkDataAsyncTask.QueryNetworkDataParam params = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
				"downloadweightdata", requestHashMap);
		task.execute(params);
	}

	/**
	 * Sends only when query_UPLOAD reports at least one row for this user. Every row from
	 * getWeightDataList is copied into the entity and sent as Base64 JSON under
	 * "v3weightdata#upload", and uploadWeightDataListener chains the download.
	 */
	private void upLoadWeightData() {
		LogUtil.i("进入上传体重");
		int COUNT = v3_weight_biz.query_UPLOAD(UserConfig
				.getInstance(mContext).getNewUID() + "");
		if (COUNT > 0) {
			QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(
					mContext, R.string.message_login_loading,
					R.string.message_login_success, false,
					uploadWeightDataListener);
			HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
			UploadWeightData data = new UploadWeightData();
			data.setUid(UserConfig.getInstance(mContext).getNewUID());
			data.setPassword(UserConfig.getInstance(mContext).getPassword());

			ArrayList<TB_weight> list = new ArrayList<TB_weight>();
			UploadWeightDataEntity entity = new UploadWeightDataEntity();
			List<TB_weight> duas = v3_weight_biz.getWeightDataList();
			for (TB_weight dua : duas) {
				list.add(dua);
			}
			entity.setData(list);
			data.setContent(entity);

			String str = Base64.encode(data.toJson().getBytes());
			requestHashMap = Utils.getRequestMap("v3weightdata#upload", str);
			QueryNetworkDataAsyncTask.QueryNetworkDataParam params = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
					"uploadweightdata", requestHashMap);
			task.execute(params);
		}

	}

	@Override
	public void onValueChange(float value) {
		// The ruler value is shown at once and kept in weightValue, but nothing is stored until
		// the save button is pressed.
		weightKg.setText(value + "");
		unit.setText("Kg");
		weightValue = value;
	}

	/**
	 * Called when find a new weight network equipment
	 * 
	 * @param scale
	 */
	@Override
	public void onElectrronicScaleFind(ElectronicScale scale) {
		// Adds every find without checking for duplicates; the handler only ever connects the
		// entry at index 0.
		scales.add(scale);
	}

	/**
	 * Called when connect the electronic scale success and discovered
	 */
	@Override
	public void onElectronicScaleServicesDiscovered() {
		// Builds the user's values for the scale. Age is the current year minus the year before
		// the first "-" of the birthday (default 24); height is truncated to whole centimetres,
		// e.g. "172.5" -> 172 (default 170). Gender is 1 for "male" or when unset, and 0
		// otherwise.
		String personInfo = getUserConfig().getUserInfo();
		int age = 24;
		int height = 170;
		if (personInfo != null && !"".equals(personInfo)) {
			Gson json = new Gson();
			PersonInfo info = json.fromJson(personInfo, PersonInfo.class);
			// A birthday of four characters or fewer keeps the default age; a year part that is
			// not a number makes Integer.parseInt throw.
			if (info.getBirthday() != null && info.getBirthday().length() > 4) {
				String[] strArray = info.getBirthday().split("-");
				age = Integer.parseInt(TimeUtil.getDateYear())
						- Integer.parseInt(strArray[0]);
			}
			if (info.getHeight() != null) {
				height = (int) Float.parseFloat(info.getHeight());
			}
		}
		int gender = 1;
		if (getUserConfig().getGender() != null) {
			if (getUserConfig().getGender().equals("male")) {
				gender = 1;
			} else {
				gender = 0;
			}
		}

		int userId = 0;
		int userType = 0;
		int weightUnit = 1;
		// 用户信息的异或校验值，目前未使用
		int code = userId ^ gender ^ userType ^ height ^ age ^ weightUnit;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus sets the flag before findscales runs, so that call only logs; regaining
		// focus starts a new scan loop.
		isDestory = !hasFocus;
		findscales();
	}

	/**
	 * Starts or continues a scan and posts a check three seconds later. The handler calls back
	 * here while no scale has been found, forming a loop that ends once a scale is found or the
	 * window loses focus.
	 */
	private void findscales() {
		if (!isDestory) {
			searchWristbandScale();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(WEIGHT_UPDATE_WISGHT_SCALE);
				}
			}, 3000);

		} else {
			LogUtil.i("体重界面失去焦点停止搜索");
		}
	}

	private void searchWristbandScale() {
		// A connected scale is disconnected instead of scanning. A scan starts only when none is
		// running, and the chosen scale is cleared first.
		if (getWristBandScale().isConnected()) {
			getWristBandScale().disconnect();
		} else {
			if (!getWristBandScale().isScanning()) {
				getWristBandScale().setLeDeviceScale(null);
				getWristBandScale().startLeScan();
			}
		}
	}

	/**
	 * Sets this activity as the scale listener on every call before returning the shared instance,
	 * so callbacks reach this screen whenever it fetches the device.
	 */
	private ElectronicScaleDevice getWristBandScale() {
		ElectronicScaleDevice.getInstance(mContext)
				.setScaleListener(this);
		return ElectronicScaleDevice.getInstance(mContext);
	}

	private static final int WEIGHT_UPDATE_WISGHT_SCALE = 1;
	private static final int WEIGHT_DATA_UPDATE = 2;

	/**
	 * Runs on the UI thread's looper and handles both steps of the scan loop and the display of
	 * scale readings, keyed by the two constants above.
	 */
	@SuppressLint("HandlerLeak")
	private class WeightHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// With no scale yet it searches again, which posts the next check; otherwise the first
			// scale found is chosen and connected.
			case WEIGHT_UPDATE_WISGHT_SCALE:
				if (scales == null || scales.size() == 0) {
					findscales();
				} else {
					getWristBandScale().setLeDeviceScale(scales.get(0));
					getWristBandScale().connectScale();
				}
				break;

			// Relies on scaleonceData, which onElectronicScaleWeightData sets before sending this
			// message.
			case WEIGHT_DATA_UPDATE:

				weightFat.setNumText(
						df.format(scaleonceData.getFat()) + "%");
				weightBone.setNumText(df.format(scaleonceData.getSkeleton())
						+ "kg");
				weightCal.setNumText(scaleonceData.getCalories() + "kcal");
				weightMuscle.setNumText(df.format(scaleonceData.getMuscle())
						+ "kg");
				weightScaleVIescera
						.setNumText(scaleonceData.getVisceral_fat() + "");
				weightWater.setNumText(df.format(scaleonceData.getWater())
						+ "%");
				// 保留一位小数
				weightValue = ((int) (scaleonceData.getWeight() * 10)) / 10f;
				recondText.setText(weightValue + "");
				weightBleState.setText("数据已更新");
				Drawable drawable = getResources().getDrawable(
						R.drawable.weight_ok);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				weightBleState.setCompoundDrawables(drawable, null, null, null);
				// Saves the reading; scaleonceData is set here, so its body-composition values go
				// into the record.
				updateWeightValue();

				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called when the electronic scale reports weight data
	 * 
	 * @param scaleOnceData
	 */
	@Override
	public void onElectronicScaleWeightData(ScaleOnceData scaleOnceData) {
		// Stores the reading before sending the message so the handler sees it; the handler, not
		// this callback, updates the views.
		this.scaleonceData = scaleOnceData;
		LogUtil.i("体重秤传出来的值:" + scaleOnceData.toString());
		mHandler.sendEmptyMessage(WEIGHT_DATA_UPDATE);

	}

	@Override
	public void onElectronicScaleConnected() {
		LogUtil.i("连接成功");

	}

	@Override
	public void onElectronicScaleDisconnected() {
		LogUtil.i("断开连接");
	}

}
