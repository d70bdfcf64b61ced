/*
 * Drives a Facebook SDK login for an Activity and reports the outcome to listeners. login opens a
 * new active Session for read permissions with SessionStatusCallback attached, and the Activity
 * must pass its results to onActivityResult so the session can finish. The callback then writes
 * accessToken and userId into this object and calls notifyLoginSuccess or notifyError. Listener
 * setters and notifiers synchronize on the instance, so swapping a listener and notifying it never
 * interleave.
 */
package com.brilatec.brainscape.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;

public final class FacebookLogin {

    private static final String[] READ_PERMISSIONS =
            {"public_profile", "user_friends", "email", "user_events", "user_likes"};
    static final String[] PUBLISH_PERMISSIONS =
            {"rsvp_event", "publish_actions"};

    /**
     * Package-visible so SessionStatusCallback can fill them: the token once the session opens,
     * the id after the /me request returns a user.
     */
    String userId = null;
    String accessToken = null;

    /**
     * The session is made active before it opens so onActivityResult can find it, and the callback
     * is attached before openForRead so it is in place when the state starts changing.
     */
    public final void login() {
        Session.OpenRequest request = new Session.OpenRequest(activity);
        request.setPermissions(READ_PERMISSIONS);
        request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        Session session = new Session.Builder(activity).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
        Session.setActiveSession(session);
        session.addCallback(sessionCallback);
        session.openForRead(request);
    }

    /**
     * Without an active session, as before any login, the result is dropped.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private ProgressListener progressListener;
    private ErrorListener errorListener;
    final synchronized void notifyError(){
	    if (errorListener!=null)
	        this.errorListener.onError();
    }

    final synchronized void resetState(){

    }
    private LoginListener loginListener;
    protected final synchronized void notifyLoginSuccess(){
        if (loginListener!=null)
            this.loginListener.onLoginSucceeded();
    }
    public final synchronized void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public final synchronized void setErrorListener(ErrorListener errorListener){
        this.errorListener = errorListener;
    }

    public final synchronized void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    Activity activity = null;
    /**
     * Built during field initialization with this; it reads activity only when it runs, so it sees
     * the value the constructor assigns.
     */
    SessionStatusCallback sessionCallback = new SessionStatusCallback(this);
    public FacebookLogin(Activity activity) {
        this.activity = activity;
    }

}
