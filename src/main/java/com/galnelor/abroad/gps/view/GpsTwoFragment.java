/*
 * Shows the current track's text stats: elapsed time, GPS signal state, distance, current and
 * maximum speed, average speed, pace, average pace and calories. The fragment registers with the
 * default EventBus in onCreate and unregisters in onDestroy, and each onEventMainThread handler
 * updates the views for one event type. Views are looked up again in every onCreateView and reset
 * to zero by initView.
 */
package com.galnelor.abroad.gps.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.gps.events.EventCurTrackStatusChanged;
import com.galnelor.abroad.gps.events.EventGpsSignal;
import com.galnelor.abroad.gps.events.EventRecordTimeChanged;
import com.galnelor.abroad.gps.events.EventTrackSpeed;
import com.galnelor.abroad.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class GpsTwoFragment extends Fragment {
	protected static final String TAG = "GpsTwoFragment";
	private View view;
	private DecimalFormat df = new DecimalFormat("0.00");

	private TextView timeTv;
	private TextView signalTv;
	private TextView distanceTv;
	private GpsTextView speedTv;
	private GpsTextView biggerSpeedTv;
	private GpsTextView averagespeedTv;
	private GpsTextView paceTv;
	private GpsTextView averagePaceTv;
	private GpsTextView caloriesTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gps_viewpage_two, container, false);
		timeTv = (TextView) view.findViewById(R.id.gps_page_two_time);
		// The signal text view is found inside the included gps_page_two_signal layout.
		signalTv = (TextView) view.findViewById(R.id.gps_page_two_signal)
				.findViewById(R.id.gps_signal_state);
		distanceTv = (TextView) view.findViewById(R.id.gps_page_two_distance);
		speedTv = (GpsTextView) view.findViewById(R.id.gps_page_two_speed);
		biggerSpeedTv = (GpsTextView) view
				.findViewById(R.id.gps_page_two_bigger_speed);
		averagespeedTv = (GpsTextView) view
				.findViewById(R.id.gps_page_two_averagespeed);
		paceTv = (GpsTextView) view.findViewById(R.id.gps_page_two_pace);
		averagePaceTv = (GpsTextView) view
				.findViewById(R.id.gps_page_two_averagepace);
		caloriesTv = (GpsTextView) view.findViewById(R.id.gps_page_two_calories);
		initView();
		return view;
	}

	private void initView() {
		// In each GpsTextView the num view gets the label resource and the name view gets the
		// value, so the handlers below write values through setNameText.
		biggerSpeedTv.setNumText(R.string.map_gps_maxspeed);
		speedTv.setNumText(R.string.map_gps_speed);
		averagespeedTv.setNumText(R.string.map_gps_averagespeed);
		averagePaceTv.setNumText(R.string.map_gps_averagepace);
		paceTv.setNumText(R.string.map_gps_pace);
		caloriesTv.setNumText(R.string.map_gps_calories);

		biggerSpeedTv.setNameText("0.00");
		speedTv.setNameText("0.00");
		averagespeedTv.setNameText("0.00");
		averagePaceTv.setNameText("0.00");
		paceTv.setNameText("0.00");
		caloriesTv.setNameText("0");
		distanceTv.setText("0.00");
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

	public void onEventMainThread(EventCurTrackStatusChanged status) {
		distanceTv.setText(df.format(status.track.getmDistance()));
		biggerSpeedTv.setNameText(df.format(status.track.getmMaxSpeed()));
		averagespeedTv.setNameText(df.format(status.track.getmAvgSpeed()));
		// Average pace is 60 divided by average speed, e.g. 12 gives "5.00"; a zero average shows
		// "0.00" instead of dividing by zero.
		if (status.track.getmAvgSpeed() == 0) {
			averagePaceTv.setNameText("0.00");
		} else {
			averagePaceTv.setNameText(df.format(60.0 / status.track.getmAvgSpeed()));
		}
		caloriesTv.setNameText(df.format(status.track.getmCalorie()));
	}

	public void onEventMainThread(EventRecordTimeChanged etct) {
		String time = TimeUtil.getFormatedTimeHMS(etct.time);
		timeTv.setText(time);
	}

	public void onEventMainThread(EventGpsSignal gSignal) {
		// Flag 0 means no signal, 1 strong and 2 weak; any other value leaves the previous text in
		// place.
		if (gSignal.flag == 0) {
			signalTv.setText(R.string.map_gps_signal_no);
		} else if (gSignal.flag == 1) {
			signalTv.setText(R.string.map_gps_signal_strong);
		} else if (gSignal.flag == 2) {
			signalTv.setText(R.string.map_gps_signal_weak);
		}

	}

	public void onEventMainThread(EventTrackSpeed trackSpeed) {
		speedTv.setNameText(df.format(trackSpeed.speed));
		paceTv.setNameText(df.format(TimeUtil.getPace(trackSpeed.speed)));
		// A zero speed shows "0.00" as pace; otherwise the pace comes from TimeUtil.getPace.
		if (trackSpeed.speed == 0) {
			paceTv.setNameText("0.00");
		} else {
			paceTv.setNameText(df.format(TimeUtil.getPace(trackSpeed.speed)));
		}
	}

}
