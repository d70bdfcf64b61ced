/*
 * Lets the user search cities from the action bar and pick one. A submitted query runs
 * GetCitiesService and fills the list with its results. Tapping a result starts EditCityService
 * for that city's id, returns the city as the location extra with RESULT_OK and closes the screen.
 * The close does not wait for the edit service, so its failure toast can appear after the screen
 * is gone. The swipe layout serves only as a loading spinner.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.SearchCitiesAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.City;
import com.drarevex.brilatec.android.retrofitservices.EditCityService;
import com.drarevex.brilatec.android.retrofitservices.GetCitiesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class SearchCitiesActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	EditText editText;
	
	ListView mListView;

	SwipeRefreshLayout swipeLayout;
	
	GetCitiesService searchService;
	
	SearchCitiesAdapter adapter;
	
	LinearLayout parent;
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    // On API 19 and above the parent layout gets the superclass's params again after each
	    // configuration change, as in onCreate.
	    if(Build.VERSION.SDK_INT >= 19){
	        parent.setLayoutParams(params);
	    }
	}
	

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.search_menu, menu);

		MenuItem searchitem = menu.findItem(R.id.menu_search);

		SearchView searchViewActionView = (SearchView) MenuItemCompat.getActionView(searchitem);
		searchViewActionView.setQueryHint(getString(R.string.search));
		// Opened expanded so the field is ready for typing as soon as the menu appears.
		searchViewActionView.setIconified(false);
		
		/*
		 * SearchView > LinearLayout > LinearLayout[2] > LinearLayout[1] > AutoCompleteTextView 
		 */
		LinearLayout linearLayout3 = (LinearLayout)((LinearLayout)((LinearLayout)searchViewActionView.getChildAt(0)).getChildAt(2)).getChildAt(1);
		// The casts above hold only while the SearchView's children keep the order in the comment;
		// the inner layout gets the custom background and its text field white hint and text.
		linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design);
		AutoCompleteTextView autoComplete = ((AutoCompleteTextView)linearLayout3.getChildAt(0));
				
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		// Searching runs only on submit, because onQueryTextChange does nothing, so typing alone
		// sends no requests; returning true from submit marks the query as handled.
		searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				closeKeyboard();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}
		});
		
		

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		parent=(LinearLayout) findViewById(R.id.parent);
		
		getSupportActionBar().setTitle(getString(R.string.add_city));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		editText = (EditText) findViewById(R.id.search_box);
		// The layout's own search box is hidden and the action bar SearchView takes its place.
		editText.setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.ListView);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);			
		// Disabled so pulling does nothing; startLoading and stopLoading alone drive the spinner.
		swipeLayout.setEnabled(false);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// adapter is set only after a non-empty search, so a click can only come once
				// results are listed.
				City city = adapter.getItem(position);
				
				final EditCityService editService = new EditCityService(SearchCitiesActivity.this, city.getId());
				editService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					
					@Override
					public void onTaskFinishedListener() {
						if(editService.getStatusErrorFlag() != 0){
							Toast.makeText(SearchCitiesActivity.this, getString(R.string.failed_to_add_city), Toast.LENGTH_SHORT).show();		
						}						
					}
				});
				editService.execute();
				
				
				// When this screen is hosted inside a parent activity the result goes to the
				// parent, otherwise to this activity, before finishing.
				Intent data = new Intent();
				data.putExtra("location", city);
				if (getParent() == null) {
					setResult(RESULT_OK, data);
				} else {
					getParent().setResult(RESULT_OK, data);
				}
				finish();
				
			}
		});
		
	    if(Build.VERSION.SDK_INT >= 19){
	        parent.setLayoutParams(params);
	    }
	
		
	}
	

	/** searching the cities and displaying the results to Listview **/
	
	private void search(String query){
		
		// Moves focus off the hidden box and onto the list.
		editText.clearFocus();
		mListView.requestFocus();
		
		if(isNetworkAvailable()){
			
			startLoading();
			
			// searchService keeps the latest request, and that same object is executed below.
			final GetCitiesService service = new GetCitiesService(SearchCitiesActivity.this, query);
			searchService = service;
			service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					
					stopLoading();
					if(service.getStatusErrorFlag() == 0){
						
						ArrayList<City> cities = service.getCities();
						// An empty or null result keeps any earlier list and only shows a toast; a
						// nonzero error flag shows the server error instead.
						if(cities == null || cities.size() == 0){
							Toast.makeText(SearchCitiesActivity.this, getString(R.string.no_search_results_msg), Toast.LENGTH_SHORT).show();	
							
						}else{
							adapter = new SearchCitiesAdapter(SearchCitiesActivity.this, 0, cities);
							mListView.setAdapter(adapter);
							
						}
						
					}else{
						Toast.makeText(SearchCitiesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();											
					}
					
				}
			});
			
			searchService.execute();
			
		}else{
			noInternetMessage();
		}
		
	}
		
	/*------------------------------------------------------------------------------------------------------*/

	/** swipe refresh layout methods **/

	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	public void startLoading() {
		// Posted to the view's queue so setRefreshing runs after the current layout pass.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	/*------------------------------------------------------------------------------------------------------*/

}
