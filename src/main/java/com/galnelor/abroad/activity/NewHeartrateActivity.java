/*
 * Shows the current user's heart rate records for today as a list of per-session zone breakdowns
 * plus a line chart of hourly samples. onCreate links the title bar button to HeartrateActivity
 * and creates the two data-access objects. It then calls initView before initData, because
 * initData and viewData use the list, adapter and chart that initView looks up. initData queues a
 * wristband sync request, fills the list through viewData and getDetialData from the stored detail
 * record, and feeds the chart from the stored hourly rows.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.abroad.adapter.NewHeartRateAdapter;
import com.galnelor.abroad.androidL.views.ScrollView;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateHoursData_biz;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.HeartRateData;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.view.HeartrateLineView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NewHeartrateActivity extends BaseActivity {
    private ListView listView;
    private HeartrateLineView view;
    private LinearLayout linearLayout;
    /**
     * Same list object handed to mAdapter in initView; it is only cleared and refilled, never
     * reassigned, so the adapter always sees its current contents.
     */
    private List<HeartRateData> dataList;
    private Context mContext;
    private NewHeartRateAdapter mAdapter;
    private ScrollView heartRateNoData;
    private V3_HeartRateData_biz v3_heartRateData_biz;
    private V3_HeartRateHoursData_biz v3_heartRateHoursData_biz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newheartrate);
        mContext = this;
        setTitleText(getResources().getString(R.string.select_heratrate));
        setRightTextBtnVisible(true);
        setRightTextBtnText(getResources().getString(R.string.health_history));
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HeartrateActivity.class);
                startActivity(intent);
            }
        });
        v3_heartRateData_biz = new V3_HeartRateData_biz();
        v3_heartRateHoursData_biz = new V3_HeartRateHoursData_biz();
        initView();
        initData();
    }
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mheight = dm.heightPixels;
        dataList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.heart_rate_list);
        view = (HeartrateLineView) findViewById(R.id.heart_rate_data);
        linearLayout = (LinearLayout) findViewById(R.id.her_laout);
        heartRateNoData = (ScrollView) findViewById(R.id.heart_rate_no_data);
        mAdapter = new NewHeartRateAdapter(mContext, dataList);
        listView.setAdapter(mAdapter);
        // Gives the chart's container the full screen width and two fifths of the screen height in
        // pixels, e.g. a 1080 by 1920 screen gives 1080 by 768 through integer division.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mheight*2/5);
        linearLayout.setLayoutParams(params);
    }
    private List<HeartRateDetial> getDetialData(int year, int month, int day) {
        List<HeartRateDetial> list = new ArrayList<>();
        // The user id is turned into a string by concatenation before querying the stored detail
        // text for the given day.
        String hrDetial = v3_heartRateData_biz.query_heartrate_detial(""+ UserConfig.getInstance(mContext).getNewUID(), year, month, day);
        // A null or empty stored string skips parsing, so that case returns the empty list created
        // above.
        if(hrDetial != null && !hrDetial.equals("")) {
            list = Util.parseArray(hrDetial, HeartRateDetial.class);
        }
        return list;
    }
    private void initData() {
        // Builds request bytes for an hourly heart rate sync with argument 1 and queues them as a
        // write task; nothing here waits for a reply, so the views below show only what is already
        // stored.
        byte[] data = getWristBand().syncHeartRateHoursData(1);
        WriteOneDataTask task = new WriteOneDataTask(mContext, data);
        NewAgreementBackgroundThreadManager ble = NewAgreementBackgroundThreadManager.getInstance();
        ble.addTask(task);
        DateUtil date = new DateUtil();
        viewData(date.getYear(), date.getMonth(), date.getDay());
        // Stored hourly rows for today; a null result leaves the chart untouched.
        List<TB_v3_heartRate_data_hours> list = v3_heartRateHoursData_biz.query_data(""+ UserConfig.getInstance(mContext).getNewUID(), date.getYear(), date.getMonth(), date.getDay());
        if(list != null) {
            SparseArray<Integer[]> arr = new SparseArray<>();
            for (int i = 0; i < list.size(); i++) {
                // Each hour gets 60 slots; slots past the parsed array's length stay null, and if
                // the JSON fails to parse the whole array stays null but is still stored under its
                // hour.
                Integer[] ss = new Integer[60];
                try {
                    JSONArray s = new JSONArray(list.get(i).getDetail_data());
                    for (int j = 0; j < s.length(); j++) {
                        ss[j] = s.optInt(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Keyed by the row's hour, so a later row with the same hour replaces an earlier
                // one.
                arr.put(list.get(i).getHours(), ss);
            }
            view.setLineData(arr);
        }
    }
    private WristBandDevice getWristBand() {
        return WristBandDevice.getInstance(mContext);
    }
    private void viewData(int year, int month, int day) {
        // Cleared first so that repeated calls do not append to old rows.
        dataList.clear();
        List<HeartRateDetial> heartList = getDetialData(year, month, day);
        // With no records the placeholder is shown and the list is hidden; the adapter is not
        // notified in this branch.
        if(heartList.size() <= 0) {
            heartRateNoData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            heartRateNoData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            for (int i = 0; i < heartList.size(); i++) {
                // Five maps, one per zone in R1 to R5 order, each holding the keys min, type and
                // calorie; the adapter receives them through setList.
                List<Map<String, String>> list = new ArrayList<>();

                Map<String, String> map = new HashMap<>();
                HeartRateData heartRateData = new HeartRateData();
                map.put("min", "" + heartList.get(i).getR1Time());
                map.put("type", getString(R.string.heart_youyang));
                map.put("calorie",getString(R.string.heart_calorie, ""+heartList.get(i).getR1Energy()));
                list.add(map);
                Map<String, String> map1 = new HashMap<>();
                map1.put("min", "" + heartList.get(i).getR2Time());
                map1.put("type", getString(R.string.heart_wuyang));
                map1.put("calorie", getString(R.string.heart_calorie,""+heartList.get(i).getR2Energy()));
                list.add(map1);
                Map<String, String> map2 = new HashMap<>();
                map2.put("min", "" + heartList.get(i).getR3Time());
                map2.put("type", getString(R.string.heart_xingfei));
                map2.put("calorie",getString(R.string.heart_calorie,""+ heartList.get(i).getR3Energy()));
                list.add(map2);
                Map<String, String> map3 = new HashMap<>();
                map3.put("min", "" + heartList.get(i).getR4Time());
                map3.put("type", getString(R.string.heart_zhifang));
                map3.put("calorie", getString(R.string.heart_calorie,"" + heartList.get(i).getR4Energy()));
                list.add(map3);
                Map<String, String> map4 = new HashMap<>();
                map4.put("min", "" + heartList.get(i).getR5Time());
                map4.put("type", getString(R.string.heart_xinglv));
                map4.put("calorie", getString(R.string.heart_calorie,"" + heartList.get(i).getR5Energy()));
                list.add(map4);

                float calro = heartList.get(i).getEnergy();
                // Math.round rounds half up, e.g. 12.5 becomes 13, before the value is formatted
                // into the day calorie string.
                int calorie = Math.round(calro);
                heartRateData.setDayCalories(getString(R.string.heart_calorie_day, calorie));
                // Total time is end minus start, in the same units as the stored times.
                heartRateData.setDayTotalTime(heartList.get(i).getEnd_time() - heartList.get(i).getStart_time());
                heartRateData.setStartTime(heartList.get(i).getStart_time());
                heartRateData.setEndTime(heartList.get(i).getEnd_time());
                int avgHearRate;
                // A zero total time would divide by zero, so the average is set to 0 in that case.
                if ((heartList.get(i).getR1Time() + heartList.get(i).getR2Time() + heartList.get(i).getR3Time() + heartList.get(i).getR4Time() + heartList.get(i).getR5Time()) == 0) {
                    avgHearRate = 0;
                } else {
                    // Time-weighted mean of the zone heart rates in integer arithmetic, truncated:
                    // zone rates 100 and 150 over times 10 and 5, with the other zones at 0, give
                    // (1000 + 750) / 15 = 116.
                    avgHearRate = ((heartList.get(i).getR1Hr() * heartList.get(i).getR1Time() + heartList.get(i).getR2Hr() * heartList.get(i).getR2Time() + heartList.get(i).getR3Hr() * heartList.get(i).getR3Time() +
                            heartList.get(i).getR4Hr() * heartList.get(i).getR4Time() + heartList.get(i).getR5Hr() * heartList.get(i).getR5Time()) /
                            (heartList.get(i).getR1Time() + heartList.get(i).getR2Time() + heartList.get(i).getR3Time() + heartList.get(i).getR4Time() + heartList.get(i).getR5Time()));
                }
                heartRateData.setAvgHearRate((int) (Math.round(avgHearRate)));
                heartRateData.setList(list);
                dataList.add(heartRateData);
            }
            // Called once after every record is added, so the list redraws from the refilled
            // dataList.
            mAdapter.notifyDataSetChanged();
        }
    }
}
