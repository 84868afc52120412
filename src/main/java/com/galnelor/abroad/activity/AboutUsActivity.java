/*
 * Shows a fixed screen with the app name and a version line built from the installed version name.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.Util;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before the findViewById calls, which return null without the
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitleText(R.string.scr_about_title);
		((TextView) findViewById(R.id.about_us_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_us_version)).setText(
				getString(R.string.scr_about_version, Util.getClientVersionName(this)));
	}
}
