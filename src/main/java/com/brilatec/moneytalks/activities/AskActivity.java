/*
 * Lists the users named in the remote Parse config key "MoneyTalks_AskUsers" so the current
 * event's attendee can pick one to message. The config is fetched in the background. Each entry
 * becomes an inflated row whose full profile is loaded by its own UserProfileRequest. When a
 * profile arrives, the row gets the owner's name and a click handler that opens MessagesActivity
 * with the event and that user. One SwipeRefreshLayout serves as the shared loading indicator: it
 * is switched on before each request and off when any request ends.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.UserProfileRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.User;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends KitkatStatusBarActivity {
    Event event;
    LinearLayout askList;
    ScrollView scrollView;
    /**
     * Stays null until the config returns a non-empty user array, which lets the end of the config
     * callback tell that no profile loads were started.
     */
    ArrayList<User> askUsers;
    SwipeRefreshLayout swipeRefresh;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status-bar layout params set in onCreate, since a configuration change can
        // reset the scroll view's layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setLayoutParams(statusBarLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ask);

        // The launching intent must carry extras holding a serialized Event under "event-basic";
        // getExtras() returns null otherwise and this line would throw.
        event = (Event) getIntent().getExtras().getSerializable("event-basic");
        askList = (LinearLayout) findViewById(R.id.askList);
        scrollView = (ScrollView) findViewById(R.id.parent);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is turned off, so the widget only shows the spinner driven by
        // startRefresh and setRefreshing(false).
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue, R.color.loader_red,
                R.color.loader_orange);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ask");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setLayoutParams(statusBarLayoutParams);
        }

        // Switched on before the async fetch; the callback turns it off on a failed fetch, when
        // each profile completes, or when no users were read.
        startRefresh();
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig object, ParseException e) {
                // A failed or empty config fetch leaves the list blank and just stops the spinner.
                if (e != null || object == null) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                JSONArray array =object.getJSONArray("MoneyTalks_AskUsers");
                if (array != null && array.length() > 0)
                {
                    askUsers = new ArrayList<User>();
                    // An entry without "id" or "username" throws and ends the loop, but users
                    // parsed before it stay in askUsers and still get rows.
                    try {
                        // Extract the configuration values.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject member = array.getJSONObject(i);

                            String id = member.getString("id");
                            String username = member.getString("username");
                            User u = new User(id, username);
                            askUsers.add(u);
                        }
                    } catch (JSONException er) {
                        // Failed to read configuration.
                    }

                    for (int i = 0; i < askUsers.size();i++)
                    {
                        // Inflated without a parent and attached later, after its profile request
                        // has started.
                        final View v = LayoutInflater.from(AskActivity.this).inflate(R.layout.ask_item_layout, null, false);

                        final TextView nameView = (TextView) v.findViewById(R.id.name);
                        final User u = askUsers.get(i);
                        // Load the full profile for this user
                        UserProfileRequest x = new UserProfileRequest(AskActivity.this, u.getId());
                        // A final reference lets the anonymous listener read the profile once
                        // loading finishes.
                        final UserProfileRequest finalX = x;
                        startRefresh();
                        finalX.setListener(new Callback2() {
                            @Override
                            public void onComplete() {
                                // Until this runs the row has no name and no click handler, so
                                // taps on a row still loading do nothing.
                                nameView.setText(finalX.getUserProfile().getOwner().getName());
                                // Clears the shared spinner as soon as this one profile is done,
                                // whatever the state of the other requests.
                                swipeRefresh.setRefreshing(false);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                                        intent.putExtra("event-id", event.getId());
                                        intent.putExtra("event-name", event.getName());
                                        intent.putExtra("user", finalX.getUserProfile().getOwner());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                        finalX.loadUserProfile();
                        askList.addView(v);
                    }
                }
                // Covers a missing or empty config array and a parse that failed on the first
                // entry; in each case no profile request runs to clear the spinner.
                if (askUsers == null || askUsers.isEmpty()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    public void startRefresh() {
        // Posting queues the call on the view's message queue instead of calling setRefreshing
        // directly from onCreate or the callback.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }
}
