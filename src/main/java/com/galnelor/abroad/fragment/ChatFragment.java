/*
 * Chat screen fragment that inflates fragment_chat and injects its views with xUtils. It reports
 * page start and end to Umeng analytics under mPageName. It also posts H5bottomBar events on
 * EventBus: false when the fragment starts and true each time it pauses.
 */
package com.galnelor.abroad.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.eventbus.H5bottomBar;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ChatFragment extends BaseFragment{
	private static final String TAG = "ChatFragment";
	private View v;
	
	private boolean typeFlag = true;
	private boolean viewFlag = true;
	private Context context;
	Fragment fragment;
	/**
	 * Same key for onPageStart and onPageEnd, so the analytics library can match each start with
	 * its end.
	 */
	private final String mPageName = "ChatFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the host activity as context once the fragment has been created.
		context  = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_chat, null);
		ViewUtils.inject(this,v);
		return v;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("com.kunket.ACTION_SHOW_MENU"));
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().post(new H5bottomBar(false));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause and mirrors onPageStart in onResume, so each visible period is
		// closed under the same page name.
		MobclickAgent.onPageEnd(mPageName);
		EventBus.getDefault().post(new H5bottomBar(true));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}






}
