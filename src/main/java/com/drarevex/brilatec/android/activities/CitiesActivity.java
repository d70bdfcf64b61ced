package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.CitiesAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.City;
import com.drarevex.brilatec.android.retrofitservices.EditCityService;
import com.drarevex.brilatec.android.retrofitservices.GetCitiesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.SwipeDismissListViewTouchListener;

import java.util.ArrayList;

/**
 * activity to list the user's cities.
 * swiping an item removes the city, the last item opens the city search.
 */
public class CitiesActivity extends KitkatStatusBarActivity implements
		SwipeRefreshLayout.OnRefreshListener, ApplicationConstants {

	// our simple ListView
	private ListView listView;
    LinearLayout parent;
	// swipe refresh used to reload our list
	SwipeRefreshLayout swipeLayout;
	// services
	GetCitiesService citiesService;
	EditCityService removeService;
	// adapter;
	private CitiesAdapter adapter;
	//Cities list
	private ArrayList<City> cities;
   // used to register for result
	private final static int CITIES_RESULT_ACTIVITY = 1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save data on rotation

		outState.putSerializable("CITIES", cities);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_list);
		parent=(LinearLayout)findViewById(R.id.parent);
		getSupportActionBar().setTitle(getString(R.string.Cities));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// set color to swipe header
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// setting our swipe layout refresh listener
		swipeLayout.setOnRefreshListener(this);
		// hooking up listView components
		this.listView = (ListView) this.findViewById(R.id.ListView);
		// setting swipe Listeners for listView
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				this.listView, new SwipeDismissListViewTouchListener.DismissCallbacks() {

					// The last row is the placeholder that opens the city search, so it can never
					// be swiped away.
					public boolean canDismiss(int position) {
						boolean result = true;// can dismiss for all elements
												// except the last element that
												// Search component
						if (position == CitiesActivity.this.cities.size() - 1) {
							result = false;
						}
						return result;
					}

					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						// Positions arrive in descending order, so removing each one does not
						// shift the indices still to be processed.
						for (int position : reverseSortedPositions) {
							//delete city
							final EditCityService service = removeService = new EditCityService(
									CitiesActivity.this, cities.get(
											position).getId());
							removeService.setRemove(true);
							removeService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {

										@Override
										public void onTaskFinishedListener() {
											if (service
													.getStatusErrorFlag() != 0) {

												Toast.makeText(
														CitiesActivity.this,
														CitiesActivity.this.getString(R.string.cities_remove_error),Toast.LENGTH_SHORT).show();
											}
										}
									});
							removeService.execute();
							// Removal is optimistic: the row disappears immediately and is not
							// restored if the service reports an error.
							CitiesActivity.this.cities.remove(position);
							CitiesActivity.this.adapter.notifyDataSetChanged();
						}
					}
				});

		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View clickedView,
					int position, long id) {
				// Only the placeholder row reacts to clicks. The result is handled in
				// onActivityResult with CITIES_RESULT_ACTIVITY.
				if (position == CitiesActivity.this.cities.size() - 1) {// it's the last element by which we add cities
					// intent of activity where we select a city
					Intent intent=new Intent(CitiesActivity.this,SearchCitiesActivity.class);
				
					//start activity for result
					 startActivityForResult(intent, CITIES_RESULT_ACTIVITY);


				}
			}
		});

		// A saved list is reused as is without a network call. Offline, the list holds only the
		// placeholder so the search row is still usable.
		if (isNetworkAvailable()) {
			// if states are first loaded
			if (savedInstanceState == null
					|| savedInstanceState.getSerializable("CITIES") == null) {

				// setting listView for the first time
				this.startLoading();
				// The first load uses the context-only constructor. onRefresh passes the logged-in
				// user's id.
				citiesService = new GetCitiesService(this);
				citiesService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {
								CitiesActivity.this.stopLoading();
								CitiesActivity.this.cities = citiesService.getCities();
								// A null or empty result becomes an empty list, and the
								// placeholder is appended even after an error so the search row
								// always exists.
								if (CitiesActivity.this.cities == null
										|| CitiesActivity.this.cities.size() == 0) {

									// in case something went wrong with data
									// fetching
									CitiesActivity.this.cities = new ArrayList<City>();
								}
								//add the fake element to send it with click to our adapter
								CitiesActivity.this.cities
										.add(new City("", "fake","f"));
								// creating our adapter
								CitiesActivity.this.adapter = new CitiesAdapter(
										CitiesActivity.this, 0, CitiesActivity.this.cities);
								CitiesActivity.this.listView.setAdapter(CitiesActivity.this.adapter);
								if (citiesService
										.getStatusErrorFlag() != 0) {
									Toast.makeText(CitiesActivity.this,
											R.string.server_error_msg,Toast.LENGTH_SHORT).show();
								}
							}
						});
				citiesService.execute();
				// if saved instance exists, just reload listView

			} else if (savedInstanceState != null) {
				if (savedInstanceState.getSerializable("CITIES")!=null) {

					this.cities = (ArrayList<City>) savedInstanceState
							.getSerializable("CITIES");

					if (this.cities.size() > 0) { // if screen has rotated, just
													// reload

						// creating adapter
						this.adapter = new CitiesAdapter(this, 0,
								this.cities);
						listView.setAdapter(adapter);
					}
				}

			}
		} else {
			this.noInternetMessage();
			this.cities = new ArrayList<City>();
			this.cities.add(new City("", "fake","f"));
			// creating our adapter
			this.adapter = new CitiesAdapter(this, 0, this.cities);
			listView.setAdapter(adapter);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {

			if (requestCode == CITIES_RESULT_ACTIVITY) {
				if (data != null) {
					City city = (City) data.getExtras()
							.get("location");
					if (city != null) {// if a city was selected

						// Inserting at size() - 1 places the new city just before the placeholder,
						// keeping the placeholder last.
						CitiesActivity.this.cities.add(CitiesActivity.this.cities.size() - 1,
								city);

						CitiesActivity.this.adapter
								.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);

	}

	public void startLoading() {
		// Posted so it runs after the layout pass. Calling setRefreshing(true) directly during
		// onCreate may not show the indicator.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});

	}

	// swipe refresh method
	@Override
	public void onRefresh() {

		if (isNetworkAvailable()) {
			this.startLoading();
			// Requires a logged-in user. getLoggedInUser() is dereferenced without a check.
			citiesService = new GetCitiesService(this,
					((BrilatecApplication) this.getApplication())
							.getLoggedInUser().getId());
			citiesService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							CitiesActivity.this.stopLoading();
							CitiesActivity.this.cities = citiesService.getCities();
							if (CitiesActivity.this.cities == null
									|| CitiesActivity.this.cities.size() == 0) {
								// in case something went wrong with data
								// fetching

								CitiesActivity.this.cities = new ArrayList<City>();
							}

							CitiesActivity.this.cities
									.add(new City("", "fake","f"));

							// creating adapter
							CitiesActivity.this.adapter = new CitiesAdapter(
									CitiesActivity.this, 0, CitiesActivity.this.cities);
							CitiesActivity.this.listView.setAdapter(CitiesActivity.this.adapter);
							if (citiesService
									.getStatusErrorFlag() != 0) {
								Toast.makeText(CitiesActivity.this,
										R.string.server_error_msg,Toast.LENGTH_SHORT).show();

							}
						}
					});
			citiesService.execute();

		} else {
			noInternetMessage();
			this.stopLoading();
			// if error in getting data setting data to an empty array

			this.cities = new ArrayList<City>();

			// Even offline, the placeholder is the only row, so the invariant that the search row
			// is last still holds.
			this.cities.add(new City("", "fake","f"));

			// creating adapter
			this.adapter = new CitiesAdapter(this, 0, this.cities);
			listView.setAdapter(adapter);
		}
	}

}
