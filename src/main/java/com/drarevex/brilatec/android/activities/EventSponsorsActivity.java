/*
 * Lists an event's sponsors grouped by sponsor level and adds a search action that filters them by
 * keyword. onCreate chains two requests: sponsor levels first, then, only if that succeeds, the
 * sponsors. When the sponsor list is non-empty, setData groups it per level into levelSponsors and
 * binds SponsorLevelsAdapter. Searching builds a separate filtered list and map for a new adapter.
 * The search view's close button puts back an adapter built from the full levelsList and
 * levelSponsors. The swipe layout is disabled for pulling and serves only as the loading spinner.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.SponsorLevelsAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Level;
import com.drarevex.brilatec.android.data.Sponsor;
import com.drarevex.brilatec.android.retrofitservices.GetEventSponsorLevelsService;
import com.drarevex.brilatec.android.retrofitservices.GetEventSponsorsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class EventSponsorsActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {

	SwipeRefreshLayout swipeLayout;

	GetEventSponsorLevelsService levelsService;

	GetEventSponsorsService sponsorsService;

	ArrayList<Level> levelsList;
	ArrayList<Sponsor> sponsors;
	/**
	 * Maps each level id to its sponsors, in levelsList order; setData builds it, and the search
	 * close button reuses it to show the full list again.
	 */
	LinkedHashMap<Integer, ArrayList<Sponsor>> levelSponsors;

	SponsorLevelsAdapter adapter;

	ListView listview;
	EventBasic eventBasic;
	String eventHashtag;

	/**
	 * Kept so setData can reveal the search action when sponsors arrive after the menu was
	 * created.
	 */
	MenuItem searchitem;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			swipeLayout.setLayoutParams(params);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Any exception here, such as from a missing eventBasic, is swallowed, so the analytics
		// call cannot stop the activity from starting.
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			FlurryAgent.logEvent("Sponsors_List", articleParams);
		}catch(Exception e){}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		searchitem = menu.findItem(R.id.menu_search);
		// The menu may be built before the requests finish, so the item starts hidden and setData
		// makes it visible later.
		if (sponsors != null && sponsors.size() > 0) {
			searchitem.setVisible(true);
		} else {
			searchitem.setVisible(false);
		}

		final SearchView searchViewActionView = (SearchView) MenuItemCompat
				.getActionView(searchitem);
		searchViewActionView.setQueryHint(getString(R.string.search));
		// Walk the SearchView's internal layout to reach its text field and close button
		LinearLayout linearLayout1 = (LinearLayout) searchViewActionView
				.getChildAt(0);
		// The child indexes follow the support SearchView's internal layout; a different structure
		// makes these casts throw.
		LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
		LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3
				.getChildAt(0);

		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design);

		searchViewActionView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// The query is lowercased here and SponsorsSearch lowercases each
						// sponsor's text, so matching ignores case: "Gold" finds "gold partner".
						SponsorsSearch(query.toLowerCase());
						closeKeyboard();
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Returning true without filtering means typing alone leaves the list as
						// is; only a submit filters.
						return true;
					}
				});

		ImageView cancleImageView = (ImageView) linearLayout3.getChildAt(1);
		cancleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap on a non-empty field clears the text, and a tap on an empty field
				// collapses the view; either way the unfiltered grouping is shown again.
				if (UtilFunctions.stringIsEmpty(autoComplete.getText().toString())) {
					searchViewActionView.setIconified(true);
				} else {
					autoComplete.setText("");
				}
				adapter = new SponsorLevelsAdapter(
						EventSponsorsActivity.this, 0, levelsList,
						levelSponsors, eventBasic, eventHashtag);
				listview.setAdapter(adapter);
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Keeps sponsors whose searchable text contains the keyword, then regroups them per level. A
	 * level is added once for each matching sponsor, so duplicates are removed afterwards. Every
	 * level gets a map entry, even if empty. Example: levels 1 and 2, sponsors A and B in level 1
	 * and C in level 2, with A and B matching: the list goes [1,1] then [1], and the map holds
	 * 1→[A,B], 2→[].
	 */
	private void SponsorsSearch(String keyword) {
		ArrayList<Sponsor> result = new ArrayList<Sponsor>();
		ArrayList<Level> resultlevelsList = new ArrayList<Level>();
		LinkedHashMap<Integer, ArrayList<Sponsor>> resultlevelSponsors = new LinkedHashMap<Integer, ArrayList<Sponsor>>();

		for (int i = 0; i < sponsors.size(); i++) {
			Sponsor s = sponsors.get(i);
			if (s.getSearchableText().toLowerCase().contains(keyword)) {
				result.add(s);
			}
		}
		for (int i = 0; i < levelsList.size(); i++) {
			Level l = levelsList.get(i);
			ArrayList<Sponsor> levelsponosrsList = new ArrayList<Sponsor>();
			for (int j = 0; j < result.size(); j++) {
				Sponsor s = result.get(j);
				if (s.getEventSponsorLevelId() == l.getId()
						&& s.getSearchableText().toLowerCase().contains(keyword)) {
					resultlevelsList.add(l);
					levelsponosrsList.add(s);
				}
			}
			resultlevelSponsors.put(l.getId(), levelsponosrsList);

		}
		// Remove duplicate levels
		HashSet hs = new LinkedHashSet();
		// The duplicates are the same Level object, so they collapse even under identity equality,
		// and LinkedHashSet keeps the first-seen order of levels.
		hs.addAll(resultlevelsList);
		resultlevelsList.clear();
		resultlevelsList.addAll(hs);
		adapter = new SponsorLevelsAdapter(EventSponsorsActivity.this, 0,
				resultlevelsList, resultlevelSponsors, eventBasic, eventHashtag);
		listview.setAdapter(adapter);
	}
	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Posted to the view's queue so the spinner can be started from onCreate, before the layout
	 * has been laid out.
	 */
	public void startLoading() {
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsors_list_layout);

		eventBasic = (EventBasic) getIntent().getSerializableExtra(
				"event-basic");
		eventHashtag = getIntent().getStringExtra("hashtag");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.sponsors));

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pull-to-refresh is turned off; startLoading and stopLoading drive the spinner directly.
		swipeLayout.setEnabled(false);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

		listview = (ListView) findViewById(R.id.list);
		if (isNetworkAvailable()) {

			startLoading();

			levelsService = new GetEventSponsorLevelsService(
					EventSponsorsActivity.this, eventBasic.getId());
			// Levels are loaded first because setData groups sponsors under levelsList; the
			// sponsors request starts only after the levels come back with status 0.
			levelsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					if (levelsService.getStatusErrorFlag() == 0) {
						levelsList = levelsService.getSponsoreLevelsResult();
						// The spinner is stopped when levels arrive and started again for the
						// second request.
						startLoading();
						sponsorsService = new GetEventSponsorsService(
								EventSponsorsActivity.this, eventBasic.getId());
						sponsorsService
								.setOnTaskFinishedListener(new OnTaskFinishedListener() {

									@Override
									public void onTaskFinishedListener() {

										if (sponsorsService
												.getStatusErrorFlag() == 0) {
											sponsors = sponsorsService
													.getSponsoresResult();
											// With a null or empty sponsor list no adapter is set
											// and the search item stays hidden.
											if (sponsors != null
													&& sponsors.size() > 0) {
												setData();
											}
										}

										else {
											Toast.makeText(
													EventSponsorsActivity.this,
													R.string.server_error_msg,
													Toast.LENGTH_SHORT).show();

										}
										// Runs after both the success and the error branch, so the
										// spinner always stops once sponsors return.
										stopLoading();
									}
								});
						sponsorsService.execute();

					}

					else {
						Toast.makeText(EventSponsorsActivity.this,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			levelsService.execute();

		} else {
			noInternetMessage();
		}

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			swipeLayout.setLayoutParams(params);
		}
	}

	/**
	 * Puts each sponsor under the level whose id equals its eventSponsorLevelId. Sponsors matching
	 * no level are left out, and levels without sponsors get an empty list. searchitem is null
	 * when the menu has not been created yet; in that case onCreateOptionsMenu shows the item from
	 * its own sponsors check.
	 */
	private void setData() {
		if (searchitem != null)
			searchitem.setVisible(true);
		levelSponsors = new LinkedHashMap<Integer, ArrayList<Sponsor>>();
		for (int i = 0; i < levelsList.size(); i++) {
			Level l = levelsList.get(i);
			ArrayList<Sponsor> levelsponosrsList = new ArrayList<Sponsor>();
			for (int j = 0; j < sponsors.size(); j++) {
				Sponsor s = sponsors.get(j);
				if (s.getEventSponsorLevelId() == l.getId()) {
					levelsponosrsList.add(s);
				}
			}
			levelSponsors.put(l.getId(), levelsponosrsList);
		}
		adapter = new SponsorLevelsAdapter(EventSponsorsActivity.this, 0,
				levelsList, levelSponsors, eventBasic, eventHashtag);
		listview.setAdapter(adapter);
	}
}
