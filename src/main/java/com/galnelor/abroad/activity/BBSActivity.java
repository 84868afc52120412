/*
 * Loads a forum page into a WebView with a progress bar that hides once loading reaches 100. Both
 * the title-bar back button and the system back key go through one handler, which steps back
 * through page history before closing.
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
 * The user forum in a WebView: the address in the extra "url", or the forum's own address.
 * Back goes back in the page history first.
 */
public class BBSActivity extends BaseActivity {

	public static final String BBS_URL = "http://www.vendor.example/bbs/";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		setTitleText(R.string.scr_bbs_title);
		mWebView = (WebView) findViewById(R.id.web_page_webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url != null ? url : BBS_URL);
		// backTo comes from BaseActivity; routing it through onBackPressed gives the title-bar
		// button the same history walk as the system key.
		backTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
