/*
 * Runs Twitter's OAuth 1 sign-in in a WebView, then links the account on the server. onCreate
 * fetches a request token in the background and loads the authorize URL. When the page redirects
 * to CALLBACK_URL, the WebViewClient passes the oauth_verifier to verify, which trades it for the
 * access token. link then sends the token, secret, user id and screen name to LinkTwitterService.
 * The consumer and provider fields carry the token state between these steps, so the same
 * instances serve the whole flow; any failure shows the server error and finishes.
 */
package com.drarevex.brilatec.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitservices.LinkTwitterService;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Links the user's Twitter account: Twitter's sign-in page opens here, and once the user allows
 * the app the account (token, secret, id, screen name) is sent to the server with
 * LinkTwitterService. With the "get-friends" extra the server's recommended friends come back
 * under "user".
 */
public class LinkTwitterActivity extends TrackedActivity {

	/**
	 * The redirect the sign-in page ends on; a URL starting with it tells the WebView that the
	 * user has answered.
	 */
	static final String CALLBACK_URL = ServiceGenerator.DOMAIN_URL + "/user/twitter/callback";

	boolean getFriends;
	OAuthConsumer consumer;
	OAuthProvider provider;
	WebView webView;
	ProgressDialog progressDialog;
	LinkTwitterService linkService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFriends = getIntent().getBooleanExtra("get-friends", false);

		consumer = new DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		// A system property can set the Twitter host; otherwise the public API host is used for
		// all three OAuth endpoints.
		String twitterUrl = System.getProperty("brilatec.twitter.url", "https://api.twitter.com");
		provider = new DefaultOAuthProvider(twitterUrl + "/oauth/request_token",
				twitterUrl + "/oauth/access_token", twitterUrl + "/oauth/authorize");

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the callback itself; any other URL
				// loads as usual.
				if (url.startsWith(CALLBACK_URL)) {
					verify(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});
		setContentView(webView);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		// Cancelling the dialog with back abandons the whole flow.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// The return stops the setup here, so no request is started for a screen that is already
		// finishing.
		if (!isNetworkAvailable()) {
			noInternetMessage();
			finish();
			return;
		}
		progressDialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The token request runs off the main thread. Any exception becomes null,
					// which onPostExecute treats as failure.
					return provider.retrieveRequestToken(consumer, CALLBACK_URL);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String authUrl) {
				progressDialog.dismiss();
				if (authUrl == null) {
					fail();
				} else {
					webView.loadUrl(authUrl);
				}
			}
		}.execute();
	}

	/**
	 * Trades the verifier for the access token, then links the account.
	 */
	void verify(final String verifier) {
		progressDialog.show();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// On success the consumer holds the access token and secret that link reads,
					// and the provider's response parameters hold the user id and screen name.
					provider.retrieveAccessToken(consumer, verifier);
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (ok) {
					link(provider.getResponseParameters().getFirst("user_id"),
							provider.getResponseParameters().getFirst("screen_name"));
				} else {
					fail();
				}
			}
		}.execute();
	}

	void link(String twitterId, final String screenName) {
		linkService = new LinkTwitterService(getApplicationContext(), consumer.getToken(),
				consumer.getTokenSecret(), twitterId, screenName);
		// Asks the server to also return friends to follow when the caller sets the "get-friends"
		// extra.
		linkService.setGetFollowFriends(getFriends);
		linkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				progressDialog.dismiss();
				if (linkService.getStatusErrorFlag() == 0) {
					((BrilatecApplication) getApplication()).saveTwitter(screenName);
					Intent data = new Intent();
					if (linkService.getFriends() != null)
						data.putExtra("user", linkService.getFriends());
					setResult(RESULT_OK, data);
					finish();
				} else {
					fail();
				}
			}
		});
		linkService.execute();
	}

	void fail() {
		progressDialog.dismiss();
		Toast.makeText(this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the window goes avoids a leaked-window
		// error.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		webView.destroy();
		super.onDestroy();
	}
}
