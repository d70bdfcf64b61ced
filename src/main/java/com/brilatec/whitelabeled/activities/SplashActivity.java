/*
 * Shows the launch screen, starts a background fetch of app configuration, and skips ahead when a
 * session already exists. onCreate points the login button at the email login screen, launches
 * ConfigAsyncTask, then calls checkToken. checkToken opens the event details screen and finishes
 * the splash when the application holds a logged-in user with a non-empty id and an available
 * token. The config task runs on its own and stores the returned event id and name in the user
 * session when the call reports 0.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.apicall.ConfigCall;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;

public class SplashActivity extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On API 19 and up the status bar is made translucent, with the flag set on the window
        // before super.onCreate and setContentView run.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SplashActivity.this, LoginMailActivity.class);
                startActivity(i);

            }
        });
        new ConfigAsyncTask().execute();
        checkToken();
    }

    private void checkToken() {
        BrilatecApplication app = (BrilatecApplication) getApplication();
        User user = app.getLoggedInUser();
        if (user != null && app.isTokenAvailable() && (UtilFunctions.stringIsNotEmpty(user.getId()))) {

                Intent intent = new Intent(this, EventDetailsActivityNew.class);
                startActivity(intent);
                finish();
        }

    }

    private class ConfigAsyncTask extends AsyncTask<Void, Void, Integer> {
        ConfigCall call;

        @Override
        protected Integer doInBackground(Void... voids) {
            // Stays 1 when ConfigCall throws, so onPostExecute saves nothing; a cancelled task
            // returns null instead.
            int result = 1;
            if (!isCancelled()) {
                try {
                    call = new ConfigCall(getApplicationContext());
                    result = call.executeCall();
                } catch (Exception e) {
                }
            } else
                return null;

            return result;
        }
        @Override
        protected void onPostExecute(final Integer result) {
            if(result==0){
                UserSession.saveEvent(call.getEventId(), call.getEventName(), getApplicationContext());
            }
        }
    }
}
