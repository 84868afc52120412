/*
 * Shows a full-screen start picture, sets the request flag and stores the access_token extra when
 * one is present. Two 500 ms AlphaAnimations run one after the other and stay at full opacity, so
 * they act only as a timer. The start of the first queues a DownloadIPDataTask on the background
 * manager, and the end of the first starts the second. When the second ends, the next screen is
 * chosen from the first-launch flag, the openid extra compared with the stored open id, and the
 * stored user info, and then this activity finishes.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ImageUtils;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownloadIPDataTask;
import com.galnelor.abroad.util.LogUtil;

public class LoadingActivity extends Activity implements AnimationListener {
    SQLiteDatabase db;
	// 闪屏界面ImageView
	private ImageView startBackground;
	// 闪屏界面显示的View
	private View view;
	private String openId;
	private String token;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = View.inflate(this, R.layout.activity_app_start, null);
		startBackground = (ImageView) view.findViewById(R.id.startBackground);
		context = this;
		setContentView(view);
		// With alpha going from 1 to 1 the picture never fades; the 500 ms duration only delays
		// the next step, and this activity is the listener.
		AlphaAnimation anim = new AlphaAnimation(1, 1);
		startBackground.setBackground(ImageUtils.ControlBitMap(context, R.drawable.start_background));
        UserConfig.getInstance(context).setIsRequest(1);
		UserConfig.getInstance(context).save(context);
		anim.setDuration(500);// 设置动画显示时间
		anim.setAnimationListener(this);
		view.startAnimation(anim);
		Intent intent=this.getIntent();
		// openid is null when the launching intent lacks it, and each routing branch below checks
		// it for null first.
		openId=intent.getStringExtra("openid");
		token=intent.getStringExtra("access_token");
		if(token!=null){
			UserConfig.getInstance(context).setQqToken(token);
			UserConfig.getInstance(context).save(context);
		}
	}

	/**
	 * 启动动画监听
	 */
	private AnimationListener myAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 动画结束后，跳入相应界面
			if (UserConfig.getInstance(LoadingActivity.this).isFirst()) {
				UserConfig.getInstance(LoadingActivity.this).setFirstLogin(false);
				UserConfig.getInstance(LoadingActivity.this).setConnectOk("YY");
				UserConfig.getInstance(LoadingActivity.this).save(LoadingActivity.this);
				LogUtil.i("openId="+openId+"---getQqOpenId="+UserConfig.getInstance(context).getQqOpenId());
                 // Order matters: a matching open id goes to main, an openid with no stored id
                 // goes to login with flag 3, and a different stored id goes to login with flag 2.
                 // The third test is reached only when the stored id is non-null and differs.
                 if(openId!=null&&UserConfig.getInstance(context).getQqOpenId()!=null&&openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                	UI.startMain(LoadingActivity.this);
                }else if(openId!=null&&UserConfig.getInstance(context).getQqOpenId()==null){
					Intent intent=new Intent(context,Login_activity.class);
                 	intent.putExtra("openIdFlag",3);
                 	LoadingActivity.this.startActivity(intent);
                }else if(openId!=null&&!openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                	Intent intent=new Intent(context,Login_activity.class);
                 	intent.putExtra("openIdFlag",2);
                 	LoadingActivity.this.startActivity(intent);
                }else if(UserConfig.getInstance(context).getUserInfo() != null && !UserConfig.getInstance(context).getUserInfo().equals("")){
                	UI.startMain(LoadingActivity.this);
                }
                 else{
                	Intent intent=new Intent(context,Login_activity.class);
                 	intent.putExtra("openIdFlag",3);
                 	LoadingActivity.this.startActivity(intent);
                }
				finish();

			} else {
				UserConfig.getInstance(LoadingActivity.this).setFirstLogin(true);
				UserConfig.getInstance(LoadingActivity.this).save(LoadingActivity.this);

				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				UserConfig.getInstance(context).setSpalistConnect(true);
				// Same openid routing as the first-launch branch, but with no openid the splash
				// screen opens without checking the user info.
				if(openId!=null&&UserConfig.getInstance(context).getQqOpenId()!=null&&openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                	UI.startMain(LoadingActivity.this);
                }else if(openId!=null&&UserConfig.getInstance(context).getQqOpenId()==null){
					Intent intent=new Intent(context,Login_activity.class);
                 	intent.putExtra("openIdFlag",3);
                 	LoadingActivity.this.startActivity(intent);
                }else if(openId!=null&&!openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                	Intent intent=new Intent(context,Login_activity.class);
                 	intent.putExtra("openIdFlag",2);
                 	LoadingActivity.this.startActivity(intent);
                }else{
	                 UI.startSplsh(LoadingActivity.this);
					}
				finish();
			}
		}

	};

	// 第一段动画结束后再播放一段动画，结束时跳转界面
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Second 500 ms hold; its listener does the routing, so the whole delay is about one
		// second.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
		anim.setDuration(500);
		anim.setAnimationListener(myAnimationListener);
		view.startAnimation(anim);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
       // Runs when the first hold starts, so the IP download is queued as the splash delay begins.
       DownloadIPDataTask ipTask = new DownloadIPDataTask(context);
       BackgroundThreadManager_upOrdown.getInstance().addTask(ipTask);
    }

}
