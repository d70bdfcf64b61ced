/*
 * Runs a Facebook login on click, then logs the user into the app's own server with the Facebook
 * id and access token. attach must be called first, because it installs the click handler. A click
 * checks the network, builds one FacebookLoginHelper on first use and opens a session. The
 * helper's success callback starts a FacebookLogin request whose result fills user, loggedIn and
 * email, while the optional loading and close listeners report progress to the host.
 */
package com.brilatec.moneytalks.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.FacebookLogin;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;
import com.facebook.Session;

public class FBLoginButton extends Button {

	Activity activity;
	FacebookLoginHelper loginHelper;
	
	
	User user;
	/**
	 * Holds login.isNew() from the last status-0 server reply, so isLoggedIn reports that flag; it
	 * stays false until such a reply arrives.
	 */
	boolean loggedIn;
	String email;
	
	
	public void setOnCloseListener(CloseListener listener){
		closeListener = listener;
	}
	/**
	 * This field is read when the login completes, so a listener set after attach still gets the
	 * event.
	 */
	CloseListener closeListener;

	public void setOnLoadingListener(LoadingListener listener){
		loadingListener = listener;
	}
	LoadingListener loadingListener;
	
    public FBLoginButton(Context context) {
        this(context, null);
    }

    public FBLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    BrilatecApplication app;
    /**
     * Must run before any click, since the activity, app and click handler are set only here.
     */
    public final void attach(final Activity activity) {
    	this.activity = activity;
    	
    	app = (BrilatecApplication) activity.getApplication();
        setOnClickListener(new OnClickListener(){

			public final void onClick(View v) {
				if (StringUtil.isNetworkAvailable(activity)) {
					if(loadingListener!=null){
						loadingListener.onLoadingStart();
					}
					// The helper and its listeners are built once; later clicks reuse them and
					// only reopen the session, so each success runs this same server login.
					if (loginHelper == null) {
						loginHelper = new FacebookLoginHelper(activity);
						loginHelper.setStartListener(new LoginStartListener() {
						});
						loginHelper.setErrorListener(new LoginErrorListener() {

							public final void onError() {
								if(loadingListener!=null){
									loadingListener.onLoadingEnd();
								}
							}
						});
						loginHelper.setSuccessListener(new LoginSuccessListener() {
							
							public final void onSuccess() {
								
								final FacebookLogin login = new FacebookLogin(activity, loginHelper.getFacebookId(), loginHelper.getAccessToken());
								login.setListener(new Callback2() {
									
									public final void onComplete() {
										// Status 0 is the only success value; any other status
										// ends loading and shows the server error toast.
										if (login.getStatus() == 0) {
											user = login.getFacebookUser();
											loggedIn = login.isNew();
											email = login.getEmail();
											
											// Session data is saved only when a user came back. A
											// null user does not close the screen; it ends
											// loading and shows a server error toast.
											if (user != null) {
												app.login(user, login.getToken());
												UserSession.setNotifications(activity.getApplicationContext(), login.getNotificationCount());
												UserSession.saveUserFb(login.getFacebookLink(), activity.getApplicationContext());
												UserSession.saveUserTwitter(login.getTwitterHandle(), activity.getApplicationContext());
											}
											// Only a user with valid id text closes the screen,
											// and the close call is posted to the UI thread;
											// otherwise loading ends and the error toast shows.
											if (user != null && StringUtil.isValidText(user.getId())) {
												activity.runOnUiThread(new Runnable() {
													
													public final void run() {
														if(closeListener!=null){
															closeListener.onClose();
														}
													}
												});												
											} else {
												if (loadingListener != null) {
													loadingListener.onLoadingEnd();
												}
												Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
											}
										} else {
											if (loadingListener != null) {
												loadingListener.onLoadingEnd();
											}
											Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
										}
									}
								});
								login.execute();
							}
						});
					}
					loginHelper.openSession();

				} else {
					StringUtil.showNoInternetToast(activity);
				}
			}
        });
    }
   
    /**
     * The host activity must forward its onActivityResult here so the active Facebook session can
     * finish the login dialog and fire its callbacks; with no active session nothing happens.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
    
	public User getUser() {
		return user;
	}
    
	public final boolean isLoggedIn() {
		return loggedIn;
	}
	public String getEmail(){
		return email;
	}
	
}
