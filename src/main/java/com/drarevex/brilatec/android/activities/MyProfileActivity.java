/*
 * Shows the logged-in user's profile by placing a ProfileFragment into the content frame, titled
 * with that user's display name and with an up arrow. onCreate builds the screen.
 * onCreateOptionsMenu fills the action bar with a notification badge plus add-friend and search
 * icons, each of which starts its own activity. On API 19 and up the inherited params are applied
 * to the root layout both at creation and after every configuration change this activity handles.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.fragments.ProfileFragment;

public class MyProfileActivity extends KitkatStatusBarActivity {

    /**
     * Root layout, set in onCreate; onConfigurationChanged relies on onCreate having run first.
     */
    RelativeLayout parent;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback fires only for changes the activity handles itself, so no onCreate runs
        // and the root layout must get the inherited params again here.
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        parent = (RelativeLayout) findViewById(R.id.parent);
        // The shared content_frame layout carries a menu title and a separator, and this screen
        // hides both.
        findViewById(R.id.menu_title).setVisibility(View.GONE);
        findViewById(R.id.sep2).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(((BrilatecApplication) getApplicationContext()).getLoggedInUser().getDisplayName());
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ProfileFragment())
                .commitAllowingStateLoss();
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        BrilatecApplication app = (BrilatecApplication) getApplication();
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        MenuItem notifitem = menu.findItem(R.id.notification);
        RelativeLayout notLayout = (RelativeLayout) MenuItemCompat
                .getActionView(notifitem);
        TextView tv = (TextView) notLayout.findViewById(R.id.actionbar_notifcation_textview);
        // The badge shows the application's count only when it is positive: 3 gives the text "3",
        // while 0 hides the badge.
        if (app.getNotifications() > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + app.getNotifications());
        } else {
            tv.setVisibility(View.GONE);
        }
        TextView not = (TextView) notLayout.findViewById(R.id.not_icon);
        not.setTypeface(font);
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyProfileActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });
        MenuItem addfitem = menu.findItem(R.id.add_friend);
        // The add-friend item is forced visible and fast_menu is hidden below, which adapts the
        // shared main menu to this screen.
        addfitem.setVisible(true);
        // Icons are font glyphs: the string resource text is drawn with the Font Awesome typeface
        // loaded above.
        TextView add = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(addfitem))
                .findViewById(R.id.actionbar_menu_icon);
        add.setText(res.getString(R.string.icon_user_plus));
        add.setTypeface(font);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyProfileActivity.this, AddFriendActivity.class);
                startActivity(i);
            }
        });
        MenuItem searchitem = menu.findItem(R.id.search);
        TextView search = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(searchitem))
                .findViewById(R.id.actionbar_menu_icon);
        search.setText(res.getString(R.string.icon_search));
        search.setTypeface(font);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyProfileActivity.this, GeneralSearchActivity.class);
                startActivity(i);
            }
        });
        menu.findItem(R.id.fast_menu).setVisible(false);
        return true;
    }

}
