/*
 * Shows a speakers list passed in the intent and filters it as the user types in an action-bar
 * search field. onCreate takes the event and the speakers from the extras and builds a
 * SpeakersAdapter over them. On KitKat and later it also offsets the root below the bars.
 * onCreateOptionsMenu styles the search view and sends each query change to the adapter's filter.
 * onStart logs a Flurry event for the event id.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.SpeakersAdapter;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeakersListActivityNew extends KitkatStatusBarActivity implements ApplicationConstants{
	EventBasic eventBasic;
	LinearLayout parent;
	private ListView listview;
	SpeakersAdapter adapter;
	

	public void onConfigurationChanged(Configuration newConfig) {
		// Applies the bar offset again after a handled configuration change, on API 19 and later.
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.search_menu, menu);

			MenuItem searchitem = menu.findItem(R.id.menu_search);
			SearchView searchViewActionView = (SearchView) MenuItemCompat.getActionView(searchitem);
			searchViewActionView.setQueryHint(getString(R.string.search));
			// reach the search plate inside the SearchView's own layout
			LinearLayout linearLayout1 = (LinearLayout) searchViewActionView.getChildAt(0);
			// These casts rely on the support SearchView's internal child order (0, then 2, then
			// 1); a different layout makes them fail with a cast error or a null child.
			linearLayout1 = (LinearLayout) linearLayout1.getChildAt(2);
			linearLayout1 = (LinearLayout) linearLayout1.getChildAt(1);

			linearLayout1.setBackgroundResource(R.drawable.search_edit_text_design);
			
			// The query text field is the plate's first child; its hint and typed text are set to
			// white using the Resources kept by the base class.
			AutoCompleteTextView autoComplete = (AutoCompleteTextView)linearLayout1.getChildAt(0);
     		autoComplete.setHintTextColor(res.getColor(R.color.white));
     		autoComplete.setTextColor(res.getColor(R.color.white));
			
		
			
			searchViewActionView.setOnQueryTextListener(new OnQueryTextListener()
			{

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning true marks the submit as handled, so nothing else happens on
					// submit; filtering happens only in onQueryTextChange.
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// filter the list as the query text changes
					if(adapter != null){
					// The null check covers a menu built before onCreate has set the adapter.
					adapter.getFilter().filter(newText);
					adapter.setNotifyOnChange(true);
					}
					return true;
				}

			});	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feed_follow_details);
		parent = (LinearLayout) findViewById(R.id.parent);
		eventBasic =(EventBasic) getIntent().getSerializableExtra("event-basic");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.speakers));
		// The intent must carry a "speakers" list; without one, the size() call below throws.
		ArrayList<Speaker> speakers = (ArrayList<Speaker>) getIntent().getSerializableExtra("speakers");
		
		listview = (ListView) findViewById(R.id.events_list);
		// The fourth argument is half the list size rounded down; for example, 7 speakers gives 3.
		adapter = new SpeakersAdapter(this, 0, speakers, (speakers.size())/2,eventBasic);
		listview.setAdapter(adapter);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/*-------------- Flurry --------------------*/
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			// A missing "event-basic" extra makes getId throw here; the catch drops the exception
			// and no event is logged.
			articleParams.put("Event_Id", eventBasic.getId());
			
			
			FlurryAgent.logEvent("Speakers_List", articleParams);
		} catch (Exception ex) {

		}
		
	}

}
