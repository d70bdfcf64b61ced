/*
 * Lists the speakers passed in the launching intent and filters that list live from an action-bar
 * search field. onCreate builds the adapter from the "speakers" extra, and onCreateOptionsMenu
 * adds the search view, whose text changes are fed into the adapter's filter. onStart logs a
 * Flurry event carrying the event id.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.SpeakerListAdapter;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Speaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeakersListActivityNew extends KitkatStatusBarActivity {
	Event event;
	SpeakerListAdapter adapter;
	LinearLayout parentLayout;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// The search widget is the action view of the menu_search item in the inflated
		// search_menu.
		SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		mSearchView.setQueryHint(getString(R.string.search));
		// Reach into the SearchView's internal layout to style the query field
		LinearLayout searchLayout1 = (LinearLayout)mSearchView.getChildAt(0);
		// Walks fixed child indices 0, 2, 1, 0 of the SearchView to reach its query text field, so
		// this styling depends on the widget's internal layout.
		LinearLayout searchLayout2 = (LinearLayout)searchLayout1.getChildAt(2);
		LinearLayout searchLayout3= (LinearLayout) searchLayout2.getChildAt(1);
		searchLayout3.setBackgroundResource(R.drawable.search_edit_text_design);
		AutoCompleteTextView searchField =(AutoCompleteTextView) searchLayout3.getChildAt(0);
		// The resources field comes from the parent class. It is used here to make the hint and
		// the typed text white.
		searchField.setHintTextColor(resources.getColor(R.color.white));
		searchField.setTextColor(resources.getColor(R.color.white));
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true consumes the submit, because the list is already filtered on
				// every keystroke.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering is skipped while no adapter exists. Otherwise each change, including
				// an empty query, is passed to the adapter's filter.
				if(adapter!=null){
				adapter.getFilter().filter(newText);
					adapter.setNotifyOnChange(true);}
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);

	}
	private ListView eventsListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_follow_details);
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		event=(Event)getIntent().getSerializableExtra("event-basic");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.speakers));
		// The "speakers" extra must be present, since size() is called on it directly. The third
		// adapter argument is half the count by integer division, so 9 speakers give 4.
		ArrayList<Speaker> speakers=(ArrayList<Speaker>)getIntent().getSerializableExtra("speakers");
		eventsListView=(ListView) findViewById(R.id.events_list);
		adapter=new SpeakerListAdapter(SpeakersListActivityNew.this, speakers, (speakers.size() / 2), this.event);
		eventsListView.setAdapter(adapter);
		if(Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Logged on every start. A missing event or any logging error is caught and ignored.
		try {Map<String,String> map =new HashMap<String,String>();
		map.put("Event_Id",event.getId());
		FlurryAgent.logEvent("Speakers_List",map);
		}catch(Exception e){
			
		}
	}
	
	


}
