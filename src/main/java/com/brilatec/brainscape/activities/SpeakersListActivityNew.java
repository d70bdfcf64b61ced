/*
 * Lists the speakers passed in the Serializable "speakers" extra for one event, using
 * SpeakerListAdapter. A SearchView in the action bar feeds each change of query text into the
 * adapter's filter, so the list narrows as the user types. The search field is restyled by walking
 * fixed child indices of the SearchView. onStart logs a "Speakers_List" analytics event keyed by
 * the event title.
 */
package com.brilatec.brainscape.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilatec.brainscape.adapters.SpeakerListAdapter;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeakersListActivityNew extends KitkatStatusBarActivity {
    TimeSlot event;
    SpeakerListAdapter speakersAdapter;

    LinearLayout contentLayout;
    private ListView listView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contentLayout.setLayoutParams(kitkatLayoutParams);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_default, menu);
        // The search action is the item with id tag_textview in menu_default; its action view must
        // be a support SearchView for the cast below.
        MenuItem searchItem = menu.findItem(R.id.tag_textview);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getString(R.string.preferences));

        // Reach the search plate inside the SearchView's internal layout
        LinearLayout searchlayout1 = (LinearLayout)((LinearLayout) ((LinearLayout)searchView.getChildAt(0)).getChildAt(2)).getChildAt(1);
        searchlayout1.setBackgroundResource(R.drawable.toggle_bg);

        // The plate's first child is taken as the query text field so that its hint and text
        // colours can be changed.
        AutoCompleteTextView x = (AutoCompleteTextView) searchlayout1.getChildAt(0);
        x.setHintTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));
        x.setTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks submit as handled; the filtering already happened on each
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter null check lets typing before the adapter exists do nothing instead
                // of throwing.
                if (speakersAdapter != null) {
                    // An empty query string is passed to the filter as well, which is how clearing
                    // the search box reaches the adapter.
                    speakersAdapter.getFilter().filter(newText);

                    speakersAdapter.setNotifyOnChange(true);
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fab__webview_container);

        // contentLayout must be found here because onConfigurationChanged uses it later without a
        // null check.
        contentLayout = (LinearLayout) findViewById(R.id.email);

        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        // The "speakers" extra is required; a missing list throws on the size() call below.
        ArrayList<Speaker> speakers = (ArrayList<Speaker>) getIntent().getSerializableExtra("speakers");
        listView = (ListView) findViewById(R.id.headline);
        // The third argument uses integer division, for example 7 speakers gives 3 and 1 speaker
        // gives 0.
        speakersAdapter = new SpeakerListAdapter(this, speakers, speakers.size() / 2, event);
        listView.setAdapter(speakersAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contentLayout.setLayoutParams(kitkatLayoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing event makes getTitle throw, and the catch then skips the analytics call.
        try {
            Map<String, String> flurryParams = new HashMap<>();
            flurryParams.put("Event_Id", event.getTitle());

            FlurryAgent.logEvent("Speakers_List", flurryParams);
        } catch (Exception ignore) {
        }
    }

}
