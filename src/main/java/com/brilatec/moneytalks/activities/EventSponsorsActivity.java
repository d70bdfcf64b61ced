/*
 * Shows an event's sponsors or partners in sections grouped by level. onCreate fetches the levels
 * first and fetches the sponsors only inside that callback, so categories is set before sponsors
 * are grouped. sponsorsByCategory maps each level's getVotes() value to the sponsors whose
 * getLevelId() equals it. Search filters the loaded list locally by case-insensitive name
 * substring and builds a new SponsorSectionAdapter, while the close button rebuilds one from the
 * full grouping. The caller intent extra sets the title and is passed to both requests.
 */
package com.brilatec.moneytalks.activities;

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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.SponsorSectionAdapter;
import com.brilatec.moneytalks.api.EventSponsorLevelsRequest;
import com.brilatec.moneytalks.api.EventSponsorsRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Comment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Sponsor;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventSponsorsActivity extends KitkatStatusBarActivity {


	Event event;
	SwipeRefreshLayout swipeRefresh;
	ListView listView;
	/**
	 * Null until the sponsors request succeeds, and used to decide whether the search item is
	 * shown.
	 */
	ArrayList<Sponsor> sponsors;
	SponsorSectionAdapter adapter;
	EventSponsorLevelsRequest categoriesLoader;
	EventSponsorsRequest sponsorsLoader;
	/**
	 * Levels as Comment objects; getVotes() is the key compared against each Sponsor's
	 * getLevelId().
	 */
	ArrayList<Comment> categories;
	/**
	 * Kept so the sponsors callback can show the item when the menu was created before the data
	 * arrived.
	 */
	MenuItem searchMenuItem;
	String hashtag;
	String caller;
	/**
	 * LinkedHashMap keeps keys in level order; a level without sponsors maps to an empty list.
	 */
	LinkedHashMap<Integer, ArrayList<Sponsor>> sponsorsByCategory;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			swipeRefresh.setLayoutParams(kitkatLayoutParams);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try{
			Map<String,String> eventParams = new HashMap<String,String>();
			eventParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Sponsors_List", eventParams);
		}catch(Exception e){

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		
		searchMenuItem = menu.findItem(R.id.menu_search);
		if(sponsors != null){
			searchMenuItem.setVisible(true);
		}else{
			searchMenuItem.setVisible(false);
		}
		
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setQueryHint(getString(R.string.search));
		// Search plate inside the SearchView's internal layout
		LinearLayout ch = (LinearLayout) ((LinearLayout) ((LinearLayout) searchView
				.getChildAt(0)).getChildAt(2)).getChildAt(1);
		final AutoCompleteTextView searchText = (AutoCompleteTextView) ch
				.getChildAt(0);
		searchText.setHintTextColor(resources.getColor(R.color.white));
		searchText.setTextColor(resources.getColor(R.color.white));
		ch.setBackgroundResource(R.drawable.search_edit_text_design);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				ArrayList<Sponsor> searchResults = new ArrayList<Sponsor>();
				ArrayList<Comment> searchResultsCategories = new ArrayList<Comment>();
				LinkedHashMap<Integer, ArrayList<Sponsor>> sponsorsByCategory = new LinkedHashMap<Integer, ArrayList<Sponsor>>();
				// Matching lowercases both sides, so the query "gold" matches a sponsor named
				// "Golden Bank".
				for (int i = 0; i < sponsors.size(); i++) {
					Sponsor s = sponsors.get(i);
					if (s.getName().toLowerCase().contains(query.toLowerCase())) {
						searchResults.add(s);
					}
				}
				for (int i = 0; i < categories.size(); i++) {
					Comment c = categories.get(i);
					ArrayList<Sponsor> catSearchResults = new ArrayList<Sponsor>();
					for (int j = 0; j < searchResults.size(); j++) {
						Sponsor s = searchResults.get(j);
						if (s.getLevelId() == c.getVotes()) {
							if (s.getName().toLowerCase().contains(query.toLowerCase())) {
								// A level is added once per matching sponsor, so it can appear
								// several times until the set below removes the repeats.
								searchResultsCategories.add(c);
								catSearchResults.add(s);
							}
						}
					}
					// Every level gets an entry, even one with no matches; only the levels in
					// searchResultsCategories become sections.
					sponsorsByCategory.put(c.getVotes(), catSearchResults);
				}
				// Remove duplicate categories
				Set<Comment> set = new LinkedHashSet<Comment>();
				set.addAll(searchResultsCategories);
				searchResultsCategories.clear();
				// The duplicates are the same Comment objects, so identity equality suffices. The
				// LinkedHashSet keeps the level order.
				searchResultsCategories.addAll(set);
				adapter = new SponsorSectionAdapter(EventSponsorsActivity.this,
						searchResultsCategories, sponsorsByCategory, event, hashtag);
				listView.setAdapter(adapter);
				hideKeyboard();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing does nothing; search runs only on submit, and the full list returns only
				// through the close button.
				return true;
			}
		});

		ImageView closeButton = (ImageView) ch.getChildAt(1);

		// Set on click listener
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtil.isEmpty(searchText.getText().toString())){
					searchView.setIconified(true);
				}else{
					searchText.setText("");
				}
				// Restores the full level list and grouping built in the sponsors callback,
				// without refiltering.
				adapter = new SponsorSectionAdapter(EventSponsorsActivity.this,
						categories, sponsorsByCategory, event, hashtag);
				listView.setAdapter(adapter);
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	public void stopRefreshing() {
		swipeRefresh.setRefreshing(false);

	}

	public void startRefreshing() {
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsors_list_layout);
		event = (Event) getIntent().getSerializableExtra("event-basic");
		hashtag = getIntent().getStringExtra("hashtag");
		caller = getIntent().getStringExtra("caller");

		// Any caller value other than these two strings leaves the action bar title unchanged; a
		// missing extra makes equals throw NullPointerException.
		if (caller.equals("sponsores")) {
			getSupportActionBar().setTitle("Sponsors");
		}else if(caller.equals("partners")){
			getSupportActionBar().setTitle("Partners");
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setEnabled(false);

		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		
		listView = (ListView) findViewById(R.id.list);

		if (StringUtil.isNetworkAvailable(this)) {

			startRefreshing();

			// Levels are fetched first because grouping in the sponsors callback needs categories.
			categoriesLoader = new EventSponsorLevelsRequest(
					EventSponsorsActivity.this, event.getId(), caller);
			categoriesLoader.setListener(new Callback2() {

				@Override
				public void onComplete() {

					stopRefreshing();
					if (categoriesLoader.getStatus() == 0) {

						categories = categoriesLoader.getLevels();

						// Restarted right after the stop above, so the spinner keeps running
						// through the second request.
						startRefreshing();

						sponsorsLoader = new EventSponsorsRequest(
								EventSponsorsActivity.this, event.getId(), caller);
						sponsorsLoader.setListener(new Callback2() {

							@Override
							public void onComplete() {

								if (sponsorsLoader.getStatus() == 0) {

									sponsors = sponsorsLoader.getSponsors();

									if (sponsors != null) {

										if (sponsors.size() > 0) {
											if(searchMenuItem != null){
												searchMenuItem.setVisible(true);
											}
											// Group sponsors by their level
											sponsorsByCategory = new LinkedHashMap<Integer, ArrayList<Sponsor>>();
											// Example: levels with getVotes() 1 and 2 and sponsors
											// with level ids 2, 1, 2 give {1: [second], 2: [first,
											// third]}. A sponsor whose level matches no category
											// is left out.
											for (int i = 0; i < categories
													.size(); i++) {

												Comment c = categories.get(i);
												ArrayList<Sponsor> catSponsors = new ArrayList<Sponsor>();
												for (int j = 0; j < sponsors
														.size(); j++) {

													Sponsor s = sponsors.get(j);

													if (s.getLevelId() == c
															.getVotes()) {

														catSponsors.add(s);
													}
												}
												sponsorsByCategory.put(
														c.getVotes(), catSponsors);
											}

											adapter = new SponsorSectionAdapter(
													EventSponsorsActivity.this,
													categories, sponsorsByCategory, event, hashtag);
											listView.setAdapter(adapter);
										}

									}

								} else {

									Toast.makeText(
											EventSponsorsActivity.this,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();
								}

								stopRefreshing();

							}
						});
						sponsorsLoader.fetch();

					} else {

						// When the levels request fails, the sponsors request is never made and
						// the list stays empty.
						Toast.makeText(EventSponsorsActivity.this,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			categoriesLoader.fetch();

		} else {

			StringUtil.showNoInternetToast(this);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Unlike in the exhibitors screen, these params are applied to the refresh layout
			// rather than to a parent frame.
			swipeRefresh.setLayoutParams(kitkatLayoutParams);
		}
	}

}
