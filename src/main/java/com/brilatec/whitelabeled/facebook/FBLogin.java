/*
 * Runs a two-step Facebook sign-in with the Session SDK and reports the outcome through optional
 * listeners. Authenticate builds a fresh session, makes it the active one and opens it for read
 * permissions, and LoginCallback follows its state changes. Once the session is OPENED, the
 * callback detaches itself and asks for publish permissions; when that step leaves an open
 * session, a "me" request stores the user id, fires the finish listener and then closes the
 * session and clears its token. A failed login, a session that is not open or a missing user shows
 * an error toast and fires the stop-loading and auth-fail listeners. The host activity must pass
 * its activity results to authorizeCallback so the SDK can finish the login round trip.
 */
package com.brilatec.whitelabeled.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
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
     * Read permissions go on the open request, while the publish set is kept apart and asked for
     * only after the session has opened.
     */
    private static final String[] PERMISSIONS_READ = new String[]{"public_profile","user_friends", "email","user_events","user_likes"};
    private static final String[] PERMISSIONS_PUBLISH = new String[]{"rsvp_event","publish_actions"};
    private Activity mActivity;
    private OnStartLoadingListener mStartLoadingListener;
    private OnStopLoadingListener mStopLoadingListener;
    private OnAuthFailListener mAuthFailListener;
    private OnFinishListener mFinishListener;
    /**
     * Set from the callbacks as the flow goes on: fbToken when the session opens, fbId only after
     * the "me" request returns a user, so both read as null before then.
     */
    private String fbId, fbToken;

    /**
     * Kept in a field so the object added to the session is the same one that removeCallback later
     * takes off.
     */
    LoginCallback callback = new LoginCallback();

    public FBLogin(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each listener helper fires its listener only when one is set, so an unset listener makes the
     * call a no-op; the lock matches the synchronized setters and getters.
     */
    protected synchronized void startLoading() {
        if (mStartLoadingListener != null) {
            mStartLoadingListener.onStartLoading();
        }
    }

    protected synchronized void stopLoading() {
        if (mStopLoadingListener != null) {
            mStopLoadingListener.onStopLoading();
        }
    }

    protected synchronized void authFail() {
        if (mAuthFailListener != null) {
            mAuthFailListener.onAuthFail();
        }
    }

    protected synchronized void finish() {
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    /**
     * Each call builds a new Session instead of reusing the active one and makes it the active
     * session, which authorizeCallback later looks up. The callback is added before openForRead so
     * the OPENED and failure states reach it, and the result arrives only through the listeners.
     */
    public void Authenticate() {
        Session.OpenRequest openrequest = new Session.OpenRequest(mActivity);
        if (openrequest != null) {
            openrequest.setPermissions(PERMISSIONS_READ);
            // Tries single sign-on through the installed Facebook app first and falls back to a
            // web login dialog.
            openrequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            Session currentSession = new Session.Builder(mActivity).setApplicationId(APP_ID).build();
            Session.setActiveSession(currentSession);
            currentSession.addCallback(callback);
            currentSession.openForRead(openrequest);
        }
    }

    /**
     * Order matters for the caller: the toast shows first, then loading is stopped, then the
     * auth-fail listener fires.
     */
    private void finishError() {
        Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
        stopLoading();
        authFail();
    }

    /**
     * Acts only on OPENED and CLOSED_LOGIN_FAILED; every other state is just logged.
     */
    private class LoginCallback implements Session.StatusCallback {

        @Override
        public void call(final Session session, SessionState state,
                         Exception exception) {
            Log.d("FBLogin", "currentSession.addCallback");

            if (session == null)
                Log.d("FBLogin", "before: session null");

            if (!session.isOpened())
                Log.d("FBLogin", "before: session not opened!!!");

            Log.d("FBLogin", "state = " + state);

            if (state.equals(SessionState.OPENED)) {
                if (session != null && session.isOpened()) {

                    // Detaching here means this callback runs the OPENED branch at most once per
                    // session; later state changes from the permission request reach only the
                    // request's own callback.
                    session.removeCallback(callback);

                    Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(
                            mActivity, PERMISSIONS_PUBLISH);
                    // Content published under the new permission defaults to being visible to
                    // friends.
                    request.setDefaultAudience(SessionDefaultAudience.FRIENDS);

                    // The token is first captured while the session holds only read permissions; it
                    // is replaced with the publish-enabled token once the publish step succeeds.
                    fbToken = session.getAccessToken();
                    request.setCallback(new Session.StatusCallback() {

                        @Override
                        public void call(final Session s, SessionState state,
                                         Exception exception) {
                            Log.d("FBLogin", "publishRequest: state = " + state);
                            // Only an open session moves on to the "me" request; any other state
                            // here is only logged.
                            if (s != null && s.isOpened()) {
                                fbToken = s.getAccessToken();
                                Request.newMeRequest(s,
                                        new Request.GraphUserCallback() {
                                            @Override
                                            public void onCompleted(
                                                    GraphUser user, Response response) {
                                                if (user != null) {
                                                    fbId = user.getId();

                                                    // finish fires before the session is closed, so
                                                    // listeners can read the id and token through the
                                                    // getters; fbToken keeps its string after
                                                    // closeAndClearTokenInformation clears the SDK's
                                                    // stored token.
                                                    finish();
                                                    s.closeAndClearTokenInformation();
                                                } else {
                                                    Log.d("FBLogin", "no user");
                                                    finishError();
                                                }
                                            }
                                        }
                                ).executeAsync();

                            }
                        }
                    });

                    session.requestNewPublishPermissions(request);
                } else {
                    Log.d("FBLogin", "no opened sessoin");
                    finishError();

                }

            } else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
                Log.d("FBLogin", "CLOSED_LOGIN_FAILED");
                finishError();

            }

        }

    }

    /**
     * Passes the activity result to the active session so the login or permission dialog can
     * report back; with no active session the result is logged and dropped.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.d("FBLogin", "authorizeCallback");
        Session session = Session.getActiveSession();
        if (session != null) {
            Log.d("FBLogin", "authorizeCallback: active session available");

            session.onActivityResult(mActivity, requestCode, resultCode, data);
        } else
            Log.d("FBLogin", "authorizeCallback: active session null");
    }

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    public synchronized OnStartLoadingListener getOnStartLoadingListener() {
        return mStartLoadingListener;
    }

    public synchronized void setOnStartLoadingListener(
            OnStartLoadingListener mStartLoadingListener) {
        this.mStartLoadingListener = mStartLoadingListener;
    }

    public synchronized OnStopLoadingListener getOnStopLoadingListener() {
        return mStopLoadingListener;
    }

    public synchronized void setOnStopLoadingListener(
            OnStopLoadingListener mStopLoadingListener) {
        this.mStopLoadingListener = mStopLoadingListener;
    }

    public synchronized OnAuthFailListener getOnAuthFailListener() {
        return mAuthFailListener;
    }

    public synchronized void setOnAuthFailListener(
            OnAuthFailListener mAuthFailListener) {
        this.mAuthFailListener = mAuthFailListener;
    }

    public synchronized OnFinishListener getOnFinishListener() {
        return mFinishListener;
    }

    public synchronized void setOnFinishListener(
            OnFinishListener mFinishListener) {
        this.mFinishListener = mFinishListener;
    }

    public interface OnStartLoadingListener {
        void onStartLoading();
    }

    public interface OnStopLoadingListener {
        void onStopLoading();
    }

    public interface OnAuthFailListener {
        void onAuthFail();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbToken() {
        return fbToken;
    }
}
