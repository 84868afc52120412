/*
 * Shows one help page in a WebView, chosen only by the integer extra "model". A value of 2 picks
 * the problem page and title; any other value, including a missing extra (default 1), picks the
 * phone-model page. A chrome client copies load progress into the bar and hides the bar at 100.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnelor.abroad.R;

/**
 * A help page from HelpActivity, chosen by the extra "model": 1 the phone models that work with
 * the band, 2 answers to phone problems.
 */
public class HelpWebActivity extends BaseActivity {

	public static final String URL_PHONE_MODEL = com.galnelor.abroad.util.Constants.address("http://www.vendor.example/page/help_phonemodel_en.html");
	public static final String URL_PHONE_PROBLEM = com.galnelor.abroad.util.Constants.address("http://www.vendor.example/page/help_problem_en.html");

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		// For example, model 3 also takes the else branch below and shows the phone-model page.
		int model = getIntent().getIntExtra("model", 1);
		mWebView = (WebView) findViewById(R.id.web_page_webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes links load inside this WebView instead of in an
		// outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Below 100 the bar is made visible again, so a later navigation shows it once
				// more.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (model == 2) {
			setTitleText(R.string.scr_help_problem_title);
			mWebView.loadUrl(URL_PHONE_PROBLEM);
		} else {
			setTitleText(R.string.scr_help_model_title);
			mWebView.loadUrl(URL_PHONE_MODEL);
		}
	}
}
