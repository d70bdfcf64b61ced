/*
 * Runs Twitter's three-legged OAuth 1 flow with the signpost library, over two entries into this
 * screen. onCreate gets a request token on a background task and opens the authorize page in the
 * browser. Twitter's redirect to CALLBACK_URL brings the user back through onNewIntent, which
 * trades the verifier for an access token, again off the main thread. The same consumer and
 * provider objects hold the token state between the two steps. linkAccount then sends the token,
 * secret, Twitter user id and handle to the server. Each failed step ends in fail().
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.TwitterLinkRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Links the user's Twitter account: asks Twitter (OAuth 1) for a request token, lets the user
 * approve the app in the browser, takes the verifier from the callback link that comes back to
 * this screen, trades it for the access token and hands that to the server. A linked handle is
 * kept in SessionPrefs; the screen then closes.
 */
public class LinkTwitterActivity extends TrackedActivity {
    /** Where Twitter sends the browser back after the approval: the app's own link, caught here. */
    static final String CALLBACK_URL = ServiceGenerator.DOMAIN_URL + "/user/twitter/callback";

    /**
     * Holds the request token after the first step and the access token and secret after the
     * second; linkAccount reads them from here.
     */
    OAuthConsumer consumer;
    OAuthProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored handle means the account is already linked, so the flow does not start again.
        if (CommonUtils.isNotNullOrBlank(SessionPrefs.getTwitterHandle(this))) {
            Toast.makeText(this, "Twitter is already linked", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            finish();
            return;
        }
        consumer = new DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // A JVM system property can replace the Twitter base; the three endpoint paths are added
        // to it. force_login makes Twitter ask for credentials even when a browser session exists.
        String twitterUrl = System.getProperty("brilatec.twitter.url", "https://api.twitter.com");
        provider = new DefaultOAuthProvider(twitterUrl + "/oauth/request_token", twitterUrl + "/oauth/access_token",
                twitterUrl + "/oauth/authorize?force_login=true");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // A network call, so it runs here. It returns the authorize URL carrying the
                    // request token, and any exception turns into null.
                    return provider.retrieveRequestToken(consumer, CALLBACK_URL);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String authorizeUrl) {
                if (authorizeUrl == null) {
                    fail();
                } else {
                    // The browser shows Twitter's approval page. After approval, Twitter redirects
                    // to CALLBACK_URL, which comes back into onNewIntent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
                }
            }
        }.execute();
    }

    /** The callback link from Twitter, with the verifier of the approval. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Uri callback = intent.getData();
        // A callback without oauth_verifier, such as after a denied approval, cannot be exchanged,
        // so the flow stops.
        if (callback == null || callback.getQueryParameter("oauth_verifier") == null) {
            fail();
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Exchanges the request token and verifier for the access token; the provider
                    // keeps the raw response parameters for onPostExecute.
                    provider.retrieveAccessToken(consumer, callback.getQueryParameter("oauth_verifier"));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // user_id and screen_name are read from the access-token response itself, with
                    // no separate API call.
                    linkAccount(provider.getResponseParameters().getFirst("user_id"),
                            provider.getResponseParameters().getFirst("screen_name"));
                } else {
                    fail();
                }
            }
        }.execute();
    }

    private void linkAccount(String twitterId, final String screenName) {
        final TwitterLinkRequest request = new TwitterLinkRequest(this, consumer.getToken(), consumer.getTokenSecret(),
                twitterId, screenName);
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                // Only status 0 counts as linked. The handle is stored at that point, and the
                // check in onCreate reads it next time.
                if (request.getStatus() == 0) {
                    SessionPrefs.setTwitterHandle(LinkTwitterActivity.this, screenName);
                    Toast.makeText(LinkTwitterActivity.this, "Twitter linked", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    fail();
                }
            }
        });
        request.linkTwitter();
    }

    /**
     * Common end of every failed step: a retry message, then the screen closes without storing
     * anything.
     */
    private void fail() {
        Toast.makeText(this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
