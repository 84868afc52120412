/*
 * Shows one recorded track: a summary of distance, average speed, calories, duration, start and
 * end time and sport type, plus a smoothed line chart of speed and altitude against minutes.
 * onCreateView inflates the layout once, caches it, and builds the chart with placeholder data.
 * onCreate registers the fragment with EventBus and onDestroy unregisters it. When an
 * EventHistoryTrack arrives, onEventMainThread loads the track and its points, fills the text
 * views, rescales both axes and refills the two series before repainting. The handler uses the
 * views, series and renderer that onCreateView sets up, so it needs that method to have run first.
 */
package com.galnelor.abroad.gps.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;
import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;
import com.galnelor.abroad.gps.biz.Gps_TrackPoint_biz;
import com.galnelor.abroad.gps.events.EventHistoryTrack;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.litepal.crud.DataSupport;

public class GpsHistoryTwoFragment extends Fragment {

    protected static final String TAG = "GpsHistoryTwoFragment";
    /**
     * Pattern "0.00" always gives two decimal places, so 3.456 shows as "3.46" and 5 shows as
     * "5.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView distanceTv;
    private TextView speedTv;
    private TextView caloriesTv;
    private TextView dateTv;
    private TextView timeTv;
    private TextView sportTypeTv;
    //视图
    private View mView;
    /**
     * A new instance is made on each event; it serves only the two point queries in the handler.
     */
    private Gps_TrackPoint_biz gps_trackPoint_biz;
    /**
     * The chart keeps references to mDataset and mXYMultipleSeriesRenderer, so the handler changes
     * those objects in place and then repaints.
     */
    private GraphicalView chart;
    private XYMultipleSeriesDataset mDataset;
    /**
     * line1 holds speed on scale 0, the left axis; line2 holds altitude on scale 1, the right
     * axis.
     */
    private XYSeries line1;
    private XYSeries line2;
    private XYSeriesRenderer renderer1;
    private XYSeriesRenderer renderer2;
    private XYMultipleSeriesRenderer mXYMultipleSeriesRenderer;
    private LinearLayout line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the chart and any loaded track
        // survive. In the else branch the cached view is detached from its old parent, because a
        // view can have only one parent and the framework would fail when adding it again.
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.gps_history_viewpage_three, container, false);
            line = (LinearLayout) mView.findViewById(R.id.gps_history_line);
            distanceTv = (TextView) mView.findViewById(R.id.gps_page_three_distance);
            speedTv = (TextView) mView.findViewById(R.id.gps_page_three_speed);
            caloriesTv = (TextView) mView.findViewById(R.id.gps_page_three_calories);
            dateTv = (TextView) mView.findViewById(R.id.gps_page_three_date);
            timeTv = (TextView) mView.findViewById(R.id.gps_page_three_time);
            sportTypeTv = (TextView) mView.findViewById(R.id.gps_page_three_sporttype);

            initListener();
            initChart();
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        return mView;

    }

    private void initChart() {

        line1 = new XYSeries(getString(R.string.map_gps_chart_speed));
        // The second argument 1 puts this series on scale 1, which setChartSettings sets up as the
        // right-hand Y axis.
        line2 = new XYSeries(getString(R.string.map_gps_chart_altitude), 1);
        renderer1 = new XYSeriesRenderer();
        renderer2 = new XYSeriesRenderer();
        mDataset = new XYMultipleSeriesDataset();
        // Two scales, index 0 for speed and index 1 for altitude; this must match the scale given
        // to line2.
        mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer(2);
        //将数值放入到XYSeries当中
        initLine(line1);
        initLine(line2);
        //默认绘制两条线
        //设置第一条线的属性
        initRenderer(renderer1, Color.WHITE, PointStyle.CIRCLE, true);
        //设置第二条线的属性
        initRenderer(renderer2, getResources().getColor(R.color.blue), PointStyle.TRIANGLE, true);

        // Series and renderers are matched by position, so renderer1 (white, circles) draws speed
        // and renderer2 (blue, triangles) draws altitude.
        mDataset.addSeries(line1);
        mDataset.addSeries(line2);

        mXYMultipleSeriesRenderer.addSeriesRenderer(renderer1);
        mXYMultipleSeriesRenderer.addSeriesRenderer(renderer2);

        // These ranges (0–60 and 0–100) are only initial; the event handler replaces them using
        // the loaded track.
        setChartSettings(mXYMultipleSeriesRenderer, "X", "Y", 0, 60, 0, 100, Color.GRAY, Color.WHITE);

        // 0.3f is the smoothness of the cubic curve drawn through the points.
        chart = ChartFactory.getCubeLineChartView(getActivity(), mDataset, mXYMultipleSeriesRenderer, 0.3f);

        line.addView(chart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }

    private void initLine(XYSeries mXYSeries) {
        //将数值放入到XYSeries当中
        mXYSeries.add(0, 0);
    }

    private XYSeriesRenderer initRenderer(XYSeriesRenderer mXYSeriesRenderer, int color, PointStyle style, boolean flag) {
        //设置线的属性
        mXYSeriesRenderer.setColor(color);
        mXYSeriesRenderer.setLineWidth(2.0f);
        mXYSeriesRenderer.setPointStyle(style);
        mXYSeriesRenderer.setFillPoints(flag);

        return mXYSeriesRenderer;

    }

    /**
     * The xTitle passed in is set first and later overwritten by the localized time title, so only
     * yTitle takes effect.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer mXYMultipleSeriesRenderer, String xTitle, String yTitle,
                                    double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
        // 有关对图表的渲染可参看api文档
        mXYMultipleSeriesRenderer.setXTitle(xTitle);
        mXYMultipleSeriesRenderer.setYTitle(yTitle);
        //设置标示字体大小
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(40);
        //设置图表标题字体大小
        mXYMultipleSeriesRenderer.setChartTitleTextSize(50);
        //设置轴刻度字体大小
        mXYMultipleSeriesRenderer.setLabelsTextSize(15);
        //设置轴X显示的最小值
        mXYMultipleSeriesRenderer.setXAxisMin(xMin);
        //设置轴X显示的最大值
        mXYMultipleSeriesRenderer.setXAxisMax(xMax);
        //设置轴Y显示的最小值
        mXYMultipleSeriesRenderer.setYAxisMin(yMin);
        //设置轴Y显示的最大值
        mXYMultipleSeriesRenderer.setYAxisMax(yMax);
        //设置轴的颜色
        mXYMultipleSeriesRenderer.setAxesColor(axesColor);
        //设置轴上的刻度颜色
        mXYMultipleSeriesRenderer.setLabelsColor(labelsColor);
        //显示网格
        mXYMultipleSeriesRenderer.setShowGrid(true);
        // 设置X轴和Y轴都不可拖动
        mXYMultipleSeriesRenderer.setPanEnabled(false, false);

        // 设置拖动时X轴Y轴允许的最大最小值
        mXYMultipleSeriesRenderer.setPanLimits(new double[]{0,xMax*2, 0,yMax});
        //设置网格颜色
        mXYMultipleSeriesRenderer.setGridColor(Color.GRAY);
        // These are the approximate numbers of labels on the X and Y axes.
        mXYMultipleSeriesRenderer.setXLabels(20);
        mXYMultipleSeriesRenderer.setYLabels(10);
        //设置X轴标题
        mXYMultipleSeriesRenderer.setXTitle(getString(R.string.map_gps_chart_time));
        // 设置Y轴刻度右对齐
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mXYMultipleSeriesRenderer.setPointSize(5f);
        mXYMultipleSeriesRenderer.setShowLegend(true);
        //设置图渲染器的图例文字大小
        mXYMultipleSeriesRenderer.setLegendTextSize(20);

        //右侧Y轴的范围
        mXYMultipleSeriesRenderer.setXAxisMin(xMin, 1);
        mXYMultipleSeriesRenderer.setXAxisMax(xMax, 1);
        mXYMultipleSeriesRenderer.setYAxisMin(0, 1);
        mXYMultipleSeriesRenderer.setYAxisMax(800, 1);
        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);//第二条Y轴显示在右侧

        //设置右侧Y轴底部的数字与Y轴的间隔(右Y轴)
        mXYMultipleSeriesRenderer.setYLabelsPadding(-5f);
        //设置右侧Y轴数字的渲染(右Y轴)
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, 1);


    }

    private void initListener() {

    }

    /**
     * EventBus 2 delivers events to methods named onEventMainThread on the UI thread, so views can
     * be updated here directly.
     */
    public void onEventMainThread(EventHistoryTrack eventHistoryTrack) {

        LogUtil.e(TAG, "接受到eventbus消息");
        int trackid = eventHistoryTrack.id;

        gps_trackPoint_biz = new Gps_TrackPoint_biz();
        //通过传过来的track_id获取到 track
        TB_Track_DATA track = DataSupport.find(TB_Track_DATA.class, trackid);
        //获取到当次运动中所有的点数据
        List<TB_TRACKPOINT_DATA> track_point_list = gps_trackPoint_biz.queryByField(trackid);

        // Altitudes are stored scaled by a million, as the divisions by 1E06 below show.
        Long maxAltitude = gps_trackPoint_biz.getMax(trackid);

        speedTv.setText(df.format(track.getmAvgSpeed()) + "");
        distanceTv.setText(df.format(track.getmDistance()) + "");
        caloriesTv.setText(df.format(track.getmCalorie()) + "");
        timeTv.setText(TimeUtil.getFormatedHMS(track.getmDuration()));

        // The label joins the full start date and time, a dash, and only the hour and minute of
        // the end.
        StringBuffer sbDate = new StringBuffer();
        sbDate.append(TimeUtil.getFormatedDateYMDHM(track.getmTimeStart()));
        sbDate.append("-");
        sbDate.append(TimeUtil.getFormatedDataHM(track.getmTimeEnd()));
        dateTv.setText(sbDate);

        //运动类型1表示散步2表示跑步3表示骑行
        if(track.getmSportsType()==1){
            sportTypeTv.setText(track.getmSportsName());
            Drawable img=getResources().getDrawable(R.drawable.gps_walking);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            sportTypeTv.setCompoundDrawables(img, null, null, null);
            sportTypeTv.setTextColor(getResources().getColor(R.color.orange));
        }else if(track.getmSportsType()==2){
            sportTypeTv.setText(track.getmSportsName());
            Drawable img=getResources().getDrawable(R.drawable.gps_running);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            sportTypeTv.setCompoundDrawables(img, null, null, null);
            sportTypeTv.setTextColor(getResources().getColor(R.color.green));
        }else if(track.getmSportsType()==3){
            sportTypeTv.setText(track.getmSportsName());
            Drawable img=getResources().getDrawable(R.drawable.gps_cycling);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            sportTypeTv.setCompoundDrawables(img, null, null, null);
            sportTypeTv.setTextColor(getResources().getColor(R.color.blue));
        }

        //设置X坐标的值,数值要大于所有要设置的值
        mXYMultipleSeriesRenderer.setXAxisMin(0);
        // Point X values are also birth time divided by 60, so the axis covers the whole track;
        // with a duration of 600, 600/60 is 10 and the axis ends at 12, leaving two units of
        // margin.
        mXYMultipleSeriesRenderer.setXAxisMax(Math.ceil(track.getmDuration()/60)+2);

        //设置Y坐标的值，数值要大于所有要设置的Y值
        mXYMultipleSeriesRenderer.setYAxisMin(0);
        // For a max speed of 12.3, the ceiling is 13 and the axis ends at 23.
        mXYMultipleSeriesRenderer.setYAxisMax(Math.ceil(track.getmMaxSpeed())+10);

        //设置右侧Y轴对应的坐标范围
        mXYMultipleSeriesRenderer.setXAxisMin(0, 1);
        mXYMultipleSeriesRenderer.setXAxisMax(Math.ceil(track.getmDuration()/60)+2, 1);
        mXYMultipleSeriesRenderer.setYAxisMin(0, 1);
        // A stored maximum of 350000000 becomes 350, so the right axis ends at 400.
        mXYMultipleSeriesRenderer.setYAxisMax((maxAltitude/1E06)+50, 1);

        //先清空原来的数据
        mDataset.clear();
        line1.clear();
        line2.clear();

        for (TB_TRACKPOINT_DATA temp : track_point_list) {
            line1.add(temp.getmBirthTime() / 60, temp.getmSpeed());
            // The cast to double before dividing keeps fractional altitude; it is scaled the same
            // way as the right-axis maximum above.
            line2.add(temp.getmBirthTime() / 60, (double)temp.getmAltitude() / (double)1000000);
        }

        // The series are re-added in the same order as the renderers, so their colors and point
        // styles still match.
        mDataset.addSeries(line1);
        mDataset.addSeries(line2);
        //更新图形
        chart.repaint();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the subscription to the
        // fragment's whole life. Without unregistering, the bus would keep a reference to the
        // destroyed fragment and keep calling it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
