/*
 * Lists an event's sponsors or partners, grouped by level, with a submit-only text search.
 * onCreate reads the event, hashtag and caller from the intent, then loads the levels. Only after
 * levels load with status 0 does it load the sponsors, because the grouping walks the levels. The
 * levels, sponsors and grouped map stay in fields, and the search filters them into new lists. The
 * close button restores an adapter built from the full fields. The swipe layout is disabled and
 * used only as a loading spinner.
 */
package com.brilatec.brainscape.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brilatec.brainscape.adapters.SponsorLevelAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.SponsorLevelsLoader;
import com.brilatec.brainscape.loaders.SponsorsLoader;
import com.brilatec.brainscape.model.Attachment;
import com.brilatec.brainscape.model.Session2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class EventSponsorsActivity extends KitkatStatusBarActivity{
    SponsorsLoader sponsorsFetcher;
    SponsorLevelAdapter adapter;
    MenuItem searchItem;
    /**
     * Maps each level's getKind() to the sponsors whose getSeats() equals it, in the order the
     * levels arrived. It is null until both loads succeed with at least one sponsor.
     */
    LinkedHashMap<Integer, ArrayList<Session2>> sponsorsByCategory;
    ArrayList<Session2> sponsors;
    ArrayList<Attachment> categories;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    SponsorLevelsLoader categoriesFetcher;
    TimeSlot event;
    String hashtag;
    /**
     * caller chooses the title and is passed to both loaders.
     */
    String caller;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the inherited statusBarLayoutParams after a configuration change, as onCreate
        // does on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19)
            refreshLayout.setLayoutParams(statusBarLayoutParams);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The event title is sent as Event_Id. Any exception, including a null event, is swallowed
        // so tracking cannot stop the activity from starting.
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Event_Id",event.getTitle());
            FlurryAgent.logEvent("Sponsors_List", params);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_default, menu);

        searchItem = menu.findItem(R.id.tag_textview);

        // Search is hidden until sponsors exist. If the menu is built before they load, the
        // sponsors callback makes it visible.
        if (sponsors != null)
            searchItem.setVisible(true);
        else
            searchItem.setVisible(false);


        LinearLayout searchView = null;


        SearchView searchViewAndroid;
        searchViewAndroid = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchViewAndroid.setQueryHint(getString(R.string.preferences));

        // container holding the query text field and the close button
        searchView =  (LinearLayout) ((LinearLayout) ((LinearLayout) searchViewAndroid.getChildAt(0)).getChildAt(2)).getChildAt(1);

        final AutoCompleteTextView queryText = (AutoCompleteTextView) searchView.getChildAt(0);
        queryText.setHintTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));
        queryText.setTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));

        searchView.setBackgroundResource(R.drawable.toggle_bg);

        // A final reference lets the close button listener collapse this search view.
        final SearchView finalSearchViewAndroid = searchViewAndroid;
        searchViewAndroid.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Matching ignores case because both the query and each summary are lowercased.
                query = query.toLowerCase();
                ArrayList<Session2> searchResult = new ArrayList<Session2>();
                ArrayList<Attachment> resultingCategories = new ArrayList<Attachment>();

                LinkedHashMap<Integer,ArrayList<Session2>> result = new LinkedHashMap<Integer, ArrayList<Session2>>();

                // The first pass keeps every sponsor whose summary contains the query anywhere.
                for (int i = 0; i < sponsors.size(); i++)
                {
                    Session2 session = sponsors.get(i);
                    if (session.getSummary().toLowerCase().contains(query))
                        searchResult.add(session);
                }



                // The second pass groups the matches by level. Every level gets a map entry, even
                // an empty one, and its category is added once per matching sponsor. Example:
                // matches a and b at kind 1 and c at kind 2, with levels 1, 2 and 3, give
                // categories [L1, L1, L2] and the map {1:[a, b], 2:[c], 3:[]}.
                for (int j = 0 ; j < categories.size();j++)
                {
                    Attachment category = categories.get(j);
                    ArrayList<Session2> list = new ArrayList<Session2>();
                    for (int c = 0;c < searchResult.size() ; c ++)
                    {
                        Session2 session = searchResult.get(c);
                        if (session.getSeats() == category.getKind() && session.getSummary().toLowerCase().contains(query))
                        {
                            resultingCategories.add(category);
                            list.add(session);
                        }

                    }
                    result.put(category.getKind(), list);
                }

                // Deduplicating through a LinkedHashSet keeps the resulting category order in the
                // loaded level order.
                HashSet<Attachment> ts = new LinkedHashSet<Attachment>();
                ts.addAll(resultingCategories);
                resultingCategories.clear();
                resultingCategories.addAll(ts);

                // Only the adapter is replaced, so sponsors, categories and sponsorsByCategory
                // still hold the full data for the close button.
                adapter = new SponsorLevelAdapter(EventSponsorsActivity.this,resultingCategories,result,event,hashtag);
                listView.setAdapter(adapter);

                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });


        ImageView imageView = (ImageView) searchView.getChildAt(1);

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // A tap with text in the field clears it, and a tap on an empty field collapses
                // the search. Either way the full grouped list is shown again.
                if (CommonUtils.isBlank(queryText.getText().toString()))
                    finalSearchViewAndroid.setIconified(true);
                else
                    queryText.setText("");

                adapter = new SponsorLevelAdapter(EventSponsorsActivity.this,categories,sponsorsByCategory,event,hashtag);
                listView.setAdapter(adapter);

            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    public final void stopRefreshing()
    {
        refreshLayout.setRefreshing(false);
    }

    public final void startRefreshing()
    {
        // Posting defers setRefreshing(true) until the layout's message queue runs it, rather than
        // calling it during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);

            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_link_layout);

        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        hashtag = getIntent().getStringExtra("hashtag");
        caller = getIntent().getStringExtra("caller");
        // caller must not be null here; any value other than the two checked leaves the title
        // unchanged.
        if (caller.equals("sponsores"))
            getSupportActionBar().setTitle("Sponsors");
        else if (caller.equals("partners"))
            getSupportActionBar().setTitle("Partners");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.icon_likes);
        // Disabling the layout turns off the pull gesture, but setRefreshing still shows the
        // spinner.
        refreshLayout.setEnabled(false);

        refreshLayout.setColorSchemeResources(
                R.color.link_text_material_light,
                R.color.link_text_material_dark,
                R.color.loader_green,
                R.color.loader_blue);

        listView = (ListView) findViewById(R.id.industry);

        if (CommonUtils.isNetworkAvailable(this)) {
            startRefreshing();
            categoriesFetcher = new SponsorLevelsLoader(this, event.getTitle(), caller);


            // The sponsors request is created and sent only from this callback, and only after the
            // levels load with status 0.
            categoriesFetcher.setListener(new Listener() {

                @Override
                public void onComplete() {
                    stopRefreshing();
                    if (categoriesFetcher.getStatus() == 0) {
                        categories = categoriesFetcher.getLevels();
                        // The spinner stops when the first callback arrives, then starts again for
                        // the second request.
                        startRefreshing();
                        sponsorsFetcher = new SponsorsLoader(EventSponsorsActivity.this, event.getTitle(),caller);

                        sponsorsFetcher.setListener(new Listener() {
                            @Override
                            public void onComplete() {
                                if (sponsorsFetcher.getStatus() == 0) {
                                    sponsors = sponsorsFetcher.getSponsors();

                                    // A null or empty sponsor list sets no adapter and leaves
                                    // search hidden, though the spinner still stops below.
                                    if (sponsors != null && sponsors.size() > 0) {
                                        if (searchItem != null)
                                            searchItem.setVisible(true);
                                        sponsorsByCategory = new LinkedHashMap<Integer, ArrayList<Session2>>();

                                        // Example: levels of kind 3 and 5 with sponsors of seats
                                        // 5, 3, 5 give {3:[second], 5:[first, third]}, keyed in
                                        // level order.
                                        for (int i = 0; i < categories.size(); i++) {
                                            Attachment category = categories.get(i);

                                            ArrayList<Session2> list = new ArrayList<Session2>();
                                            for (int j = 0; j < sponsors.size(); j++) {
                                                Session2 sponsor = sponsors.get(j);
                                                if (sponsor.getSeats() == category.getKind())
                                                    list.add(sponsor);
                                            }
                                            sponsorsByCategory.put(category.getKind(), list);
                                        }

                                        adapter = new SponsorLevelAdapter(EventSponsorsActivity.this, categories, sponsorsByCategory, event, hashtag);
                                        listView.setAdapter(adapter);
                                    }
                                }
                                else
                                    Toast.makeText(EventSponsorsActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();

                                // The spinner stops after the second request whatever its outcome.
                                stopRefreshing();
                            }
                        });
                        sponsorsFetcher.load();
                    } else
                        Toast.makeText(EventSponsorsActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();

                }
            });

            categoriesFetcher.requestLevels();
        }
        else
            CommonUtils.showNoInternetMessage(this);


        if (Build.VERSION.SDK_INT >= 19)
            refreshLayout.setLayoutParams(statusBarLayoutParams);
    }

}
