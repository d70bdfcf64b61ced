/*
 * Loads the user's notifications once, when the screen is created, and shows them with
 * FeedAdapter. Instead of the list it shows a message in the empty view when offline, when the
 * request fails or when there are none. Pull-to-refresh is switched off, so the list reloads only
 * when the screen is opened again.
 */
package com.brilatec.brainscape.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatec.brainscape.adapters.FeedAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.NotificationsRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

/**
 * The user's notifications for the event (from the home's notification icon and from a push):
 * each row opens what it is about.
 */
public class NotificationsActivity extends KitkatStatusBarActivity {
    ListView listView;
    View emptyView;
    TextView messageText;
    TextView iconText;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        setContentView(R.layout.fast_menu_layout);
        listView = (ListView) findViewById(R.id.industry);
        emptyView = findViewById(R.id.com_facebook_usersettingsfragment_login_button);
        messageText = (TextView) findViewById(R.id.footer);
        iconText = (TextView) findViewById(R.id.icon);
        // The icon view draws glyphs from a Font Awesome font in the app's assets; showMessage
        // sets which glyph.
        iconText.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.icon_likes);
        // Swiping does nothing here, and no refresh listener is set.
        refreshLayout.setEnabled(false);
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            showMessage(getString(R.string.no_internet_msg));
            // With no network no request is made, so only the message shows.
            return;
        }
        // The same listener goes to the list and to FeedAdapter, so the adapter can read the
        // scrolling the list reports.
        final SpeedScrollListener scrollListener = new SpeedScrollListener();
        listView.setOnScrollListener(scrollListener);
        final NotificationsRequest request = new NotificationsRequest(this);
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                // Checked in order: a non-zero status is a failure; status 0 with a null or empty
                // list means nothing to show; only after both does the adapter get set.
                if (request.getStatus() != 0) {
                    showMessage(getString(R.string.retry_msg));
                } else if (request.getNotifications() == null || request.getNotifications().isEmpty()) {
                    showMessage(getString(R.string.no_notifications_msg));
                } else {
                    listView.setAdapter(new FeedAdapter(NotificationsActivity.this, scrollListener, request.getNotifications()));
                }
            }
        });
        request.fetchNotifications();
    }

    private void showMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        iconText.setText(getString(R.string.icon_comments_alt));
        messageText.setText(message);
    }
}
