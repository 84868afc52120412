/*
 * Sends text to the iFlytek text-understanding service and turns its JSON reply into
 * WordUnderstanderEvents posted on the default EventBus. startUnderstand stores the input text and
 * starts the request. A non-empty reply reaches sendResult, which branches on the "service" field
 * into weather forecasts, reminder or alarm creation, and plain text answers for calc, datetime,
 * faq, openQA and chat. SDK errors, empty results, nonzero rc values, unknown services and JSON
 * errors post a FAIL event carrying the input text. destroy cancels any running request and
 * releases the SDK object.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.WordUnderstanderEvents;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordUnderstander {
	private static String TAG = WordUnderstander.class.getSimpleName();
	private Context mContext;
	/* 讯飞语音语义理解，服务类型 */
	private final static String XF_UNDERSTAND_SERVICE_NULL = "";// 非既有的业务类型
	private final static String XF_UNDERSTAND_SERVICE_WEATHER = "weather";// 天气查询
	private final static String XF_UNDERSTAND_SERVICE_REMIND = "schedule";// 提醒
	private final static String XF_UNDERSTAND_SERVICE_NAME_CLOCK = "clock";// 闹钟
	//计算
	private final static String XF_UNDERSTAND_SERVICE_CALC = "calc";
	//日期
	private final static String XF_UNDERSTAND_SERVICE_DATETIME = "datetime";
	//常见问答
	private final static String XF_UNDERSTAND_SERVICE_FAQ = "faq";
	//开放问答
	private final static String XF_UNDERSTAND_SERVICE_OPENQA = "openQA";
	//闲聊模式
	private final static String XF_UNDERSTAND_SERVICE_CHAT = "chat";
	/* 讯飞语音语义理解 */
	private TextUnderstander mTextUnderstander;
	/**
	 * Written by startUnderstand and read by the asynchronous callbacks, so FAIL events carry the
	 * text from the most recent call.
	 */
	private String inputText;
	/** 用户初始化讯飞语音语义理解的回调 */
	private InitListener mTextUdrInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			LogUtil.d(TAG, "textUnderstanderListener init() code = "
					+ code);
			
			// The init outcome is only logged; nothing here stops later calls to startUnderstand.
			if (code != 0) {
				
				LogUtil.d(TAG, "初始化失败！");
			} else {
				LogUtil.d(TAG, "初始化成功！");
			}
		}
	};
	/** 讯飞语音语义理解的回调接口 */
	private TextUnderstanderListener mTextUnderstanderListener = new TextUnderstanderListener() {

		@Override
		public void onResult(final UnderstanderResult result) {
			LogUtil.d(TAG, "come in TextUnderstanderListener");
			// A non-empty result string goes to sendResult. A null or empty result becomes a FAIL
			// event carrying the input text.
			if (null != result) {
				// 显示
				String resultStr = result.getResultString();
				if (!TextUtils.isEmpty(resultStr)) {
					LogUtil.d(TAG, resultStr);

					// 发送到数据解析 类
					sendResult(result);
				} else {
					EventBus.getDefault().post(
							new WordUnderstanderEvents(inputText, WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
				}
			} else {
				LogUtil.d(TAG, "understander result:null");
				EventBus.getDefault().post(
						new WordUnderstanderEvents(inputText, WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
			}
		}

		@Override
		public void onError(SpeechError error) {
			// SDK errors are logged and reported as FAIL with the stored input text.
			LogUtil.d(TAG, "文本理解错误，错误码：" + error);
			EventBus.getDefault().post(
					new WordUnderstanderEvents(inputText, WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
		}

	};

	/**
	 * The Context is kept for string resources in sendResult and for the connectivity service
	 * lookup.
	 */
	public WordUnderstander(Context context) {
		mContext = context;
		// 初始化识别对象
		mTextUnderstander = TextUnderstander.createTextUnderstander(context,
				mTextUdrInitListener);

	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service is null,
	 * the array is null or no entry is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 发起语音语义理解
	 */
	public void startUnderstand(String inputText) {
		// 发起语义理解
		this.inputText = inputText;
		// A nonzero return code is logged and reported as a FAIL event.
		int ret = mTextUnderstander.understandText(inputText,
				mTextUnderstanderListener);
		if (ret != 0) {
			LogUtil.d(TAG, "语义理解失败,错误码:" + ret);
			EventBus.getDefault().post(
					new WordUnderstanderEvents(inputText, WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
		}
	}

	/**
	 * An understanding still in progress is cancelled before the understander is destroyed.
	 */
	public void destroy() {
		if (mTextUnderstander.isUnderstanding()) {
			mTextUnderstander.cancel();

		}
		mTextUnderstander.destroy();

	}

	private void sendResult(UnderstanderResult result) {
		JSONObject resultJson;
		// A missing key read with getJSONObject or getJSONArray, or an out-of-range index into the
		// forecast array, throws JSONException and ends in the FAIL event in the catch block.
		try {
			LogUtil.d("UnderstanderResult", result.getResultString());
			resultJson = new JSONObject(result.getResultString());
			String service = resultJson.optString("service");
			if (service.equals(XF_UNDERSTAND_SERVICE_NULL)) {
				EventBus.getDefault().post(
						new WordUnderstanderEvents(inputText, WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
			} else if (service.equals(XF_UNDERSTAND_SERVICE_WEATHER)) {// 天气查询
				// Weather is handled only when rc is "0"; any other code posts FAIL.
				String rc = resultJson.optString("rc").toString();
				if (rc.equals("0")) {
					JSONObject data = resultJson.optJSONObject("data");
					// The forecast array is read by a fixed index per day below, so a shorter
					// array throws JSONException.
					JSONArray jsonArray = data.getJSONArray("result");
					JSONObject semantic = resultJson.getJSONObject("semantic");
					JSONObject slots = semantic.getJSONObject("slots");
					JSONObject location = slots.getJSONObject("location");
					String type = location.optString("type");
					// For a LOC_POI location no forecast is read; a fixed string resource is
					// posted as the WEATHER message instead.
					if (type.equals("LOC_POI")) {
						String understandText = mContext.getString(R.string.robot_voice_weather_losecity);
						EventBus.getDefault().post(
								new WordUnderstanderEvents(understandText,
										WordUnderstanderEvents.WORDUNDERSTANDER_WEATHER));
					} else {
						JSONObject datetime = slots.getJSONObject("datetime");
						String dateIndex = datetime.optString("dateOrig");
						JSONObject time;
						// dateOrig is matched against localized strings: yesterday picks index 0,
						// today 1, tomorrow 2, the day after tomorrow 3, and any other phrase
						// posts FAIL and returns.
						if (dateIndex.equals(mContext.getString(R.string.wordunderstand_today))) {
							LogUtil.d("ResultService", "今天");
							time = jsonArray.getJSONObject(1);
						} else if (dateIndex.equals(mContext.getString(R.string.wordunderstand_tomorrow))) {
							LogUtil.d("ResultService", "明天");
							time = jsonArray.getJSONObject(2);
						} else if (dateIndex.equals(mContext
								.getString(R.string.wordunderstand_aftertomorrow))) {
							LogUtil.d("ResultService", "后天");
							time = jsonArray.getJSONObject(3);
						} else if (dateIndex.equals(mContext.getString(R.string.wordunderstand_yesterday))) {
							LogUtil.d("ResultService", "昨天");
							time = jsonArray.getJSONObject(0);
						} else {
							LogUtil.d("ResultService", "其他");
							EventBus.getDefault().post(
									new WordUnderstanderEvents(inputText,
											WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
							return;
						}
						String city = time.optString("city");
						String wind = time.optString("wind");
						String weather = time.optString("weather");
						String tempRange = time.optString("tempRange");
						// The text is dateOrig, city, the weather label, then wind, weather and
						// tempRange separated by spaces; for example wind "W", weather "Sunny" and
						// tempRange "10-20" end the message with "W Sunny 10-20".
						String understandText = dateIndex + city
								+ mContext.getString(R.string.wordunderstand_weather)
								+ wind + " " + weather + " "
								+ tempRange;
						EventBus.getDefault().post(
								new WordUnderstanderEvents(understandText,
										WordUnderstanderEvents.WORDUNDERSTANDER_WEATHER));
					}

				} else {
					EventBus.getDefault().post(
							new WordUnderstanderEvents(inputText,
									WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
					return;
				}
			} else if (service.equals(XF_UNDERSTAND_SERVICE_REMIND)) {// 提醒
				LogUtil.d(TAG, "提醒resultJson = " + resultJson.toString());
				String rc = resultJson.optString("rc").toString();
				// Only rc "0" with operation "CREATE" produces a reminder; every other combination
				// falls through to the FAIL event after this block.
				if (rc.equals("0")) {
					String operation = resultJson.optString("operation")
							.toString();
					if (operation.equals("CREATE")) {// 创建
						JSONObject semantic = resultJson.getJSONObject("semantic");
						JSONObject slots = semantic.getJSONObject("slots");
						JSONObject datetime = slots.optJSONObject("datetime");
						String repeat = slots.optString("repeat");
						// Without a datetime slot a fixed string resource is posted as REMINDTIME
						// and no reminder text is built.
						if(datetime == null){
							String understandText = mContext.getString(R.string.robot_voice_remind_losetime);
							EventBus.getDefault().post(
									new WordUnderstanderEvents(understandText, WordUnderstanderEvents.WORDUNDERSTANDER_REMINDTIME));
							return;
						}
						String name = slots.optString("name");
						String content = slots.optString("content");
						
						String date = datetime.optString("date");
						String time = datetime.optString("time");
						String understandText ;
						//设置闹钟时间,如： 每天  08:00
						if(repeat.equals("EVERYDAY")){
							understandText = "EVERYDAY  "+","+time+","+content;
						}else{
							understandText = date + ","+time+","+content;
						}
						// A name slot of "clock" sends the same comma-separated text as a CLOCK
						// event; any other name sends it as REMIND.
						if (name.equals(XF_UNDERSTAND_SERVICE_NAME_CLOCK)) {
							// 闹钟操作
							EventBus.getDefault().post(
									new WordUnderstanderEvents(understandText,
											WordUnderstanderEvents.WORDUNDERSTANDER_CLOCK));
						} else {// 日程提醒
							EventBus.getDefault().post(
									new WordUnderstanderEvents(understandText,
											WordUnderstanderEvents.WORDUNDERSTANDER_REMIND));
						}
						return;
					}

				}
				EventBus.getDefault().post(
						new WordUnderstanderEvents(inputText,
								WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
				return;
			} else if (service.equals(XF_UNDERSTAND_SERVICE_CALC) ||
					service.equals(XF_UNDERSTAND_SERVICE_DATETIME) ||
					service.equals(XF_UNDERSTAND_SERVICE_DATETIME) ||
					service.equals(XF_UNDERSTAND_SERVICE_FAQ) ||
					service.equals(XF_UNDERSTAND_SERVICE_OPENQA) ||
					service.equals(XF_UNDERSTAND_SERVICE_CHAT)){//计算、日期、问答、闲聊
				String rc = resultJson.optString("rc");
				// On rc "0" the answer's text is posted as TEXT; a missing answer object throws
				// JSONException and ends in FAIL.
				if(rc.equals("0")){
					JSONObject answer = resultJson.getJSONObject("answer");
					String text = answer.optString("text");
					EventBus.getDefault().post(
							new WordUnderstanderEvents(text,
									WordUnderstanderEvents.WORDUNDERSTANDER_TEXT));
				} else {
					EventBus.getDefault().post(
							new WordUnderstanderEvents(inputText,
									WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
				}
			}else {
				// Any service value not matched above is reported as FAIL with the input text.
				EventBus.getDefault().post(
						new WordUnderstanderEvents(inputText,
								WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			EventBus.getDefault().post(
					new WordUnderstanderEvents(inputText,
							WordUnderstanderEvents.WORDUNDERSTANDER_FAIL));
		}
	}
}
