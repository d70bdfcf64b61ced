package com.brilatec.moneytalks.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import b.a.b.e;

/**
 * Fetches authUrl from provider.a with a fixed callback URL, then opens a dialog with it. The wait
 * indicator shown in onPreExecute is hidden on cancel, on failure or on any exception.
 */
final class LinkTwitterRequestTask extends AsyncTask 
{
	final LinkTwitterActivity activity;
	String authUrl ;
	
	private LinkTwitterRequestTask ( LinkTwitterActivity activity )
	{
		this.activity = activity ;
	}
	
	@Override
	protected final void onPreExecute ( )
	{
		activity.showWait();
	}
	
	@Override
	protected final Object doInBackground ( Object ... params )
	{
		Integer result = null ;
		
		if ( !isCancelled () )
		{
			try
			{
				authUrl = activity.provider.a (activity.consumer, "http://events.example/user/twitter/callback" );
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
		
		if ( result != null )
		{
			try
			{
				if (result.intValue() == 0)
				{
					// While the dialog is open the wait indicator stays up. Only cancelling it
					// hides the indicator here.
					final com.e.a.a_2 dialog = new com.e.a.a_2 ( activity, authUrl, activity.callback );
					dialog.setOnCancelListener ( new DialogInterface.OnCancelListener ()
					{
						@Override
						public final void onCancel ( DialogInterface dialogInterface )
						{
							activity.hideWait ();
						}
					} );
					dialog.show ();
				}
				else 
				{
					activity.activateWebSignIn ();
					activity.hideWait();
				}
			} 
			catch (Exception e)
			{
				activity.hideWait();
			}
		}
	}
	
	/**
	 * The byte argument is never read. It only gives access to the private constructor.
	 */
	LinkTwitterRequestTask(LinkTwitterActivity activity, byte check )
	{
		this ( activity );
	}
}
