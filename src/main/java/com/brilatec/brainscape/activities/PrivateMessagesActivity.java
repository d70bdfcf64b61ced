/*
 * Lists the user's message threads with ThreadListAdapter. They load in onResume, not onCreate, so
 * each return to the screen fetches them again. onCreate only finds the views and sets the icon
 * font. A failed load, a missing list or an empty one shows a message in the empty view instead.
 */
package com.brilatec.brainscape.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatec.brainscape.adapters.ThreadListAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.MessagesThreadsLoader;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * The user's message threads, newest first as the server sends them; a thread opens its chat.
 */
public class PrivateMessagesActivity extends KitkatStatusBarActivity {
    ListView listView;
    View emptyView;
    TextView messageText;
    TextView iconText;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Messages");
        setContentView(R.layout.fast_menu_layout);
        listView = (ListView) findViewById(R.id.industry);
        emptyView = findViewById(R.id.com_facebook_usersettingsfragment_login_button);
        messageText = (TextView) findViewById(R.id.footer);
        iconText = (TextView) findViewById(R.id.icon);
        iconText.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.icon_likes);
        // Swiping does not reload the list; only onResume does.
        refreshLayout.setEnabled(false);
    }

    /** Loaded on every return, so a thread read or written in the chat shows its new state. */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so coming back offline shows the no-internet message and starts
        // no request.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            showMessage(getString(R.string.no_internet_msg));
            return;
        }
        final MessagesThreadsLoader loader = new MessagesThreadsLoader(this);
        loader.setListener(new Listener() {
            @Override
            public void onComplete() {
                // Success needs HTTP 200 and a non-null thread list. A null list counts as a
                // failure even with status 200.
                if (loader.getStatusCode() != 200 || loader.getThreads() == null) {
                    showMessage(getString(R.string.retry_msg));
                } else if (loader.getThreads().isEmpty()) {
                    showMessage("No messages yet");
                } else {
                    // Hidden here because an earlier resume may have shown a message. A fresh
                    // adapter replaces the previous list each time.
                    emptyView.setVisibility(View.GONE);
                    listView.setAdapter(new ThreadListAdapter(PrivateMessagesActivity.this, loader.getThreads()));
                }
            }
        });
        loader.load();
    }

    private void showMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        // Every message on this screen uses the same glyph.
        iconText.setText(getString(R.string.icon_eject));
        messageText.setText(message);
    }
}
