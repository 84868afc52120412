/*
 * Shows the user's daily sport history as a gallery of calorie bars, with a list of that day's
 * activities and a weekly summary. Creating the activity first pushes pending daily totals to the
 * server and then queues a download. When the window first gains focus, every stored daily total
 * for the user is loaded from LitePal into two parallel lists: calories for the bars and activity
 * maps for the list. Selecting a bar fills the list and recomputes the week's calories, completion
 * percentage and per-day levels. A separate horizontal scroll view is polled after touches and
 * snapped to whole item positions once it stops moving.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.adapter.NewSportHistoryAdapter;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.History_sportdetial;
import com.galnelor.abroad.moldel.version_3.SportDetial;
import com.galnelor.abroad.moldel.version_3.UploadSportData;
import com.galnelor.abroad.moldel.version_3.UploadSportDataEntity;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownLoadSportDataTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.DateSelectBarChart;
import com.galnelor.abroad.view.DayCompleteView;
import com.galnelor.abroad.view.HorizontalsScrollViewListener;
import com.galnelor.abroad.view.ObservableHorizontalScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Implements HorizontalsScrollViewListener so that onScrollChanged receives every scroll position
 * of the scroll view.
 */
public class NewSportHistoryActivity extends BaseActivity implements
		HorizontalsScrollViewListener {
	/**
	 * Passed to Gallery.setSpacing, which takes pixels, not dp like itemWidth.
	 */
	private static final int SPACE = 18;
	private Context mContext;
	private HorizontalScrollView scrollView_;
	private TextView todayDateTv, todayWeekTv, calTv, weekCompleteTv, weekTv,
			weekCalTv;
	private DateSelectBarChart barChart_;
	private RelativeLayout scrollContentLayout_;
	private final ArrayList<Float> dataList_ = new ArrayList<Float>();
	/**
	 * Message codes for mHandler: VIEWCREATED jumps to initIndex_, and SCROLLFINISHED snaps to
	 * index_.
	 */
	private static int VIEWCREATED = 0x01, SCROLLFINISHED = 0x02;
	/**
	 * Scroll x from the previous poll sample. When it equals the current scroll x, the scroll view
	 * has stopped moving.
	 */
	private int lastX = 0;
	private Button titleBackBtn;
	private static final String TAG = "NewSportHistoryActivity";
	private ListView listView;
	private NewSportHistoryAdapter adapter;
	private V3_sport_historyData_biz v3_sport_historyData_biz;
	private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;
	/**
	 * One list of activity maps per kept day, indexed the same as _caloArray and the gallery
	 * positions.
	 */
	List<List<Map<String, Object>>> _dataArray;
	/**
	 * The list instance that the adapter holds. It is cleared and refilled but never replaced, so
	 * notifyDataSetChanged shows the new contents.
	 */
	private List<Map<String, Object>> sportHistoryList = new ArrayList<Map<String, Object>>();
	private DayCompleteView dayComplete, twoDayComplete, threeDayComplete,
			fourDayComplete, fiveDayComplete, sixDayComplete,
			sevenDayComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setContentView(R.layout.new_sport_history_activity);
		setTitleText(R.string.trend_history_title);
		mContext = this;
		v3_sport_historyData_biz = new V3_sport_historyData_biz();
		v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The gallery height is zero until layout has run, so loading waits for the first focus.
		// The flag stops initData from running again when focus returns later.
		if (hasFocus && isFirstLoad) {
			isFirstLoad = false;
			galleryHeight = gallery.getHeight();
			initData();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * return to last activity
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_title_back)
	public void backTomenu(View v) {
		finish();
	}

	private Gallery gallery;
	private BaseAdapter galleryAdapter;

	private void initView() {

		// Starts the upload or download before any view is looked up. This works because that path
		// reads only the biz object and the user config.
		upLoadSportData();
		scrollView_ = (HorizontalScrollView) findViewById(R.id.scroll_layout);
		scrollContentLayout_ = (RelativeLayout) findViewById(R.id.scroll_content_layout);
		todayDateTv = (TextView) findViewById(R.id.sport_history_date);
		todayWeekTv = (TextView) findViewById(R.id.sport_history_week);
		calTv = (TextView) findViewById(R.id.sport_history_cal);
		weekTv = (TextView) findViewById(R.id.sport_consumption_cal);
		weekCompleteTv = (TextView) findViewById(R.id.week_complete_tv);
		weekCalTv = (TextView) findViewById(R.id.week_cal_tv);

		dayComplete = (DayCompleteView) findViewById(R.id.day_complete);
		twoDayComplete = (DayCompleteView) findViewById(R.id.two_day_complete);
		threeDayComplete = (DayCompleteView) findViewById(R.id.three_day_complete);
		fourDayComplete = (DayCompleteView) findViewById(R.id.four_day_complete);
		fiveDayComplete = (DayCompleteView) findViewById(R.id.five_day_complete);
		sixDayComplete = (DayCompleteView) findViewById(R.id.six_day_complete);
		sevenDayComplete = (DayCompleteView) findViewById(R.id.seven_day_complete);

		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(1);
		adapter = new NewSportHistoryAdapter(mContext, sportHistoryList);
		listView.setAdapter(adapter);
		// The touch listener starts the stop-detection polling, and the scroll listener keeps
		// index_ matching the current position.
		scrollView_.setOnTouchListener(mOnTouchListener);
		((ObservableHorizontalScrollView) scrollView_).setScrollViewListener(this);

		gallery = (Gallery) findViewById(R.id.gallery);
		galleryAdapter = new GalleryAdapter();
		gallery.setAdapter(galleryAdapter);
		gallery.setSpacing(SPACE);// the space between two items.
		// Each selection rebuilds the activity list and the week summary for that day.
		gallery.setOnItemSelectedListener(new GallerySelectLsn());

	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VIEWCREATED) {
				// Target position is originOffset_ plus an index times one item width in pixels.
				scrollView_.scrollTo(originOffset_ + initIndex_ * Utils.dip2px(mContext, itemWidth), 0);

			}
			if (msg.what == SCROLLFINISHED) {

				// Snaps to the item nearest where scrolling stopped. For example, index_ 3 with a
				// 22-pixel item and origin 0 scrolls to 66.
				int off = originOffset_ + index_ * Utils.dip2px(mContext, itemWidth);
				scrollView_.smoothScrollTo(off, 0);
			}
		}

	};

	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy) {
		// Adding half an item width rounds to the nearest item. If dip2px gives 11 and 22, x=32
		// yields 43/22=1 and x=33 yields 44/22=2. The result is clamped to 0..19.
		index_ = (x - originOffset_ + Utils.dip2px(mContext, 11)) / Utils.dip2px(mContext, 22);
		if (index_ >= 20)
			index_ = 19;
		if (index_ <= 0)
			index_ = 0;

	}
	private void initData() {
		DateUtil dateUtil=new DateUtil();
		// Shows the current week number with zero completion until a gallery selection fills in
		// real values.
		weekTv.setText(getString(R.string.week_number, String.valueOf(dateUtil.getWeekOfYear())));
		weekCompleteTv.setText(getString(R.string.week_complete,
				"0%"));
		weekCalTv.setText(getString(R.string.week_cal,
				0));
		setDayComplete(0, 0, 0, 0, 0, 0, 0);
		_dataArray = new ArrayList<List<Map<String, Object>>>();
		_caloArray = new ArrayList<Float>();
		long uid = UserConfig.getInstance(mContext).getNewUID();
		// Ascending order puts the newest day last, which is the one setSelection picks.
		String orderBy = "YEAR asc," + "MONTH asc," + "DAY asc";
		List<TB_v3_sport_total_data> SportHistoryData = DataSupport
				.where(" uid=? ", uid + "").order(orderBy)
				.find(TB_v3_sport_total_data.class);
		for (int i = 0; i < SportHistoryData.size(); i++) {
			LogUtil.i("i = " + i + "//getDetail_data = "
					+ SportHistoryData.get(i).getDetail_data() + "//="
					+ SportHistoryData.size());
			// A row whose detail is null, empty, "null" or "(null)" adds neither a calorie nor a
			// list, which keeps both arrays aligned.
			if (SportHistoryData.get(i).getDetail_data() != null
					&& !SportHistoryData.get(i).getDetail_data().equals("")
					&& !SportHistoryData.get(i).getDetail_data()
							.equalsIgnoreCase("null")
					&& !SportHistoryData.get(i).getDetail_data()
							.equalsIgnoreCase("(null)")) {

				// Added in the same pass as the _dataArray entry, so both share one index.
				_caloArray.add(1f * SportHistoryData.get(i).getTotal_calorie());

				LogUtil.i("history" + SportHistoryData.get(i).getDetail_data()
						+ "====" + (SportHistoryData.get(i).getDetail_data() == null));
				SportDetial sportdetial = SportDetial.toParse(SportHistoryData
						.get(i).getDetail_data());

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

				if (sportdetial != null && sportdetial.getDetail_data() != null
						&& !sportdetial.getDetail_data().isEmpty()) {
					ArrayList<History_sportdetial> entity = sportdetial
							.getDetail_data();
					for (History_sportdetial sport : entity) { // 每一种运动的数据

						Map<String, Object> map = new HashMap<String, Object>();

						map.put("sport_type", sport.getSport_type());
						map.put("start_time", sport.getStart_time());
						map.put("end_time", sport.getEnd_time());
						// English symbols give the '.' separator that Float.parseFloat expects.
						// For example, a distance of 1234 becomes 1.234, formats to "1.23" and
						// parses to 1.23.
						DecimalFormat decimalFormat = new DecimalFormat(".00",
								new DecimalFormatSymbols(Locale.ENGLISH));
						map.put("distance",
								Float.parseFloat(decimalFormat.format(1.0f
										* sport.getDistance() / 1000)));
						map.put("step", sport.getSteps());
						map.put("activity", sport.getActivity());
						map.put("count", sport.getCount());
						map.put("progress", sport.getSport_progress());
						map.put("year", SportHistoryData.get(i).getYear());
						map.put("month", SportHistoryData.get(i).getMonth());
						map.put("day", SportHistoryData.get(i).getDay());
						map.put("week", SportHistoryData.get(i).getWeek());
						LogUtil.e("History_sportdetial = ", sport.toString());
						list.add(map);
					}
				} else {
					// A day whose detail cannot be parsed or is empty still gets one map holding its date, so
					// onItemSelected can read year, month, day and week from element 0.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("year", SportHistoryData.get(i).getYear());
					map.put("month", SportHistoryData.get(i).getMonth());
					map.put("day", SportHistoryData.get(i).getDay());
					map.put("week", SportHistoryData.get(i).getWeek());
					list.add(map);
				}
				_dataArray.add(list);
			}

			// This block runs once per database row, so after the loop the gallery shows all kept
			// days with the newest selected. With no rows it never runs: the gallery stays empty,
			// nothing is selected and the zero summary remains.
			galleryAdapter.notifyDataSetInvalidated();
			// galleryDatas becomes the same list object as _caloArray, so the adapter count
			// follows it.
			galleryDatas = _caloArray;
			// re calculate the max height of item.
			for (float item : galleryDatas) {
				double itemHeight = item;
				if (itemHeight > maxItemHeight)
					maxItemHeight = itemHeight;
			}
			// Gallery reports this selection to GallerySelectLsn, which fills the list and the
			// summary for the newest day.
			gallery.setSelection(galleryDatas.size() - 1);
			galleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Slots 0 to 6 follow the order of weekDays in onItemSelected, where index 0 is the Sunday
	 * string. Each level is a 0..100 percentage.
	 */
	private void setDayComplete(int oneLevel, int twoLevel, int threeLevel,
			int fourLevel, int fiveLevel, int sixLevel, int sevenLevel) {
		dayComplete.setLevel(oneLevel);
		twoDayComplete.setLevel(twoLevel);
		threeDayComplete.setLevel(threeLevel);
		fourDayComplete.setLevel(fourLevel);
		fiveDayComplete.setLevel(fiveLevel);
		sixDayComplete.setLevel(sixLevel);
		sevenDayComplete.setLevel(sevenLevel);
	}

	private int index_;
	/**
	 * Width of one gallery bar and of one scroll step, in dp. onScrollChanged uses the matching 22
	 * and its half, 11.
	 */
	private static int itemWidth = 22;
	/**
	 * Rounds calories to a whole number with English digits, so 123.6 shows as "124".
	 */
	private DecimalFormat df = new DecimalFormat("0",
			new DecimalFormatSymbols(Locale.ENGLISH));

	@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		// Polls the scroll position every 5 ms by rescheduling itself after each sample.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0x1234) {
					// An unchanged scroll x between two samples means movement has stopped, so a
					// snap is requested.
					if (lastX == scrollView_.getScrollX()) {
						mHandler.sendEmptyMessage(SCROLLFINISHED);
					}
					handler.sendMessageDelayed(
							handler.obtainMessage(0x1234, scrollView_), 5);
					lastX = scrollView_.getScrollX();
				}
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Seeds lastX with originOffset_. Any scroll position other than the origin starts
			// polling 10 ms later.
			lastX = originOffset_;
			int scrollX = scrollView_.getScrollX();
			int action = event.getAction();
			if (lastX != scrollX) {
				handler.sendMessageDelayed(
						handler.obtainMessage(0x1234, v), 10);
			}
			// Returning false leaves the touch to the scroll view, so normal scrolling still
			// happens.
			return false;
		}
	};

	/**
	 * total_calorie of each kept day. It doubles as the gallery data.
	 */
	List<Float> _caloArray;

	private double maxItemHeight;
	private int originOffset_;
	private int initIndex_;
	/**
	 * A ret of 0 marks a successful upload. Any other value ends without recording anything or
	 * downloading.
	 */
	private final QueryNetworkDataAsyncTask.OnTaskEndedListener uploadSportDataListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {
		@Override
		public void onTaskEnded(int ret) {

			if (ret == 0) {
				// upload success ,then update status and
				// synchronous server time.
				v3_sport_historyData_biz
						.updateExportFlag(""
								+ UserConfig.getInstance(mContext)
										.getNewUID());
				// Records the time of the download request for this user under the name
				// "v3sportdata#download".
				TB_httprequest request = new TB_httprequest();
				request.setUid(UserConfig.getInstance(mContext).getNewUID());
				request.setServerName("v3sportdata#download");
				request.setTime(System.currentTimeMillis());
				request.setUpload(0);
				// LitePal skips fields that hold Java default values when updating, so
				// setToDefault is needed for an update to write upload as 0.
				request.setToDefault("upload");
				// If queryServerExists finds a matching record, its time is updated through
				// uploadServerTime. Otherwise the new row is inserted.
				if (HttpRequestBiz.getInstance().queryServerExists(
						UserConfig.getInstance(mContext).getNewUID(),
						"v3sportdata#download", 1)) {
					HttpRequestBiz.getInstance().uploadServerTime(
							UserConfig.getInstance(mContext).getNewUID(),
							request);
				} else
					request.save();
				// The download starts only after the upload reported success.
				downloadSportHistoryData();
			}
		}
	};

	private void downloadSportHistoryData() {

		// The task is queued on the shared background manager instead of being run here.
		DownLoadSportDataTask task = new DownLoadSportDataTask(mContext);
		BackgroundThreadManager_upOrdown.getInstance().addTask(task);

	}

	@SuppressWarnings("unused")
	private List<TB_v3_sport_total_data> getSportHistoryDataList() {
		long uid = UserConfig.getInstance(mContext).getNewUID();
		DateUtil date = new DateUtil();
		int day = date.getDay();
		int month = date.getMonth();
		int year = date.getYear();
		String s = "'" + year + month + day + "'";
		String[] ss = { uid + "", "0", s };
		String orderBy = "YEAR desc," + "MONTH desc," + "DAY desc";
		List<TB_v3_sport_total_data> SStepCountDataList = DataSupport
				.where(" uid=? AND _uploaded=? AND year||month||day !=?",
						uid + "", "0", s).order(orderBy)
				.find(TB_v3_sport_total_data.class);

		return SStepCountDataList;
	}

	/**
	 * upload sport history data to server.
	 */
	private void upLoadSportData() {
		LogUtil.i("进入上传运动历史");
		DateUtil date = new DateUtil();
		int day = date.getDay();
		int month = date.getMonth();
		int year = date.getYear();

		// Number of pending rows for this user, given today's year, month and day.
		int count = v3_sport_historyData_biz.query_UPLOAD(UserConfig
				.getInstance(mContext).getNewUID()
				+ "", year + "", month + "", day + "");
		// With no pending rows it downloads directly. Otherwise the download starts only from
		// uploadSportDataListener after a successful upload. If the second query returns nothing,
		// neither step runs.
		if (count > 0) {
			// 有新数据增加时，通知服务器
			QueryNetworkDataAsyncTask uploadTask = new QueryNetworkDataAsyncTask(
					mContext, R.string.message_login_loading,
					R.string.message_login_success, false,
					uploadSportDataListener);
			// This empty map is replaced by the one from Utils.getRequestMap before it is used.
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			UploadSportData uploadSportData = new UploadSportData();
			uploadSportData.setUid(UserConfig.getInstance(mContext)
					.getNewUID());
			uploadSportData.setPassword(UserConfig.getInstance(mContext)
					.getPassword());

			ArrayList<TB_v3_sport_total_data> list = new ArrayList<TB_v3_sport_total_data>();
			UploadSportDataEntity entity = new UploadSportDataEntity();
			List<TB_v3_sport_total_data> duas = v3_sport_historyData_biz
					.query_UPLOAD1(UserConfig.getInstance(mContext).getNewUID()
							+ "", year + "", month + "", day + "");
			LogUtil.i("size=" + duas.size());
			// On an empty result, uploadTask is never executed, so its listener never runs.
			if (duas.size() == 0) {
				LogUtil.i("上传运动历史为空,直接返回");
			} else {
				for (TB_v3_sport_total_data dua : duas) {
					list.add(dua);
				}

				entity.setData(list);
				uploadSportData.setContent(entity);

				// The payload is the user id, password and the pending rows as JSON,
				// Base64-encoded and sent under "v3sportdata#upload".
				String str = Base64.encode(uploadSportData.toJson().getBytes());
				requestMap = Utils.getRequestMap(
						"v3sportdata#upload", str);
				QueryNetworkDataAsyncTask.QueryNetworkDataParam param1 = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
						"uploadsporthistorydata", requestMap);
				uploadTask.execute(param1);
			}
		} else {
			downloadSportHistoryData();
		}
	}

	/**
	 * Bar values shown by GalleryAdapter. After initData it is the same list as _caloArray.
	 */
	private List<Float> galleryDatas = new ArrayList<Float>();
	private int galleryHeight;

	/**
	 * Guards initData so it runs only on the first focus gain.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Draws one bar per calorie value. getItem and getItemId return placeholders because selection
	 * works by position only.
	 */
	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return galleryDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/*
		 * Set the self-defined item to gallery, and set the chart height.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item, null);
				holder = new Holder();
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.linearLayout);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			double height = galleryDatas.get(position);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.linearLayout
					.getLayoutParams();
			// Each item is itemWidth dp wide and as tall as the gallery measured at first focus.
			param.width = Utils.dip2px(mContext, itemWidth);
			param.height = galleryHeight;

			holder.linearLayout.setLayoutParams(param);
			TextView tv = new TextView(mContext);
			tv.setBackgroundColor(getResources().getColor(R.color.orange));

			// Bar height scales the gallery height by calories over the maximum. For example, 300
			// × 150 / 600 gives 75 px. If every value is 0, the result is 0/0 = NaN, which the int
			// cast turns into 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (galleryHeight * height / maxItemHeight));
			tv.setLayoutParams(params);
			holder.linearLayout.addView(tv);
			return convertView;
		}

		private class Holder {
			private LinearLayout linearLayout;
		}
	}

	private class GallerySelectLsn implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			Log.v(TAG, "position sel = " + pos);
			// Clears and refills the adapter's own list so the activity list shows only the
			// selected day.
			sportHistoryList.clear();
			List<Map<String, Object>> entity = _dataArray.get(pos);
			for (int i = 0; i < entity.size(); i++) {
				sportHistoryList.add(entity.get(i));
			}
			int year = (Integer) entity.get(0).get("year");
			int month = (Integer) entity.get(0).get("month");
			int day = (Integer) entity.get(0).get("day");
			int weekDay = (Integer) entity.get(0).get("week");
			DateUtil dateUtil = new DateUtil();
			int oldWeek = dateUtil.getWeekOfYear();
			dateUtil.setDay(day);
			dateUtil.setMonth(month);
			dateUtil.setYear(year);
			// Turns the day of week into a 0-based index for weekDays, clamped at 0.
			int week = dateUtil.getDayOfWeek() - 1;
			if (week < 0) {
				week = 0;
			}
			adapter.notifyDataSetChanged();
			calTv.setTypeface(ZeronerApplication.newfont);
			calTv.setText(df.format(_caloArray.get(pos)));

			Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, so the stored month is reduced by 1.
			c.set(year, month - 1, day);
			String[] weekDays = {
					getResources().getString(
							R.string.activity_weekrepeat_sun),
					getResources().getString(
							R.string.activity_weekrepeat_mon),
					getResources().getString(
							R.string.activity_weekrepeat_tue),
					getResources().getString(
							R.string.activity_weekrepeat_wes),
					getResources().getString(
							R.string.activity_weekrepeat_thir),
					getResources().getString(
							R.string.activity_weekrepeat_fir),
					getResources().getString(
							R.string.activity_weekrepeat_sat) };
			todayDateTv
					.setText(TimeUtil.getDateStrDate(c, "MM/dd"));
			todayWeekTv.setText(weekDays[week]);
			weekTv.setText(getString(R.string.week_number, weekDay));
			// Rows of the same week number within six days either side are this week, not the
			// week of that number in another year.
			c.add(Calendar.DAY_OF_MONTH, -6);
			String from = TimeUtil.getDateStrDate(c, "yyyyMMdd");
			c.add(Calendar.DAY_OF_MONTH, 12);
			String to = TimeUtil.getDateStrDate(c, "yyyyMMdd");
			long uid = UserConfig.getInstance(mContext).getNewUID();
			float totalCal = v3_sport_historyData_biz.query_totalCal(
					"total_calorie", uid + "", weekDay, from, to);

			double targetTotalCal = 0;
			String today = TimeUtil.getDateStrDate(Calendar.getInstance(), "yyyyMMdd");
			// When the selected day falls in the current week, the goal comes from the goal-group
			// table. Otherwise it is the sum of the daily goals stored for that window.
			if (oldWeek == weekDay && today.compareTo(from) >= 0 && today.compareTo(to) <= 0) {
				targetTotalCal = v3_sport_goalSportGroup_biz.query_totalCal(
						"goal_calorie", uid + "");
			} else {
				targetTotalCal = v3_sport_historyData_biz.query_totalCal(
						"day_goal_calo", uid + "", weekDay, from, to);
			}

			int weekCompletePersent = 0;
			LogUtil.i("targetTotalCal = " + targetTotalCal + "//oldweek = "
					+ oldWeek);
			if (targetTotalCal == 0) {
				weekCompletePersent = 0;
			} else {
				// For example, 450 burned against a goal of 1000 gives 45.
				weekCompletePersent = (int) ((1f * totalCal / targetTotalCal) * 100);
			}
			// Any nonzero total shows at least 1%, even when the target is 0. For example, 200
			// calories with no target shows 1%.
			if (totalCal != 0 && weekCompletePersent == 0) {
				weekCompletePersent = 1;
			}
			if (weekCompletePersent > 100) {
				weekCompletePersent = 100;
			}

			String orderBy = "YEAR asc," + "MONTH asc," + "DAY asc";
			List<TB_v3_sport_total_data> weekHistoryData = DataSupport
					.where(" uid=? and week=? and year*10000+month*100+day between cast(? as integer) and cast(? as integer) ", uid + "", weekDay + "", from, to)
					.order(orderBy).find(TB_v3_sport_total_data.class);
			// Days of the week with no row keep a level of 0.
			Integer[] weekComlete = new Integer[7];
			weekComlete[0] = 0;
			weekComlete[1] = 0;
			weekComlete[2] = 0;
			weekComlete[3] = 0;
			weekComlete[4] = 0;
			weekComlete[5] = 0;
			weekComlete[6] = 0;
			for (int j = 0; j < weekHistoryData.size(); j++) {
				dateUtil.setDay(weekHistoryData.get(j).getDay());
				dateUtil.setMonth(weekHistoryData.get(j).getMonth());
				dateUtil.setYear(weekHistoryData.get(j).getYear());
				int week1 = dateUtil.getDayOfWeek() - 1;
				if (week1 < 0) {
					week1 = 0;
				}
				// Each day's level is its total over its own goal, using the same 1% floor and
				// 100% cap as the week.
				if (weekHistoryData.get(j).getDay_goal_calo() == 0) {
					weekComlete[week1] = 0;
				} else {
					int comlete = (int) (1f
							* weekHistoryData.get(j).getTotal_calorie()
							/ weekHistoryData.get(j).getDay_goal_calo() * 100);
					if (weekHistoryData.get(j).getTotal_calorie() != 0
							&& comlete == 0) {
						comlete = 1;
					}
					if (comlete > 100) {
						comlete = 100;
					}
					weekComlete[week1] = comlete;
				}
				LogUtil.i("week1 = " + week1 + "//=" + weekComlete[week1]);
			}

			for (int j = 0; j < weekComlete.length; j++) {
				LogUtil.i("j=" + j + "//=" + weekComlete[j]);
			}
			setDayComplete(weekComlete[0], weekComlete[1], weekComlete[2],
					weekComlete[3], weekComlete[4], weekComlete[5],
					weekComlete[6]);

			weekCompleteTv.setText(getString(R.string.week_complete,
					weekCompletePersent + "%"));
			// totalCal is passed to the week_cal string as a float.
			weekCalTv.setText(getString(R.string.week_cal,
					totalCal ));

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
