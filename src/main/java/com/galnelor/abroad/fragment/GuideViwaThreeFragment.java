/*
 * Inflates the page layout and wires its two buttons to the GuideThreeFragmentBtnResponse set by
 * the host, so navigation stays with the host. A click made while no response is set is ignored.
 */
package com.galnelor.abroad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.abroad.R;

/**
 * The intro's last page: Login and Register buttons.
 */
public class GuideViwaThreeFragment extends Fragment{

	/**
	 * Read when a button is pressed, not when the view is built, so the host may set it before or
	 * after onCreateView.
	 */
	private GuideThreeFragmentBtnResponse mGuideThreeFragmentBtnResponse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout_ attributes on the XML root are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_guide_viwa_three, null);
		view.findViewById(R.id.btnGuideViwaLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuideThreeFragmentBtnResponse != null) {
					mGuideThreeFragmentBtnResponse.onBtnLogin();
				}
			}
		});
		view.findViewById(R.id.btnGuideViwaRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuideThreeFragmentBtnResponse != null) {
					mGuideThreeFragmentBtnResponse.onBtnRegister();
				}
			}
		});
		return view;
	}

	public void setGuideThreeFragmentBtnResponse(GuideThreeFragmentBtnResponse guideThreeFragmentBtnResponse) {
		mGuideThreeFragmentBtnResponse = guideThreeFragmentBtnResponse;
	}

	/**
	 * Login and Register button listener.
	 *
	 */
	public interface GuideThreeFragmentBtnResponse{
		public void onBtnLogin();
		public void onBtnRegister();
	}
}
