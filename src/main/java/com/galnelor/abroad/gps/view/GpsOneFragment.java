/*
 * Shows a live GPS workout on an AMap map and keeps one track row up to date as points arrive.
 * onCreate saves a new track record, the first onCreateView wires the map and the stat widgets,
 * and onActivityCreated connects the map's location layer to MyLocationManager. Track points,
 * signal changes, pause/resume and stop arrive as EventBus events handled on the main thread;
 * addToCurTrack filters each point, adds distance, duration, speed and calories into curtrack and
 * draws the line. A one-second Timer advances the track's simulated time, and stopTrack either
 * deletes a too-short track or saves it and may upload all tracks.
 */
package com.galnelor.abroad.gps.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;
import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.gps.biz.Gps_TrackPoint_biz;
import com.galnelor.abroad.gps.biz.Gps_track_biz;
import com.galnelor.abroad.gps.events.EventCurTrackStatusChanged;
import com.galnelor.abroad.gps.events.EventGpsSignal;
import com.galnelor.abroad.gps.events.EventNewTrackPoint;
import com.galnelor.abroad.gps.events.EventRecordTimeChanged;
import com.galnelor.abroad.gps.events.EventServiceStatusChanged;
import com.galnelor.abroad.gps.events.EventTimeChange;
import com.galnelor.abroad.gps.events.EventTrackSpeed;
import com.galnelor.abroad.gps.events.EventTrackStop;
import com.galnelor.abroad.gps.moldel.TrackEntity;
import com.galnelor.abroad.gps.moldel.UploadTrackData;
import com.galnelor.abroad.gps.service.MyLocationManager;
import com.galnelor.abroad.gps.service.TrackRecordService;
import com.galnelor.abroad.gps.util.CalorieUtil;
import com.galnelor.abroad.gps.util.LocationUtil;
import com.galnelor.abroad.gps.util.MapUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsOneFragment extends Fragment implements
		AMap.OnMarkerClickListener {

	protected static final String TAG = "GpsOneFragment";

	private View mapLayout;

	private MapView mapView;
	private AMap aMap;
	/**
	 * Single shared instance handed out by newInstance and cleared in onDestroy when it is this
	 * object.
	 */
	private static GpsOneFragment fragment = null;
	/**
	 * 总距离
	 */
	private TextView distanceTv;
	private GpsOneTextView speedTv;

	private GpsOneTextView timeTv;

	private GpsOneTextView averageSpeedTv;

	private GpsOneTextView caloriesTv;

	/**
	 * Every point accepted by addToCurTrack this session, in arrival order; set to null in
	 * onDestroy.
	 */
	private List<TB_TRACKPOINT_DATA> curPoints = new ArrayList<>();

	/**
	 * Previous accepted point; status 0 means the next point joins it, any other status makes the
	 * next point start a new segment.
	 */
	private TB_TRACKPOINT_DATA lastRecordedPoint = null;
	/**
	 * Two decimals for distance, speeds and calories, e.g. 3.14159 shows as 3.14.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private TextView gpsSignalTv;

	private TB_Track_DATA curtrack;

	private Gps_TrackPoint_biz gps_trackPoint_biz;

	private Gps_track_biz gps_track_biz;

	private Timer timer = null;

	private MarkerOptions markerOptions = new MarkerOptions();

	private LatLng ll;

	private LatLng newLatLng;

	private LatLng oldLatLng;

	private LinearLayout linearLayout1;

	private LinearLayout linearLayout2;

	private TextView bottomDistanceTv;

	private ViewPagerCompat viewpage;

	/**
	 * Returns one shared instance until it is destroyed. The check is repeated inside the lock so two racing
	 * callers cannot both create one.
	 */
	public static Fragment newInstance() {
		if (fragment == null) {
			synchronized (GpsOneFragment.class) {
				if (fragment == null)
					fragment = new GpsOneFragment();
			}

		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across view recreation, so widgets and the map are set up
		// only once and later calls reuse them.
		if (mapLayout == null) {
			mapLayout = inflater.inflate(R.layout.gps_viewpage_one, container,
					false);
			mapView = (MapView) mapLayout.findViewById(R.id.gps_map);
			distanceTv = (TextView) mapLayout.findViewById(R.id.distance);
			speedTv = (GpsOneTextView) mapLayout.findViewById(R.id.map_speed_name);
			timeTv = (GpsOneTextView) mapLayout
					.findViewById(R.id.map_time_name);
			caloriesTv = (GpsOneTextView) mapLayout
					.findViewById(R.id.map_calories_name);
			averageSpeedTv = (GpsOneTextView) mapLayout
					.findViewById(R.id.map_averagespeed_name);
			bottomDistanceTv = (TextView) mapLayout.findViewById(R.id.bottom_distance);
			View gpsSignalView = mapLayout.findViewById(R.id.gps_signal);
			viewpage = (ViewPagerCompat) getActivity().findViewById(R.id.gps_history_viewpage);
			gpsSignalTv = (TextView) gpsSignalView
					.findViewById(R.id.gps_signal_state);
			linearLayout1 = (LinearLayout) mapLayout.findViewById(R.id.gps_bottom);
			// Touching the bottom panel passes false to the pager's setScanScroll and consumes the
			// touch; touching the map passes true again.
			linearLayout1.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					viewpage.setScanScroll(false);
					return true;
				}
			});
			linearLayout2 = (LinearLayout) mapLayout.findViewById(R.id.bottom);
			distanceTv.setText("0");
			bottomDistanceTv.setText("0");
			speedTv.setNumText("0.00");
			speedTv.setNameText(R.string.map_gps_speed);
			timeTv.setNumText("00:00:00");
			timeTv.setNameText(R.string.map_gps_time);
			caloriesTv.setNameText(R.string.map_gps_calories);
			averageSpeedTv.setNameText(R.string.map_gps_averagespeed);
			caloriesTv.setNumText("0");
			averageSpeedTv.setNumText("0");
			speedTv.setGravity(Gravity.CENTER_HORIZONTAL);
			gpsSignalTv.setText(R.string.map_gps_signal_weak);
			// The MapView must receive the lifecycle calls itself: onCreate here, and onResume,
			// onPause, onSaveInstanceState and onDestroy below.
			mapView.onCreate(savedInstanceState);
			
			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}
		} else {
			// A reused view may still be attached to its previous container, and a view can have
			// only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) mapLayout.getParent();
			if (parent != null) {
				parent.removeView(mapLayout);
			}
		}
		// Runs on every view creation; startCountTime cancels any earlier timer first, so only one
		// keeps ticking.
		startCountTime();
		return mapLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().post(
				new EventServiceStatusChanged(true));
		// When the map activates its location layer, the last known fix is pushed at once and the
		// camera is centred on it at zoom 16; later fixes come through locationCallback while
		// mLocation is set.
		aMap.setLocationSource(new LocationSource() {

			@Override
			public void deactivate() {
				mLocation = null;
			}

			@Override
			public void activate(OnLocationChangedListener listener) {
				mLocation = listener;
				final Location latest = MyLocationManager.getInstance()
						.getLatestKnowLocation();
				if (latest != null && mLocation != null) {
					mLocation.onLocationChanged(latest);
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MapUtil.moveTo(
									aMap,
									LocationUtil.getLatLon(latest),
									16.0F, false);
						}
					});

				}
			}
		});
		MyLocationManager.getInstance().registLocationCallback(
				locationCallback);
	}

	private com.amap.api.location.LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mLocation;

	private void setUpMap() {

		aMap.setOnMarkerClickListener(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setMyLocationType(1);
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		// Each map tap swaps which bottom panel is visible, animating the one being shown.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				if (linearLayout1.getVisibility() == View.VISIBLE) {
					 linearLayout1.setVisibility(View.GONE);  
					 linearLayout2.setVisibility(View.VISIBLE); 
					 linearLayout2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up));
				} else {
					linearLayout2.setVisibility(View.GONE);  
					 linearLayout1.setVisibility(View.VISIBLE); 
					 linearLayout1.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up));
				}
			}
		});
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent arg0) {
				viewpage.setScanScroll(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		gps_trackPoint_biz = new Gps_TrackPoint_biz();
		gps_track_biz = new Gps_track_biz();
		// The start time doubles as the track's moveId; after saving, the database id is read back
		// by that moveId and kept on curtrack for the later updateAll and deleteAll by id.
		String moveId = "" + System.currentTimeMillis();
		String uID = String.valueOf(UserConfig.getInstance(getActivity())
				.getNewUID());
		curtrack = new TB_Track_DATA(uID, moveId,
				System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0, 0l);
		curtrack.save();
		curtrack.setId(gps_track_biz.getId(moveId));
		curtrack.setmSportsType(ZeronerApplication.sportType);
		// Sport types 1, 2 and 3 get a localized name; any other value leaves the name unset.
		if (ZeronerApplication.sportType == 1) {
			curtrack.setmSportsName(getActivity().getResources().getString(
					R.string.gps_healthwalking));
		} else if (ZeronerApplication.sportType == 2) {
			curtrack.setmSportsName(getActivity().getResources().getString(
					R.string.gps_run));
		} else if (ZeronerApplication.sportType == 3) {
			curtrack.setmSportsName(getActivity().getResources().getString(
					R.string.gps_walking));
		}
	}

	/**
	 * Forwards each fix from MyLocationManager to the map's location layer, but only while the
	 * layer is active (mLocation non-null).
	 */
	private MyLocationManager.LocationCallback locationCallback = new MyLocationManager.LocationCallback() {
		@Override
		public void locationChanged(Location newLoc) {
			if (mLocation != null)
				mLocation.onLocationChanged(newLoc);
		}
	};

	/**
	 * Coordinates are stored as integer millionths of a degree, so 31230416 becomes 31.230416; the
	 * camera follows each new point at zoom 18 before it is recorded.
	 */
	public void onEventMainThread(EventNewTrackPoint event) {
		LogUtil.e(TAG, "接受到有新的坐标点消息");
		TB_TRACKPOINT_DATA dot = event.getDot();
		LatLng latLng = new LatLng(dot.getmLatitude() / 1E6,
				dot.getmLongitude() / 1E6);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
		addToCurTrack(dot);
	}

	public void onEventMainThread(EventRecordTimeChanged event) {
		String time = TimeUtil.getFormatedTimeHMS(event.time);
		timeTv.setNumText(time);
	}

	public void onEventMainThread(EventTrackStop event) {
		LogUtil.e(TAG, "停止记录轨迹");
		stopTrack();
	}

	public void onEventMainThread(EventGpsSignal event) {
		LogUtil.e(TAG, "接受到gps消息" + event.flag);
		// Flag 0 means no signal, 1 strong, 2 weak; other values leave the text unchanged.
		if (event.flag == 0) {
			gpsSignalTv.setText(R.string.map_gps_signal_no);
		} else if (event.flag == 1) {
			gpsSignalTv.setText(R.string.map_gps_signal_strong);
		} else if (event.flag == 2) {
			gpsSignalTv.setText(R.string.map_gps_signal_weak);
		}
	}

	public void onEventMainThread(EventTimeChange event) {
		LogUtil.e(TAG, "接受到shijian消息");
		// Resuming restarts the timer and sets the last point's status to 0 so the next point
		// continues the line; pausing stops the timer and sets it to 1 so the next point starts a
		// new segment with a marker and adds no distance or time.
		if (event.flag) {
			startCountTime();
			if (lastRecordedPoint != null) {
				lastRecordedPoint.setPointStatus(0);
			}
		} else {
			stopCountTime();
			if (lastRecordedPoint != null) {
				lastRecordedPoint.setPointStatus(1);
			}
		}

	}

	/**
	 * Returns 1 when the point was saved and 0 when it was not saved or was rejected; a rejected
	 * point is not stored and does not replace lastRecordedPoint.
	 */
	private long addToCurTrack(TB_TRACKPOINT_DATA trackPoint) {
		long changeCount = 0;

		LogUtil.e(TAG, "curtrack==" + curtrack.getmTimeStart());
		// Birth time is seconds since the track started, so deltas between points are in seconds.
		trackPoint.setmBirthTime((int) (System.currentTimeMillis() - curtrack
				.getmTimeStart()) / 1000);
		// 统计轨迹的数据
		double distance = 0;
		LogUtil.e(TAG, "curtrack==" + (lastRecordedPoint == null));
		// Only a point that follows a connected previous point is measured; the first point and a
		// point after a pause skip straight to saving.
		if (lastRecordedPoint != null
				&& lastRecordedPoint.getPointStatus() == 0) {// 是否是第一个点
			distance = LocationUtil.getDistance(lastRecordedPoint, trackPoint) / 1000;// 转换成km
			long timeFlag = trackPoint.getmBirthTime()
					- lastRecordedPoint.getmBirthTime();
			double speed = 0;
			if (timeFlag == 0) {
				speed = 0;
			} else {
				// Speed in km/h from km and seconds, e.g. 0.01 km in 10 s gives 0.01 * 3600 / 10 =
				// 3.6.
				speed = ((distance * 3600) / timeFlag);
			}
			// Moves under 5 m (0.005 km) or faster than 100 km/h are dropped before anything is
			// saved or drawn; with a zero time delta speed is 0, so only the distance test
			// applies.
			if (distance < 0.005 || speed > 100) {
				return changeCount;
			}
			LogUtil.e(TAG, "distance==" + distance);
			LogUtil.e(TAG, "speedMS==" + speed);
			speedTv.setNumText("" + df.format(speed));
			EventBus.getDefault().post(
					new EventTrackSpeed(speed, trackPoint.getmAltitude()
							/ (1.0 * 1E6), trackPoint.getmBirthTime()));
			trackPoint.setmSpeed(speed);
			// 最大速度
			curtrack
					.setmMaxSpeed(speed > curtrack.getmMaxSpeed() ? speed
							: curtrack.getmMaxSpeed());

			// 卡路里的计算
			double weight = 0;
			// Weight comes from the stored user info JSON; if parsing fails it stays 0 and is
			// still passed to the calorie formula.
			try {
				String str = UserConfig.getInstance(getActivity())
						.getUserInfo();
				JSONObject json = new JSONObject(str);
				weight = json.getDouble("weight");
				LogUtil.e(TAG, "weight==" + weight);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.e(TAG, "gpsSportType==" + ZeronerApplication.sportType);
			// Calories accumulate per segment from sport type, segment speed, segment seconds and
			// weight.
			curtrack.setmCalorie(curtrack.getmCalorie()
					+ CalorieUtil.getCal(ZeronerApplication.sportType, speed,
							timeFlag, weight));
		}

		// Links the point to its track by the id read back in onCreate.
		trackPoint.setmSimpleID(curtrack.getId());
		trackPoint.save();
		if (trackPoint.isSaved()) {
			changeCount++;
		}
		curPoints.add(trackPoint);

		// 刷新界面距离
		if (lastRecordedPoint != null
				&& lastRecordedPoint.getPointStatus() == 0) {
			curtrack.setmDistance(curtrack.getmDistance() + distance);
			curtrack.setmDuration(curtrack.getmDuration()
					+ trackPoint.getmBirthTime()
					- lastRecordedPoint.getmBirthTime());// 统计时长
			// Average speed is total km over total seconds, e.g. 1.2 km over 600 s gives 7.2 km/h;
			// the check avoids dividing by zero before any time has accrued.
			if (curtrack.getmDuration() > 0) {
				curtrack.setmAvgSpeed(curtrack.getmDistance() * 3600
						/ curtrack.getmDuration());// 平均速度
			}
			curtrack.setmTimeEnd(System.currentTimeMillis());
			newLatLng = new LatLng(trackPoint.getmLatitude() / 1E6,
					trackPoint.getmLongitude() / 1E6);
			oldLatLng = new LatLng(lastRecordedPoint.getmLatitude() / 1E6,
					lastRecordedPoint.getmLongitude() / 1E6);
			// Draws only the new segment; earlier segments are already on the map.
			aMap.addPolyline((new PolylineOptions()).add(oldLatLng, newLatLng).color(getResources().getColor(R.color.crCurTrackLine)));
			curtrack.updateAll("id=?", curtrack.getId() + "");
		} else {
			LogUtil.e(TAG, "来了个新点");
			newLatLng = new LatLng(trackPoint.getmLatitude() / 1E6,
					trackPoint.getmLongitude() / 1E6);
			// Unconnected points get a marker instead of a line, showing where a segment begins.
			markerOptions.position(newLatLng);
			aMap.addMarker(markerOptions);
		}
		distanceTv.setText("" + df.format(curtrack.getmDistance()));
		bottomDistanceTv.setText("" + df.format(curtrack.getmDistance()));
		averageSpeedTv.setNumText("" + df.format(curtrack.getmAvgSpeed()));
		caloriesTv.setNumText("" + df.format(curtrack.getmCalorie()));
		LogUtil.e(TAG, "avgSpeed==" + curtrack.getmAvgSpeed());
		// Other listeners receive the updated track object after each accepted point.
		EventBus.getDefault().post(new EventCurTrackStatusChanged(curtrack));
		// Set last so that the checks above compare against the previous point.
		lastRecordedPoint = trackPoint;
		return changeCount;
	}

	/**
	 * Because curtrack is nulled at the end, a second call, such as from EventTrackStop and then
	 * onDestroy, finds it null and does nothing.
	 */
	public synchronized void stopTrack() {
		if (curtrack != null) {
			// Tracks under 0.1 km (100 m) are removed from the database; longer ones get their
			// final totals written.
			if (curtrack.getmDistance() < 0.1) {// 轨迹太短，删除
				LogUtil.i("删除不合格track");
				TB_Track_DATA.deleteAll(TB_Track_DATA.class, "id=? ",
						curtrack.getId() + "");
			} else {
				LogUtil.i("更新合格track");
				curtrack.updateAll("id=?", curtrack.getId() + "");
			}
			// An upload runs only when this biz query for the current user returns a count above
			// zero; the payload then holds every track from getTrackDataList, not just this one.
			if (gps_track_biz.query_UPLOAD(String.valueOf(UserConfig
					.getInstance(getActivity()).getNewUID())) > 0) {
				QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(
						getActivity(), R.string.message_login_loading,
						R.string.message_login_success, false,
						uploadTrackDataListener);

				HashMap<String, Object> params = new HashMap<String, Object>();
				UploadTrackData obj = new UploadTrackData();
				obj.setUid(UserConfig.getInstance(getActivity()).getNewUID());
				obj.setPassword(UserConfig.getInstance(getActivity())
						.getPassword());
				ArrayList<TrackEntity> datas = new ArrayList<TrackEntity>();
				List<TB_Track_DATA> list = gps_track_biz.getTrackDataList();
				for (TB_Track_DATA data : list) {
					datas.add(new TrackEntity(data.getmUID(), data
							.getmSportsType(), data.getmSportsName(), data
							.getmTimeStart(), data.getmTimeEnd(), data
							.getmDuration(), data.getmDistance(), data
							.getmMaxSpeed(), data.getmCalorie(), data
							.getmAvgSpeed(), data.getmAvgPace()));
				}
				obj.setDatas(datas);
				// The upload object is serialized to JSON, Base64-encoded and wrapped in a request
				// map for the gPSData#upload method.
				String text = Base64.encode(obj.toJson().getBytes());
				HashMap<String, Object> mutableBundle = Utils.getRequestMap(
						"gPSData#upload", text);

				QueryNetworkDataAsyncTask.QueryNetworkDataParam qParams = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
						"uploadTrackData", mutableBundle);

				task.execute(qParams);
			}

			// Clearing curtrack also makes addSimulateTime a no-op and getSimulatorTime return 0.
			curtrack = null;
		}
	}

	/**
	 * Converts stored millionth-degree coordinates to LatLng in the same order as the input list.
	 */
	public static ArrayList<LatLng> getTrackPointsLatLng(
			List<TB_TRACKPOINT_DATA> tps) {
		ArrayList<LatLng> all = new ArrayList<LatLng>();
		for (TB_TRACKPOINT_DATA tp : tps) {
			all.add(new LatLng(tp.getmLatitude() / 1e6, tp.getmLongitude() / 1e6));
		}
		return all;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		LogUtil.e(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		LogUtil.e(TAG, "onPause()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clears the singleton if it still points at this instance, so a newer one is not
		// lost.
		if (fragment == this) {
			fragment = null;
		}
		mapView.onDestroy();
		// stopTrack runs before curtrack is nulled below, so the track is saved or deleted first.
		stopTrack();
		Intent stopLocationServiceIntent = new Intent(getActivity(),
				TrackRecordService.class);
		getActivity().stopService(stopLocationServiceIntent);
		curtrack = null;
		curPoints = null;
		stopCountTime();
		LogUtil.e("停止计时");
		EventBus.getDefault().unregister(this);
		MyLocationManager.getInstance()
				.unRegistLocationCallback(locationCallback);
		MyLocationManager.getInstance().stopListenLocation();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker taps to the map's default handling.
		return false;
	}


	private void startCountTime() {
		stopCountTime();
		timer = new Timer();
		// The task runs on the Timer's own thread at once and then every 1000 ms; the time reaches
		// the UI through EventRecordTimeChanged, handled on the main thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				addSimulateTime(1000);
				long time = getSimulatorTime();
				EventBus.getDefault().post(new EventRecordTimeChanged(time));

			}
		}, 0, 1000);

	}

	private void stopCountTime() {
		if (timer != null) {
			// A cancelled Timer cannot be rescheduled, which is why startCountTime always creates
			// a new one.
			timer.cancel();
		}
	}

	/**
	 * 每次计数加time
	 * 
	 * @param time
	 */
	public void addSimulateTime(int time) {
		// A local copy is used because curtrack may be set to null from another thread; locking on
		// the track keeps the read-add-write of the counter from interleaving.
		TB_Track_DATA track = curtrack;
		if (track != null) {
			synchronized (track) {
				long sTime = track.getmSimulatorTime();
				track.setmSimulatorTime(sTime + time);
			}

		}
	}

	public long getSimulatorTime() {
		long time = 0;
		if (curtrack != null) {
			time = curtrack.getmSimulatorTime();
		}
		return time;
	}

	private QueryNetworkDataAsyncTask.OnTaskEndedListener uploadTrackDataListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

		@Override
		public void onTaskEnded(int result) {
			// Result 0 is taken as success, and the user's tracks then have their export flag
			// updated through the biz layer.
			if (result == 0) {
				gps_track_biz.updateExportFlag(String.valueOf(UserConfig
						.getInstance(getActivity()).getNewUID()));
			}
		}
	};
}
