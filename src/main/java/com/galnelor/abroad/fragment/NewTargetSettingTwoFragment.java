/*
 * Shows the user's weekly sport target: a calorie goal worked out from the stored profile, the
 * current week number and its date span, and a swipeable list of sport plans read from the LitePal
 * table of goal rows. onCreateView reads the body weight, builds the views and listeners in
 * initView, then fills the labels and the plan list in initDate through getData. Adding or tapping
 * a plan opens an editor, and onActivityResult turns its extras into a row that is either saved as
 * new or updated, after which the list is reloaded. The sportPlans list is shared by the adapter,
 * the delete handler and the result handler, and each of them re-sums its goal calories into the
 * total label.
 */
package com.galnelor.abroad.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.activity.NewSportPlanActivity;
import com.galnelor.abroad.activity.NewTargetSettingTwoActivity;
import com.galnelor.abroad.adapter.NewTargetSettingAdapter;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenu;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuListView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * A single screen fragment. It needs onCreate to run before onCreateView, because every lookup of
 * UserConfig and every view built here goes through mContext.
 */
public final class NewTargetSettingTwoFragment extends Fragment {

    private View layout;
    private TextView weektv;
    private TextView timeTv;
    private TextView modifyTarget;
    private SwipeMenuListView listView;
    private NewTargetSettingAdapter adapter;
    private LinearLayout addSportLinearlayout;
    private LinearLayout completeLinearlayout;
    private TextView totalCalTv;
    /**
     * The plans shown in the list, kept in display order. Row 0 is the one the swipe handler
     * refuses to delete. Its goal calories are summed for totalCalTv.
     */
    private ArrayList<TB_v3_goal_sport_group> sportPlans = new ArrayList<TB_v3_goal_sport_group>();
    private TextView weightTv;
    /**
     * The pattern "0" prints a whole number with no decimals, using the default half-even
     * rounding, so 3344.4 becomes "3344". English symbols keep the digits and signs the same in
     * any device locale.
     */
    private DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));//设置保留位数
    private TextView calTv;
    private TextView secondCalTv;
    /**
     * The same request code is used for adding a plan and for editing one, so onActivityResult
     * handles both in a single case.
     */
    public final static int REQUEST_DETAIL = 0x110;
    private Context mContext;
    private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;
    /**
     * Used only if the stored user info has no readable weight. It feeds the default plan's
     * calorie goal in getData.
     */
    private double weight = 50.0;
    private LinearLayout loseWeightLl;
    private LinearLayout keepHeathLl;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here because onCreateView and every listener use this context. It is the hosting
        // activity, so it is only valid while the fragment is attached.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.new_target_setting_fragment, null);
        v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();

        try {
            // Parses the stored user info as JSON. A missing "weight" key or bad JSON throws
            // JSONException, which is caught, so weight keeps its earlier value.
            String jsonString = UserConfig.getInstance(mContext).getUserInfo();
            weight = new JSONObject(jsonString).getDouble("weight");
            LogUtil.e("weight==" + weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order matters here. initView must find the TextViews before initDate writes to them, and
        // weight must be read before initDate calls getData, which uses it.
        initView();
        initDate();

        return layout;

    }

    /**
     * Appends to sportPlans and does not clear it first. With an empty table it inserts one
     * default plan; otherwise it copies every stored row in the order the query returns them.
     */
    private void getData() {

        List<TB_v3_goal_sport_group> plansList = DataSupport
                .findAll(TB_v3_goal_sport_group.class);

        if(plansList.isEmpty()){
            TB_v3_goal_sport_group sportPlan = new TB_v3_goal_sport_group();
            sportPlan.setUid(UserConfig.getInstance(mContext).getNewUID());
            sportPlan.set_uploaded(0);
            sportPlan.setClock_time(86401);
            sportPlan.setClock_switch(0);
            // The default calorie goal scales with body weight: 61.88 × 50.0 = 3094.0, which the
            // list total shows as "3094".
            sportPlan.setGoal_calorie(61.88 * weight);
            sportPlan.setSport_type(1);
            // The current time in milliseconds becomes the goal id. deleteDatabyId and
            // updateSportPlanData later find this row by that id.
            sportPlan.setGoal_id(System.currentTimeMillis());
            sportPlan.setCount(10000);
            sportPlan.setMon_goal_cal(10000);
            sportPlan.setWed_goal_cal(10000);
            sportPlan.setFri_goal_cal(10000);
            sportPlan.setThurs_goal_cal(10000);
            sportPlan.setTue_goal_cal(10000);
            sportPlan.setSat_goal_cal(10000);
            sportPlan.setSun_goal_cal(10000);
            // The same fallback for week_repeat that onActivityResult uses when the editor returns
            // no "weekByte".
            sportPlan.setWeek_repeat((byte)-1);
            sportPlans.add(sportPlan);
            sportPlan.save();
        }
        // When the table was empty this loop adds nothing, so the default plan is the only entry.
        for (TB_v3_goal_sport_group newSportPlanDataEntity : plansList) {
            sportPlans.add(newSportPlanDataEntity);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {

        loseWeightLl = (LinearLayout) layout.findViewById(R.id.lose_weight_ll);
        keepHeathLl = (LinearLayout) layout.findViewById(R.id.keep_health_ll);
        LogUtil.i("sportPurpose = " + UserConfig.getInstance(mContext).getSportPurpose());
        // A sport purpose of 0 shows the keep-health panel, and any other value shows the
        // lose-weight panel. initDate makes the same check to choose which label gets the calorie
        // figure.
        if(UserConfig.getInstance(mContext).getSportPurpose() == 0){
            keepHeathLl.setVisibility(View.VISIBLE);
            loseWeightLl.setVisibility(View.GONE);
        }else {
            keepHeathLl.setVisibility(View.GONE);
            loseWeightLl.setVisibility(View.VISIBLE);
        }
        weektv = (TextView) layout.findViewById(R.id.weeks_tv);
        timeTv = (TextView) layout.findViewById(R.id.time_tv);
        weightTv = (TextView) layout.findViewById(R.id.weight_tv);
        calTv = (TextView) layout.findViewById(R.id.cal_tv);
        secondCalTv = (TextView) layout.findViewById(R.id.second_cal_tv);
        modifyTarget = (TextView) layout.findViewById(R.id.modify_target_tv);
        modifyTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, NewTargetSettingTwoActivity.class);
                startActivity(intent);
            }
        });
        addSportLinearlayout = (LinearLayout) layout.findViewById(R.id.add_sport_linearlayout);
        addSportLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new plan can only be added while the wristband is connected. Otherwise a toast
                // is shown and no editor opens. The "addormodify" extra of 0 is what marks this
                // launch as an add.
                if (WristBandDevice.getInstance(mContext).isConnected()) {
                    Intent intent = new Intent(mContext, NewSportPlanActivity.class);
                    intent.putExtra("addormodify", 0);
                    startActivityForResult(intent, REQUEST_DETAIL);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        completeLinearlayout = (LinearLayout) layout.findViewById(R.id.complete_linearlayout);
        completeLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When connected, it queues a WriteOneDataTask that carries the bytes from
                // get3VersionSupportSports on the background task manager. The activity is
                // finished either way, so leaving does not wait for the write to finish.
                if (WristBandDevice.getInstance(mContext).isConnected()) {
                    byte[] data = WristBandDevice.getInstance(mContext).get3VersionSupportSports();
                    WriteOneDataTask task = new WriteOneDataTask(mContext,
                            data);
                    NewAgreementBackgroundThreadManager.getInstance().addTask(
                            task);
                }
                getActivity().finish();
            }
        });
        totalCalTv = (TextView) layout.findViewById(R.id.total_cal_tv);

        // The adapter is given sportPlans while the list is still empty; initDate fills it through
        // getData afterwards.
        adapter = new NewTargetSettingAdapter(mContext, sportPlans);
        listView = (SwipeMenuListView) layout.findViewById(R.id.swipeMenu_listview);
        listView.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63,
                        0x25)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(mContext, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // set MenuItemClickListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The item is read before the position check, so position must be a valid index
                // into sportPlans.
                TB_v3_goal_sport_group item = sportPlans.get(position);
                switch (position) {
                    // The first row cannot be deleted. A toast is shown instead and nothing
                    // changes.
                    case 0:
                        Toast.makeText(mContext, "步行不能被删除", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        switch (index) {
                            case 0:
                                // The row is removed from the database by its goal id, then from
                                // the in-memory list, before the list refreshes and the total is
                                // summed again.
                                v3_sport_goalSportGroup_biz.deleteDatabyId(item.getGoal_id());
                                sportPlans.remove(item);
                                adapter.notifyDataSetChanged();
                                double calorie = 0;
                                // With no plans left, the total shows 0. Without this branch the
                                // loop below would never run and the old total would stay on
                                // screen.
                                if (sportPlans.isEmpty()) {
                                    totalCalTv.setText(getString(R.string.how_much_cal, df.format(calorie)));
                                    break;
                                }
                                // The label is set again after each plan, so it ends with the full
                                // sum. For plans of 3094 and 250.4 it reads the formatted "3344".
                                for (TB_v3_goal_sport_group sportPlan : sportPlans) {
                                    calorie += sportPlan.getGoal_calorie();
                                    totalCalTv.setText(getString(R.string.how_much_cal, df.format(calorie)));
                                }
                                break;
                        }
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(mContext, NewSportPlanActivity.class);
                Bundle bundle = new Bundle();
                // The tapped entity is passed as a Serializable under "sportplan". This launch has
                // no "addormodify" extra, and the edited result comes back with REQUEST_DETAIL.
                TB_v3_goal_sport_group entity = (TB_v3_goal_sport_group) listView.getItemAtPosition(arg2);
                bundle.putSerializable("sportplan", entity);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning false leaves the long press unconsumed, so other handling of the event
                // can still run.
                return false;
            }

        });
        listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {

            @Override
            public void isOpen(boolean isOpen) {

            }
        });
    }

    /**
     * Fills the week number, the Monday-to-Sunday date span, the calorie goal for the chosen
     * purpose and the plan total.
     */
    private void initDate() {

        DateUtil dateUtil = new DateUtil();
        weektv.setText(getString(R.string.week_number,
                String.valueOf(dateUtil.getWeekOfYear())));
        //获取时间
        String MonDate = dateUtil.getMonDate();
        // getMonDate is sliced as an 8-character year-month-day string. The month keeps its
        // two-digit text, while the day is parsed to an int, which drops any leading zero.
        String year = MonDate.substring(0, 4);
        String month = MonDate.substring(4, 6);
        int day = Integer.parseInt(MonDate.substring(6, 8));
        DateUtil du = new DateUtil(Integer.parseInt(year), Integer.parseInt(month), day);
        // Moving six days on from the week's first day gives the last day of the week, and its
        // month and day form the end of the span label.
        du.addDay(6);
        StringBuffer sb = new StringBuffer();
        sb.append(month).append(".").append(day).append("-")
                .append(du.getMonth()).append(".").append(du.getDay());
        timeTv.setText(sb.toString());

        LogUtil.i("age = " + UserConfig.getInstance(mContext).getAge());
        LogUtil.i("WorkType  = " + UserConfig.getInstance(mContext).getWorkType());
        LogUtil.i("isboy = " + UserConfig.getInstance(mContext).isBoy());
        LogUtil.i("pmr = " + Utils.getBMR(UserConfig.getInstance(mContext).getAge(),
                UserConfig.getInstance(mContext).isBoy()));
        LogUtil.i("pal = " + Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),
                UserConfig.getInstance(mContext).isBoy()));
        double cal;
        if(UserConfig.getInstance(mContext).getSportPurpose() == 0){
            secondCalTv.setTypeface(ZeronerApplication.newfont);
            // Keep-health goal: the result of getBMR multiplied by the result of getPAL, then by 8
            // and 7 (56 in all). For a product of 200 this gives 11200.
            cal = (Utils.getBMR(UserConfig.getInstance(mContext).getAge(),
                    UserConfig.getInstance(mContext).isBoy()) *
                    Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),
                            UserConfig.getInstance(mContext).isBoy())) * 8 * 7;
            secondCalTv.setText(String.valueOf(df.format(cal)));
        }else {
            calTv.setTypeface(ZeronerApplication.newfont);
            double losew;
            // The weekly loss is a quarter of the gap between current and target weight when that
            // gap is under 4, and 1 otherwise. A gap of 2 gives 0.5.
            if(UserConfig.getInstance(mContext).getWeight() - UserConfig.getInstance(mContext).getTargerWeight() < 4){
                losew = (UserConfig.getInstance(mContext).getWeight() - UserConfig.getInstance(mContext).getTargerWeight())/4;
            }else{
                losew = 1;
            }

            // A target above the current weight makes the gap negative, which would give a
            // negative loss. That case is reset to 0.
            if(UserConfig.getInstance(mContext).getTargerWeight() - UserConfig.getInstance(mContext).getWeight() > 0){
                losew = 0;
            }

            // Lose-weight goal: the same BMR × PAL × 56 base, plus 7700 for each unit of weekly
            // loss. A loss of 0.5 adds 3850.
            cal = (Utils.getBMR(UserConfig.getInstance(mContext).getAge(),
                    UserConfig.getInstance(mContext).isBoy()) *
                    Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),
                            UserConfig.getInstance(mContext).isBoy())) * 8 * 7 + 7700 * losew;
            weightTv.setTypeface(ZeronerApplication.newfont);
            weightTv.setText(getString(R.string.lose_how_weight, losew));
            calTv.setText(String.valueOf(df.format(cal)));

        }

        // Must run after the labels are set up, because the loop below writes totalCalTv from the
        // list that getData fills.
        getData();
        double calorie = 0;
        for (TB_v3_goal_sport_group sportPlan : sportPlans) {
            calorie += sportPlan.getGoal_calorie();
            totalCalTv.setText(getString(R.string.how_much_cal, df.format(calorie)));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DETAIL:
                // The plan is only rebuilt when the editor returned an intent. Without one,
                // nothing changes.
                if (data != null) {
                    TB_v3_goal_sport_group sportPlan = new TB_v3_goal_sport_group();
                    sportPlan.setUid(UserConfig.getInstance(mContext).getNewUID());
                    sportPlan.set_uploaded(0);
                    // The fallback values match the defaults of getData's plan: 86401 for the
                    // clock time and 0 for the switch.
                    sportPlan.setClock_time(data.getLongExtra("remindtime", 86401));
                    sportPlan.setClock_switch(data.getIntExtra("clockswitch", 0));
                    sportPlan.setGoal_calorie(data.getDoubleExtra("cal", 0));
                    sportPlan.setSport_type(data.getIntExtra("sporttype", 0));
                    sportPlan.setGoal_id(data.getLongExtra("goal_id", 0));

                    // Sport type 1, and any type that Utils.isTime accepts, stores the returned
                    // amount as the count. Every other type stores it as the duration.
                    if(data.getIntExtra("sporttype", 0) == 1){
                        sportPlan.setCount(data.getIntExtra("sportdurationtime", 0));
                    } else if (Utils.isTime(data.getIntExtra("sporttype", 0))) {
                        sportPlan.setCount(data.getIntExtra("sportdurationtime", 0));
                    }else{
                        sportPlan.setDuration(data.getIntExtra("sportdurationtime", 0));
                    }

                    sportPlan.setWeek_repeat(data.getByteExtra("weekByte", (byte) -1));
                    sportPlan.setSun_goal_cal(data.getDoubleExtra("sun_goal_cal", 0));
                    sportPlan.setMon_goal_cal(data.getDoubleExtra("mon_goal_cal", 0));
                    sportPlan.setTue_goal_cal(data.getDoubleExtra("tue_goal_cal", 0));
                    sportPlan.setWed_goal_cal(data.getDoubleExtra("wed_goal_cal", 0));
                    sportPlan.setThurs_goal_cal(data.getDoubleExtra("thurs_goal_cal", 0));
                    sportPlan.setFri_goal_cal(data.getDoubleExtra("fri_goal_cal", 0));
                    sportPlan.setSat_goal_cal(data.getDoubleExtra("sat_goal_cal", 0));

                    data.getStringExtra("week");

                    // A data_type of 1 means an edit. The row with the same goal id is updated,
                    // then the whole list is reloaded from the database so it matches the stored
                    // rows. Any other value appends and saves the plan as a new row.
                    if (data.getIntExtra("data_type", 0) == 1) {
                        sportPlans.clear();
                        v3_sport_goalSportGroup_biz.updateSportPlanData(
                                UserConfig.getInstance(mContext).getNewUID() + "",
                                sportPlan,sportPlan.getGoal_id());
                        List<TB_v3_goal_sport_group> plansList = DataSupport
                                .findAll(TB_v3_goal_sport_group.class);

                        for (TB_v3_goal_sport_group newSportPlanDataEntity : plansList) {
                            sportPlans.add(newSportPlanDataEntity);
                        }
                    } else {
                        sportPlans.add(sportPlan);
                        sportPlan.save();
                    }
                    adapter.notifyDataSetChanged();
                    double calorie = 0;
                    // Same total recount as the delete handler: 0 when the list is empty,
                    // otherwise the running sum written after each plan.
                    if(sportPlans.isEmpty()){
                        totalCalTv.setText(getString(R.string.how_much_cal, df.format(calorie)));
                        break;
                    }
                    for (TB_v3_goal_sport_group plan : sportPlans) {
                        calorie += plan.getGoal_calorie();
                        totalCalTv.setText(getString(R.string.how_much_cal, df.format(calorie)));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Only calls the superclass. Plans are saved to the database as they change, so pausing
        // has nothing to store.
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is added to the bundle. A recreated view rebuilds the list and the labels from
        // UserConfig and the database.
        super.onSaveInstanceState(outState);

    }
}
