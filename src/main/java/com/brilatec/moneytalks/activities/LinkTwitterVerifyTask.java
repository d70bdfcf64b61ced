package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.http.HttpParameters;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.TwitterLinkRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

/**
 * Off the main thread, calls provider.retrieveAccessToken with the consumer and token. Then, on the main thread,
 * sends the returned screen name and user id to the server. The result is null if cancelled, 0 on
 * success, and -1 on any of the four listed exceptions.
 */
final class LinkTwitterVerifyTask extends AsyncTask
{
	final LinkTwitterActivity activity;
	String token ;
	
	public LinkTwitterVerifyTask ( LinkTwitterActivity activity, String token )
	{
		this.activity = activity ;
		this.token = token ;
	}
	
	@Override
	protected final Object doInBackground ( Object ... params )
	{
		Integer result = null ;
		
		if ( !isCancelled () )
		{
			try
			{
				activity.provider.retrieveAccessToken (activity.consumer, token );
				result = Integer.valueOf(0) ;
			} 
			catch (OAuthMessageSignerException | OAuthNotAuthorizedException | OAuthExpectationFailedException | OAuthCommunicationException ex)
			{
				result = -1 ;
			}
		}
		
		return result ;
	}
	
	@Override
	protected final void onPostExecute ( Object param )
	{
		Integer result = ( Integer ) param ;
		
		// A null result does nothing, leaving the wait indicator as it is.
		if ( result != null )
		{
			if (result.equals(0))
			{
				if ( StringUtil.isNetworkAvailable(activity) )
				{
					final HttpParameters responseParams = activity.provider.getResponseParameters ();
					// "screen_name" is stored on the activity because onComplete later saves it to
					// UserSession.
					activity.screenName = responseParams.getFirst ( (Object) "screen_name" );
					String id = responseParams.getFirst ( (Object) "user_id" );
					activity.twitterUser = new TwitterLinkRequest ( activity, activity.consumer.getToken(), activity.consumer.getTokenSecret(),id, activity.screenName);
					activity.twitterUser.setToken(token);
					activity.twitterUser.setRecommendFriends(activity.getFriends);
					activity.twitterUser.setListener(new Callback2() {
						
						@Override
						public void onComplete() {
							if (activity.twitterUser.getStatus() == 0)
							{
								UserSession.saveUserTwitter(activity.screenName, activity.getApplicationContext());
								Intent intent = new Intent ( );
								intent.putExtra("user", activity.twitterUser.getRecommendedUsers());
								intent.putExtra("type", activity.twitterUser.getRecommendationType());
								// When hosted inside a parent activity, the result is set on the
								// parent. Otherwise it is set on this activity.
								if (activity.getParent() == null)
									activity.setResult(Activity.RESULT_OK, intent);
								else
									activity.getParent().setResult(Activity.RESULT_OK, intent);
							}
							else
							{
								// A non-zero server status shows the server error.
								activity.showServerError ();
							}
							activity.dismissAndFinish();
						}
					});
					
					activity.twitterUser.execute();
					// The return skips the dismissAndFinish below, because onComplete hides it once the
					// request ends.
					return;
				}
				else
				{
					// With no network, a toast is shown and the code falls through to dismissAndFinish.
					StringUtil.showNoInternetToast(activity);
				}
			}
			else
				Toast.makeText ( activity, R.string.server_error_msg, Toast.LENGTH_SHORT ).show ( );
			activity.dismissAndFinish();
		}
	}
}
