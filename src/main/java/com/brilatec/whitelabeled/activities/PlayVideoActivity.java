package com.brilatec.whitelabeled.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatec.whitelabeled.util.UtilFunctions;

/**
 * Plays the event's video ("url" extra, given without its scheme) in the YouTube embed player, or
 * opens any other video page as it is.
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
		String videoId = UtilFunctions.getYoutubeVideoId(url);
		webView.loadUrl(videoId != null ? "https://www.youtube.com/embed/" + videoId + "?autoplay=1" : url);
	}

	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
}
