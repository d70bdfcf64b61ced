/*
 * Opens a Facebook session with read permissions and relays the outcome to success and error
 * listeners. openSession makes a new active session tied to a LoginSessionCallback. That callback
 * later stores facebookId and accessToken here and calls notifySuccess or notifyError, so both
 * getters return null until then.
 */
package com.brilatec.moneytalks.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;

public final class FacebookLoginHelper{
	Activity activity;
	private static final String[] READ_PERMISSIONS = new String[] {"public_profile", "user_friends", "email", "user_events", "user_likes" };
	/**
	 * Package-visible so LoginSessionCallback can request these once the read session has opened.
	 */
	static final String[] PUBLISH_PERMISSIONS = new String[] {"rsvp_event", "publish_actions" };
    LoginSessionCallback sessionCallback = new LoginSessionCallback(this);
    
    String facebookId, accessToken;

	public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
	}
	private LoginStartListener startListener;
	private LoginErrorListener errorListener;
	private LoginSuccessListener successListener;
	
	
	final synchronized void notifyError() {
		if (errorListener != null) {
			errorListener.onError();
		}
	}	
	final synchronized void onSessionStarted() {
	}
	
	protected final synchronized void notifySuccess() {
		if (successListener != null) {
			successListener.onSuccess();
		}
	}

    /**
     * Each call builds and activates a fresh session. SSO_WITH_FALLBACK tries the installed
     * Facebook app first and falls back to a web dialog. The result arrives through the session
     * callback once the activity result is forwarded via handleActivityResult.
     */
    public final void openSession(){
        Session.OpenRequest openRequest = (new Session.OpenRequest(activity)).setPermissions(READ_PERMISSIONS);
        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        Session newSession = new Session.Builder(activity).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
        Session.setActiveSession(newSession);
        newSession.addCallback(sessionCallback);
		newSession.openForRead(openRequest);
    }
	
    
	    
	public final void handleActivityResult(int requestCode, int resultCode,Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public final synchronized void setStartListener(LoginStartListener listener) {
		startListener = listener;
	}

	public final synchronized void setErrorListener(LoginErrorListener listener) {
		errorListener = listener;
	}

	public final synchronized void setSuccessListener(LoginSuccessListener listener) {
		successListener = listener;
	}

	public final String getFacebookId() {
		return facebookId;
	}

	public final String getAccessToken() {
		return accessToken;
	}
}
