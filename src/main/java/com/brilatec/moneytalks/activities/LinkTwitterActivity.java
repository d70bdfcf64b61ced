/*
 * Links the signed-in user's Twitter account through an OAuth flow, or exits with a toast if the
 * session already has a Twitter id. onCreate builds the OAuth consumer and provider, then starts
 * LinkTwitterRequestTask. The callback receives the redirect URL and hands its oauth_verifier to
 * LinkTwitterVerifyTask. Both tasks are cancelled and the progress dialog is dismissed in
 * onDestroy. Every failure path shows a toast and finishes the activity.
 */
package com.brilatec.moneytalks.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.TwitterLinkRequest;
import com.brilatec.moneytalks.util.UserSession;
import com.e.twitter.TwitterDialogListener;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import com.brilatec.moneytalks.support.StringUtil;

public class LinkTwitterActivity extends TrackedActivity {

	/**
	 * Kept so onDestroy can cancel the request-token task if the activity goes away mid-flow.
	 */
	private LinkTwitterRequestTask mAccessTokenTask;
	/**
	 * Stays false unless the launching intent carries a "get-friends" boolean extra.
	 */
	boolean getFriends;
	ProgressDialog progressDialog;
	TwitterLinkRequest twitterUser;
	String screenName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			if(extras.containsKey("get-friends"))
				getFriends = extras.getBoolean("get-friends");
		}
		
		String twitterId = UserSession.restoreUserTwitter(getApplicationContext());
		// Any valid stored Twitter id counts as already linked, so no OAuth work is started.
		if(StringUtil.isValidText(twitterId)) {
			Toast.makeText(this, getString(R.string.already_linked_twitter), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			progressDialog = new ProgressDialog(LinkTwitterActivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			// Cancelling the dialog, for example with the back button, abandons the whole link
			// flow.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			
			consumer = new DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			// The base URL can be overridden through a system property and otherwise uses the
			// public API host. The three endpoint URLs are built by appending fixed paths to it.
			String twitterUrl = System.getProperty("brilatec.twitter.url", "https://api.twitter.com");
			provider = new DefaultOAuthProvider(twitterUrl + "/oauth/request_token",
					twitterUrl + "/oauth/access_token",
					twitterUrl + "/oauth/authorize?force_login=true");

			
			// The request task is only started when a network is available, so it needs no offline
			// check of its own.
			if(StringUtil.isNetworkAvailable(LinkTwitterActivity.this)) {
				mAccessTokenTask = new LinkTwitterRequestTask(this, (byte) 0);
				mAccessTokenTask.execute();
			} else {
				StringUtil.showNoInternetToast(LinkTwitterActivity.this);
				finish();
			}
		}
	}
	
	OAuthConsumer consumer = null; 
	OAuthProvider provider = null;

	/**
	 * Receives the outcome of the authorization step: a redirect URL on success, or an error.
	 */
	final TwitterDialogListener callback = new TwitterDialogListener() {
		@Override
		public void onComplete(String value) {

			final Uri uri = Uri.parse(value);
			// The verifier is read from the query string of the returned URL. If the parameter is
			// absent it is null and is passed on unchanged.
			final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			Toast.makeText(LinkTwitterActivity.this, getString(R.string.auth), Toast.LENGTH_SHORT).show();
			if(StringUtil.isNetworkAvailable(LinkTwitterActivity.this)) {
				// Stored in a field so onDestroy can cancel it as well.
				verifyTask = new LinkTwitterVerifyTask(LinkTwitterActivity.this, oauth_verifier);
				verifyTask.execute();
			} else {
				StringUtil.showNoInternetToast(LinkTwitterActivity.this);
				dismissProgress();
				finish();
			}
		}

		@Override
		public void onError() {
			dismissProgress();
			Toast.makeText(LinkTwitterActivity.this, getString(R.string.twitter_conn_fail), Toast.LENGTH_SHORT).show();
			dismissProgress();
			finish();
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	
	LinkTwitterVerifyTask verifyTask;
	
	/**
	 * Null-guarded because the dialog is only created when the account is not yet linked.
	 */
	void showProgress() {
		if(progressDialog != null)
			progressDialog.show();
	}
	
	void dismissAndFinish() {
		dismissProgress();
		finish();
	}
	
	void showServerError() {
		Toast.makeText(this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	}
	
	void dismissProgress() {
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	/**
	 * Cancelling both tasks before super.onDestroy stops them from touching a finished activity.
	 * Dismissing the dialog avoids leaking its window.
	 */
	@Override
	protected void onDestroy() {
		if(mAccessTokenTask != null)
			mAccessTokenTask.cancel(true);
		if(verifyTask != null)
			verifyTask.cancel(true);
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}
	
}
