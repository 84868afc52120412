/*
 * Shows a sleep summary ready for sharing: a circular sleep arc drawn from start and end minutes,
 * a score with comments and an explanation, and a pager of five fixed images. onCreate reads all
 * of these values from the launching Intent. Views are bound by xUtils injection, so
 * ViewUtils.inject must run after setContentView and before initView touches any field. The share
 * button captures the window as a bitmap and saves it under a timestamped name. It then hands a
 * file URI for that image to the system share chooser.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RiseNumberTextView;
import com.galnelor.abroad.view.ShareView;
import com.galnelor.abroad.view.SleepCircleBar;
import com.galnelor.abroad.view.v3.RotateTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity{
	@ViewInject(R.id.sleepshare_circle)
	private SleepCircleBar sleepShareCircle;
	@ViewInject(R.id.newsleepshare_viewpage)
	private ViewPager viewPage;
	@ViewInject(R.id.sleepshare_back_btn)
	private Button buttonBackMenu;
	@ViewInject(R.id.sleep_share_text)
	private RotateTextView rotateText;
	@ViewInject(R.id.share_sleep_score)
	private RiseNumberTextView shareScore;
	@ViewInject(R.id.share_sleep_comments)
	private TextView shareComments;
	@ViewInject(R.id.share_sleep_score_explain)
	private TextView shareExplain;
	@ViewInject(R.id.calory_total)
	private ShareView caloryTotal;
	@ViewInject(R.id.distance_total)
	private ShareView distanceTotal;
	@ViewInject(R.id.step_total)
	private ShareView stepTotal;
	private Context mContext;
	
	
    private String comments,score,explain,sleepText;
    /**
     * Start and end of sleep in minutes since midnight, from the "start" and "end" extras; both
     * default to 0 when missing.
     */
    private int startMin,endMin;
    private int[] imageResIds ;
	/**
	 * One ImageView per entry of imageResIds, built in initView; the pager adapter serves these
	 * same views by position.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_share_activity);
		ViewUtils.inject(this);
		mContext = this;
		
		startMin = getIntent().getIntExtra("start",0);
	    endMin = getIntent().getIntExtra("end",0);	    
	    comments = getIntent().getStringExtra("sleepComments");
	    score    = getIntent().getStringExtra("score");
	    explain  = getIntent().getStringExtra("sleepScoreExplain");
	    sleepText  = getIntent().getStringExtra("text");
	    imageResIds=new int[] {
	    		R.drawable.sleep_share1, R.drawable.sleep_share2,
	    		R.drawable.sleep_share3, R.drawable.sleep_share4,
	    		R.drawable.sleep_share5 };
		initView();
		
	}
	
	
	/**
	 * 初始化view
	 */
	private void initView(){
		// Null or empty text falls back to a fixed English phrase.
		if(sleepText!=null&&!"".equals(sleepText)){
			rotateText.setText(sleepText);
		}else{
			rotateText.setText("Come on!");
		}
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageResIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResIds[i]);
			// A right padding of 110 dp, converted to pixels for the current screen density.
			imageView.setPadding(0, 0, Utils.dip2px(mContext, 110), 0);
			imageViews.add(imageView);
		}
		viewPage.setAdapter(new MyAdapter());
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		float sunstart,moonend;
		int sweepAngle;
		// The sweep is the sleep length in minutes; when sleep crosses midnight (start after end),
		// a day of 1440 minutes is added. Example: start 1380 and end 420 give a sweep of
		// 420-1380+1440 = 480 and sunstart 1380-180-1440 = -240.
		if (startMin <= endMin) {
			sweepAngle = endMin - startMin;
			sunstart = startMin - 180;
		} else {
			sweepAngle = (endMin - startMin + 1440);
			sunstart = (startMin - 180 - 1440);
		}
		  // Both ends are shifted back 180 minutes and divided by 720 before reaching the circle:
		  // with end 420, moonend is 240 and setX gets about 0.33, while the start above gives
		  // about -0.33.
		  moonend = endMin - 180;
		  if(sunstart!=0.0f){
			 sleepShareCircle.setMoonStart(sunstart / 720);
		   }else{
			 sleepShareCircle.setMoonStart(0.0); 
		   }
		   if(moonend!=0.0f){
			 sleepShareCircle.setX(moonend / 720);
			}else{
			  sleepShareCircle.setX(0.0f);
			}
		
		
		// Half the sweep is passed, so 480 minutes of sleep becomes 240.
		sleepShareCircle.setSweepAngle(sweepAngle / 2);
		sleepShareCircle.setStartTime(endMin);
		sleepShareCircle.setEndTime(startMin);
		// The animation starts only after every arc value has been set.
		sleepShareCircle.startCustomAnimation();
		shareScore.setText(score);
		shareComments.setText(comments);
		shareExplain.setText(explain);
		
	}
	
	@OnClick(R.id.new_public_btn)
	public void toshare(View v){
		showShares(v);
	}
	@OnClick(R.id.sleepshare_back_btn)
	public void back(View v){
		finish();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The back button is made visible again on each resume.
		buttonBackMenu.setVisibility(View.VISIBLE);
	}

	
	private void showShares(View v) {
		shareSingleImage(v);
		
	}
	
	/**
	 * 单点分享图片
	 * 
	 * @param view
	 */
	public void shareSingleImage(View view) {
		// The millisecond timestamp gives each capture its own file name, so repeated shares do
		// not reuse a file.
		String imageName = getString(R.string.app_name)+System.currentTimeMillis();
		bitmap(imageName);
		// This path has to match where Utils.saveMyBitmap stores imageName, because the share URI
		// points at this file.
		String imagePath = Environment.getExternalStorageDirectory()
				+ File.separator + imageName + ".jpg";
		Uri uri = Uri.fromFile(new File(imagePath));
		Log.d("share", "uri:" + uri);

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "来自埃微");
		// EXTRA_STREAM carries the file URI and the type accepts any image; the chooser lets the
		// user pick the receiving app.
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

	/**
	 * Captures the whole window from the decor view's drawing cache, crops it to the area below
	 * the status bar, and saves the result under imageName.
	 */
	private void bitmap(String imageName){
		//获取屏幕
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
 
        //获取屏幕长和高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // cha is how much taller the display is than the captured bitmap; subtracting it and the
        // status bar keeps the crop inside the bitmap. Example: display 1920, bitmap 1794, status
        // bar 72: cha is 126, so the crop starts at y 72 and is 1920-72-126 = 1722 tall, ending at
        // 1794.
        int cha = height - bmp.getHeight();
        //生成相应大小图片
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
                - statusBarHeight - cha);
        // The cache is released only after createBitmap has produced the cropped bitmap.
        dView.destroyDrawingCache();
        //存储图片
        Utils.saveMyBitmap(bmp, imageName);
	}


	/**
	 * Pager over the prebuilt image views: instantiateItem attaches the stored view for a position
	 * and returns that view as the page key, so isViewFromObject compares by identity.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResIds.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		/**
		 * Removes the page from the pager but keeps it in imageViews, so the same view can be
		 * attached again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returns null, so no pager state is saved.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
	

}
