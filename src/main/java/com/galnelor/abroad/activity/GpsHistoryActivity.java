/*
 * Builds the whole screen once, in onCreate. The two history pages go into a ViewPagerCompat
 * through MapActivity's PageAdapter. Each stored track from Gps_track_biz is then turned into one
 * string-keyed row map for GpsHistoryAdapter, in the order getLocationInfoList returns them. The
 * click handler relies on that order: it uses the row position as an index into the same tracks
 * list. A selection hides the list and posts the track id on the default EventBus, so only
 * subscribers registered at that moment receive it.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;
import com.galnelor.abroad.gps.GpsHistoryAdapter;
import com.galnelor.abroad.gps.biz.Gps_track_biz;
import com.galnelor.abroad.gps.events.EventHistoryTrack;
import com.galnelor.abroad.gps.view.GpsHistoryOneFragment;
import com.galnelor.abroad.gps.view.GpsHistoryTwoFragment;
import com.galnelor.abroad.gps.view.ViewPagerCompat;
import com.galnelor.abroad.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GPS workout history: a timeline of the stored tracks (GpsHistoryAdapter) over the history
 * pages, the map and figures (GpsHistoryOneFragment) and the speed/altitude chart
 * (GpsHistoryTwoFragment). A tapped row uncovers the pages and hands them its track as
 * EventHistoryTrack.
 */
public class GpsHistoryActivity extends FragmentActivity {

	/**
	 * Two-decimal pattern shared by the distance and average-speed cells; for example 3.14159
	 * becomes "3.14" and 2 becomes "2.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gps_history);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new GpsHistoryOneFragment());
		fragments.add(new GpsHistoryTwoFragment());
		ViewPagerCompat viewPager = (ViewPagerCompat) findViewById(R.id.gps_history_viewpage);
		viewPager.setAdapter(new MapActivity.PageAdapter(getSupportFragmentManager(), fragments));

		// Final so the click listener can map a row position back to its track; indices match
		// because each track adds exactly one row, in order.
		final List<TB_Track_DATA> tracks = new Gps_track_biz().getLocationInfoList();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (TB_Track_DATA track : tracks) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("month", track.getmTimeStart());
			row.put("stye", track.getmSportsType());
			row.put("styename", track.getmSportsName());
			// Distance and speed enter the row as already formatted strings, so the adapter
			// receives text, not numbers.
			row.put("distance", df.format(track.getmDistance()));
			row.put("time", TimeUtil.getFormatedHMS(track.getmDuration()));
			row.put("speed", df.format(track.getmAvgSpeed()));
			row.put("day", TimeUtil.getFormatedDateD(track.getmTimeStart()));
			rows.add(row);
		}
		final ListView list = (ListView) findViewById(R.id.gps_history_list);
		list.setAdapter(new GpsHistoryAdapter(this, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.setVisibility(View.GONE);
				// Only the track's id is posted, not the TB_Track_DATA object, and nothing in this
				// class shows the list again.
				EventBus.getDefault().post(new EventHistoryTrack(tracks.get(position).getId()));
			}
		});
	}
}
