/*
 * Shows one recorded workout on a map page inside a view pager. The view is inflated once and
 * kept, the map is set up, and the stat fields start at zero placeholders. When an
 * EventHistoryTrack arrives on the main thread, the track row and its points are loaded by id and
 * the numbers and sport labels are filled in. The route is then drawn with start and end markers,
 * and the camera is centered on it. A map click swaps between two panels, touches on the map or
 * the stats panel flip the pager's setScanScroll flag, and a screenshot request comes back through
 * onMapScreenShot, which posts the bitmap on the event bus and saves it as a PNG.
 */
package com.galnelor.abroad.gps.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;
import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;
import com.galnelor.abroad.gps.biz.Gps_TrackPoint_biz;
import com.galnelor.abroad.gps.events.EventHistoryTrack;
import com.galnelor.abroad.gps.events.EventMapScreen;
import com.galnelor.abroad.gps.util.MapUtil;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("ResourceAsColor")
public class GpsHistoryOneFragment extends Fragment implements AMap.OnMarkerClickListener, AMap.OnMapScreenShotListener{
	protected static final String TAG = "GpsHistoryOneFragment";

	private View mapLayout;
	private MapView mapView;

	/**
	 * Taken once from mapView and reused for the fragment's life; it stays null until onCreateView
	 * first runs.
	 */
	private AMap aMap;

	/**
	 * One options object serves both the start and the end marker and is reconfigured before each
	 * addMarker call.
	 */
	private MarkerOptions markerOptions = new MarkerOptions();

	private Gps_TrackPoint_biz gps_trackPoint_biz;

	private GpsTextView historyAvgPace;
	private GpsTextView historyAvgSpeed;
	private GpsTextView historyCal;
	private GpsTextView historyMaxSpeed;
	private ViewPagerCompat viewpage;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;

	private TextView historyTime;
	private TextView historyDistance;
	private TextView historyTimeName;
	private TextView historySportType;

	private TextView historyGoneDate;
	private TextView historyGoneType;
	private TextView historyGoneDistance;
	private TextView historyGoneSpeed;
	private ImageView historySportLv;

	/**
	 * Two-decimal pattern used for each number shown after a track loads, e.g. 3.456 becomes 3.46
	 * and 5 becomes 5.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in a field, so when the pager asks for this view again the
		// same layout, child views and map are reused instead of being inflated again.
		if (mapLayout == null) {
			mapLayout = inflater.inflate(R.layout.gps_history_viewpage_two,
					container, false);
			// 初始化控件
			historyAvgPace = (GpsTextView) mapLayout
					.findViewById(R.id.history_avgpace);
			historyAvgSpeed = (GpsTextView) mapLayout
					.findViewById(R.id.history_avgspeed);
			historyCal = (GpsTextView) mapLayout.findViewById(R.id.history_cal);
			historyMaxSpeed = (GpsTextView) mapLayout
					.findViewById(R.id.history_max_speed);
			historyTime = (TextView) mapLayout
					.findViewById(R.id.history_one_duration);
			historyDistance = (TextView) mapLayout
					.findViewById(R.id.history_one_distance);
			historyTimeName = (TextView) mapLayout
					.findViewById(R.id.history_one_time_name);
			historySportType = (TextView) mapLayout
					.findViewById(R.id.history_one_sportType);
			historyGoneDate = (TextView) mapLayout
					.findViewById(R.id.history_gone_date);
			historyGoneType = (TextView) mapLayout
					.findViewById(R.id.history_gone_type);
			historyGoneDistance = (TextView) mapLayout
					.findViewById(R.id.history_gone_distance);
			historyGoneSpeed = (TextView) mapLayout
					.findViewById(R.id.history_gone_speed);
			historySportLv = (ImageView) mapLayout
					.findViewById(R.id.history_one_sportType_image);
			linearLayout = (LinearLayout) mapLayout
					.findViewById(R.id.history_one_linearlayout);
			// Touching the stats panel calls setScanScroll(false) on the pager and returns true,
			// so the panel consumes the whole gesture. The map touch listener in setUpMap sets the
			// flag back to true.
			linearLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					viewpage.setScanScroll(false);
					return true;
				}
			});

			relativeLayout = (RelativeLayout) mapLayout
					.findViewById(R.id.gps_history_bottom);
			// The pager lives in the host activity's layout, so it is looked up there rather than
			// in mapLayout.
			viewpage = (ViewPagerCompat) getActivity().findViewById(
					R.id.gps_history_viewpage);
			// Fills placeholder values so the page reads zero until a track event arrives.
			initView();
			// 地图显示并初始化
			mapView = (MapView) mapLayout.findViewById(R.id.history_map);
			// The MapView needs its onCreate call before getMap. The same lifecycle is forwarded
			// in onResume, onPause, onSaveInstanceState and onDestroy.
			mapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}
		} else {
			// On later calls the cached layout may still be attached to its old container. Android
			// refuses to add a view that already has a parent, so it is detached first.
			if (mapLayout.getParent() != null) {
				((ViewGroup) mapLayout.getParent()).removeView(mapLayout);
			}
		}

		return mapLayout;
	}

	private void initView() {
		historyMaxSpeed.setNumText(R.string.map_gps_maxspeed);
		historyAvgSpeed.setNumText(R.string.map_gps_averagespeed);
		historyAvgPace.setNumText(R.string.map_gps_averagepace);
		historyCal.setNumText(R.string.map_gps_calories);

		historyMaxSpeed.setNameText("0.00");
		historyAvgSpeed.setNameText("0.00");
		historyAvgPace.setNameText("0.00");
		historyCal.setNameText("0");

		historyTime.setText("00:00:00");
		// The distance unit string is appended to the number, giving 0 followed by the
		// map_gps_distance text.
		historyDistance.setText("0"
				+ getActivity().getResources()
						.getString(R.string.map_gps_distance));
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.BLACK);// 设置定位蓝点精度圆圈的边框颜色的方法。
		myLocationStyle.strokeWidth(5);// 设置定位蓝点精度圆圈的边框宽度的方法。
		// Alpha 0 makes the accuracy circle's fill fully transparent, leaving only the black
		// 5-pixel border.
		myLocationStyle.radiusFillColor(Color.argb(000, 000, 000, 000));// 设置定位蓝点精度圆圈的填充颜色的方法。
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
		aMap.getUiSettings().setCompassEnabled(false);// 设置罗盘是否可以显示
		aMap.getUiSettings().setScaleControlsEnabled(true);// 设置比例尺是否显示
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);//光面地图
		aMap.setMyLocationType(2);// 设置定位的类型，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象。
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// This is only the starting zoom; loading a track moves the camera again through
		// MapUtil.centerPoints.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// Map clicks toggle which of the two panels is visible, so the stats panel and the
				// bottom bar are never shown together. The one being shown plays the pop_up
				// animation.
				if (linearLayout.getVisibility() == View.VISIBLE) {
					linearLayout.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
					relativeLayout.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.pop_up));
				} else {
					relativeLayout.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.pop_up));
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

	/**
	 * EventBus calls this on the main thread for each EventHistoryTrack while the fragment is
	 * registered, between onCreate and onDestroy. It writes to views set in onCreateView. The
	 * track is read by primary key, and its points come from queryByField with the same id.
	 */
	public void onEventMainThread(EventHistoryTrack event) {
		LogUtil.e(TAG, "接受到eventbus消息");
		int id = event.id;
		gps_trackPoint_biz = new Gps_TrackPoint_biz();
		TB_Track_DATA track = DataSupport.find(TB_Track_DATA.class, id);
		List<TB_TRACKPOINT_DATA> trackPointList = gps_trackPoint_biz
				.queryByField(id);
		historyMaxSpeed.setNameText("" + df.format(track.getmMaxSpeed()));
		// Pace is derived from the average speed by TimeUtil.getPace, then shown with two
		// decimals.
		historyAvgPace.setNameText("" + df.format(TimeUtil.getPace(track.getmAvgSpeed())));
		historyAvgSpeed.setNameText("" + df.format(track.getmAvgSpeed()));
		historyCal.setNameText("" + df.format(track.getmCalorie()));
		historyTime.setText(TimeUtil.getFormatedHMS(track.getmDuration()));
		historyDistance.setText(df.format(track.getmDistance())
				+ getActivity().getResources().getString(
						R.string.map_gps_distance));
		historyGoneDistance.setText(""+df.format(track.getmDistance()));
		historyGoneSpeed.setText(df.format(track.getmAvgSpeed())+"km/h");
		historySportType.setText(track.getmSportsName());
		// Sport types 1, 2 and 3 each pick an icon, a text color and a level image. Any other
		// value leaves these views as the last track set them, although the sport name label above
		// is always updated.
		if (track.getmSportsType() == 1) {
			historyGoneType.setText(track.getmSportsName());
			Drawable img = getResources().getDrawable(R.drawable.gps_walking);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			historyGoneType.setCompoundDrawables(img, null, null, null);
			historyGoneType.setTextColor(getResources().getColor(R.color.orange));
			historySportLv.setBackground(getResources().getDrawable(R.drawable.map_healthwalking));
		} else if (track.getmSportsType() == 2) {
			historyGoneType.setText(track.getmSportsName());
			Drawable img = getResources().getDrawable(R.drawable.gps_running);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			historyGoneType.setCompoundDrawables(img, null, null, null);
			historyGoneType.setTextColor(getResources().getColor(R.color.green));
			historySportLv.setBackground(getResources().getDrawable(R.drawable.map_run));
		} else if (track.getmSportsType() == 3) {
			historyGoneType.setText(track.getmSportsName());
			Drawable img = getResources().getDrawable(R.drawable.gps_cycling);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			historyGoneType.setCompoundDrawables(img, null, null, null);
			historyGoneType.setTextColor(getResources().getColor(R.color.blue));
			historySportLv.setBackground(getResources().getDrawable(R.drawable.map_walking));
		}
	     // The label reads the start as date plus hours and minutes, a dash, then the end hours
	     // and minutes. The same text goes to both date views.
	     StringBuffer sb = new StringBuffer();
	        sb.append(TimeUtil.getFormatedDateYMDHM(track.getmTimeStart()));
	        sb.append("-");
	        sb.append(TimeUtil.getFormatedDataHM(track.getmTimeEnd()));
		historyTimeName.setText(sb);
		historyGoneDate.setText(sb);
		// Clearing comes before the empty check, so a track with no points removes the previous
		// track's markers and route while still showing its own numbers.
		aMap.clear();
		if (trackPointList.isEmpty()) {
			return;
		}
		// Coordinates are stored scaled by a million, so dividing by 1E6 gives degrees; e.g.
		// 31230416 becomes 31.230416. The start marker is added before the shared options are
		// moved to the last point and given the end icon.
		markerOptions
				.position(
						new LatLng(trackPointList.get(0).getmLatitude() / 1E6,
								trackPointList.get(0).getmLongitude() / 1E6))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.gps_start));
		aMap.addMarker(markerOptions);
		markerOptions
				.position(
						new LatLng(
								trackPointList.get(trackPointList.size() - 1)
										.getmLatitude() / 1E6,
								trackPointList.get(trackPointList.size() - 1)
										.getmLongitude() / 1E6))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.gps_end));
		aMap.addMarker(markerOptions);
		// The red route follows the points in list order. With a single point, the start and end
		// markers sit on the same spot.
		aMap.addPolyline(
				new PolylineOptions().addAll(
						getTrackPointsLatLng(trackPointList)).color(
						Color.RED)); // 绘图
		// A second LatLng list is built from the same points for centering the camera.
		MapUtil.centerPoints(aMap, getTrackPointsLatLng(trackPointList));
	}
	
	/**
	 * The result is asynchronous: the bitmap arrives later in onMapScreenShot, because this
	 * fragment is passed as the listener.
	 */
	public void getMapScreenShot(){
		LogUtil.e(TAG, "开始截屏");
		aMap.getMapScreenShot(this);
		
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			// The bitmap is posted before the file is opened, so subscribers receive it even when
			// the file cannot be created.
			EventBus.getDefault().post(new EventMapScreen(bitmap));
			// The file name is test_ plus the current time in yyyyMMddHHmmss form, placed at the
			// root of external storage.
			FileOutputStream fos = new FileOutputStream(Environment
					.getExternalStorageDirectory() + "/test_" + sdf.format(new Date()) + ".png");
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Close runs even when flush threw, because each call has its own try.
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description:将 获得轨迹点对象集合转化为高德地图接口相应的点集合<br>
	 */
	public static ArrayList<LatLng> getTrackPointsLatLng(
			List<TB_TRACKPOINT_DATA> tps) {
		// Returns a new list in the same order as the input; an empty input gives an empty list.
		ArrayList<LatLng> all = new ArrayList<LatLng>();

		for (TB_TRACKPOINT_DATA tp : tps) {
			all.add(new LatLng((double)tp.getmLatitude() / 1E6, (double)tp.getmLongitude() / 1E6));
		}
		return all;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from here until onDestroy, which bounds when onEventMainThread can be
		// called.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mapView is assigned in onCreateView, so each lifecycle forward here relies on the view
		// having been created.
		mapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks unconsumed, so the map keeps its default marker
		// behavior.
		return false;
	}
	
	
}
