/*
 * Shows the exhibitors of one event, read from the intent as "event-basic" and "hashtag", with a
 * search box in the action bar. onCreate starts a first GetEventExhibitorsService load. Its
 * listener keeps the full list in exhibtors and builds an ExhibitorsAdapter only when that list is
 * not empty. Submitting a query starts a second service call with the keyword, and its results
 * replace the adapter's items. Clearing the query, by emptying the text or tapping the close icon,
 * puts exhibtors back. Both listeners read the shared keyword field, so a result that arrives late
 * is handled according to the query current at that moment.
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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.ExhibitorsAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.retrofitservices.GetEventExhibitorsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventExhibitorsActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	/**
	 * Read from the intent in onCreate; its id keys every service call and the analytics log in
	 * onStart, which runs after onCreate.
	 */
	EventBasic eventBasic;
	ExhibitorsAdapter adapter;
	private ListView listview;
	SwipeRefreshLayout swipeLayout;
	GetEventExhibitorsService exhibitorsService;
	TextView iconTxt, emptyTxt;
	FrameLayout parent;
	View msgLayout;
	/**
	 * Full, unfiltered result of the first load; null until that load succeeds, and restored into
	 * the adapter whenever the search is cleared.
	 */
	ArrayList<Exhibitor> exhibtors;
	/**
	 * Both the first load and each search ask for page 1 with this many items, so at most 30 rows
	 * are requested.
	 */
	int perpage = 30;
	/**
	 * Last submitted query, or empty after clearing; null until the first submit.
	 */
	String keyword;
	ArrayList<Exhibitor> exhibtorsSearchList;
	String eventHashtag;

	@Override
	protected void onStart() {
		super.onStart();
		// Any exception while building or logging the analytics event is ignored so the screen
		// still starts.
		try {
			// On Screen launch data
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			FlurryAgent.logEvent("Exhibitors_List", articleParams);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		MenuItem searchitem = menu.findItem(R.id.menu_search);

		final SearchView searchViewActionView = ((SearchView) MenuItemCompat.getActionView(searchitem));
		searchViewActionView.setQueryHint(getString(R.string.search));

		/* getting the serach bar */
		LinearLayout ll = (LinearLayout) searchViewActionView.getChildAt(0);

		/* getting the LinearLayout inside serach bar */
		LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
		LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
		ll3.setBackgroundResource(R.drawable.search_edit_text_design);

		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) ll3.getChildAt(0);
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		android.support.v7.widget.SearchView.OnQueryTextListener queryTextListener = new android.support.v7.widget.SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {

				// Typing does not filter; only an empty text resets to the full list and hides the
				// no-results message, while searching happens on submit.
				if (UtilFunctions.stringIsEmpty(newText)) {
					keyword = "";
					if (adapter != null) {
						adapter.setKeyword(keyword);
						adapter.setItems(exhibtors);
						adapter.notifyDataSetChanged();
					}
					hideMsg();
				}

				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				keyword = query;
				final String searchKeyword = query;
				exhibtorsSearchList = new ArrayList<Exhibitor>();

				/* search api to get results */
				startLoading();
				// Same request as the first load plus the keyword, page 1 with perpage items.
				final GetEventExhibitorsService searchService = new GetEventExhibitorsService(EventExhibitorsActivity.this, eventBasic.getId(), true, 1, (int) perpage, keyword);
				exhibitorsService = searchService;
				searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {

						stopLoading();
						// A search that was cleared or replaced meanwhile is ignored.
						if (!searchKeyword.equals(keyword)) {
							return;
						}
						// A status flag of 0 means success; any other value only shows a toast and
						// leaves the list as it was.
						if (searchService.getStatusErrorFlag() == 0) {
							// The else branch is reached when an empty query was submitted:
							// searchKeyword "" equals keyword "", so the result is treated as a
							// fresh full list and replaces exhibtors if it is not empty.
							if (UtilFunctions.stringIsNotEmpty(keyword)) {
								exhibtorsSearchList = searchService.getExhibtorsResult();
								// The first load builds no adapter when it found no exhibitor.
								if (adapter == null) {
									if (exhibtors == null) {
										exhibtors = new ArrayList<Exhibitor>();
									}
									// Built on the full list (empty if the first load found
									// nothing) so clearing later has something to restore, then
									// its items are swapped for the search results.
									adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
									listview.setAdapter(adapter);
								}
								adapter.setKeyword(keyword);
								adapter.setItems(exhibtorsSearchList);
								adapter.notifyDataSetChanged();
								if (exhibtorsSearchList.size() == 0) {
									showNoResultsMsg();
								}
							} else {
								if (searchService.getExhibtorsResult().size() > 0) {
									exhibtors = searchService.getExhibtorsResult();
									adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
									adapter.setKeyword(keyword);
									listview.setAdapter(adapter);
								}
							}
						} else {
							Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				exhibitorsService.execute();

				closeKeyboard();
				return true;
			}
		};

		searchViewActionView.setOnQueryTextListener(queryTextListener);

		// With text present, a tap clears only the text; with an empty field it collapses the
		// search view. Both paths reset keyword and restore the full list.
		ImageView v = (ImageView) ll3.getChildAt(1);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (UtilFunctions.stringIsEmpty(autoComplete.getText().toString())) {
					searchViewActionView.setIconified(true);
				} else {
					autoComplete.setText("");
				}
				keyword = "";
				if (adapter != null) {
					adapter.setKeyword(keyword);
					adapter.setItems(exhibtors);
					adapter.notifyDataSetChanged();
				}
				hideMsg();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On KitKat and above the root layout gets params again after a configuration change, as
		// in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}

	/**
	 * setRefreshing is posted to the view's queue so it runs after the layout is attached, which
	 * lets the spinner show when this is called from onCreate.
	 */
	public void startLoading() {
		hideMsg();
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				// start the loading animation
				swipeLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment);
		eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");
		eventHashtag = getIntent().getStringExtra("hashtag");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString((R.string.exhibitors)));
		init();

		// Without a network no load starts and adapter stays null; a search can still build one
		// later.
		if (isNetworkAvailable()) {
			startLoading();
			final GetEventExhibitorsService firstService = new GetEventExhibitorsService(EventExhibitorsActivity.this, eventBasic.getId(), true, 1, (int) perpage);
			exhibitorsService = firstService;
			firstService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {

					stopLoading();
					if (firstService.getStatusErrorFlag() == 0) {
						// If a keyword was submitted before this first load finishes, the search
						// shows its own results; the full list is kept for when it is cleared.
						if (UtilFunctions.stringIsNotEmpty(keyword)) {
							exhibtors = firstService.getExhibtorsResult();
						} else {
							// An empty first result builds no adapter, leaving the list blank with
							// no message.
							if (firstService.getExhibtorsResult().size() > 0) {
								exhibtors = firstService.getExhibtorsResult();
								adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
								adapter.setKeyword(keyword);
								listview.setAdapter(adapter);
							}
						}
					} else {
						Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			exhibitorsService.execute();
		} else {
			noInternetMessage();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	private void init() {
		parent = (FrameLayout) findViewById(R.id.parent);
		parent.setBackgroundResource(R.color.white);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pull-to-refresh is disabled; the layout serves only as the loading spinner driven by
		// startLoading and stopLoading.
		swipeLayout.setEnabled(false);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		listview = (ListView) findViewById(R.id.list);
	}

	/**
	 * The icon text is drawn with the icon font set on iconTxt in init.
	 */
	private void showNoResultsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_results_msg));
		iconTxt.setText(res.getString(R.string.icon_search));
	}
}
