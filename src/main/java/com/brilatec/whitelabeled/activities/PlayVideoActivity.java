/*
 * Shows the page full screen in a WebView and pauses and resumes the WebView with the activity.
 */
package com.brilatec.whitelabeled.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays the event's video: opens its page ("url" extra, given without its scheme).
 */
public class PlayVideoActivity extends TrackedActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		String url = getIntent().getStringExtra("url");
		if (!url.startsWith("http"))
			url = "http://" + url;
		webView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		// Passing pause and resume to the WebView stops playback while the screen is hidden.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
}
