/*
 * Builds a WebView with JavaScript on and shows it as the whole screen. It turns the "url" extra
 * into a YouTube embed URL when a video id is found in it, and otherwise loads the URL as given.
 * The lifecycle callbacks pass pause, resume and destroy on to the WebView.
 */
package com.drarevex.brilatec.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drarevex.brilatec.android.util.UtilFunctions;

/**
 * Plays an event's YouTube video (the "url" extra, with or without its scheme) in the embedded
 * player, full screen.
 */
public class PlayVideoActivity extends TrackedActivity {

	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);

		String url = getIntent().getStringExtra("url");
		if (url != null && !url.startsWith("http"))
			url = "http://" + url;
		String videoId = UtilFunctions.getYoutubeVideoId(url);
		// An empty or missing video id falls back to loading the URL itself.
		webView.loadUrl(UtilFunctions.stringIsNotEmpty(videoId)
				? "https://www.youtube.com/embed/" + videoId + "?autoplay=1" : url);
	}

	@Override
	protected void onPause() {
		// The WebView is paused before super.onPause and resumed after super.onResume, mirroring
		// the activity's own order.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
