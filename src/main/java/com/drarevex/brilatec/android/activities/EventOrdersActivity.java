/*
 * Shows one event's ticket orders in a list, fetched with GetEventTicketsStatusService and bound
 * through EventOrdersAdapter. onCreate reads the EventDetails extra, sets the title and starts the
 * first fetch, and each fetch's finish listener swaps in a new adapter. A RESULT_OK reply carrying
 * request code TICKETS_RESULT_ACTIVITY fetches again and sets updateOrder. From then on every
 * onResume fetches again, and the back button finishes with RESULT_OK instead of the default
 * handling.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.EventOrdersAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.retrofitservices.GetEventTicketsStatusService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

public class EventOrdersActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {

	/**
	 * Root layout that takes the inherited params on API 19 and above, both at creation and after
	 * each configuration change.
	 */
	RelativeLayout parent;

	ListView list;

	EventOrdersAdapter adapter;

	/**
	 * Taken from the event's EventBasic and passed to every status fetch.
	 */
	String eventId;

	String eventName;

	EventDetails event;
	/**
	 * Only ever set to true, in onActivityResult, and never cleared, so once set it stays set for
	 * the life of this activity.
	 */
	boolean updateOrder;
	/**
	 * Request code that onActivityResult must see, together with RESULT_OK, before it fetches
	 * again.
	 */
	private static final int TICKETS_RESULT_ACTIVITY = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	@Override
	public void onBackPressed() {
		// With updated orders, the caller receives RESULT_OK; otherwise the default back handling
		// runs and no result is set here.
		if(updateOrder){
			setResult(RESULT_OK);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("updateOrder", updateOrder + "");
		if(updateOrder){
			// There is no else branch, so with no network a resume keeps the list already shown.
			if(isNetworkAvailable()){
				final GetEventTicketsStatusService statusService=new GetEventTicketsStatusService(EventOrdersActivity.this, eventId);
				statusService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						// Runs when the task finishes; a new adapter built from getOrders()
						// replaces the old one rather than updating it.
						adapter = new EventOrdersAdapter(EventOrdersActivity.this,
								0, statusService.getOrders(),event);
						list.setAdapter(adapter);
					}
				});
				statusService.execute();
			}
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 Log.i("result code", resultCode+" ");
	 Log.i("result code", requestCode+" ");
	 if (resultCode == RESULT_OK && requestCode == TICKETS_RESULT_ACTIVITY){
			if(isNetworkAvailable()){
				final GetEventTicketsStatusService statusService=new GetEventTicketsStatusService(EventOrdersActivity.this, eventId);
				statusService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						adapter = new EventOrdersAdapter(EventOrdersActivity.this,
								0, statusService.getOrders(),event);
						list.setAdapter(adapter);
					}
				});
				statusService.execute();
			}
			
			// Android delivers onActivityResult before onResume, so right after this flag is set
			// onResume starts a second fetch.
			updateOrder=true;
			Log.i("updateOrder", "true eeee");
	 }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fab__header_container);

		// The launching intent must carry an EventDetails under "event-details"; eventId and
		// eventName both come from its EventBasic.
		event = (EventDetails) getIntent().getExtras().getSerializable(
				"event-details");
		eventId = event.getEventBasic().getId();
		eventName = event.getEventBasic().getName();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Orders - " + eventName);
		// Must run before the fetch starts, because the finish listener writes to list and the SDK
		// check below uses parent.
		init();
		if (isNetworkAvailable()) {
			final GetEventTicketsStatusService statusService=new GetEventTicketsStatusService(EventOrdersActivity.this, eventId);
			statusService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					adapter = new EventOrdersAdapter(EventOrdersActivity.this,
							0, statusService.getOrders(),event);
					list.setAdapter(adapter);
				}
			});
			statusService.execute();
		} else {
			noInternetMessage();
		}

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	void init() {
		parent = (RelativeLayout) findViewById(R.id.parent);
		list = (ListView) findViewById(R.id.findus_txt);
	}
}
