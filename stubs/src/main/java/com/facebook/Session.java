package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 session (sign-in service, not rebuilt): no login screen is
 * shown. Opening for read opens with the access token that the setting brilatec.facebook.token
 * gives; with no token set it fails as a cancelled login would (CLOSED_LOGIN_FAILED). Asking for
 * publish permissions on an open session grants them (OPENED_TOKEN_UPDATED). Each state change
 * reaches the session's callbacks on the main thread, after the calling code has run on, as the
 * SDK's login result would.
 */
public class Session {

    private static Session activeSession;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void openForRead(OpenRequest request) {
        String token = System.getProperty("brilatec.facebook.token");
        if (token == null || token.isEmpty()) {
            postState(SessionState.CLOSED_LOGIN_FAILED, null,
                    new Exception("Facebook login cancelled: brilatec.facebook.token is not set"));
        } else {
            postState(SessionState.OPENED, token, null);
        }
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        postState(SessionState.OPENED_TOKEN_UPDATED, accessToken, null);
    }

    /** No login screen is ever started, so there is no result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        postState(SessionState.CLOSED, null, null);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Sets the new state at once; the callbacks hear of it on the main thread. */
    private void postState(final SessionState newState, String token, final Exception exception) {
        state = newState;
        accessToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<StatusCallback> current;
                synchronized (callbacks) {
                    current = new ArrayList<StatusCallback>(callbacks);
                }
                for (StatusCallback callback : current) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /** The stand-in signs in to no application, so the id is not kept. */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    /** A login for read permissions; the stand-in grants whatever is asked. */
    public static final class OpenRequest {

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(String... permissions) {
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }

    /** A request for further (publish) permissions; its callback hears of the outcome. */
    public static final class NewPermissionsRequest {

        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, String... permissions) {
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
