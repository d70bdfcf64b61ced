package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import b.a.b.e;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.TwitterLinkRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.support.SessionPrefs;
import com.brilatec.moneytalks.support.StringUtil;

/**
 * Off the main thread, calls provider.b with the consumer and token. Then, on the main thread,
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
				activity.provider.b (activity.consumer, token );
				result = Integer.valueOf(0) ;
			} 
			catch (b.a.b.d_2 | e | b.a.b.c_2 | b.a.b.a_2 ex)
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
					final b.a.c.a_2 responseParams = activity.provider.a ();
					// "screen_name" is stored on the activity because onComplete later saves it to
					// SessionPrefs.
					activity.screenName = responseParams.a ( (Object) "screen_name" );
					String id = responseParams.a ( (Object) "user_id" );
					activity.twitterUser = new TwitterLinkRequest ( activity, activity.consumer.a(), activity.consumer.b(),id, activity.screenName);
					activity.twitterUser.setToken(token);
					activity.twitterUser.setCallback(new Callback2() {
						
						@Override
						public void onComplete() {
							if (activity.twitterUser.getStatusCode() == 0)
							{
								SessionPrefs.setTwitterId(activity.screenName, activity.getApplicationContext());
								Intent intent = new Intent ( );
								intent.putExtra("user", activity.twitterUser.getUser());
								intent.putExtra("type", activity.twitterUser.getType());
								// When hosted inside a parent activity, the result is set on the
								// parent. Otherwise it is set on this activity.
								if (activity.getParent() == null)
									activity.setResult(Activity.RESULT_OK, intent);
								else
									activity.getParent().setResult(Activity.RESULT_OK, intent);
							}
							else
							{
								// A non-zero server status falls back to web sign-in.
								activity.activateWebSignIn ();
							}
							activity.hideWait();
						}
					});
					
					activity.twitterUser.sendRequest();
					// The return skips the hideWait below, because onComplete hides it once the
					// request ends.
					return;
				}
				else
				{
					// With no network, a toast is shown and the code falls through to hideWait.
					StringUtil.showNoInternetToast(activity);
				}
			}
			else
				Toast.makeText ( activity, R.string.server_error_msg, Toast.LENGTH_SHORT ).show ( );
			activity.hideWait();
		}
	}
}
