/*
 * Base screen for the app's activities. It installs a shared frame with a title bar, a back button
 * and two right-hand buttons. Every setContentView call from a subclass is routed into the frame's
 * content area instead of replacing the whole window. Each instance is pushed onto the
 * application's screen manager in onCreate and removed in finish, so the manager tracks the open
 * screens. Subclasses must call super.onCreate before setContentView, because the content area is
 * only looked up there.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.lidroid.xutils.ViewUtils;

public class BaseActivity extends Activity{

	LinearLayout contentLayout;
	TextView activityTitle;
	Button backTo;
	Button rightBtn;
	Button rightTextBtn;
	protected NotificationManager notificationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZeronerApplication zapplication = (ZeronerApplication) getApplication();
		zapplication.getScreenManager().pushActivity(this);
		// Calls the superclass version directly, because the overrides below add into
		// contentLayout, which is still null at this point.
		super.setContentView(R.layout.common_baseactivity);
		ViewUtils.inject(this);
		contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
		activityTitle = (TextView) findViewById(R.id.base_titlebar_text);
		backTo = (Button) findViewById(R.id.button_back_menu);
		rightBtn = (Button) findViewById(R.id.button_right);
		rightTextBtn = (Button) findViewById(R.id.button_right_text);
		// The default back action only finishes the screen; a subclass can bind its own click
		// handler to the same button.
		backTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Child layouts go into the content area below the title bar
		View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(LP);
		contentLayout.addView(contentView);
	}
	
	@Override
	public void setContentView(View view) {
		ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, LP);
	}
	
	/**
	 * Unlike the other two overloads, this one uses the caller's params as given.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentLayout.addView(view, params);
	}
	
	protected void setRightText(int textId){
		rightBtn.setText(textId);
	}
	
	protected void setRightText(CharSequence text){
		rightBtn.setText(text);
	}
	
	protected void setRightBackGround(Drawable drawable){
		rightBtn.setBackground(drawable);
	}
	
	protected void setRightBackGround(CharSequence drawable){
		rightBtn.setText(drawable);
	}
	
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException; false uses GONE, so the
	 * hidden button also gives up its space.
	 */
	protected void setRightVisible(Boolean isFlag){
		if(isFlag){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}
	}
	
	protected void setTitleText(int textId){
		activityTitle.setText(textId);
	}
	
	protected void setTitleText(CharSequence charSequence){
		activityTitle.setText(charSequence);
	}
	
	protected UserConfig getUserConfig(){
		return UserConfig.getInstance(this);
	}
	
	protected void saveUserConfig(){
		UserConfig.getInstance(this).save(this);
	}
	
	protected void setRightTextBtnVisible(boolean isVisible){
		if(isVisible){
			rightTextBtn.setVisibility(View.VISIBLE);
		}else{
			rightTextBtn.setVisibility(View.GONE);
		}
	}
	
	protected void setRightTextBtnText(int textID){
		rightTextBtn.setText(textID);
	}
	
	protected void setRightTextBtnText(String text){
		rightTextBtn.setText(text);
	}
	
	@Override
	public void finish() {
		// Unregisters from the screen manager before finishing, so the manager no longer lists
		// this activity.
		ZeronerApplication zapplication = (ZeronerApplication) getApplication();
		zapplication.getScreenManager().removeActivity(this);
		super.finish();
	}
	
}
