/*
 * Shows an event's attendees two per list row through AttendeeAdapter, with a search box in the
 * action bar. The full list comes from the intent or, when the intent has none, from an
 * EventAttendeesTask. Submitting a query logs a Flurry event and sends a SearchAttendeesRequest
 * for the first page. The adapter's rows and data are then swapped to the results. Clearing the
 * query, or tapping the close button, puts the full list back. The fields attendees, searchKeyword
 * and searchLoader are shared between these callbacks: searchLoader marks the latest request, so
 * replies to older searches are ignored.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.AttendeeAdapter;
import com.brilatec.moneytalks.api.EventAttendeesTask;
import com.brilatec.moneytalks.api.SearchAttendeesRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.MemberItem;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendeesListActivity extends KitkatStatusBarActivity {

	/**
	 * The full attendee list, kept apart from searchResults so that clearing a search can restore
	 * it without another fetch.
	 */
	ArrayList<MemberItem> attendees;
	Event event;
	ListView listView;
	AttendeeAdapter adapter;
	View messageLayout;
	/**
	 * Page size for the search request, which always asks for page 1.
	 */
	int pageSize = 20;
	ArrayList<MemberItem> searchResults;
	/**
	 * An empty string means no search is active; completions check it before showing results.
	 */
	String searchKeyword;
	TextView messageText, iconText;
	EventAttendeesTask attendeesLoader;
	SearchAttendeesRequest searchLoader;
	FrameLayout parentLayout;

	SwipeRefreshLayout swipeRefresh;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parentLayout.setLayoutParams(statusBarLayoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.search_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);

		searchView.setQueryHint(getString(R.string.search_hint));

		// Reaches the query field by walking the SearchView's internal children by index (child 0,
		// then 2, then 1); these casts hold only for that exact view layout.
		LinearLayout searchLayout1 = (LinearLayout) searchView.getChildAt(0);
		LinearLayout h = (LinearLayout) searchLayout1.getChildAt(2);
		LinearLayout g = (LinearLayout) h.getChildAt(1);
		g.setBackgroundResource(R.drawable.search_edit_text_design);

		final AutoCompleteTextView queryEdit = (AutoCompleteTextView) g
				.getChildAt(0);
		queryEdit.setHintTextColor(resources.getColor(R.color.white));
		queryEdit.setTextColor(resources.getColor(R.color.white));

		searchView
				.setOnQueryTextListener(new OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String arg0) {
						// The keyword is stored before the request so that its completion can
						// check that the search is still active.
						searchKeyword = arg0;
						Map<String, String> articleParams = new HashMap<String, String>();
				        articleParams.put("Event_Id", event.getId());
				        articleParams.put("Keyword", arg0);
				     
				        FlurryAgent.logEvent("Search_Attendees", articleParams);
						// Results start empty, and reloadAttendees hides any earlier message and
						// shows the spinner while the request runs.
						searchResults = new ArrayList<MemberItem>();
						reloadAttendees();

						final SearchAttendeesRequest loader = new SearchAttendeesRequest(AttendeesListActivity.this, event
								.getId(),  1,
								pageSize, searchKeyword);
						searchLoader = loader;

						loader.setListener(new Callback2() {

							@Override
							public void onComplete() {
								// A completion from an earlier submit is dropped so that only the
								// latest search changes the list; it also leaves the spinner
								// alone.
								if (loader != searchLoader) {
									return;
								}
								swipeRefresh.setRefreshing(false);
								// A search cleared meanwhile keeps the full list.
								if (!StringUtil.isValidText(searchKeyword)) {
									return;
								}
								// Status 0 is the success case; any other value shows a toast and
								// leaves the adapter's contents unchanged.
								if (loader.getStatus() == 0) {

									searchResults = loader
											.getAttendees();

									// Two attendees fill each row, so rows are rounded up and
									// trail counts a lone last attendee: 5 results give 5/2 = 2
									// rows and trail 1, so 3 rows.
									int row = searchResults.size() / 2;
									int trail = searchResults.size() % 2;
									if (trail > 0) {
										row++;
									}
									adapter.setRowCount(row);
									adapter.setTrailingCount(trail);
									adapter.setNextPage(searchKeyword);
									adapter.setAttendees(searchResults);
									adapter.notifyDataSetChanged();

									// An empty result still updates the adapter to zero rows, then
									// shows the no-results text with the search icon.
									if (searchResults.size() == 0) {
										messageLayout.setVisibility(View.VISIBLE);
										messageText
												.setText(getString(R.string.no_search_results_msg));
										iconText.setText(resources
												.getString(R.string.icon_search));

									}
								} else {
									Toast.makeText(
											AttendeesListActivity.this,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();

								}
							}
						});

						searchLoader.execute();
						return true;
					}

					@Override
					public boolean onQueryTextChange(String s) {
						// Only an emptied query restores the full list; typing text does nothing
						// until it is submitted.
						if (StringUtil.isEmpty(s)) {
							searchKeyword = "";

							// Uses the same two-per-row rounding as the search results, applied to
							// the full list.
							int row = attendees.size() / 2;
							int trail = attendees.size() % 2;
							if (trail > 0) {
								row++;
							}
							adapter.setRowCount(row);
							adapter.setTrailingCount(trail);
							adapter.setNextPage(searchKeyword);
							adapter.setAttendees(attendees);
							adapter.notifyDataSetChanged();
							hideMessage();

						}

						return true;
					}
				});

		// The close button is the second child of the same frame that holds the query field.
		ImageView closeButton = (ImageView) g.getChildAt(1);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With an empty query the tap collapses the search view; with text it only clears
				// the text, leaving the view expanded.
				if (StringUtil.isEmpty(queryEdit.getText().toString()))
					searchView.setIconified(true);
				else
					queryEdit.setText("");

				searchKeyword = "";
				int row = attendees.size() / 2;
				int trail = attendees.size() % 2;
				if (trail > 0) {
					row++;
				}
				adapter.setRowCount(row);
				adapter.setTrailingCount(trail);
				adapter.setNextPage(searchKeyword);
				adapter.setAttendees(attendees);
				adapter.notifyDataSetChanged();
				hideMessage();

			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_fragment);

		event = (Event) getIntent().getSerializableExtra("event-basic");

		parentLayout = (FrameLayout) findViewById(R.id.parent);
		parentLayout.setBackgroundResource(R.color.white);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.community));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 parentLayout.setLayoutParams(statusBarLayoutParams);
		}

		// Callers may pass a ready list under "attendees"; when they do, no fetch is made.
		attendees = (ArrayList<MemberItem>) getIntent().getSerializableExtra(
				"attendees");

		listView = (ListView) findViewById(R.id.list);
		messageText = (TextView) findViewById(R.id.Text);
		messageLayout = findViewById(R.id.msg_layout);

		iconText = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconText.setTypeface(font);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setEnabled(false);
		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

		if (attendees == null)
			attendees = new ArrayList<MemberItem>();

		adapter = new AttendeeAdapter(this, attendees, attendees.size() / 2,
				event);
		listView.setAdapter(adapter);

		// A fetch happens only when the caller passed nothing or an empty list.
		if (attendees == null || attendees.size() == 0) {
			attendeesLoader = new EventAttendeesTask(this, event.getId());

			attendeesLoader.setListener(new Callback2() {
				@Override
				public void onComplete() {
					if (attendeesLoader.getStatus() == 0) {
						ArrayList<MemberItem> att = attendeesLoader
								.getAttendees();
						// A non-empty result replaces both the list and the adapter; an empty
						// result keeps the empty adapter from onCreate.
						if (att != null && att.size() > 0) {
							attendees = att;
							adapter = new AttendeeAdapter(
									AttendeesListActivity.this, attendees,
									attendees.size() / 2, event);
							listView.setAdapter(adapter);
						}
					} else {
						Toast.makeText(AttendeesListActivity.this,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			attendeesLoader.requestAttendees();
		}
	}

	void hideMessage() {
		messageLayout.setVisibility(View.GONE);
	}

	/**
	 * Only prepares the screen for a load by hiding the message and showing the spinner; the
	 * caller starts the request itself.
	 */
	public void reloadAttendees() {
		hideMessage();
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
			}
		});
	}
}
