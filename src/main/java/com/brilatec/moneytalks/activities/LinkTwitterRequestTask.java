/*
 * Runs the first step of linking a Twitter account. It shows progress, fetches an authorization
 * URL in the background, then shows a TwitterDialog that uses the activity's callback. The OAuth
 * provider and consumer are read from the activity, and the activity finishes when the flow cannot
 * go on.
 */
package com.brilatec.moneytalks.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.e.twitter.TwitterDialog;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * Fetches authUrl from provider.retrieveRequestToken with a fixed callback URL, then opens a dialog with it. The wait
 * indicator shown in onPreExecute is hidden on cancel, on failure or on any exception.
 */
final class LinkTwitterRequestTask extends AsyncTask 
{
	final LinkTwitterActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask always runs after the
	 * background step ends.
	 */
	String authUrl ;
	
	private LinkTwitterRequestTask ( LinkTwitterActivity activity )
	{
		this.activity = activity ;
	}
	
	@Override
	protected final void onPreExecute ( )
	{
		activity.showProgress();
	}
	
	@Override
	protected final Object doInBackground ( Object ... params )
	{
		Integer result = null ;
		
		if ( !isCancelled () )
		{
			try
			{
				// The callback URL is the value of the system property "brilatec.domain.url" plus
				// "/user/twitter/callback"; if the property is unset, the built-in default host is
				// used instead.
				authUrl = activity.provider.retrieveRequestToken (activity.consumer, System.getProperty("brilatec.domain.url", "http://events.example") + "/user/twitter/callback" );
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
		
		// A null result means the task was cancelled before it started, so nothing is shown and
		// the activity is left as it is.
		if ( result != null )
		{
			try
			{
				if (result.intValue() == 0)
				{
					final TwitterDialog dialog = new TwitterDialog ( activity, authUrl, activity.callback );
					// Cancelling the dialog, for example with the back key, also finishes the
					// activity.
					dialog.setOnCancelListener ( new DialogInterface.OnCancelListener ()
					{
						@Override
						public final void onCancel ( DialogInterface dialogInterface )
						{
							activity.dismissAndFinish ();
						}
					} );
					dialog.show ();
				}
				else 
				{
					activity.showServerError ();
					activity.dismissAndFinish();
				}
			} 
			catch (Exception e)
			{
				activity.dismissAndFinish();
			}
		}
	}
	
	/**
	 * The byte argument is ignored. This package-visible overload lets code outside the class
	 * reach the private constructor.
	 */
	LinkTwitterRequestTask(LinkTwitterActivity activity, byte check )
	{
		this ( activity );
	}
}
