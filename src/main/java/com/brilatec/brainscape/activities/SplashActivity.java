/*
 * Shows the splash layout and starts EventSessionTask. A tap on the comments_layout view opens
 * LoginMailActivity. If the application already holds a user with a non-blank id and has a white
 * label id, the splash moves straight to EventDetailsActivityNew and finishes.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

public class SplashActivity extends TrackedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set before super.onCreate and setContentView, so the
        // window has it from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setFlags(bits, bits);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skip_layout);
        findViewById(R.id.comments_layout).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, LoginMailActivity.class);
                startActivity(intent);
            }
        });
        // The session task starts on every launch, whether or not the redirect below happens.
        new EventSessionTask(this).execute();

        BrilatecApplication currentApplication = (BrilatecApplication) getApplication();
        Avatar user = currentApplication.getCurrentUser();
        // All three checks must pass. finish removes the splash from the back stack, so Back from
        // the event details does not return here.
        if (user != null && currentApplication.hasWhiteLabelId() && CommonUtils.isNotNullOrBlank(user.getId())) {
            Intent mainIntent = new Intent(SplashActivity.this, EventDetailsActivityNew.class);
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.finish();
        }
    }

}
