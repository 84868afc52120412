/*
 * Base fragment that adds an onBackPressed hook, empty here, for subclasses to override.
 */
package com.galnelor.abroad.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
	public void onBackPressed(){
		
	}
}
