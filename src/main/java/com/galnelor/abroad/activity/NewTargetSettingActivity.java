/*
 * Shows the user's weekly target screen: the week number and its date range, a calorie target
 * worked out from the sport purpose, BMR, PAL and weights, and a swipeable list of sport-plan
 * records with their summed goal calories. onCreate reads the body weight from stored user info,
 * initView finds views and wires the listeners, and initDate fills the dates and target and loads
 * the plans, creating and saving a default plan when the database has none. Adding and editing
 * both go through NewSportPlanActivity under REQUEST_DETAIL, and onActivityResult turns the
 * returned extras into a record. After every list change the total is summed again and stored in
 * UserConfig.
 */
package com.galnelor.abroad.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.adapter.NewTargetSettingAdapter;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenu;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuListView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的目标设置
 */
public class NewTargetSettingActivity extends BaseActivity {
    private TextView weektv;
    private TextView timeTv;
    private TextView weightTv;
    private TextView calTv;
    private TextView secondCalTv;
    private TextView modifyTarget;
    private LinearLayout keepHeathLl;
    private LinearLayout loseWeightLl;
    private LinearLayout addSportLinearlayout;
    private LinearLayout completeLinearlayout;
    private Context mContext;
    private NewTargetSettingAdapter adapter;
    /**
     * This one list is handed to the adapter and then changed in place, each time followed by
     * notifyDataSetChanged, so the adapter and the total sums always read the same records.
     */
    private ArrayList<TB_v3_goal_sport_group> sportPlans=new ArrayList<>();
    private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;
    /**
     * The pattern "0" prints whole numbers with no grouping, and Locale.ENGLISH fixes the digits
     * and symbols whatever the device locale is; for example 3094.0 prints as "3094".
     */
    private DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.ENGLISH));
    private TextView totalCalTv;
    private SwipeMenuListView listView;
    /**
     * The same request code covers both adding and editing; onActivityResult tells them apart by
     * the "data_type" extra, not by the code.
     */
    public static final int REQUEST_DETAIL = 0x110;
    /**
     * Used only when the stored user info is empty; it feeds the default plan's goal calorie of
     * 61.88 * weight.
     */
    private double weight=50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setContentView(R.layout.new_target_setting);
        mContext = this;
        setTitleText(R.string.activity_dervicesetting_target);
        v3_sport_goalSportGroup_biz=new V3_sport_goalSportGroup_biz();
        try {
            // getDouble throws JSONException when "weight" is missing or not numeric; the catch
            // below only logs it, so weight keeps its default of 50.
            String jsonString = UserConfig.getInstance(mContext).getUserInfo();
            if( null!=jsonString&&!"".equals(jsonString)) {
               JSONObject data = new JSONObject(jsonString);
               weight=data.getDouble("weight");
            }else{
                weight=50;
            }
            LogUtil.e("weight=="+weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order matters: initDate writes to the TextViews and totalCalTv that initView looks
        // up, so swapping the two calls would dereference null views.
        initView();
        initDate();
    }

    /**
     * 获取数据库数据
     */
    private void getData() {
        // The uid is passed as a string by concatenating it with "".
        List<TB_v3_goal_sport_group> goalSportList =v3_sport_goalSportGroup_biz.getGoalSportList(""+ UserConfig.getInstance(mContext).getNewUID());
        // A default plan is built only when the database holds no plans for this uid; the loop
        // below then adds nothing, so the default appears once in sportPlans.
        if(goalSportList.isEmpty()){
            TB_v3_goal_sport_group goalSportGroup=new TB_v3_goal_sport_group();
            goalSportGroup.setUid(UserConfig.getInstance(mContext).getNewUID());
            goalSportGroup.set_uploaded(0);
            // This matches the default "remindtime" that onActivityResult uses when the extra is
            // absent.
            goalSportGroup.setClock_time(86401);
            goalSportGroup.setClock_switch(0);
            // With the fallback weight of 50 this gives 61.88 * 50 = 3094 goal calories.
            goalSportGroup.setGoal_calorie(61.88*weight);
            goalSportGroup.setSport_type(1);
            // The current time in milliseconds serves as the goal id, which delete and update
            // later use as the key for this record.
            goalSportGroup.setGoal_id(System.currentTimeMillis());
            goalSportGroup.setCount(10000);
            goalSportGroup.setMon_goal_cal(10000);
            goalSportGroup.setWed_goal_cal(10000);
            goalSportGroup.setFri_goal_cal(10000);
            goalSportGroup.setThurs_goal_cal(10000);
            goalSportGroup.setTue_goal_cal(10000);
            goalSportGroup.setSat_goal_cal(10000);
            goalSportGroup.setSun_goal_cal(10000);
            // -1 is also the default for the "weekByte" extra in onActivityResult.
            goalSportGroup.setWeek_repeat(-1);
            sportPlans.add(goalSportGroup);
              // The record is saved after it is added to the list, so the next getGoalSportList
              // call returns it from the database.
              goalSportGroup.save();
        }
        for (TB_v3_goal_sport_group newSportPlanDataEntity : goalSportList) {
            sportPlans.add(newSportPlanDataEntity);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
       loseWeightLl=(LinearLayout) findViewById(R.id.lose_weight_ll);
        keepHeathLl=(LinearLayout) findViewById(R.id.keep_health_ll);
        LogUtil.i("sportPurpose = "+UserConfig.getInstance(mContext).getSportPurpose());
        // A sport purpose of 0 shows the keep-health panel and any other value shows the
        // lose-weight panel; sportPurpose repeats this check on each onStart.
        if (UserConfig.getInstance(mContext).getSportPurpose() == 0) {
            keepHeathLl.setVisibility(View.VISIBLE);
            loseWeightLl.setVisibility(View.GONE);
        } else {
            keepHeathLl.setVisibility(View.GONE);
            loseWeightLl.setVisibility(View.VISIBLE);
        }
        weektv=(TextView) findViewById(R.id.weeks_tv);
        timeTv=(TextView) findViewById(R.id.time_tv);
        weightTv=(TextView) findViewById(R.id.weight_tv);
        calTv=(TextView) findViewById(R.id.cal_tv);
        secondCalTv=(TextView) findViewById(R.id.second_cal_tv);
        modifyTarget=(TextView) findViewById(R.id.modify_target_tv);
        modifyTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext,NewTargetSettingTwoActivity.class);
                // Opens the second target screen with "source" set to 1; the result is not
                // awaited, and the change is picked up by onStart through sportPurpose.
                intent.putExtra("source",1);
                startActivity(intent);
            }
        });
        addSportLinearlayout=(LinearLayout) findViewById(R.id.add_sport_linearlayout);
        addSportLinearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // Adding a plan needs a connected band; without one only a toast is shown.
               // "addormodify" 0 marks the request as an add.
               if(WristBandDevice.getInstance(mContext).isConnected()) {
                   Intent sportIntent=new Intent(mContext,NewSportPlanActivity.class);
                sportIntent.putExtra("addormodify",0);
                startActivityForResult(sportIntent,REQUEST_DETAIL);
               }else{
                   Toast.makeText(mContext, getResources().getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
               }
            }
        });


        completeLinearlayout=(LinearLayout) findViewById(R.id.complete_linearlayout);
        completeLinearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The activity finishes in either case, but the device data is written only while
                // the band is connected.
                if(WristBandDevice.getInstance(mContext).isConnected()) {
                    // The same-device flag is cleared and saved before the write of the
                    // supported-sports bytes is queued on the background manager.
                    V3_userConfig.getInstance(mContext).setSameDevice( false);
                    V3_userConfig.getInstance(mContext).save(mContext);
                   byte []datas= WristBandDevice.getInstance(mContext).get3VersionSupportSports();
                    WriteOneDataTask writeOneDataTask=new WriteOneDataTask(mContext,datas);
                    NewAgreementBackgroundThreadManager.getInstance().addTask(writeOneDataTask);
                }
            finish();
            }
        });

        totalCalTv=(TextView) findViewById(R.id.total_cal_tv);

        adapter=new NewTargetSettingAdapter(mContext,sportPlans);
        listView = (SwipeMenuListView)findViewById (R.id.swipeMenu_listview);
        listView.setAdapter(adapter);
        //删除列表数据项
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets one menu item, a red delete button 90 dp wide, so the only menu index
            // that can come back is 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(mContext, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position , SwipeMenu menu ,int index) {
                // The row at position 0 cannot be removed and only shows a toast. For any other
                // row, index 0 deletes the record by goal id from the database, then from the
                // list, and then sums the totals again.
                TB_v3_goal_sport_group item=sportPlans.get(position);
                switch ( position ){
                    case 0:
                        Toast.makeText(mContext, "Walking can't be deleted", Toast.LENGTH_SHORT).show();
                        break;
                        default:
                            switch(index){
                                case 0:
                                    v3_sport_goalSportGroup_biz.deleteDatabyId(item.getGoal_id());
                                    sportPlans.remove(item);
                                    adapter.notifyDataSetChanged();
                                    double calorie=0;
                                    // When the list is empty only the label is reset to 0, and the
                                    // stored total in UserConfig is left unchanged.
                                    if(sportPlans.isEmpty()){
                                        totalCalTv.setText(getString(R.string.how_much_cal,df.format(calorie)));
                                    }else{
                                        for (TB_v3_goal_sport_group sportPlan : sportPlans) {
                                            calorie += sportPlan.getGoal_calorie();
                                        }
                                        totalCalTv.setText(getString(R.string.how_much_cal,df.format(calorie)));
                                        // The stored total is narrowed to float, as it is in
                                        // initDate and onActivityResult.
                                        UserConfig.getInstance(mContext).setTotalCal((float)calorie);
                                    }
                                    break;
                            }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(mContext, NewSportPlanActivity.class);
                Bundle listBundle = new Bundle();
                // The cast needs each adapter item to be a TB_v3_goal_sport_group. The record goes
                // as a Serializable under "sportplan", with no "addormodify" extra, so the plan
                // screen receives it for editing.
                TB_v3_goal_sport_group newSportPlanDataTable = (TB_v3_goal_sport_group) listView.getItemAtPosition(arg2);
                listBundle.putSerializable("sportplan", newSportPlanDataTable);
                intent.putExtras(listBundle);
                startActivityForResult(intent, REQUEST_DETAIL);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long-click unconsumed, so it gets no special
                // handling.
                return false;
            }
        });

        // other setting
        listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
            @Override
            public void isOpen(boolean isOpen) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on each onStart so that a purpose or weight changed on another screen is shown
        // again on return; on first launch it runs a second time after initDate's call.
        sportPurpose();
    }

    @OnClick(R.id.iv_back)
    public void backTomenu(View v) {
       finish();
    }
    private void initDate() {
        DateUtil dateUtil=new DateUtil();
        weektv.setText(getString(R.string.week_number,String.valueOf(dateUtil.getWeekOfYear())));
        String monDate = dateUtil.getMonDate();
        // getMonDate is expected to return the Monday as eight digits, year, month and day, cut at
        // 0–4, 4–6 and 6–8. The month stays a string and keeps any leading zero, while the day is
        // parsed to int and loses it.
        String year=monDate.substring(0,4);
        String month=monDate.substring(4,6);
        int day=Integer.parseInt(monDate.substring(6,8));
        DateUtil du = new DateUtil(Integer.parseInt(year), Integer.parseInt(month), day);
        // The range ends six days after Monday, and the end month and day come from DateUtil after
        // the shift.
        du.addDay(6);
        StringBuffer sb = new StringBuffer();
              sb.append(month).append(".").append(day).append("-").append(du.getMonth()).append(
                      ".").append(du.getDay());
        timeTv.setText(sb.toString());
       sportPurpose();
        //数据库取值
        getData();
        // Sums the goal calories of every loaded plan, including a default plan just created, for
        // the label and for UserConfig's total.
        double calorie=0;
        for (TB_v3_goal_sport_group sportPlan : sportPlans) {
            calorie+=sportPlan.getGoal_calorie();
          }
            totalCalTv.setText(getString(R.string.how_much_cal,df.format(calorie)));
            UserConfig.getInstance(mContext).setTotalCal((float)calorie);
    }

    /**
     * 燃烧多少卡
     */
    private void sportPurpose() {
        if (UserConfig.getInstance(mContext).getSportPurpose() == 0) {
            keepHeathLl.setVisibility(View.VISIBLE);
            loseWeightLl.setVisibility(View.GONE);
        } else {
            keepHeathLl.setVisibility(View.GONE);
            loseWeightLl.setVisibility(View.VISIBLE);
        }

        LogUtil.i("age = "+UserConfig.getInstance(mContext).getAge());
        LogUtil.i("WorkType  = "+UserConfig.getInstance(mContext).getWorkType());
        LogUtil.i("isboy = "+UserConfig.getInstance(mContext).isBoy());
        LogUtil.i("pmr = "+ Utils.getBMR(UserConfig.getInstance(mContext).getAge(),UserConfig.getInstance(mContext).isBoy()));
        LogUtil.i("pal = "+Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),UserConfig.getInstance(mContext).isBoy()));

        if (UserConfig.getInstance(mContext).getSportPurpose() == 0) {
            secondCalTv.setTypeface(ZeronerApplication.newfont);
            // The keep-health target is BMR times PAL times 8.0 times 7.0; for example a BMR of
            // 1500 and a PAL of 1.5 give 1500 * 1.5 * 56 = 126000.
            double cal = Utils.getBMR(UserConfig.getInstance(mContext).getAge(),UserConfig.getInstance(mContext).isBoy()) * Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),UserConfig.getInstance(mContext).isBoy()) * 8.0F * 7.0F;
            secondCalTv.setText(String.valueOf(df.format(cal)));
        } else {
            calTv.setTypeface(ZeronerApplication.newfont);
            // losew starts at 1. A current-minus-target difference under 4 is replaced by that
            // difference divided by 4, and a target above the current weight forces 0. For example
            // a difference of 10 keeps 1 and adds 7700 to the target, while equal weights give 0
            // and add nothing.
            double losew = 1;
            if (UserConfig.getInstance(mContext).getWeight() - UserConfig.getInstance(mContext).getTargerWeight() < 4) {
                losew = (UserConfig.getInstance(mContext).getWeight() - UserConfig.getInstance(mContext).getTargerWeight())/4;
            }
            if(( UserConfig.getInstance(mContext).getTargerWeight()-UserConfig.getInstance(mContext).getWeight())>0){
                losew=0 ;
            }
            double cal = Utils.getBMR(UserConfig.getInstance(mContext).getAge(),UserConfig.getInstance(mContext).isBoy()) * Utils.getPAL(UserConfig.getInstance(mContext).getWorkType(),UserConfig.getInstance(mContext).isBoy()) * 8.0F * 7.0F + 7700 * losew;
            weightTv.setTypeface(ZeronerApplication.newfont);
            // losew is passed as a double into the lose_how_weight format string, so its
            // placeholder must accept a floating value.
            weightTv.setText(getString(R.string.lose_how_weight,losew));
            calTv.setText(String.valueOf(df.format(cal)));
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        // Only the request code and a non-null intent are checked; resultCode is not, so any
        // result that carries data is processed.
        if(requestCode==REQUEST_DETAIL&&data!=null){
            TB_v3_goal_sport_group newGoalPlan = new TB_v3_goal_sport_group();
            newGoalPlan.setUid(UserConfig.getInstance(mContext).getNewUID());
            newGoalPlan.set_uploaded(0);
            newGoalPlan.setClock_time(data.getLongExtra("remindtime", 86401));
            newGoalPlan.setClock_switch(data.getIntExtra("clockswitch", 0));
            newGoalPlan.setGoal_calorie(data.getDoubleExtra("cal", 0));
            newGoalPlan.setSport_type(data.getIntExtra("sporttype", 0));
            newGoalPlan.setGoal_id(data.getLongExtra("goal_id", 0));
            // A sport type of 1, or a type for which Utils.isTime is true, stores
            // "sportdurationtime" as the count; every other type stores it as the duration.
            if (data.getIntExtra("sporttype", 0) == 1) {
                newGoalPlan.setCount(data.getIntExtra("sportdurationtime",0));
            } else {
                if(Utils.isTime(data.getIntExtra("sporttype", 0))){
                    newGoalPlan.setCount(data.getIntExtra("sportdurationtime",0));
                }else{
                    newGoalPlan.setDuration(data.getIntExtra("sportdurationtime", 0));
                }
            }
            newGoalPlan.setWeek_repeat(data.getByteExtra("weekByte", (byte) -1));
            newGoalPlan.setSun_goal_cal(data.getDoubleExtra("sun_goal_cal", 0));
            newGoalPlan.setMon_goal_cal(data.getDoubleExtra("mon_goal_cal", 0));
            newGoalPlan.setTue_goal_cal(data.getDoubleExtra("tue_goal_cal", 0));
            newGoalPlan.setWed_goal_cal(data.getDoubleExtra("wed_goal_cal", 0));
            newGoalPlan.setThurs_goal_cal(data.getDoubleExtra("thurs_goal_cal", 0));
            newGoalPlan.setFri_goal_cal(data.getDoubleExtra("fri_goal_cal", 0));
            newGoalPlan.setSat_goal_cal(data.getDoubleExtra("sat_goal_cal", 0));
            String week=data.getStringExtra("week");
            // A data_type of 1 means an edit: the database row with this goal id is updated and
            // the whole list is reloaded from the database. Any other value appends the new record
            // and saves it.
            if(data.getIntExtra("data_type",0)==1){
                sportPlans.clear();
                v3_sport_goalSportGroup_biz.updateSportPlanData(""+UserConfig.getInstance(mContext).getNewUID(),newGoalPlan,newGoalPlan.getGoal_id());
                List<TB_v3_goal_sport_group> goalSportList =v3_sport_goalSportGroup_biz.getGoalSportList(""+UserConfig.getInstance(mContext).getNewUID());
                for (TB_v3_goal_sport_group newSportPlanDataEntity : goalSportList) {
                    sportPlans.add(newSportPlanDataEntity);
                }
            }else {
                sportPlans.add(newGoalPlan);
                newGoalPlan.save();
            }
            adapter.notifyDataSetChanged();
            double calorie=0;
            if(sportPlans.isEmpty()){
                totalCalTv.setText(getString(R.string.how_much_cal,df.format(calorie)));
            }else{

                // The label is rewritten on each pass, so after the loop it holds the full sum;
                // for two plans of 3094 and 500 it ends at "3594".
                for (TB_v3_goal_sport_group plan : sportPlans) {
                    calorie+=plan.getGoal_calorie();
                    totalCalTv.setText(getString(R.string.how_much_cal,df.format(calorie )));
                }
                // As with deletion, the stored total is updated only when at least one plan
                // remains.
                UserConfig.getInstance(mContext).setTotalCal((float)calorie);
            }

        }
    }

    /**
     * Only delegates to the superclass; the screen saves no state of its own on pause or for
     * instance state.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
    }
}
