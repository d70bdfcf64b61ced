package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a Facebook SDK 3 Graph request (sign-in service, not rebuilt): the "me" request
 * answers, on the main thread, with the user that the setting brilatec.facebook.user gives as a
 * JSON object, or with no user when the session is not open or the setting is unset or not JSON.
 */
public final class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(readUser(), new Response());
                }
            }
        });
    }

    private GraphUser readUser() {
        String user = System.getProperty("brilatec.facebook.user");
        if (session == null || !session.isOpened() || user == null) {
            return null;
        }
        try {
            return new GraphUser(new JSONObject(user));
        } catch (JSONException e) {
            return null;
        }
    }
}
