package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatec.moneytalks.R;

/**
 * Shows the event's Facebook or Twitter page: the network comes in SOCIAL_NETWORK_TYPE
 * (FACEBOOK_KEY or TWITTER_KEY), the page's id or handle in SOCIAL_NETWORK_ID and the screen's
 * title in SOCIAL_NETWORK_TITLE.
 */
public class SocialMediaActivity extends KitkatStatusBarActivity {
	public static final String SOCIAL_NETWORK_TYPE = "social-network-type";
	public static final String SOCIAL_NETWORK_TITLE = "social-network-title";
	public static final String SOCIAL_NETWORK_ID = "social-network-id";
	public static final String FACEBOOK_KEY = "facebook";
	public static final String TWITTER_KEY = "twitter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra(SOCIAL_NETWORK_TITLE));
		String id = getIntent().getStringExtra(SOCIAL_NETWORK_ID);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl(getIntent().getStringExtra(SOCIAL_NETWORK_TYPE), id));
	}

	/**
	 * A full address is used as it is; an id or handle becomes the network's page address.
	 */
	static String pageUrl(String type, String id) {
		if (id == null) {
			id = "";
		}
		if (id.startsWith("http")) {
			return id;
		}
		if (TWITTER_KEY.equals(type)) {
			return "https://twitter.com/" + id.replace("@", "");
		}
		return "https://www.facebook.com/" + id;
	}
}
