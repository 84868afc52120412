/*
 * Shows a live distance, speed and calorie readout plus a two-series line chart of speed and
 * altitude over time for the current track. Values arrive through the default EventBus: the
 * fragment registers in onCreate and unregisters in onDestroy, and its onEventMainThread handlers
 * update the text views and append points to the chart. The view and chart are built once in
 * onCreateView and cached in mView, so the chart's series keep their points when the view is
 * recreated. Speed uses the renderer's primary scale and altitude uses scale 1, each with its own
 * y range.
 */
package com.galnelor.abroad.gps.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.gps.events.EventCurTrackStatusChanged;
import com.galnelor.abroad.gps.events.EventTrackSpeed;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GpsThreeFragment extends Fragment {
	protected static final String TAG = "GpsThreeFragment";
	private View mView;
	private Context mContext;
	/**
	 * Formats to two decimals, e.g. 3.456 becomes "3.46" and 0 becomes "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	// chart
	private GraphicalView chart;
	private XYMultipleSeriesDataset mDataset;
	private XYSeries line1;
	private XYSeries line2;
	private XYMultipleSeriesRenderer mXYMultipleSeriesRenderer;
	private XYSeriesRenderer renderer1;
	private XYSeriesRenderer renderer2;

	private TextView distanceTv;
	private TextView speedTv;
	private TextView caloriesTv;

	private LinearLayout line;

	/**
	 * Thresholds for axis growth: once time/60 reaches updateValue, speed reaches upDateXValue, or
	 * altitude reaches upDateYValue, the matching axis maximum moves so it stays ahead of the
	 * newest value.
	 */
	private int updateValue = 55;
	private int upDateYValue = 90;
	private int upDateXValue = 15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call; later calls reuse it, so the chart and its
		// accumulated points survive.
		if (mView == null) {
			mView = inflater.inflate(R.layout.gps_viewpage_three, container,
					false);
			// init data
			distanceTv = (TextView) mView
					.findViewById(R.id.gps_page_three_distance);
			speedTv = (TextView) mView.findViewById(R.id.gps_page_three_speed);
			caloriesTv = (TextView) mView
					.findViewById(R.id.gps_page_three_calories);
			distanceTv.setText("0.00");
			speedTv.setText("0.00");
			caloriesTv.setText("0");
			line = (LinearLayout) mView.findViewById(R.id.gps_three_line);
			// init listener
			initListener();
			// init view
			initChart();
		} else {
			// A view may have only one parent, so the cached view is detached from its previous
			// container before it is returned to be attached again.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Distance and calories come from the track carried by the event and are both shown with two
	 * decimals.
	 */
	public void onEventMainThread(EventCurTrackStatusChanged event) {
		distanceTv.setText("" + df.format(event.track.getmDistance()));
		caloriesTv.setText("" + df.format(event.track.getmCalorie()));
	}

	public void onEventMainThread(EventTrackSpeed st) {
		speedTv.setText("" + df.format(st.speed));
		// Example: with time/60 at 58, i is 3 and both x scales span 0 to 63, keeping the right
		// edge five units past the newest point; below 55 the initial 0 to 60 range is left alone.
		if (st.time / 60 >= updateValue) {
			int i = (int) (st.time / 60 - updateValue);
			mXYMultipleSeriesRenderer.setXAxisMin(0);
			mXYMultipleSeriesRenderer.setXAxisMax(60 + i);
			mXYMultipleSeriesRenderer.setXAxisMin(0, 1);
			mXYMultipleSeriesRenderer.setXAxisMax(60 + i, 1);
		}
		// The speed axis maximum becomes 20 + (speed - 15), that is speed + 5, so 18 gives 23; it
		// follows the latest speed and can drop again while speed stays at or above 15.
		if (st.speed >= upDateXValue) {
			int i = (int) (st.speed - upDateXValue);
			mXYMultipleSeriesRenderer.setYAxisMin(0);
			mXYMultipleSeriesRenderer.setYAxisMax(20 + i);

		}
		// Altitude uses scale 1, and its maximum becomes altitude + 10, so 95 gives 105.
		if (st.altitude >= upDateYValue) {
			int i = (int) (st.altitude - upDateYValue);
			mXYMultipleSeriesRenderer.setYAxisMin(0, 1);
			mXYMultipleSeriesRenderer.setYAxisMax(100 + i, 1);
		}
		// Points go into the series objects, which keep every earlier point; the dataset is
		// cleared first so each series is registered only once when re-added, in the same order as
		// the renderers.
		mDataset.clear();
		line1.add(st.time / 60, st.speed);
		line2.add(st.time / 60, st.altitude);
		mDataset.addSeries(line1);
		mDataset.addSeries(line2);
		chart.repaint();
	}

	private void initChart() {
		// The second series is bound to scale 1 so altitude gets its own y axis; the renderer is
		// created with two scales to match.
		line1 = new XYSeries(getString(R.string.map_gps_chart_speed));
		line2 = new XYSeries(getString(R.string.map_gps_chart_altitude), 1);
		renderer1 = new XYSeriesRenderer();
		renderer2 = new XYSeriesRenderer();
		mDataset = new XYMultipleSeriesDataset();
		mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer(2);
		// Each series starts with a point at (0, 0).
		initLine(line1);
		initLine(line2);
		initRenderer(renderer1, Color.WHITE, PointStyle.CIRCLE, true);
		initRenderer(renderer2, getResources().getColor(R.color.blue),
				PointStyle.TRIANGLE, true);
		mDataset.addSeries(line1);
		mDataset.addSeries(line2);
		// Renderers pair with series by position, so they must be added in the same order as line1
		// and line2.
		mXYMultipleSeriesRenderer.addSeriesRenderer(renderer1);
		mXYMultipleSeriesRenderer.addSeriesRenderer(renderer2);
		setChartSettings(mXYMultipleSeriesRenderer, "X", "Y", 0, 60, 0, 20,
				Color.GRAY, Color.WHITE);
		// 0.3f is the cube line smoothness passed to the chart factory; the chart is then added to
		// fill the gps_three_line container.
		chart = ChartFactory.getCubeLineChartView(getActivity(), mDataset,
				mXYMultipleSeriesRenderer, 0.3f);
		LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		line.addView(chart, l);
	}

	private void initLine(XYSeries line) {
		line.add(0, 0);
	}

	private XYSeriesRenderer initRenderer(XYSeriesRenderer renderer,
			int color, PointStyle ps, boolean isFill) {
		renderer.setColor(color);
		renderer.setPointStyle(ps);
		renderer.setFillPoints(isFill);
		renderer.setLineWidth(2);
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setAxisTitleTextSize(40);
		renderer.setChartTitleTextSize(50);
		renderer.setLabelsTextSize(15);

		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(true);

		renderer.setPanEnabled(false, false);

		renderer.setGridColor(Color.GRAY);
		renderer.setXLabels(20);
		renderer.setYLabels(10);
		// This replaces the xTitle argument set above with the localized time label.
		renderer.setXTitle(getString(R.string.map_gps_chart_time));
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setPointSize((float) 5);
		renderer.setShowLegend(true);
		renderer.setLegendTextSize(20);
		// Scale 1 shares the primary x range, but its y range is fixed at 0 to 100 regardless of
		// yMin and yMax, and its labels are aligned right.
		renderer.setXAxisMin(xMin, 1);
		renderer.setXAxisMax(xMax, 1);
		renderer.setYAxisMin(0, 1);
		renderer.setYAxisMax(100, 1);
		renderer.setYAxisAlign(Align.RIGHT, 1);
		renderer.setYLabelsPadding(-5);
		renderer.setYLabelsAlign(Align.RIGHT, 1);

	}

	private void initListener() {

	}

}
