/*
 * Entry screen that offers login, signup and Facebook login. On creation it starts a
 * SessionLoadTask, and if the application already holds a logged-in user with a valid token it
 * opens EventDetailsActivityNew and finishes. Every child screen is started with request code 16.
 * onActivityResult uses that code to either close this screen once a session is valid or bring
 * back the footer and buttons. The Facebook loading listener and showButtons switch the same views
 * between a busy state and an idle one.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.facebook.CloseListener;
import com.brilatec.moneytalks.facebook.FBLoginButton;
import com.brilatec.moneytalks.facebook.LoadingListener;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;

public class StartActivity extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView so the translucent status bar
        // applies from the first layout. It is only set on KitKat and later, where the flag
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        application = (BrilatecApplication) getApplication();

        new SessionLoadTask(this, (byte) 0).execute();
        BrilatecApplication application = (BrilatecApplication) getApplication();
        User user = application.getCurrentUser();
        // A session counts only when all three checks pass: a user exists, the logged-in flag is
        // set, and StringUtil accepts the token. initViews below still runs in this case, because
        // finish does not return early.
        if (user != null && application.isLoggedIn() && StringUtil.isValidText(user.getToken())) {
            Intent launchIntent = new Intent(this, EventDetailsActivityNew.class);
            startActivity(launchIntent);
            finish();
        }
        initViews();
    }

    private void initViews() {
        dimmer = findViewById(R.id.dimmer);
        footer = findViewById(R.id.footer);
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefresh));
        swipeRefreshLayout.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Pulling is disabled, so this layout serves only as a spinner that setRefreshing drives.
        swipeRefreshLayout.setEnabled(false);
        loginButton = (Button) findViewById(R.id.login_btn);
        signupButton = (Button) findViewById(R.id.signup_btn);
        fbLoginButton = ((FBLoginButton) findViewById(R.id.fb_login));
        fbLoginButton.attach(this);

        fbLoginButton.setOnLoadingListener(new LoadingListener() {
            @Override
            public void onLoadingStart() {
                fbLoginButton.setEnabled(false);
                loginButton.setEnabled(false);
                signupButton.setEnabled(false);
                dimmer.setVisibility(View.VISIBLE);
                // The call is posted rather than made directly, so it runs on a later pass of the
                // UI thread after the layout is attached.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onLoadingEnd() {
                showButtons();
            }
        });

        fbLoginButton.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                // When the Facebook flow closes while logged in, its user and email go to
                // SignupActivity; otherwise the app moves on to EventDetailsActivityNew. Both use
                // code 16, so onActivityResult sees the return.
                if (fbLoginButton.isLoggedIn()) {
                    Intent signupIntent = new Intent(StartActivity.this, SignupActivity.class);
                    signupIntent.putExtra("user", fbLoginButton.getUser());
                    signupIntent.putExtra("user-email", fbLoginButton.getEmail());
                    startActivityForResult(signupIntent, 16);
                }else {
                    Intent launchIntent = new Intent(StartActivity.this, EventDetailsActivityNew.class);
                    startActivityForResult(launchIntent, 16);
                }
            }
        });
    }

    public void loginOnClick(View view) {
        Intent loginActivityIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginActivityIntent, 16);
    }

    public void signupOnClick(View view) {
        Intent signupActivityIntent = new Intent(this, SignupActivity.class);
        startActivityForResult(signupActivityIntent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fbLoginButton != null) {
            // Every result reaches the Facebook button whatever its request code, so its login
            // flow can pick out its own.
            fbLoginButton.handleActivityResult(requestCode, resultCode, data);
        }

        // With a valid session the screen closes; otherwise the footer reappears and the idle
        // state returns. initViews reruns only if footer was never found.
        if (requestCode == 16) {
            user = application.getCurrentUser();
            if (user != null && application.isLoggedIn() && StringUtil.isValidText(user.getToken())) {
                finish();
            } else {
                if (footer == null) {
                    initViews();
                }
                footer.setVisibility(View.VISIBLE);
                showButtons();
            }
        }
    }

    /**
     * This undoes onLoadingStart: it re-enables all three buttons, hides the dimmer and stops the
     * spinner.
     */
    final void showButtons() {
        fbLoginButton.setEnabled(true);
        loginButton.setEnabled(true);
        signupButton.setEnabled(true);
        dimmer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    View dimmer;
    private User user;
    Button loginButton;
    Button signupButton;
    private BrilatecApplication application;
    private View footer;
    FBLoginButton fbLoginButton;
    SwipeRefreshLayout swipeRefreshLayout;
}
