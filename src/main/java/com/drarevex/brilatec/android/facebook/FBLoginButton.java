/*
 * Button that runs the Facebook login from FBLogin and then exchanges the resulting id and token
 * with the server through FbLoginService. init must be called with the hosting activity before the
 * button is clicked, and that activity must forward its results to authorizeCallback. When the
 * server replies with a user that has an id, the user, token, notifications and social links are
 * saved on the application and the close listener fires on the UI thread. A server-side failure
 * stops loading and shows a server error toast.
 */
package com.drarevex.brilatec.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Session;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.FbLoginService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

/**
 * A facebook login button, a wrapper on FbLogin
 * 
 */
public class FBLoginButton extends Button implements ApplicationConstants {

    /**
     * Set only by init; null until then.
     */
    private Activity activity;
    private OnLoadingListener mOnLoadingListener;
    private OnCloseListener mOnCloseListener;
    private FBLogin fbLogin;
    private User user;
    private BrilatecApplication app;
    /**
     * These three are copied from the server reply and read by the host through the getters once
     * the close listener has fired.
     */
    private String email;
    boolean isNew;
    
    
    public void setOnCloseListener(OnCloseListener listener){
        mOnCloseListener = listener;
    }
    
    public void setOnLoadingListener(OnLoadingListener listener){
        mOnLoadingListener = listener;
    }
    
    public FBLoginButton(Context context) {
        this(context, null);
    }

    public FBLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Network availability is checked on each click; without a connection no login starts, and
     * loading is not signalled.
     */
    public void init(final Activity context) {
        this.activity = context;
        this.app = (BrilatecApplication) activity.getApplication();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (UtilFunctions.isNetworkAvailable(context)) {
                    startLoading();

                    // Created once and reused, so the listeners are registered only once; each
                    // later click calls Authenticate again on the same instance.
                    if (fbLogin == null) {
                        fbLogin = new FBLogin(context);
                        addFbLoginListeners();
                    }

                    fbLogin.Authenticate();
                } else {
                    UtilFunctions.noInternetMessage(context);
                }
            }

        });
    }
    
    /**
     * No auth-fail listener is registered, so login failures inside FBLogin reach this button only
     * as a stop-loading call.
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

                // Sends the Facebook id and token collected by FBLogin to the server login
                // service.
                final FbLoginService login = new FbLoginService(activity, fbLogin.getFbId(),
                        fbLogin.getFbToken());
                login.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                    @Override
                    public void onTaskFinishedListener() {
                        // A status error flag of 0 counts as success; any other value shows the
                        // server error toast.
                        if (login.getStatusErrorFlag() == 0) {
                            user = login.getUser();
                            isNew = login.isNew();
                            email = login.getEmail();

                            // Application data is saved only when a user object came back, even if
                            // its id later turns out to be empty.
                            if(user != null){
                                app.saveLoggedInUser(user, login.getToken());

                                //To save notifications
                                UserSession.setNotifications(activity.getApplicationContext(), login.getNotifications());
                                
                                //To save the twitter and facebook data
                                app.saveFacebook(login.getFbLink());
                                app.saveTwitter(login.getTwitter());
                            }

                            // Success also needs a non-empty user id; for example, a reply with a
                            // user whose id is "" saves the data but still ends in the error
                            // toast.
                            if (user != null && UtilFunctions.stringIsNotEmpty(user.getId())) {
                                // Go to the next activity
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        nextActivity();
                                    }
                                });
                            } else {
                                stopLoading();
                                Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            stopLoading();
                            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                login.execute();
            }
        });
    }

    private void nextActivity() {
        if(mOnCloseListener != null){
            mOnCloseListener.onFinish();
        }
    }

    /**
     * Same forwarding as FBLogin.authorizeCallback; it uses the activity given to init.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (Session.getActiveSession() != null)
            Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);

    }

    private void startLoading() {
        if (mOnLoadingListener != null)
            mOnLoadingListener.onStartLoading();
    }

    private void stopLoading() {
        if (mOnLoadingListener != null)
            mOnLoadingListener.onStopLoading();
    }
    
    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @return the isNew
     */
    public boolean isNew() {
        return isNew;
    }
    
    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Receives both ends of the loading phase, whether FBLogin or the server step reports them.
     */
    public interface OnLoadingListener {  
        public void onStartLoading();
        public void onStopLoading();
    }
    
    public interface OnCloseListener{
        public void onFinish();
    }
}
