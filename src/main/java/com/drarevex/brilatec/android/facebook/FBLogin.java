/*
 * Runs a two-step Facebook login through the Session API. Authenticate opens a new active session
 * with read permissions. LoginCallback reacts to the OPENED state by asking for publish
 * permissions, and once those are granted a Graph "me" request stores the user id. The host must
 * pass its activity results to authorizeCallback, because the session only moves on when it
 * receives them. Success reaches the finish listener with fbId and fbToken already set, while
 * failure shows a toast and notifies the stop-loading and auth-fail listeners.
 */
package com.drarevex.brilatec.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.drarevex.brilatec.android.R;

/**
 * Represents the logic for facebook login
 * 
 */
public class FBLogin {
    /**
     * Used both to build sessions and permission requests and as the context for the error toast.
     */
    private Activity mActivity;
    
    /**
     * Application id given to every session that Authenticate builds.
     */
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Read permissions asked for when the session is first opened; publish permissions must be
     * asked for separately, after the session is open.
     */
    private static final String[] PERMISSIONS_READ = new String[] {
            "public_profile", "user_friends", "email", "user_events",
            "user_likes"
    };
    
    /**
     * Asked for in the second step, only after the read-only session has reached OPENED.
     */
    private static final String[] PERMISSIONS_PUBLISH = new String[] {
            "rsvp_event" /* event RSVP */, "publish_actions"
    };

    private OnStartLoadingListener mStartLoadingListener;
    private OnStopLoadingListener mStopLoadingListener;
    private OnAuthFailListener mAuthFailListener;
    private OnFinishListener mFinishListener;
    /**
     * Filled in during login and read by the finish listener through getFbId and getFbToken; both
     * keep their values after the session is closed.
     */
    private String fbId, fbToken;
    
    public FBLogin(Activity activity) {
        mActivity = activity;
    }

    /**
     * Notifies the start loading listener, if one is set
     */
    protected synchronized void startLoading() {
        if (mStartLoadingListener != null)
            mStartLoadingListener.onStartLoading();
    }

    /**
     * Notifies the stop loading listener, if one is set
     */
    protected synchronized void stopLoading() {
        if (mStopLoadingListener != null)
            mStopLoadingListener.onStopLoading();
    }

    /**
     * Reached only through finishError, after the toast and the stop-loading notification.
     */
    protected synchronized void authFail() {
        if (mAuthFailListener != null)
            mAuthFailListener.onAuthFail();
    }

    protected synchronized void finish() {
        if (mFinishListener != null)
            mFinishListener.onFinish();
    }

    /**
     * Each call builds a fresh session rather than reusing the active one, so an earlier session's
     * callbacks are not involved.
     */
    public void Authenticate() {
        Session.OpenRequest request = new Session.OpenRequest(mActivity);
        if (request != null) {
            request.setPermissions(PERMISSIONS_READ);
            // Tries the installed Facebook app first and falls back to a web dialog if that is not
            // possible.
            request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            Session currentSession = new Session.Builder(mActivity).setApplicationId(APP_ID)
                    .build();
            // Made the active session so that authorizeCallback can find it via
            // Session.getActiveSession when the login activity returns.
            Session.setActiveSession(currentSession);
            // The callback must be attached before openForRead so that the OPENED or
            // CLOSED_LOGIN_FAILED transition is not missed.
            currentSession.addCallback(callback);
            currentSession.openForRead(request);
        }
    }

    /**
     * A single shared instance, so that the same object can be removed again inside its own call
     * method.
     */
    LoginCallback callback = new LoginCallback();

    private class LoginCallback implements Session.StatusCallback {
        
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            Log.d("FBLogin", "currentSession.addCallback");
            if (session == null) {
                Log.d("FBLogin", "before: session null");
            }
            
            if (!session.isOpened()) {
                Log.d("FBLogin", "before: session not opened!!!");
            }
            Log.d("FBLogin", "state = " + state);
            
            // Only OPENED and CLOSED_LOGIN_FAILED are handled; any other state is logged and
            // otherwise ignored.
            if (state.equals(SessionState.OPENED)) {
                if (session != null && session.isOpened()) {
                    // Detached first so that later state changes of this session, from the publish
                    // request or from the final close, do not start this branch again.
                    session.removeCallback(callback);
                    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                            mActivity, PERMISSIONS_PUBLISH);
                    // Anything published with these permissions is visible to the user's friends.
                    newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                    // Taken before publish rights are granted; the token updated by that request
                    // replaces it once the publish step succeeds.
                    fbToken = session.getAccessToken();
                    // This callback, not LoginCallback, decides the final outcome: an open session
                    // leads on to the "me" request, and an error leads to finishError.
                    newPermissionsRequest.setCallback(new Session.StatusCallback() {
                        @Override
                        public void call(final Session session, SessionState state, Exception exception) {
                            Log.d("FBLogin", "publishRequest: state = " + state);
                            if (session != null && session.isOpened()) {
                                fbToken = session.getAccessToken();

                                // Runs asynchronously, so finish or finishError is called later
                                // from the response callback, not from this method.
                                Request.newMeRequest(session, new Request.GraphUserCallback() {
                                    @Override
                                    public void onCompleted(GraphUser user, Response response) {
                                        if (user != null) {
                                            fbId = user.getId();
                                            // The finish listener runs before the session is
                                            // closed, and at that point fbId and fbToken are both
                                            // set.
                                            finish();
                                            // Clears the SDK's stored token information; the token
                                            // string copied into fbToken stays available.
                                            session.closeAndClearTokenInformation();
                                        } else {
                                            Log.d("FBLogin", "no user");
                                            finishError();
                                        }
                                    }
                                }).executeAsync();
                            } else if (exception != null) {
                                // When the session is not open and there is no exception, neither
                                // branch runs and no listener is notified.
                                Log.d("FBLogin", "publishRequest: " + exception);
                                finishError();
                            }
                        }
                    });
                    session.requestNewPublishPermissions(newPermissionsRequest);
                } else {
                    Log.d("FBLogin", "no opened sessoin");
                    finishError();
                }

            }

            else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
                // The user cancelled or the read login failed, so the flow stops before any
                // publish request.
                Log.d("FBLogin", "CLOSED_LOGIN_FAILED");
                finishError();
            }
        }
    }

    /**
     * Shared failure path: shows the generic error toast, then notifies stop-loading and auth-fail
     * in that order.
     */
    private void finishError() {
        Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
        stopLoading();
        authFail();
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the session never sees
     * the login result and neither callback fires.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.d("FBLogin", "authorizeCallback");
        Session session = Session.getActiveSession();
        if (session != null) {
            Log.d("FBLogin", "authorizeCallback: active session available");
            session.onActivityResult(mActivity, requestCode, resultCode, data);
        } else {
            Log.d("FBLogin", "authorizeCallback: active session null");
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
        public void onAuthSucceed();

        public void onAuthFail(String error);
    }

    public synchronized OnStartLoadingListener getOnStartLoadingListener() {
        return mStartLoadingListener;
    }

    public synchronized void setOnStartLoadingListener(OnStartLoadingListener listener) {
        mStartLoadingListener = listener;
    }

    public synchronized OnStopLoadingListener getOnStopLoadingListener() {
        return mStopLoadingListener;
    }

    public synchronized void setOnStopLoadingListener(OnStopLoadingListener listener) {
        mStopLoadingListener = listener;
    }

    public synchronized OnAuthFailListener getOnAuthFailListener() {
        return mAuthFailListener;
    }

    public synchronized void setOnAuthFailListener(OnAuthFailListener listener) {
        this.mAuthFailListener = listener;
    }

    public synchronized OnFinishListener getOnFinishListener() {
        return mFinishListener;
    }

    public synchronized void setOnFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbToken() {
        return fbToken;
    }

}
