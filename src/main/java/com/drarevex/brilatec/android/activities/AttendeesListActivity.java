/*
 * Shows an event's attendees in a list and lets the user search them from the action bar. The list
 * comes from the launching intent or, when that is empty, from GetEventAttendeesService. A
 * submitted query runs SearchEventAttendeesService and loads its results into the adapter, while
 * clearing the query or tapping the close button puts the full list back. A swipe-refresh layout
 * with its pull gesture turned off serves only as the loading spinner, and a message layout
 * reports searches that find nothing. The callbacks share the adapter, keyword and searchService
 * fields as the current view state.
 */
package com.drarevex.brilatec.android.activities;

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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.AttendeeAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventAttendeesService;
import com.drarevex.brilatec.android.retrofitservices.SearchEventAttendeesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendeesListActivity extends
		KitkatStatusBarActivity implements ApplicationConstants {
	
	ArrayList<Attendee> attendees;
	/**
	 * Holds the latest search results, while attendees keeps the full list that is restored
	 * whenever the query is cleared.
	 */
	ArrayList<Attendee> SearchList;
	EventBasic event;
	GetEventAttendeesService attendeesService;
	/**
	 * The most recently started search task, which the finish callback uses to ignore results from
	 * older searches.
	 */
	SearchEventAttendeesService searchService;
	AttendeeAdapter adapter;
	/**
	 * Page size sent with each search; only page 1 is ever requested.
	 */
	int perpage = 20;
	FrameLayout parent;
	View msgLayout;
	SwipeRefreshLayout swipeLayout;
	Typeface font;
	TextView iconTxt,emptyTxt;
	private ListView listview;
	String keyword;

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		// On API 19 and later, applies the same layout params that onCreate sets, so they are set
		// again after a configuration change.
		if (Build.VERSION.SDK_INT >= 19){
			parent.setLayoutParams(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		MenuItem searchitem = menu.findItem(R.id.menu_search);
		final SearchView searchViewActionView = (SearchView) MenuItemCompat.getActionView(searchitem);
		searchViewActionView.setQueryHint(getString(R.string.search_hint)); 
		
		// Walk the SearchView's internal layout to reach the edit field and its close button
		final LinearLayout linearLayout1 = (LinearLayout) searchViewActionView.getChildAt(0);
		final LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
		LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
		// These child indices depend on the support SearchView's internal layout; if that layout
		// differs, the casts throw ClassCastException.
		linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design); 
		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3.getChildAt(0);
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));
		searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

			@Override
			public boolean onQueryTextSubmit(String text) {
				// Every submit starts a new search task; no search runs while the user is still
				// typing.
				keyword = text; 
				Map<String,String> articleParams = new HashMap<String,String>();
				articleParams.put("Event_Id", event.getId());
				articleParams.put("Keyword",text);
				FlurryAgent.logEvent("Search_Attendees", articleParams);
				// Clears any previous results before the request, so a failed search does not
				// leave stale results in this field.
				SearchList = new ArrayList<Attendee>(); 
				startLoading();
				final SearchEventAttendeesService task = new SearchEventAttendeesService(AttendeesListActivity.this, event.getId(), 1, perpage, keyword);
				searchService = task;
				task.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// A newer submit replaces searchService, so an earlier task that finishes
						// later returns here without stopping the spinner or touching the list.
						if (task != searchService)
							return;
						stopLoading();
						if(task.getStatusErrorFlag() == 0){

							SearchList = task.getAttendees(); 
							// The size is half the count rounded up, with mod recording the odd
							// remainder: for 7 results, 7/2 gives 3, then mod 1 raises it to 4.
							int size = SearchList.size()/2;
							int mod = SearchList.size() % 2;
							if(mod > 0){
								size++;
							}
							adapter.setSize(size);
							adapter.setMod(mod);
							adapter.setKeyword(keyword);
							adapter.setItems(SearchList);
							adapter.notifyDataSetChanged(); 
							// The adapter has already received the empty list, so the no-results
							// message is shown over an empty list.
							if(SearchList.size() == 0) {
								showNoResultsMsg();
							}
						
						} else {
							Toast.makeText(AttendeesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

						}

					}
				});
				searchService.execute();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only a query emptied by the user, or by the close button clearing the field,
				// restores the full attendee list and hides the message.
				if(UtilFunctions.stringIsEmpty(newText)) {
					keyword = "";
					int size = attendees.size()/2;
					int mod = attendees.size() % 2;
					if(mod > 0){
						size++;
					}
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

		// The close button is the second child of the same edit-field layout.
		ImageView cancleImageView = (ImageView) linearLayout3.getChildAt(1);
		cancleImageView.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				// If the field has text, the first tap clears it. If it is already empty, the tap
				// collapses the search view. In both cases the full list is restored afterwards.
				if(UtilFunctions.stringIsEmpty(autoComplete.getText().toString())) {
					searchViewActionView.setIconified(true); 
				} else {
					autoComplete.setText(""); 
				}
				 keyword = ""; 
				 int size = attendees.size()/2;
					int mod = attendees.size() % 2;
					if(mod > 0){
						size++;
					}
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment); 

		// The intent must carry the event, because event.getId and getRsvpAttending are called on
		// it without a null check.
		this.event = (EventBasic)getIntent().getSerializableExtra("event-basic");
		this.parent = (FrameLayout) findViewById(R.id.parent);
		parent.setBackgroundResource(R.color.white);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.community));
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
		// The attendee list in the intent is optional; if it is null, an empty list is used before
		// the adapter is built.
		attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra("attendees");
		getSupportActionBar().setTitle(getString(R.string.community) + " (" + event.getRsvpAttending() + ")");
		init();
		if(attendees == null) attendees = new ArrayList<Attendee>();
		adapter = new AttendeeAdapter(this, 0, attendees, attendees.size()/2, event);
		listview.setAdapter(adapter);
		if(attendees == null || attendees.size() == 0) {
			// The list is fetched from the server only when the intent brought no attendees.
			attendeesService = new GetEventAttendeesService(this, event.getId());
			attendeesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					if(attendeesService.getStatusErrorFlag() == 0){
						ArrayList<Attendee> newattendees = attendeesService.getAttendees();
						// A null or empty response leaves the existing empty adapter in place.
						if(newattendees == null || newattendees.size() <= 0) return;
						attendees = newattendees;
						// The fetched list gets a new adapter instead of setItems, and the default
						// keyword and mod from construction.
						adapter = new AttendeeAdapter(AttendeesListActivity.this, 0, attendees, attendees.size()/2, event);
						listview.setAdapter(adapter);
					} else {
						Toast.makeText(AttendeesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}

			});
			attendeesService.execute();
		}
	}


	private void init() {
		this.listview = (ListView) findViewById(R.id.list); 
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon); 
		// Loads the Font Awesome asset so that icon strings such as icon_search display as glyphs.
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf"); 
		iconTxt.setTypeface(font);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// The pull gesture is turned off, so only startLoading and stopLoading show or hide the
		// spinner.
		swipeLayout.setEnabled(false);
		swipeLayout.setColorSchemeResources(R.color.loader_green,R.color.loader_blue, R.color.loader_red , R.color.loader_orange);
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);	
	}
	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);	
	}

	public void startLoading() {
		hideMsg();
		// Posting to the view's queue defers setRefreshing until the current work on the UI thread
		// has finished.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}
	private void showNoResultsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_results_msg));
		iconTxt.setText(res.getString(R.string.icon_search));

	}

}
