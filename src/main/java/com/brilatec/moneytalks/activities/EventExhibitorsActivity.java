/*
 * Lists an event's exhibitors, loading the first page from the server in onCreate and running
 * server-side searches from the action-bar SearchView. Both loads use EventExhibitorsTask with a
 * Callback2 listener, and each callback reads its own task's status, where 0 means success. The
 * full list in exhibitors, the searchResults list and searchQuery are shared by the first-load
 * callback, the search callback and the clear paths. Whichever of these runs last decides what the
 * single exhibitorsAdapter shows, and clearing the query puts the full list back.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.ExhibitorAdapter;
import com.brilatec.moneytalks.api.EventExhibitorsTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventExhibitorsActivity extends KitkatStatusBarActivity {


	ListView listView;
	ExhibitorAdapter exhibitorsAdapter;

	SwipeRefreshLayout swipeRefresh;
	TextView noResultsText;
	TextView iconText;
	View msgLayout;

	String hashtag;
	/**
	 * Full unfiltered list, put back into the adapter whenever the search is cleared; it starts
	 * empty, so clearing before the first load finishes shows no rows.
	 */
	ArrayList<EventDetails> exhibitors = new ArrayList<EventDetails>();
	ArrayList<EventDetails> searchResults;

	/**
	 * Holds the task created last. The first-load and the search callbacks each read their own
	 * task instead of this field.
	 */
	EventExhibitorsTask loader;

	Event event;
	/**
	 * Each request here asks for page 1 with this size; no later page is requested.
	 */
	int pageSize = 30;

	FrameLayout parentLayout;

	@Override
	protected void onStart() {
		super.onStart();
		try{
			Map<String,String> eventParams = new HashMap<String,String>();
			eventParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Exhibitors_List", eventParams);
		}catch(Exception e){

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		// The search plate, text field and close button below are reached by fixed child indexes,
		// so a different SearchView layout would throw ClassCastException or NullPointerException
		// here.
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setQueryHint(getString(R.string.search));
		// Search plate inside the SearchView's internal layout
		LinearLayout ch = (LinearLayout) ((LinearLayout) ((LinearLayout) searchView
				.getChildAt(0)).getChildAt(2)).getChildAt(1);
		ch.setBackgroundResource(R.drawable.search_edit_text_design);
		final AutoCompleteTextView searchText = (AutoCompleteTextView) ch
				.getChildAt(0);
		searchText.setHintTextColor(resources.getColor(R.color.white));
		searchText.setTextColor(resources.getColor(R.color.white));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String query) {

				// The callback compares the submitted query with this field when the request
				// completes. If the search was cleared or changed meanwhile, the response is
				// ignored.
				searchQuery = query;
				searchResults = new ArrayList<EventDetails>();
				// Also hides any earlier no-results message before the new request runs.
				startRefreshing();

				// This constructor takes the query, so filtering happens on the server rather than
				// over the local exhibitors list.
				final EventExhibitorsTask searchTask = new EventExhibitorsTask(EventExhibitorsActivity.this, event.getId(), 1, pageSize, searchQuery);
				loader = searchTask;
				loader.setListener(new Callback2() {

					@Override
					public void onComplete() {

						// Runs before the staleness check, so the spinner also stops for a
						// response that is then ignored.
						stopRefreshing();
						// Example: the user submits "bank", then "fund"; when the "bank" request
						// completes, query is "bank" but searchQuery is "fund", so this returns.
						if (!query.equals(searchQuery)) {
							return;
						}
						if (searchTask.getStatus() == 0) {

							// Only a query that passes isValidText is treated as a search;
							// otherwise the response is handled as the full list.
							if(StringUtil.isValidText(searchQuery)){

								// Creates exhibitorsAdapter here if no earlier load returned any
								// exhibitor.
								searchResults = searchTask.getExhibitors();
								if (exhibitorsAdapter == null) {
									exhibitorsAdapter = new ExhibitorAdapter(EventExhibitorsActivity.this, searchResults, event, hashtag);
									listView.setAdapter(exhibitorsAdapter);
								}
								exhibitorsAdapter.setKeyword(searchQuery);
								exhibitorsAdapter.setExhibitors(searchResults);
								exhibitorsAdapter.notifyDataSetChanged();

								// An empty result shows the message layout with the search glyph,
								// drawn by the icon font set in onCreate.
								if(searchResults.size() == 0) {

									msgLayout.setVisibility(View.VISIBLE);
									noResultsText.setText(getString(R.string.no_search_results_msg));
									iconText.setText(resources.getString(R.string.icon_search));

								}

								return;
							}

							else{

								// With a query that fails isValidText, a non-empty response
								// replaces exhibitors and gets a new adapter; an empty one changes
								// nothing.
								if (searchTask.getExhibitors().size() > 0) {

									exhibitors = searchTask.getExhibitors();
									exhibitorsAdapter = new ExhibitorAdapter(EventExhibitorsActivity.this, exhibitors, event, hashtag);
									exhibitorsAdapter.setKeyword(searchQuery);
									listView.setAdapter(exhibitorsAdapter);

								}

								return;
							}


						} else {

							Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}

					}
				});

				loader.requestExhibitors();
				hideKeyboard();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Only emptied text restores the full list; typing non-empty text starts no
				// request until the query is submitted.
				if(StringUtil.isEmpty(newText)){

					searchQuery = "";
					if (exhibitorsAdapter != null) {
						exhibitorsAdapter.setKeyword(searchQuery);
						exhibitorsAdapter.setExhibitors(exhibitors);
						exhibitorsAdapter.notifyDataSetChanged();
					}
					hideEmptyMessage();

				}

				return true;
			}
		});


		ImageView closeButton = (ImageView) ch.getChildAt(1);

		// Set on click listener
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With empty text, a tap collapses the search view; otherwise it only clears the
				// text. Either way the full list is restored below.
				if(StringUtil.isEmpty(searchText.getText().toString())){
					searchView.setIconified(true);
				}else{
					searchText.setText("");
				}
				searchQuery = "";
				if (exhibitorsAdapter != null) {
					exhibitorsAdapter.setKeyword(searchQuery);
					exhibitorsAdapter.setExhibitors(exhibitors);
					exhibitorsAdapter.notifyDataSetChanged();
				}
				hideEmptyMessage();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// kitkatLayoutParams comes from the base activity and is reapplied after each
		// configuration change, the same as at the end of onCreate.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}
	
	/**
	 * Stays null until a search is submitted or cleared, so the first-load callback may pass null
	 * to isValidText and setKeyword.
	 */
	String searchQuery;

	public void stopRefreshing() {
		swipeRefresh.setRefreshing(false);

	}
	
	void hideEmptyMessage(){

		msgLayout.setVisibility(View.GONE);

	}

	public void startRefreshing() {
		hideEmptyMessage();
		// Posted to the view's queue so the spinner is set after the view is laid out, since
		// onCreate calls this before the first layout pass.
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
		setContentView(R.layout.home_fragment);
		event = (Event) getIntent().getSerializableExtra("event-basic");
		hashtag = getIntent().getStringExtra("hashtag");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.exhibitors));


		
		parentLayout = (FrameLayout) findViewById(R.id.parent);
		parentLayout.setBackgroundResource(R.color.white);
		noResultsText = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconText = (TextView) findViewById(R.id.icon);

		Typeface iconsFont = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconText.setTypeface(iconsFont);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pull-to-refresh is turned off, so the spinner shows only while startRefreshing and
		// stopRefreshing drive it.
		swipeRefresh.setEnabled(false);

		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

		listView = (ListView) findViewById(R.id.list);
	

		// Without a network connection no request is made and the list stays empty; nothing
		// retries later.
		if (StringUtil.isNetworkAvailable(this)) {

			startRefreshing();

			final EventExhibitorsTask firstTask = new EventExhibitorsTask(EventExhibitorsActivity.this, event.getId(), 1, pageSize);
			loader = firstTask;
			loader.setListener(new Callback2() {

				@Override
				public void onComplete() {

					stopRefreshing();
					if (firstTask.getStatus() == 0) {

						if(StringUtil.isValidText(searchQuery)){

							// A search is showing; keep the full list for when it is cleared.
							exhibitors = firstTask.getExhibitors();
							return;
						}

						// An empty first page creates no adapter and shows no message, so the
						// screen stays blank.
						if (firstTask.getExhibitors().size() > 0) {

							exhibitors = firstTask.getExhibitors();
							exhibitorsAdapter = new ExhibitorAdapter(EventExhibitorsActivity.this, exhibitors, event, hashtag);
							exhibitorsAdapter.setKeyword(searchQuery);
							listView.setAdapter(exhibitorsAdapter);

						}


					} else {

						Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}

				}
			});

			loader.requestExhibitors();

		} else {

			StringUtil.showNoInternetToast(this);
			
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}



}
