/*
 * Runs a two-step Facebook login through the Facebook SDK's Session API. Authenticate opens a new
 * active session with read permissions, and LoginCallback waits for it to reach OPENED before
 * asking for publish permissions. Once those are granted, a "me" Graph request fills fbId, the
 * finish listener fires and the session is closed and cleared, while fbToken keeps its copy of the
 * token. Any failure shows an error toast and then fires the stop-loading and auth-fail listeners.
 * The hosting activity must forward its activity results to authorizeCallback, or the SDK's login
 * screens never report back to the active session.
 */
package com.brilatec.brainscape.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brilatec.brainscape.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class FBLogin {

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Only read permissions go into the first login; the publish permissions below are asked for
	 * in a second request, after the read session has opened.
	 */
	private static final String[] PERMISSIONS_READ = new String[] {
            "public_profile",
			"user_friends",
			"email",
			"user_events",
			"user_likes"};
	private static final String[] PERMISSIONS_PUBLISH = new String[] {
			"rsvp_event",
			"publish_actions"};

    private Activity mActivity;

	/**
	 * Stays null until the me request returns a user, so callers should read it from the finish
	 * listener or later.
	 */
	private String fbId;

	private String fbToken;

	/**
	 * Kept as a field so the same instance can be removed by reference once the read session
	 * opens.
	 */
	LoginCallback callback = new LoginCallback();

	/**
	 * The notifiers share the instance lock with the listener setters, so a listener swap and a
	 * notification never interleave; each one does nothing while its listener is unset.
	 */
	protected synchronized void startLoading() {
		if (mStartLoadingListener != null)
            mStartLoadingListener.onStartLoading();
	}

	protected synchronized void stopLoading() {
		if (mStopLoadingListener != null)
            mStopLoadingListener.onStopLoading();
	}

	protected synchronized void authFail() {
		if (mAuthFailListener != null)
            mAuthFailListener.onAuthFail();
	}

    protected synchronized void finish() {
        if (mFinishListener != null)
            mFinishListener.onFinish();
    }

	public FBLogin(Activity activity) {
        mActivity = activity;
	}



	/**
	 * Each call builds a fresh session and makes it the active one, replacing any earlier active
	 * session. The callback is added before openForRead so that no state change from the open is
	 * missed. SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
	 * dialog.
	 */
	public void Authenticate(){
		Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);
		if (openRequest != null) {
			openRequest.setPermissions(PERMISSIONS_READ);
            openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			Session currentSession = new Session.Builder(mActivity).setApplicationId(APP_ID).build();
			Session.setActiveSession(currentSession);
			currentSession.addCallback(callback);
			currentSession.openForRead(openRequest);
		}
    }

    /**
     * The toast comes first, then the loading indicator is stopped, and only then is the auth
     * failure reported.
     */
    private void finishError() {
        Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
        stopLoading();
        authFail();
    }

    /**
     * Call this from the activity's onActivityResult. The active session consumes the result to
     * finish either the open or the publish request, which then drives LoginCallback or the
     * publish callback. With no active session, the result is only logged.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.d("FBLogin", "authorizeCallback");
        Session session = Session.getActiveSession();
        if (session != null) {
            Log.d("FBLogin", "authorizeCallback: active session available");
            session.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        else {
            Log.d("FBLogin", "authorizeCallback: active session null");
        }
    }

    private OnStartLoadingListener mStartLoadingListener;
    public synchronized OnStartLoadingListener getOnStartLoadingListener() {
        return mStartLoadingListener;
    }
    public synchronized void setOnStartLoadingListener(OnStartLoadingListener mStartLoadingListener) {
        this.mStartLoadingListener = mStartLoadingListener;
    }

    private OnStopLoadingListener mStopLoadingListener;
    public synchronized OnStopLoadingListener getOnStopLoadingListener() {
        return mStopLoadingListener;
    }
    public synchronized void setOnStopLoadingListener(OnStopLoadingListener mStopLoadingListener) {
        this.mStopLoadingListener = mStopLoadingListener;
    }

    private OnAuthFailListener mAuthFailListener;
    public synchronized OnAuthFailListener getOnAuthFailListener() {
        return mAuthFailListener;
    }
    public synchronized void setOnAuthFailListener(OnAuthFailListener mAuthFailListener) {
        this.mAuthFailListener = mAuthFailListener;
    }

    private OnFinishListener mFinishListener;
    public synchronized OnFinishListener getOnFinishListener() {
        return mFinishListener;
    }
    public synchronized void setOnFinishListener(OnFinishListener mFinishListener) {
        this.mFinishListener = mFinishListener;
    }

	public String getFbId() {
		return fbId;
	}

	public String getFbToken() {
		return fbToken;
	}



	private class LoginCallback implements Session.StatusCallback {

		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			Log.d("FBLogin", "currentSession.addCallback");

			if (session == null) {
				Log.d("FBLogin", "before: session null");
			}
			if (!session.isOpened()) {
				Log.d("FBLogin", "before: session not opened!!!");
			}

			Log.d("FBLogin", "state = " + state);

			// Only OPENED moves the flow on and only CLOSED_LOGIN_FAILED reports an error; any
			// other state, such as OPENING, is just logged and waits for the next call.
			if (state.equals(SessionState.OPENED)) {
				if (session != null && session.isOpened()) {
					// Detaching here means later transitions of this session, including its final
					// close, are left to the publish callback alone.
					session.removeCallback(callback);

					Session.NewPermissionsRequest publishRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS_PUBLISH);
					// Posts made through the publish permission default to the user's friends as
					// audience.
					publishRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
					// The token is first captured right after the read login; the publish step
					// replaces it. It stays in fbToken after the session is cleared below.
					fbToken = session.getAccessToken();
					publishRequest.setCallback(new Session.StatusCallback() {
						@Override
						public void call(final Session session, final SessionState state, Exception exception) {
							Log.d("FBLogin", "publishRequest: state = " + state);
							// Heard once, so the close after a successful login does not reach the
							// error branch below.
							if (session != null)
								session.removeCallback(this);
							if (session != null && session.isOpened()) {
								// The token now carries the publish permissions.
								fbToken = session.getAccessToken();
								// The Graph call runs asynchronously, and its callback is where
								// the login either completes or fails.
								Request.newMeRequest(session, new Request.GraphUserCallback() {
									@Override
									public void onCompleted(GraphUser user, Response response) {
										if (user != null) {
											fbId = user.getId();

											// Finish listeners run while the session is still
											// open; the token they read through getFbToken stays
											// in the field after the clear below.
											finish();
                                            session.closeAndClearTokenInformation();
										}
										else {
											Log.d("FBLogin", "no user");
											finishError();
										}
									}
								}).executeAsync();
							} else {
								Log.d("FBLogin", "publishRequest: no opened session");
								finishError();
							}
						}
					});

					// The result of this request comes back through authorizeCallback like the
					// first login did.
					session.requestNewPublishPermissions(publishRequest);
				} else {
					Log.d("FBLogin", "no opened sessoin");
					finishError();
				}
			} else {
				if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
					Log.d("FBLogin", "CLOSED_LOGIN_FAILED");
					finishError();
				}
			}
		}
	}

	public interface OnStartLoadingListener {
        public void onStartLoading();
    }
    public interface OnStopLoadingListener {
        public void onStopLoading();
    }
    public interface OnAuthFailListener {
        public void onAuthFail();
    }
    public interface OnFinishListener {
        public void onFinish();
    }
    
    public interface AuthListener {
        public abstract void onAuthSucceed();
        public abstract void onAuthFail(String error);
    }
    
}
