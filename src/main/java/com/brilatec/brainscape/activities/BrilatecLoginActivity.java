/*
 * Signs a user in from a link and opens the next screen. On create, a stored user with a non-blank
 * id, together with a white label id, skips login and opens event details. Otherwise the login
 * layout is shown, and a data URI with at least four path segments supplies an event id and a
 * token and starts login at once; tapping the layout calls login again. login checks the network
 * and sends a VerifyTokenRequest. Status 0 stores the returned user, token, unread count and other
 * values in the application, then opens OnboardingUpdateProfile; any other status shows the layout
 * again with an error.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.VerifyTokenRequest;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.net.URLDecoder;
import java.util.List;

public class BrilatecLoginActivity extends TrackedActivity
{
    String token;
    String eventId;
    Avatar user;
    TextView errorText;
    TextView menuIcon;
    LinearLayout loginLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The translucent status flag is set before super.onCreate so the window is configured
        // before any content exists; API 19 is the first level that has this flag.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        BrilatecApplication application = (BrilatecApplication) getApplication();
        Avatar user = application.getCurrentUser();
        // Login is skipped only when all three hold: a stored user, a white label id, and a
        // non-blank user id. finish() removes this screen so Back does not return to it.
        if (user != null && application.hasWhiteLabelId() && CommonUtils.isNotNullOrBlank(user.getId())) {
            startActivity(new Intent(this, EventDetailsActivityNew.class));
            finish();
        } else {
            setContentView(R.layout.event_menu_item_layout);

            Typeface iconTypeface =Typeface.createFromAsset(getAssets(),
                    "fontawesome-webfont.ttf");
            loginLayout = (LinearLayout) findViewById(R.id.menu_scrolllayout);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            menuIcon = (TextView) findViewById(R.id.menuLayout);
            menuIcon.setTypeface(iconTypeface);
            progressBar = (ProgressBar) findViewById(R.id.map_icon);

            // From API 19 a LightingColorFilter multiplies by black, which removes the original
            // colour, and then adds the resource colour; older levels tint with MULTIPLY instead.
            if (Build.VERSION.SDK_INT >= 19)
                progressBar.getIndeterminateDrawable().setColorFilter(
                        new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.vpi__bright_foreground_inverse_holo_dark))
                );
            else
                progressBar.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
                        PorterDuff.Mode.MULTIPLY
                );
            errorText = (TextView) findViewById(R.id.delete_image);

            Uri data = getIntent().getData();

            // Example: the path /x/y/42/abc%3D gives eventId "42" and token "abc=" once decoded.
            // With fewer than four segments nothing loads until the user taps the layout.
            if (data != null && data.getPathSegments().size() >= 4) {
                List<String> pathSegments = data.getPathSegments();
                eventId = pathSegments.get(2);
                // If decoding throws, token keeps its earlier value (null on a fresh create), and
                // login still runs.
                try {
                    token = URLDecoder.decode(pathSegments.get(3), "UTF-8");
                } catch (Exception e) {

                }
                login();
            }
        }
    }

    public void login()
    {
        loginLayout.setVisibility(View.INVISIBLE);
        if (CommonUtils.isNetworkAvailable(this)) {
            // The spinner is only shown while the activity is not finishing.
            if (!isFinishing())
                progressBar.setVisibility(View.VISIBLE);


            final VerifyTokenRequest verifyRequest = new VerifyTokenRequest(this,token,eventId);
            verifyRequest.setListener(new Listener() {
                @Override
                public void onComplete() {
                    progressBar.setVisibility(View.INVISIBLE);

                    // Only status 0 is treated as a successful login; every other status falls to
                    // the error branch.
                    if (verifyRequest.getStatus() == 0) {
                        user = verifyRequest.getUser();
                        BrilatecApplication application = (BrilatecApplication) getApplication();

                        // This passes the field set just above, not the local user read in
                        // onCreate.
                        application.login(BrilatecLoginActivity.this.user, verifyRequest.getToken());

                        application.setUnreadCount(verifyRequest.getNotificationCount());

                        application.setWhiteLabelId(verifyRequest.getFacebookLink());
                        application.storeToken(verifyRequest.getTwitter());


                        Intent intent = new Intent(BrilatecLoginActivity.this, OnboardingUpdateProfile.class);
                        startActivity(intent);

                        // The next screen starts before finish() so the back stack skips login.
                        // The Flurry calls after it still run inside this callback.
                        finish();

                        FlurryAgent.setUserId(user.getId());
                        // A failure in event logging is swallowed so it cannot undo a login that
                        // already succeeded.
                        try
                        {
                            FlurryAgent.logEvent("Logged_In");
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else {

                         // The layout becomes visible again so the user can tap to retry.
                         loginLayout.setVisibility(View.VISIBLE);
                        errorText.setText("Sorry! Something went wrong");
                    }
                }});

            verifyRequest.sendRequest();
        }
        else {
            // Without a network no request is sent, and the layout is restored for a retry.
            loginLayout.setVisibility(View.VISIBLE);
            CommonUtils.showNoInternetMessage(this);
        }
    }
}
