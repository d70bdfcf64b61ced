/*
 * Shows the exhibitors of the event passed in the "event-basic" extra and lets the user search
 * them from the action bar. On create, one GetEventExhibitorsService call fetches page 1 (30 per
 * page) into exhibtors and builds the adapter; submitting a query runs a new call with the keyword
 * and swaps its results into the same adapter. Clearing the query puts exhibtors back into the
 * adapter. The fields keyword, exhibtors, adapter and exhibitorsService are shared by these
 * callbacks. The swipe layout serves only as a loading spinner between startLoading and
 * stopLoading.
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
import com.brilatec.whitelabeled.adapter.ExhibitorsAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.retrofitservices.GetEventExhibitorsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventExhibitorsActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	private ListView listview;
	EventBasic eventBasic;
	String eventHashtag;
	ArrayList<Exhibitor> exhibtors;
	ExhibitorsAdapter adapter;
	GetEventExhibitorsService exhibitorsService;
	int perpage = 30;
	String keyword;
	TextView emptyTxt;
	ArrayList<Exhibitor> exhibtorsSearchList;
	SwipeRefreshLayout swipeLayout;
	View msgLayout;
	FrameLayout parent;
	TextView iconTxt;

	/**
	 * Logs a Flurry event with the event id each time the screen starts; any exception, including
	 * from a null eventBasic, is swallowed so analytics never stops the screen from starting.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			FlurryAgent.logEvent("Exhibitors_List", articleParams);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.search_menu, menu);

		MenuItem searchitem = menu.findItem(R.id.menu_search);
		final SearchView searchViewActionView = (SearchView) MenuItemCompat.getActionView(searchitem);
		searchViewActionView.setQueryHint(getString(R.string.search));
		// Reaches the query field's container by child index (0, then 2, then 1) inside the
		// support SearchView; if its internal layout differs, these casts throw.
		LinearLayout linearLayout1 = (LinearLayout) searchViewActionView.getChildAt(0);
		LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
		LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
		linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design);

		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3.getChildAt(0);
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				keyword = query;
				// A final copy of the submitted query, read by the listener below: if the user
				// clears the text before the answer arrives, keyword becomes "" but this stays
				// "acme", so neither branch runs and the full list stays shown.
				final String searchKeyword = query;

				exhibtorsSearchList = new ArrayList<Exhibitor>();
				startLoading();
				final GetEventExhibitorsService service = new GetEventExhibitorsService(EventExhibitorsActivity.this, eventBasic.getId(), true, 1, perpage, keyword);
				// Stored in the field so the listener can tell whether a newer search has replaced
				// this one.
				exhibitorsService = service;
				exhibitorsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// Only the latest search is shown; an earlier one that finishes later is dropped.
						if (service != exhibitorsService)
							return;

						stopLoading();

						if (exhibitorsService.getStatusErrorFlag() == 0) {

							// With a keyword, the results replace the items of the adapter, which
							// is created here if the initial load built none. An empty result shows
							// the no-results message instead of a blank list.
							if (UtilFunctions.stringIsNotEmpty(keyword)) {

								exhibtorsSearchList = exhibitorsService.getExhibtorsResult();

								if (adapter == null) {
									if (exhibtors == null) {
										exhibtors = new ArrayList<Exhibitor>();
									}
									adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
									listview.setAdapter(adapter);
								}
								adapter.setKeyword(keyword);
								adapter.setItems(exhibtorsSearchList);
								adapter.notifyDataSetChanged();
								if (exhibtorsSearchList.size() == 0) {
									showNoResultsMsg();
								}
							} else if (UtilFunctions.stringIsEmpty(searchKeyword) && exhibitorsService.getExhibtorsResult().size() > 0) {
								exhibtors = exhibitorsService.getExhibtorsResult();
								adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
								adapter.setKeyword(keyword);
								listview.setAdapter(adapter);

							}
						} else {
							Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				exhibitorsService.execute();
				// closing soft keyboard
				closeKeyboard();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing alone never searches; only an empty query is handled here, restoring the
				// full list and hiding the no-results message.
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
		});
		// The close button sits at index 1 of the same container; this listener replaces its
		// default action. A tap on empty text collapses the view, otherwise it clears the text,
		// which also fires onQueryTextChange with "".
		ImageView cancleImageView = (ImageView) linearLayout3.getChildAt(1);
		cancleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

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

	/**
	 * Re-applies the inherited params to the root layout on API 19 and later after a configuration
	 * change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	public void stopLoading() {
		// Posted too, so that it comes after startLoading's posted call when the answer is quick.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		});
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);

	}

	/**
	 * The posted call waits for the view's message queue, so it takes effect even when called from
	 * onCreate.
	 */
	public void startLoading() {
		hideMsg();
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
		setContentView(R.layout.home_fragment);

		// Both extras are read here; a missing "event-basic" makes getId throw further down.
		eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");

		eventHashtag = getIntent().getStringExtra("hashtag");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.exhibitors));

		init();

		if (isNetworkAvailable()) {
			startLoading();
			// Page 1 with no keyword: the unfiltered first 30 exhibitors.
			exhibitorsService = new GetEventExhibitorsService(EventExhibitorsActivity.this, eventBasic.getId(), true, 1, perpage);
			exhibitorsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {

					stopLoading();
					if (exhibitorsService.getStatusErrorFlag() == 0) {

						if (UtilFunctions.stringIsNotEmpty(keyword)) {

							exhibtorsSearchList = exhibitorsService.getExhibtorsResult();

							adapter.setKeyword(keyword);
							adapter.setItems(exhibtorsSearchList);
							adapter.notifyDataSetChanged();
							if (exhibtorsSearchList.size() == 0) {
								showNoResultsMsg();
							}
						} else if (exhibitorsService.getExhibtorsResult().size() > 0) {
							exhibtors = exhibitorsService.getExhibtorsResult();
							adapter = new ExhibitorsAdapter(EventExhibitorsActivity.this, 0, exhibtors, eventBasic, eventHashtag);
							adapter.setKeyword(keyword);
							listview.setAdapter(adapter);

						}
					} else {
						Toast.makeText(EventExhibitorsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			exhibitorsService.execute();
		} else {
			// Without network no request is made, so the list stays empty and no spinner starts.
			noInternetMessage();
		}

		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	private void init() {

		parent = (FrameLayout) findViewById(R.id.parent);
		parent.setBackgroundResource(R.color.white);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = (View) findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pull-to-refresh is turned off; only startLoading and stopLoading drive the spinner.
		swipeLayout.setEnabled(false);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

		listview = (ListView) findViewById(R.id.list);

	}

	/**
	 * Shows the message layout with the no-results text and the search glyph, drawn with the icon
	 * font set in init; hideMsg hides it again at the next load or when the search is cleared.
	 */
	private void showNoResultsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_search_results_msg));
		iconTxt.setText(res.getString(R.string.icon_search));
	}
}
