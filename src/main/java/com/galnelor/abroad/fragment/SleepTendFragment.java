/*
 * Shows a user's sleep trend as two stacked bar charts, one for a seven-day week and one for days
 * 1 to 31 of a month, with buttons that step either chart back or forward. The date each chart
 * shows is a DateUtil stored in the tag of its label TextView. onClick shifts that DateUtil,
 * updates the label and the forward button, empties the chart's container and reruns loadWeek or
 * loadMonth. Each loader queries two per-day sleep values from V3_downSleepData_biz for the
 * current user, picks a rounded axis top from the largest daily total, rebuilds two BarSets and
 * re-adds the same chart view. Tapping a week bar shows a tooltip with both values; the listeners
 * and the show and dismiss methods share mStackBarTooltip, which is null while no tooltip is up.
 */
package com.galnelor.abroad.fragment;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.XController;
import com.db.chart.view.YController;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BaseEasingMethod;
import com.db.chart.view.animation.easing.quint.QuintEaseOut;
import com.galnelor.abroad.R;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SleepTendFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so each start of page tracking is
	 * paired with an end.
	 */
	private final String mPageName = "SleepTendFragment";
	/**
	 * Bottom of the Y axis on both charts.
	 */
	private static final int STACKBAR_MIN = 0;

	/**
	 * Axis top for the week chart; loadWeek resets it to 12 each time and then rounds it to one of
	 * 10, 12, 14, 16, 50, 100 or 500.
	 */
	private int max = 12;
	/**
	 * Axis top for the month chart, rounded the same way but with 30 where the week uses 50.
	 */
	private int x_max = 12;
	private Context mContext;
	private StackBarChartView mBarChart ,mBarMonthChart;
	private TextView mStackBarTooltip;
	private Paint mStackBarThresholdPaint;
	private View layout;
	private V3_downSleepData_biz v3_downSleepData_biz;
	private String[] week;
	/**
	 * After onCreate, days[0] is "" and days[i] holds the number i as text, so the array runs "",
	 * "1" … "30".
	 */
	String[] days = new String[31];
	/**
	 * Seven values from queryLightsleeptimeData, index 0 being the first day of the shown week;
	 * they form the second bar set and come first in the tooltip text.
	 */
	float[] data = new float[7];
//	深睡的数据
	private float[] dataLightSleep = new float[31];
	/**
	 * monthDatas[i] holds queryLightsleeptimeData and monthLightDatas[i] holds
	 * queryDeepsleeptimeData for day i+1 of the shown month; there are always 31 slots, whatever
	 * the month's length.
	 */
	private float[] monthDatas = new float[31];
	private float[] monthLightDatas = new float[31];
	
	private TextView monthData;
	private TextView date;
	private LinearLayout histogram_week_layout,histogram_month_layout;
	private Button pre_week, next_week,pre_month,next_month;

	
	 /**
	  * enterInterpolator eases the tooltip in and exitInterpolator speeds it out.
	  */
	 private final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);

	    private final TimeInterpolator exitInterpolator = new AccelerateInterpolator();

	    /**
	     * The static mOld* and mCurr* fields are the two presets getAnimation builds from; being
	     * static they are shared by every instance of this fragment and reset by each onCreate.
	     */
	    private static BaseEasingMethod mOldEasing;

	    private static float mOldStartY ;
	    private static float mOldStartX ;
	    private static BaseEasingMethod mCurrEasing;
	    private static float mCurrStartX ;
	    private static float mCurrStartY ;
	    private static float mOldOverlapFactor ;
	    private static int[] mOldOverlapOrder;
	    private static float mCurrOverlapFactor ;
	    private static int[] mCurrOverlapOrder;
	    private static int mCurrAlpha;
	    private static int mOldAlpha;
	    /**
	     * Runs before onCreateView, so mContext, the week labels, the animation presets and the
	     * biz object are ready when initView loads both charts.
	     */
	    @Override
	    @SuppressLint("NewApi")
	    public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	            mContext = getActivity();
	            week = new String[]{getString(R.string.common_week_repeat_sun),
	    				getString(R.string.common_week_repeat_mon),
	    				getString(R.string.common_week_repeat_tue),
	    				getString(R.string.common_week_repeat_wes),
	    				getString(R.string.common_week_repeat_thur),
	    				getString(R.string.common_week_repeat_fir),
	    				getString(R.string.common_week_repeat_sat), };
	            for (int i = 1; i < days.length; i++) {
	                days[0] = "";
	                days[i] = i + "";
	            }

	            // getAnimation(true) reads these, so they must be set before loadWeek and
	            // loadMonth run.
	            mCurrOverlapFactor = 1f;
	            mCurrEasing = new QuintEaseOut();
	            mCurrStartX = -1f;
	            mCurrStartY = 0f;
	            mCurrAlpha = -1;

	            mOldOverlapFactor = 1f;
	            mOldEasing = new QuintEaseOut();
	            mOldStartX = -1f;
	            mOldStartY = 0f;
	            mOldAlpha = -1;
	            v3_downSleepData_biz = new V3_downSleepData_biz();
	            }

	    // Shows the tooltip for a tapped entry, or dismisses the current one first
	    private final OnEntryClickListener stackBarEntryListener = new OnEntryClickListener() {
	            // With no tooltip up a tap shows one; with one up, the new indices go to
	            // dismissStackBarTooltip, which removes the old tooltip and then shows this bar's.
	            @Override
	            public void onClick(int setIndex, int entryIndex, Rect rect) {
	            	if (mStackBarTooltip==null)
	                    showStackBarTooltip(setIndex, entryIndex, rect);
	                else
	                    dismissStackBarTooltip(setIndex, entryIndex, rect);
	            	
	            }
	    };
	      
	    /**
	     * A tap on the chart outside a bar only closes the tooltip; -1 tells
	     * dismissStackBarTooltip not to reopen one.
	     */
	    private final View.OnClickListener stackBarClickListener = new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                    if (mStackBarTooltip!=null)
	                            dismissStackBarTooltip(-1, -1, null);
	            }
	    };

	      
	    /**
	     * Only the week chart gets the entry and click listeners, so tooltips appear only there.
	     * The paint draws a dashed stroke, 10 on and 20 off, 0.75dp wide, and loadMonth uses it
	     * too, which is why initView calls this before both loaders.
	     */
	    private void initBarView() {
	            mBarChart = new StackBarChartView(mContext);
	            mBarChart.setOnEntryClickListener(stackBarEntryListener);
	            mBarChart.setOnClickListener(stackBarClickListener);
	            mStackBarThresholdPaint = new Paint();
	            mStackBarThresholdPaint.setColor(getResources().getColor(R.color.stackbar_line));
	            mStackBarThresholdPaint.setPathEffect(new DashPathEffect(
	                            new float[] { 10, 20 }, 0));
	            mStackBarThresholdPaint.setStyle(Paint.Style.STROKE);
	            mStackBarThresholdPaint.setAntiAlias(true);
	            mStackBarThresholdPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	    }
	    /**
	     * The month chart gets no listeners, so its bars open no tooltip.
	     */
	    private void initBarMonthView() {
            mBarMonthChart = new StackBarChartView(mContext);
	    }
	    @SuppressLint("NewApi")
	    private void showStackBarTooltip(int setIndex, int entryIndex, Rect rect) {
            // Inflated without a parent; the chart attaches it in showTooltip.
            mStackBarTooltip = (TextView) getActivity().getLayoutInflater().inflate(R.layout.stackbar_tooltip, null);
            // Shows the tapped entry's data value, then "|", then its dataLightSleep value, each
            // with exactly one decimal: 7 and 1.5 give "7.0|1.5". Locale.ENGLISH keeps '.' as the
            // separator on any device locale. setIndex is ignored and entryIndex indexes both week
            // arrays, so it must be 0 to 6.
            mStackBarTooltip.setText(new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH)).
                    format(data[entryIndex])+"|"+new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH)).
                    format(dataLightSleep[entryIndex])
        			);
            
            // The tooltip gets exactly the size of the tapped bar's rectangle and is placed at its
            // top-left corner through the margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            rect.width(), rect.height());
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
            mStackBarTooltip.setLayoutParams(layoutParams);
     
            // On API 12 and up it starts transparent and collapsed to its left edge, then grows
            // rightward and fades in over 200 ms; older devices show it at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    mStackBarTooltip.setPivotX(0);
                    mStackBarTooltip.setAlpha(0);
                    mStackBarTooltip.setScaleX(0);
     
                    mStackBarTooltip.animate()
                                    .setDuration(200)
                                    .alpha(1)
                                    .scaleX(1)
                                    .setInterpolator(enterInterpolator);
            }
     
            mBarChart.showTooltip(mStackBarTooltip);
	    }

	    /**
	     * Ends the page tracking that onResume starts.
	     */
	    @Override
	    public void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPageEnd(mPageName);
	    }
	    @Override
	    public void onResume() {
	    	super.onResume();
	    	MobclickAgent.onPageStart(mPageName);
	    }
	    /**
	     * entryIndex -1 only closes the tooltip; any other value closes it and then shows the
	     * tooltip for that entry. On API 16 and up, removal and reopening wait for the 100 ms
	     * shrink-and-fade via withEndAction, so mStackBarTooltip still points at the old view
	     * until then; older devices remove it at once through the chart.
	     */
	    @SuppressLint("NewApi")
	    private void dismissStackBarTooltip(final int setIndex, final int entryIndex,
	                    final Rect rect) {
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	     
	                    mStackBarTooltip
	                                    .animate()
	                                    .setDuration(100)
	                                    .scaleX(0)
	                                    .alpha(0)
	                                    .setInterpolator(exitInterpolator)
	                                    .withEndAction(new Runnable() {
	                                            @Override
	                                            public void run() {
	                                                    mBarChart.removeView(mStackBarTooltip);
	                                                    // Cleared before the reopen so showStackBarTooltip
	                                                    // starts with no tooltip, and so later taps take the
	                                                    // show branch.
	                                                    mStackBarTooltip = null;
	                                                    // I use a recursive call for loading clicked popup
	                                                    if (entryIndex != -1)
	                                                            showStackBarTooltip(setIndex, entryIndex, rect);
	                                            }
	                                    });
	     
	            } else {
	                    mBarChart.dismissTooltip(mStackBarTooltip);
	                    mStackBarTooltip = null;
	                    // I use a recursive call for loading clicked popup
	                    if (entryIndex != -1)
	                            showStackBarTooltip(setIndex, entryIndex, rect);
	            }
	    }

	    /**
	     * Builds a fresh Animation from the mCurr* preset when newAnim is true and from the mOld*
	     * preset otherwise; both loaders pass true.
	     */
	    private Animation getAnimation(boolean newAnim) {
	        return newAnim
	                ? (new Animation())
	                .setAlpha(mCurrAlpha)
	                  .setEasing(mCurrEasing)
	                .setOverlap(mCurrOverlapFactor, mCurrOverlapOrder)
	                .setStartPoint(mCurrStartX, mCurrStartY)
	                : (new Animation())
	                .setAlpha( mOldAlpha)
	              .setEasing(mOldEasing)
	              .setOverlap(mOldOverlapFactor , mOldOverlapOrder)
	              .setStartPoint(mOldStartX, mOldStartY);
	        }
	    /**
	     * The inflated root is kept in layout because initView looks up every view through it.
	     */
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	    	layout = inflater.inflate(R.layout.sleep_tenddata_layout, null);
			initView();
			return layout;
			
		}
	    @SuppressLint("NewApi")
		private void initView() {
	    	histogram_week_layout = (LinearLayout) layout
					.findViewById(R.id.histogram_week_layout);
	    	histogram_month_layout = (LinearLayout) layout.findViewById(R.id.histogram_month_layout);
	    	pre_week = (Button) layout.findViewById(R.id.week_date_prev);
			next_week = (Button) layout.findViewById(R.id.week_date_next);
			pre_month = (Button) layout.findViewById(R.id.month_date_prev);
			next_month = (Button) layout.findViewById(R.id.month_date_next);
			date = (TextView) layout.findViewById(R.id.week_date);
			monthData = (TextView) layout.findViewById(R.id.month_date);
			
			// The first load shows the just-created DateUtil labelled as the current week and
			// month, so both forward buttons start hidden; onClick shows them again once the user
			// has stepped back.
			next_week.setVisibility(View.INVISIBLE);
			next_month.setVisibility(View.INVISIBLE);
			
			pre_week.setOnClickListener(this);
			next_week.setOnClickListener(this);
			pre_month.setOnClickListener(this);
			next_month.setOnClickListener(this);
			// Both charts and the threshold paint must exist before the loaders fill and style
			// them.
			initBarView();
			initBarMonthView();
            loadWeek();
	    	loadMonth();
	    }
	    @SuppressLint("NewApi")
		private void loadWeek(){
	    	// reset drops the previous BarSets before two new ones are added, and max is reset so
	    	// a taller earlier week does not keep the axis high.
	    	mBarChart.reset();
        	max = 12;
        	// Any open tooltip belongs to the old bars, so it is closed with -1 and not reopened.
        	if (mStackBarTooltip!=null){
                dismissStackBarTooltip(-1, -1, null);
        	} 
	    	// Only the first call creates the DateUtil; later calls reuse the one onClick has
	    	// shifted.
	    	if (date.getTag() == null) {
				date.setText(R.string.week);
				date.setTag(new DateUtil());
			}
			DateUtil d = (DateUtil) date.getTag();
			StringBuilder builder = new StringBuilder();
			builder.append(d.getYear()).append("-").append(d.getMonth()).append("-")
					.append(d.getDay());
			// getMonDate is read as yyyyMMdd: characters 0-3 are the year, 4-5 the month and 6-7
			// the day. du is a new DateUtil built from them, so stepping it leaves the tag's
			// DateUtil unchanged.
			String monDate = d.getMonDate();
			String year = monDate.substring(0, 4);
			String month = monDate.substring(4, 6);
			String day = monDate.substring(6, 8);
			int d_day = Integer.parseInt(day);
			DateUtil du = new DateUtil(Integer.parseInt(year), Integer.parseInt(month),
					d_day);

			// Day 0 is the start day and each later pass adds one day, giving seven consecutive
			// days; each query is keyed by user name and by year, month and day as unpadded text.
			for (int i = 0; i < 7; i++) {
				if(i >0) du.addDay(1);
				data[i] = v3_downSleepData_biz.queryLightsleeptimeData(UserConfig
						.getInstance(getActivity()).getUserName(), du.getYear()
						+ "", du.getMonth() + "", du.getDay() + "");
				dataLightSleep[i] = v3_downSleepData_biz
						.queryDeepsleeptimeData(UserConfig.getInstance(
								getActivity()).getUserName(), du.getYear() + "",
								du.getMonth() + "", du.getDay() + "");
			}
			// `max` starts at 12 and only grows, so the axis top is never below 12. The fraction
			// is rounded up, e.g. a 15.7 h day counts as 16.
			for(int j =0;j < data.length;j++){
				max = (int) Math.ceil(((data[j]+dataLightSleep[j]) > max)?(data[j]+dataLightSleep[j]):max);
			}
			// Worked examples: a tallest day of 13.2 h is rounded up to 14 and stays 14; 20
			// becomes 50; 70 becomes 100; anything above 99 becomes 500.
			if((max>50) && (max <= 99)){
				max = 100;
			}else if((max>0) && (max<=10)){
		    	max = 10;
		    }else if((max>10) && (max<=12)){
		    	max = 12;
		    }else if((max>12) && (max<=14)){
		    	max = 14;
		    }else if((max>14) && (max<=16)){
		    	max = 16;
		    }else if((max>16) && (max<=50)){
		    	max = 50;
		    }else{
		    	max = 500;
		    }
			LogUtil.i("max"+max);
			// The first set holds the dataLightSleep values in fill1 and the second set the data
			// values in fill2; both use the same seven labels, bar i being labelled week[i], so
			// the first queried day carries the Sunday string.
			BarSet stackBarSet = new  BarSet();
			for(int i =0;i<7;i++){
				Bar bar = new Bar(week[i], dataLightSleep[i]);
				bar.setColor(getResources().getColor(R.color.stackbar_fill1));
				stackBarSet.addBar(bar);
			}
	        mBarChart.addData(stackBarSet);
	        BarSet stackBarSet1 = new  BarSet();
			for(int i =0;i<7;i++){
				Bar bar = new Bar(week[i], data[i]);
				bar.setColor(getResources().getColor(R.color.stackbar_fill2));
				stackBarSet1.addBar(bar);
			}
	        mBarChart.addData(stackBarSet1); 

	        mBarChart.setRoundCorners(Tools.fromDpToPx(.5f));
	        // The tick step is 2 for tops of 10, 12, 14 and 16 and max/10 otherwise, so 50 gives 5
	        // and 500 gives 50. -1 as an ARGB colour is opaque white. mEnterEndAction is a field
	        // set at construction, so it is not null here even though it is declared below.
	        mBarChart.setBorderSpacing(Tools.fromDpToPx(5))
	                .setAxisBorderValues(STACKBAR_MIN, max,max==16||max==10||max==12||max==14?2:max/10)
	                .setXAxis(true)
	                .setLineColor(-1)
	                .setLabelColor(-1)
	                .setXLabels(XController.LabelPosition.OUTSIDE)
	                .setYAxis(false)
	                .setYLabels(YController.LabelPosition.OUTSIDE)
	                .setThresholdLine(89f, mStackBarThresholdPaint)
	                .setLabelsMetric("h")
	                .show(getAnimation(true)
	                                .setEndAction((Runnable) mEnterEndAction));
	        // Margins and padding are raw pixels, not dp.
	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        mBarChart.setPadding(0, 10, 0, 10);
	        p.setMargins(10, 0,10, 0);
	        mBarChart.setLayoutParams(p);//为mBarChart设置页边距
	        // The same chart instance is added on every load, so onClick empties the container
	        // first; a view that already has a parent cannot be added again.
	        histogram_week_layout.addView(mBarChart);
	    }
	    @SuppressLint("NewApi")
		private void loadMonth(){
	    	// Same steps as loadWeek, without tooltip handling since the month chart has none.
	    	mBarMonthChart.reset();
            x_max = 12;
	    	if (monthData.getTag() == null) {
	    		monthData.setText(R.string.month);
	    		monthData.setTag(new DateUtil());
			}
				// dd is the tag's own DateUtil and is only read here; the day number comes from
				// the loop.
				DateUtil dd = (DateUtil) monthData.getTag();
				// Days 1 to 31 are always queried, for every month.
				for (int i = 0; i < 31; i++) {
					monthDatas[i] = v3_downSleepData_biz.queryLightsleeptimeData(UserConfig
							.getInstance(getActivity()).getUserName(), dd.getYear()
							+ "", dd.getMonth() + "", (i + 1) + "");
					monthLightDatas[i] = v3_downSleepData_biz.queryDeepsleeptimeData(UserConfig
							.getInstance(getActivity()).getUserName(), dd.getYear()
							+ "", dd.getMonth() + "", (i + 1) + "");
					
				}
				for(int j =0;j < monthDatas.length;j++){
					x_max = (int) Math.ceil(((monthDatas[j]+monthLightDatas[j]) > x_max)?(monthDatas[j]+monthLightDatas[j]):x_max);
				}
				// Same rounding as the week chart with 30 in place of 50: a tallest day of 25
				// gives 30 with tick step 3, and 40 gives 100 with step 10.
				if((x_max>30) && (x_max <= 99)){
					x_max = 100;
				}else if((x_max>0) && (x_max<=10)){
			    	x_max = 10;
			    }else if((x_max>10) && (x_max<=12)){
			    	x_max = 12;
			    }else if((x_max>12) && (x_max<=14)){
			    	x_max = 14;
			    }else if((x_max>14) && (x_max<=16)){
			    	x_max = 16;
			    }else if((x_max>16) && (x_max<=30)){
			    	x_max = 30;
			    }else{
			    	x_max = 500;
			    }
				LogUtil.i("x_max"+x_max);
				
				BarSet stackBarSet = new  BarSet();
				for(int i =0;i<31;i++){
					Bar bar;
					// Only days 1, 4, 7 … 31 (i % 3 == 0) get a label so 31 labels do not crowd
					// the axis; the other bars get "". Both sets use the same labels.
					if (i%3 == 0) {
						bar = new Bar((i + 1)+"", monthLightDatas[i]);
					}else{
						bar = new Bar("", monthLightDatas[i]);
					}
					
					bar.setColor(getResources().getColor(R.color.stackbar_fill1));
					stackBarSet.addBar(bar);
				}
		        mBarMonthChart.addData(stackBarSet);
		        BarSet stackBarSet1 = new  BarSet();
				for(int i =0;i<31;i++){
					Bar bar;
					if (i%3 == 0) {
						bar = new Bar((i + 1)+"", monthDatas[i]);
					}else{
						bar = new Bar("", monthDatas[i]);
					}
					bar.setColor(getResources().getColor(R.color.stackbar_fill2));
					stackBarSet1.addBar(bar);
				}
		        mBarMonthChart.addData(stackBarSet1); 
		        
		        // The month chart uses 1dp corners where the week chart uses 0.5dp.
		        mBarMonthChart.setRoundCorners(Tools.fromDpToPx(1));
		        mBarMonthChart.setBorderSpacing(Tools.fromDpToPx(5))
		                .setAxisBorderValues(STACKBAR_MIN, x_max, x_max==16||x_max==10||x_max==12||x_max==14?2:x_max/10)
		                .setXAxis(true)
		                .setLineColor(-1)
		                .setLabelColor(-1)
		                .setXLabels(XController.LabelPosition.OUTSIDE)
		                .setYAxis(false)
		                .setYLabels(YController.LabelPosition.OUTSIDE)
		                .setThresholdLine(89f, mStackBarThresholdPaint)
		                .setLabelsMetric("h")
		                .show(getAnimation(true)
		                      .setEndAction((Runnable) mEnterEndAction));
		        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        p.setMargins(10, 0,10, 0);
		        mBarMonthChart.setLayoutParams(p);//为mBarMonthChart设置页边距
		        histogram_month_layout.addView(mBarMonthChart);
		        
	    	
	    }
		/**
		 * Nothing extra is saved, so the shown week and month live only in the view tags.
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	    /**
	     * Both tags were set when onCreateView ran the loaders, so they are not null by the time a
	     * button can be pressed. d and dd are changed in place, and setTag stores the same object
	     * back.
	     */
	    @SuppressLint("NewApi")
	    @Override
		public void onClick(View view) {
			DateUtil d;
			DateUtil dd;
			d = (DateUtil) date.getTag();
			dd = (DateUtil) monthData.getTag();
			switch (view.getId()) {
			case R.id.week_date_prev:// date_prev
				// Stepping back from the current week gives a week-number label and a visible
				// forward button; stepping forward again back into the current week restores the
				// plain label and hides it.
				d.addDay(-7);
				d.getWeekOfYear();
				date.setTag(d);
				if (d.isSameWeek(d.getWeekOfYear())) {
					date.setText(R.string.week);
					next_week.setVisibility(View.INVISIBLE);
				} else {
					date.setText(getString(
							R.string.week_number,
							String.valueOf(d.getWeekOfYear())));
					next_week.setVisibility(View.VISIBLE);
				}
				// The chart is removed from its container before loadWeek adds it back.
				histogram_week_layout.removeAllViews();
				mBarChart.invalidate();
				loadWeek();
				break;
			case R.id.week_date_next:// date_next
				d.addDay(7);
				d.getWeekOfYear();
				date.setTag(d);
				if (d.isSameWeek(d.getWeekOfYear())) {
					date.setText(R.string.week);
					next_week.setVisibility(View.INVISIBLE);
				} else {
					date.setText(getString(
							R.string.week_number,
							String.valueOf(d.getWeekOfYear())));
					next_week.setVisibility(View.VISIBLE);
				}
				histogram_week_layout.removeAllViews();
				mBarChart.invalidate();
				loadWeek();
				break;
			// Months step by one with addMonth, and isSameMonth compares month and year to decide
			// the label and the forward button, just as the week buttons do.
			case R.id.month_date_prev://前一个月
				dd.addMonth(-1);
				monthData.setTag(dd);
				if(dd.isSameMonth(dd.getMonth(), dd.getYear())){
					monthData.setText(R.string.month);
					next_month.setVisibility(View.INVISIBLE);
				}else{
					monthData.setText(getString(R.string.month_number,String.valueOf(dd.getMonth())));
					next_month.setVisibility(View.VISIBLE);
				}
				histogram_month_layout.removeAllViews();
				mBarMonthChart.invalidate();
				loadMonth();
				break;
			case R.id.month_date_next://后一个月
				dd.addMonth(1);
				monthData.setTag(dd);
				if(dd.isSameMonth(dd.getMonth(), dd.getYear())){
					monthData.setText(R.string.month);
					next_month.setVisibility(View.INVISIBLE);
				}else{
					monthData.setText(getString(R.string.month_number,String.valueOf(dd.getMonth())));
					next_month.setVisibility(View.VISIBLE);
				}
				histogram_month_layout.removeAllViews();
				mBarMonthChart.invalidate();
				loadMonth();
				break;
			default:
				break;
			}
		}
	      
	    // Runs after the chart's enter animation; nothing to do here
	    private final Runnable mEnterEndAction =  new Runnable() {
	          
	            // Passed to both charts as the end action of their enter animation.
	            @Override
	            public void run() {
	            }
	    };
}
