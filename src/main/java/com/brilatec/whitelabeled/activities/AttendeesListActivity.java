/*
 * Shows an event's attendees in a list and lets the user search them from the action bar. The list
 * comes from the launching intent. If that list is missing or empty, a background fetch started in
 * onCreate installs a new adapter when it returns a non-empty list. Submitting a query starts a
 * remote search whose results replace the adapter's items. Clearing the query or tapping the close
 * icon puts the full list back. The swipe layout serves only as a loading spinner, and the message
 * layout shows a no-results notice.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.AttendeeAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.retrofitservices.GetEventAttendeesService;
import com.brilatec.whitelabeled.retrofitservices.SearchEventAttendeesService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendeesListActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {
	/**
	 * Fetch started only when the intent supplied no attendees; its listener reads results back
	 * from this field.
	 */
	GetEventAttendeesService attendeesService; 
	AttendeeAdapter adapter;
	/**
	 * Full attendee list; the search views restore it when the query is cleared.
	 */
	ArrayList<Attendee> attendees;
	TextView emptyTxt;
	TextView iconTxt;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Per-page count passed to each search request, which always asks for page 1.
	 */
	int perpage = 20;
	private ListView listview;
	View msgLayout;
	EventBasic event;
	FrameLayout parent;
	/**
	 * Most recently started search; older tasks compare themselves to it and drop their results if
	 * superseded.
	 */
	SearchEventAttendeesService searchService;
	/**
	 * Current query, passed to the adapter; an empty string means the full list is shown.
	 */
	String keyword;
	ArrayList<Attendee> SearchList;
	Typeface font;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Reapplies the layout params to the root frame after a configuration change, the
				// same as onCreate does on KitKat and later.
				parent.setLayoutParams(params);
	             
	         }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		MenuItem searchitem = menu.findItem(R.id.menu_search);

		final SearchView searchViewActionView = (SearchView) MenuItemCompat
				.getActionView(searchitem);

		searchViewActionView.setQueryHint(getString(R.string.search_hint));
		// Reach into the SearchView's internal layout to style the edit field
		LinearLayout linearLayout1 = (LinearLayout) searchViewActionView
				.getChildAt(0);
		LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
		LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
		linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design);
		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3
				.getChildAt(0);
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		// Listening to search query text change
		searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				keyword = query;
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Event_Id", event.getId());
				articleParams.put("Keyword", query);

				FlurryAgent.logEvent("Search_Attendees", articleParams);

				// Reset before the request so the field never holds results from an earlier query
				// while this one runs.
				SearchList = new ArrayList<Attendee>();
				startLoading();
				final SearchEventAttendeesService task = new SearchEventAttendeesService(
						AttendeesListActivity.this, event.getId(), 1, perpage,
						keyword);
				// Recorded before execute so the staleness check in the listener sees this task as
				// current.
				searchService = task;
				task
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {
								// A newer submit has replaced searchService, so these results
								// belong to an older query and are ignored.
								if (task != searchService)
									return;
								// Stops the spinner before the status check, so it stops on both
								// success and error.
								stopLoading();
								if (task.getStatusErrorFlag() == 0) {
									SearchList = task.getAttendees();
									// Size is half the count rounded up and mod is the remainder;
									// for example 5 results give size 2, then 3 after the odd
									// remainder, with mod 1.
									int size = SearchList.size() / 2;
									int mod = SearchList.size() % 2;
									if (mod > 0)
										size += 1;

									adapter.setSize(size);
									adapter.setMod(mod);
									adapter.setKeyword(keyword);
									adapter.setItems(SearchList);
									adapter.notifyDataSetChanged();
									if (SearchList.size() == 0) {
										showNoResultsMsg();
									}
								}
								else{
									Toast.makeText(AttendeesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}

							}
						});
				searchService.execute();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Only an emptied query does anything here; typed text is ignored until it is
				// submitted.
				if (UtilFunctions.stringIsEmpty(newText)) {
					// Restores the full list with the same size and mod arithmetic as the search
					// result path.
					keyword = "";
					int size = attendees.size() / 2;
					int mod = attendees.size() % 2;
					if (mod > 0)
						size += 1;

					adapter.setSize(size);
					adapter.setMod(mod);
					adapter.setKeyword(keyword);
					adapter.setItems(attendees);
					adapter.notifyDataSetChanged();
					hideMsg();
				}
				return true;
			}
		});

		final ImageView cancleImageView = ((ImageView) linearLayout3
				.getChildAt(1));
		cancleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// First tap on an empty field collapses the SearchView; otherwise the tap only
				// clears the text. In both cases the full list is restored below.
				if (UtilFunctions.stringIsEmpty(autoComplete.getText()
						.toString())) {
					searchViewActionView.setIconified(true);
				}
				else
					autoComplete.setText("");
				keyword = "";
				int size = attendees.size() / 2;
				int mod = attendees.size() % 2;
				if (mod > 0)
					size += 1;

				adapter.setSize(size);
				adapter.setMod(mod);
				adapter.setKeyword(keyword);
				adapter.setItems(attendees);
				adapter.notifyDataSetChanged();
				hideMsg();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment);
		// Both the event and the attendee list arrive as serializable extras from the starting
		// intent.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");

		parent = (FrameLayout) findViewById(R.id.parent);
		parent.setBackgroundResource(R.color.white);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.community));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
             
         }

		attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra(
				"attendees");
		 		getSupportActionBar().setTitle(getString(R.string.community)+" ("+event.getRsvpAttending()+")");
		init();

		// A missing extra becomes an empty list so the adapter and the size arithmetic have a
		// non-null list.
		if(attendees == null)
			attendees = new ArrayList<Attendee>();
			
		// This adapter gets attendees.size()/2 with no rounding and no mod call, unlike the search
		// paths.
		adapter = new AttendeeAdapter(this, 0, attendees, attendees.size() /2,event);
		listview.setAdapter(adapter);
		if(attendees == null || attendees.size() == 0){
			attendeesService = new GetEventAttendeesService(
					this, event.getId());
			attendeesService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {
	
						@Override
						public void onTaskFinishedListener() {
							if(attendeesService.getStatusErrorFlag() == 0){
								ArrayList<Attendee> newattendees = attendeesService.getAttendees();
								// A successful but empty response keeps the current empty adapter.
								if (newattendees != null && newattendees.size() >0) {
									attendees = newattendees;
								// A new adapter is created and set, rather than updating the
								// existing one, so later search callbacks use this instance.
								adapter = new AttendeeAdapter(AttendeesListActivity.this, 0,
										attendees, attendees.size() / 2, event);
						listview.setAdapter(adapter);
								}
							}
							else{
								Toast.makeText(AttendeesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
	
						}
					});
			attendeesService.execute();
		}
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = (View) findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pull-to-refresh gestures are disabled; the layout only shows progress through
		// setRefreshing.
		swipeLayout.setEnabled(false);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	private void hideMsg() {

		msgLayout.setVisibility(View.GONE);
	}

	public void startLoading() {
		hideMsg();

		// Posted to the view's queue so the indicator is set after the view is laid out, rather
		// than immediately during menu handling.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	private void showNoResultsMsg() {
		// Shown only when a successful search returns zero attendees; hideMsg clears it on the
		// next search or when the query is cleared.
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_results_msg));
		iconTxt.setText(res.getString(R.string.icon_search));
	}


}
