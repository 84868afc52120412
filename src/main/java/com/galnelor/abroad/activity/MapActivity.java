package com.galnelor.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.gps.events.EventServiceStatusChanged;
import com.galnelor.abroad.gps.events.EventTimeChange;
import com.galnelor.abroad.gps.events.EventTrackStop;
import com.galnelor.abroad.gps.service.TrackRecordService;
import com.galnelor.abroad.gps.view.GpsOneFragment;
import com.galnelor.abroad.gps.view.GpsThreeFragment;
import com.galnelor.abroad.gps.view.GpsTwoFragment;
import com.galnelor.abroad.gps.view.ViewPagerCompat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The GPS workout: a pager of the live map (GpsOneFragment, which records the track), the figures
 * (GpsTwoFragment) and the speed/altitude chart (GpsThreeFragment), with pause/resume and stop.
 * TrackRecordService runs from the map's start (EventServiceStatusChanged) until the map goes.
 * Pause and resume are posted as EventTimeChange, stop as EventTrackStop; after stop the button
 * closes the screen.
 */
public class MapActivity extends FragmentActivity {

	private ViewPagerCompat viewPager;
	private Button pauseBtn;
	private Button stopBtn;
	private boolean paused = false;
	private boolean stopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gps_map);
		EventBus.getDefault().register(this);

		List<Fragment> fragments = new ArrayList<Fragment>();
		// A new map page per workout.
		fragments.add(new GpsOneFragment());
		fragments.add(new GpsTwoFragment());
		fragments.add(new GpsThreeFragment());
		viewPager = (ViewPagerCompat) findViewById(R.id.gps_history_viewpage);
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
		// All three pages stay alive so each keeps receiving the track's events.
		viewPager.setOffscreenPageLimit(2);

		pauseBtn = (Button) findViewById(R.id.gps_map_pause);
		stopBtn = (Button) findViewById(R.id.gps_map_stop);
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = !paused;
				pauseBtn.setText(paused ? R.string.scr_gps_resume : R.string.scr_gps_pause);
				EventBus.getDefault().post(new EventTimeChange(!paused));
			}
		});
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stopped) {
					finish();
					return;
				}
				stopped = true;
				EventBus.getDefault().post(new EventTimeChange(false));
				EventBus.getDefault().post(new EventTrackStop());
				stopService(new Intent(MapActivity.this, TrackRecordService.class));
				pauseBtn.setEnabled(false);
				stopBtn.setText(R.string.scr_gps_close);
			}
		});
	}

	/**
	 * Posted by GpsOneFragment once its map is ready: true starts the recording service.
	 */
	public void onEventMainThread(EventServiceStatusChanged event) {
		Intent service = new Intent(this, TrackRecordService.class);
		if (Boolean.TRUE.equals(event.flag)) {
			if (!stopped) {
				startService(service);
			}
		} else {
			stopService(service);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	static class PageAdapter extends FragmentPagerAdapter {
		private final List<Fragment> list;

		PageAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
