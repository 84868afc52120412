/*
 * First guide page fragment that inflates its layout and passes clicks on the skip button to a
 * GuideFirstFragmentBtnSkip listener set by the owner.
 */
package com.galnelor.abroad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.abroad.R;

public class GuideViwaFirstFragment extends Fragment{
	
	private GuideFirstFragmentBtnSkip mGuideFirstFragmentBtnSkip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_viwa_first, null);
		view.findViewById(R.id.btnGuideViwaSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the listener may be set before or after the
				// view is created; with none set, the click is ignored.
				if (mGuideFirstFragmentBtnSkip != null) {
					mGuideFirstFragmentBtnSkip.onBtnSkip();
				}
			}
		});
		return view;
	}
	
	
	
	public void setGuideFirstFragmentBtnSkip(GuideFirstFragmentBtnSkip guideFirstFragmentBtnSkip) {
		mGuideFirstFragmentBtnSkip = guideFirstFragmentBtnSkip;
	}
	
	/**
	 * 跳过按钮监听
	 *
	 */
	public interface GuideFirstFragmentBtnSkip{
		/**
		 * Called on each skip click while a listener is set.
		 */
		public void onBtnSkip();
	}
}
