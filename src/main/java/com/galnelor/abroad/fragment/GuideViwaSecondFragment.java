/*
 * Second guide page fragment built like the first one; its own skip button calls a
 * GuideSecondFragmentBtnSkip listener supplied through the setter.
 */
package com.galnelor.abroad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.abroad.R;

public class GuideViwaSecondFragment extends Fragment{

	
	private GuideSecondFragmentBtnSkip mGuideSecondFragmentBtnSkip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_viwa_second,
				null);
		view.findViewById(R.id.btnGuideViwaSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up on each click, so setting it late still works, and a
				// null listener makes the skip button do nothing.
				if (mGuideSecondFragmentBtnSkip != null) {
					mGuideSecondFragmentBtnSkip.onBtnSkip();
				}
			}
		});
		return view;
	}
	
	public void setGuideSecondFragmentBtnSkip(GuideSecondFragmentBtnSkip guideSecondFragmentBtnSkip) {
		mGuideSecondFragmentBtnSkip = guideSecondFragmentBtnSkip;
	}
	
	/**
	 * 跳过按钮监听
	 *
	 */
	public interface GuideSecondFragmentBtnSkip{
		/**
		 * Invoked once per skip click while a listener is set.
		 */
		public void onBtnSkip();
	}
}
