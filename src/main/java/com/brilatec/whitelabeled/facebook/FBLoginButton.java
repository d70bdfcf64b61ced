/*
 * A Button that signs the user in with Facebook through FBLogin and then logs in to the app's
 * backend. init must run first: it stores the activity, casts its application and installs the
 * click handler. A click, when the network is up, starts loading, creates one FBLogin on first use
 * and calls Authenticate. FBLogin's finish listener passes the Facebook id and token to
 * FbLoginService, and a good response saves the user, the notification settings and the social
 * links before OnCloseListener fires on the UI thread. A backend error or a user without an id
 * stops loading and shows a server error toast.
 */
package com.brilatec.whitelabeled.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.FbLoginService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.facebook.Session;

public class FBLoginButton extends Button implements ApplicationConstants {
    private FBLogin fbLogin;
    private Activity activity;
    private OnCloseListener mOnCloseListener;
    private OnLoadingListener mOnLoadingListener;
    private BrilatecApplication app;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.mOnLoadingListener = onLoadingListener;
    }

    public FBLoginButton(Context context) {
        this(context, null);
    }

    /**
     * Sets up nothing beyond the Button itself; the click behavior exists only after init.
     */
    public FBLoginButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition: activity.getApplication() must be an BrilatecApplication, otherwise the cast
     * throws ClassCastException.
     */
    public void init(final Activity activity) {
        this.activity = activity;

        app = (BrilatecApplication) activity.getApplication();

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (UtilFunctions.isNetworkAvailable(activity)) {
                    startLoading();
                    // Built on the first click only, so later clicks reuse the same FBLogin and
                    // the listeners already attached to it.
                    if (fbLogin == null) {
                        fbLogin = new FBLogin(activity);
                        addFbLoginListeners();
                    }
                    fbLogin.Authenticate();
                } else
                    UtilFunctions.noInternetMessage(activity);

            }
        });
    }

    /**
     * No auth-fail listener is set; FBLogin's errors reach this button through its stop-loading
     * listener, which hides the loading state.
     */
    private void addFbLoginListeners() {
        fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {

            @Override
            public void onStartLoading() {
                startLoading();

            }
        });

        fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {

            @Override
            public void onStopLoading() {
                stopLoading();

            }
        });

        fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {
            @Override
            public void onFinish() {

               // Reads the id and token at this moment; FBLogin sets the id just before firing
               // finish.
               final FbLoginService login = new FbLoginService(activity,
                        fbLogin.getFbId(), fbLogin.getFbToken());
                login.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        // A zero flag is treated as success; any other value goes straight to the
                        // error toast.
                        if (login.getStatusErrorFlag() == 0) {
                            // Copied into fields for the public getters even when the user is
                            // null.
                            user = login.getUser();
                            isNew = login.isNew();
                            email = login.getEmail();

                            if (user != null) {
                                // Only a non-null user is saved, together with the token the
                                // backend returned.
                                app.saveLoggedInUser(user,login.getToken());
                                UserSession.setNotifications(activity.getApplicationContext(), login.getNotifications());
                                app.saveFacebook(login.getFbLink());
                                app.saveTwitter(login.getTwitter());
                            }

                            // A user whose id is empty is saved above but still ends in the error
                            // path here.
                            if (user != null && UtilFunctions.stringIsNotEmpty(user.getId())) {
                                // runOnUiThread makes the close listener run on the main thread
                                // whichever thread delivers this result.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        nextActivity();

                                    }
                                });

                            } else {
                                stopLoading();
                                Toast.makeText(activity,
                                        R.string.server_error_msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            stopLoading();
                            Toast.makeText(activity,
                                    R.string.server_error_msg,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                login.execute();
            }
        });

    }

    /**
     * Fires only the close listener; loading is not stopped here.
     */
    private void nextActivity() {


        if (mOnCloseListener != null) {
            mOnCloseListener.onFinish();
        }

    }

    /**
     * Does the same forwarding as FBLogin.authorizeCallback but with the activity stored by init,
     * so init must have run.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(activity, requestCode,
                    resultCode, data);
        }
    }

    private void startLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onStartLoading();
        }

    }

    private void stopLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onStopLoading();
        }
    }

    /**
     * Filled only after a successful backend response; null or false before that.
     */
    private User user;
    private String email;
    boolean isNew;

    public User getUser() {
        return user;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getEmail() {
        return email;
    }

    public static interface OnCloseListener {
        void onFinish();
    }

    public static interface OnLoadingListener {
        void onStartLoading();

        void onStopLoading();
    }
}
