/*
 * Links Twitter in steps that each start only when the one before has succeeded. onCreate fetches
 * a request token off the main thread. showAuthPage shows the authorize page in a dialog, verify
 * swaps the verifier for an access token, and link hands the result to the server. consumer and
 * provider carry the tokens from one step to the next. Each failure or cancel dismisses the
 * progress dialog and finishes the activity, and onDestroy cancels any task still running.
 */
package com.brilatec.whitelabeled.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitservices.LinkTwitterService;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.http.HttpParameters;

/**
 * Links the user's Twitter account: it takes an OAuth request token, lets the user authorize the
 * app on Twitter's page, trades the verifier for the access token and sends it with the account's
 * id and screen name to the server (LinkTwitterService), which keeps the link. Finishes at once
 * when an account is already linked.
 */
public class LinkTwitterActivity extends TrackedActivity {

	/**
	 * Can be overridden through a system property. All three OAuth endpoints below are built from
	 * this base.
	 */
	static final String TWITTER_URL = System.getProperty("brilatec.twitter.url", "https://api.twitter.com");
	/**
	 * Twitter redirects here after authorization, and showAuthPage watches for this prefix. It
	 * must therefore start the callback sent with the request token.
	 */
	static final String CALLBACK_URL = ServiceGenerator.DOMAIN_URL + "/user/twitter/callback";

	/**
	 * Holds the request token after the first step and the access token and secret after verify.
	 * link() reads them, so the same instance must serve every step.
	 */
	OAuthConsumer consumer;
	OAuthProvider provider;
	ProgressDialog progressDialog;
	Dialog authDialog;
	AsyncTask<Void, Void, String> requestTask;
	AsyncTask<String, Void, Boolean> verifyTask;
	LinkTwitterService linkService;
	String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An account already stored means there is nothing to link, so no network call is made.
		if (UtilFunctions.stringIsNotEmpty(UserSession.restoreUserTwitter(this))) {
			Toast.makeText(this, R.string.twitter_linked, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (!isNetworkAvailable()) {
			noInternetMessage();
			finish();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		// Backing out of the loading dialog ends the screen, and onDestroy then cancels the
		// pending tasks.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		progressDialog.show();

		consumer = new DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		provider = new DefaultOAuthProvider(TWITTER_URL + "/oauth/request_token",
				TWITTER_URL + "/oauth/access_token", TWITTER_URL + "/oauth/authorize?force_login=true");

		requestTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Signs the request, keeps the request token in consumer and returns the
					// authorize URL. Any exception becomes null, which onPostExecute treats as
					// failure.
					return provider.retrieveRequestToken(consumer, CALLBACK_URL);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String authUrl) {
				if (authUrl == null)
					fail();
				else
					showAuthPage(authUrl);
			}
		}.execute();
	}

	/**
	 * Twitter's authorize page, until it sends the browser on to the callback with the verifier.
	 */
	void showAuthPage(String authUrl) {
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The callback page is never loaded: the verifier is taken from its query, and
				// returning true stops the WebView. The progress dialog stays up behind the dialog
				// until link's listener or fail() closes it.
				if (url.startsWith(CALLBACK_URL)) {
					authDialog.dismiss();
					verify(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});
		authDialog = new Dialog(this);
		authDialog.setContentView(webView);
		// Closing the authorize page without finishing ends the link attempt.
		authDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog.dismiss();
				finish();
			}
		});
		authDialog.show();
		webView.loadUrl(authUrl);
	}

	void verify(String verifier) {
		verifyTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// On success the consumer now holds the access token and secret, and the
					// provider keeps the response parameters that link() reads.
					provider.retrieveAccessToken(consumer, params[0]);
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean verified) {
				if (verified)
					link();
				else
					fail();
			}
		}.execute(verifier);
	}

	/**
	 * The account is stored here only once the server has linked it.
	 */
	void link() {
		// user_id and screen_name come from the access-token response, not from a separate call.
		HttpParameters responseParams = provider.getResponseParameters();
		screenName = responseParams.getFirst("screen_name");
		linkService = new LinkTwitterService(this, consumer.getToken(), consumer.getTokenSecret(),
				responseParams.getFirst("user_id"), screenName);
		linkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				progressDialog.dismiss();
				// Flag 0 means the server linked the account. Only then is the handle saved, so
				// later launches and SettingActivity see it, and RESULT_OK is set. The screen
				// finishes either way.
				if (linkService.getStatusErrorFlag() == 0) {
					UserSession.saveUserTwitter(screenName, getApplicationContext());
					Toast.makeText(LinkTwitterActivity.this, R.string.twitter_linked, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
				} else {
					Toast.makeText(LinkTwitterActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		linkService.execute();
	}

	void fail() {
		progressDialog.dismiss();
		Toast.makeText(this, R.string.twitter_conn_fail, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so no step starts after the activity is gone.
		if (requestTask != null)
			requestTask.cancel(true);
		if (verifyTask != null)
			verifyTask.cancel(true);
		// Dialogs still showing are closed so none outlives the activity's window.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (authDialog != null && authDialog.isShowing())
			authDialog.dismiss();
		super.onDestroy();
	}
}
