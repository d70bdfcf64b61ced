/*
 * Runs a Facebook login in two stages: it opens a session with read permissions, then asks that
 * open session for publish permissions, then fetches the signed-in user with an asynchronous "me"
 * request. Authenticate starts the flow, and the hosting activity must pass its onActivityResult
 * arguments to authorizeCallback so the SDK can complete each login or permission dialog. The
 * access token and user id are kept in fields for the getters. Progress and outcome reach the
 * caller through four optional listeners held behind synchronized setters. Every failure path
 * shows a toast, then fires stop-loading and then auth-fail.
 */
package com.brilatec.moneytalks.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class FBLogin
{
	private Activity mActivity;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Asked for when the session is first opened; the publish permissions below are requested only
	 * after this read-stage open succeeds.
	 */
	private static final String[] PERMISSIONS_READ = new String[] { "public_profile", "user_friends", "email", "user_events", "user_likes"};
	private static final String[] PERMISSIONS_PUBLISH = new String[] {"rsvp_event", "publish_actions"};
	
	private OnStartLoadingListener mStartLoadingListener;
	private OnStopLoadingListener mStopLoadingListener;
	private OnAuthFailListener mAuthFailListener;
	private OnFinishListener mFinishListener;
	
	private String fbId;

	private String fbToken;

	/**
	 * One shared instance, so the same object added in Authenticate can be removed by identity
	 * once the session has opened.
	 */
	LoginCallback callback = new LoginCallback();
	
	
	/**
	 * The activity is used to build the session, to launch the login and permission dialogs, and
	 * as the context for the error toast.
	 */
	public FBLogin(Activity mActivity) 
	{
		this.mActivity = mActivity;
	}
	

	/**
	 * Each notifier checks for null, so any listener can be left unset and its event is then
	 * simply skipped.
	 */
	protected synchronized void startLoading()
	{
		if (mStartLoadingListener != null)
		{
			mStartLoadingListener.onStartLoading();
		}
	}
	
	protected synchronized void stopLoading()
	{
		if (mStopLoadingListener != null)
		{
			mStopLoadingListener.onStopLoading();
		}
	}
	
	protected synchronized void authFail()
	{
		if (mAuthFailListener != null)
		{
			mAuthFailListener.onAuthFail();
		}
	}
	
	protected synchronized void finish()
	{
		if (mFinishListener != null)
		{
			mFinishListener.onFinish();
		}
	}
	
	
	/* -----------------------------------------------  
	 * Authenticate ----------------------
	 * -----------------------------------------------
	 */
	public void Authenticate() 
	{
	    Session.OpenRequest openRequest = new Session.OpenRequest(this.mActivity);

	    if (openRequest != null) 
	    {
	        openRequest.setPermissions(PERMISSIONS_READ);
	        // With this behaviour the SDK tries single sign-on through an installed Facebook app
	        // first and falls back to a web login dialog.
	        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
	        
	        // A new session is built on every call and registered as the active one, which is how
	        // authorizeCallback later finds it through Session.getActiveSession.
	        Session currentSession = new Session.Builder(this.mActivity).setApplicationId(APP_ID).build();
	        Session.setActiveSession(currentSession);
	        // The callback is attached before openForRead so that the OPENED or
	        // CLOSED_LOGIN_FAILED transition caused by the open is heard.
	        currentSession.addCallback(callback);
	        currentSession.openForRead(openRequest);
	    }
	}
	
	/**
	 * Shared failure exit: a short toast, then stop-loading, then auth-fail, so a listener
	 * reacting to the failure sees the loading state already ended.
	 */
	private void finishError()
	{
		Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
		stopLoading();
		authFail();
	}
	
	/**
	 * Watches the read session's states; only OPENED and CLOSED_LOGIN_FAILED lead to action, and
	 * any other state is only logged.
	 */
	private class LoginCallback implements Session.StatusCallback
	{
	    @Override
	    public void call(final Session session, SessionState state, Exception exception) 
	    {
        	Log.d("FBLogin", "currentSession.addCallback");

	    	if (session == null)
	    		Log.d("FBLogin", "before: session null");
	    	if (!session.isOpened())
	    		Log.d("FBLogin", "before: session not opened!!!");

	    	Log.d("FBLogin", "state = " + state);

	        if (state.equals(SessionState.OPENED)) 
	        {
	    		if (session != null && session.isOpened())
	    		{
	                // Detached at once so that later state changes of the same session, caused by
	                // the permission request and the final close, do not run this handler again.
	                session.removeCallback(callback);
	                
                	Session.NewPermissionsRequest publishRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS_PUBLISH);
                	publishRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                	// The token is captured now, after read permissions are granted; the field is
                	// not refreshed after the publish permissions come back.
                	fbToken = session.getAccessToken();
					publishRequest.setCallback(new Session.StatusCallback() {
						
						@Override
						public void call(final Session session, SessionState state, Exception exception) {
				        	Log.d("FBLogin", "publishRequest: state = " + state);
				        	// Heard once, so the close after a successful login does not reach the
				        	// error branch below.
				        	if (session != null)
				        		session.removeCallback(this);

				    		if (session != null && session.isOpened())
				    		{
            					// The user lookup runs asynchronously on the session that now
            					// holds publish permissions; its result arrives in onCompleted.
            					Request.newMeRequest(session, new Request.GraphUserCallback() {

                                    @Override
                                    public void onCompleted(GraphUser user, Response response) 
                                    {
                                        // If the response is successful
                                        if (user != null) 
                                        {
                                        	fbId = user.getId();

                    						// finish fires before the session is closed, so a
                    						// finish listener can read getFbId and getFbToken; the
                    						// close then clears the SDK's cached token, which
                    						// leaves the field as the only copy.
                    						finish();
                    						
                    						session.closeAndClearTokenInformation();
                                        }
                                        else
                                        {
                                        	Log.d("FBLogin", "no user");
        				        			finishError();
                                        	
                                        }
                                    }
                                }).executeAsync();
	    					}
				    		else
				    		{
					        	Log.d("FBLogin", "publishRequest: no opened session");
				    			finishError();
				    		}
						}
					});
                	// Opens the permission dialog; its result comes back through the activity's
                	// onActivityResult and authorizeCallback, and then reaches the callback set
                	// above.
                	session.requestNewPublishPermissions(publishRequest);
	            } 
	    		else 
	    		{
		        	Log.d("FBLogin", "no opened sessoin");
	    			finishError();
	    		}
	        }
	        else if (state.equals(SessionState.CLOSED_LOGIN_FAILED))
	        {
	        	Log.d("FBLogin", "CLOSED_LOGIN_FAILED");
			
				finishError();
			}
	    
	    }

	}
	
	/* -----------------------------------------------
	 *  authorizeCallback -----------------------------
	 * -----------------------------------------------
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
		Log.d("FBLogin", "authorizeCallback");
		
		// Uses the session registered in Authenticate; when there is none, the activity result is
		// only logged and then dropped.
		Session session = Session.getActiveSession();
		
		if (session != null)
		{
			Log.d("FBLogin", "authorizeCallback: active session available");

			session.onActivityResult(mActivity, requestCode, resultCode, data);
		}
		else
		{
			Log.d("FBLogin", "authorizeCallback: active session null");

		}
	}
	
	
	public synchronized OnStartLoadingListener getOnStartLoadingListener() 
	{
		return mStartLoadingListener;
	}

	public synchronized void setOnStartLoadingListener(OnStartLoadingListener mStartLoadingListener) 
	{
		this.mStartLoadingListener = mStartLoadingListener;
	}

	public synchronized OnStopLoadingListener getOnStopLoadingListener() 
	{
		return mStopLoadingListener;
	}

	public synchronized void setOnStopLoadingListener(OnStopLoadingListener mStopLoadingListener) 
	{
		this.mStopLoadingListener = mStopLoadingListener;
	}

	
	public  interface AuthListener 
	{
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}


	public synchronized OnAuthFailListener getOnAuthFailListener() {
		return mAuthFailListener;
	}


	public synchronized void setOnAuthFailListener(OnAuthFailListener mAuthFailListener) {
		this.mAuthFailListener = mAuthFailListener;
	}
	

	public synchronized OnFinishListener getOnFinishListener() {
		return mFinishListener;
	}


	public synchronized void setOnFinishListener(OnFinishListener mFinishListener) {
		this.mFinishListener = mFinishListener;
	}


	/**
	 * Null until a me request has returned a user.
	 */
	public String getFbId() {
		return fbId;
	}
	
	
	/**
	 * Null until the read session has opened.
	 */
	public String getFbToken() {
		return fbToken;
	}

	
	public interface OnStartLoadingListener {
		public abstract void onStartLoading();
	}


	public interface OnStopLoadingListener {
		public abstract void onStopLoading();
	}


	public interface OnAuthFailListener {
		public abstract void onAuthFail();
	}


	public interface OnFinishListener {
		public abstract void onFinish();
	}
	
}
