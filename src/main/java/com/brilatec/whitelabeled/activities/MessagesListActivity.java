/*
 * Shows the user's message threads in a list that pull-to-refresh reloads. onCreate loads the icon
 * font, binds the views in init, puts the base class's bar offset on the root on KitKat and later,
 * then calls onRefresh. onRefresh starts a GetMessagesThreadsService. When the service's listener
 * fires, it fills the list through a new MessagesListAdapter, shows the empty layout, or shows a
 * server error toast. startLoading and stopLoading bracket each refresh, including the offline
 * branch.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.MessagesListAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.retrofitservices.GetMessagesThreadsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's message threads (the event passed as "event-basic" is only logged);
 * pull-to-refresh reloads the whole list.
 */
public class MessagesListActivity extends KitkatStatusBarActivity implements
		ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Latest threads from a status-200 load; each such refresh replaces them.
	 */
	ArrayList<MessageThread> threads;
	MessagesListAdapter adapter;
	ListView listView;
	
	Typeface font;
	FrameLayout parent;
	
	LinearLayout emptyLayout;
	TextView emptyIcon;
	
	SwipeRefreshLayout swipeLayout;
	
	
	
	GetMessagesThreadsService threadsService;
	/**
	 * Id from the "event-basic" extra, or null when none was passed; it is only sent to Flurry.
	 */
	String eventId;
	
	@Override
	protected void onStart() {
		// Logs a Messages_List event tagged with the event id; any exception from the analytics
		// call is swallowed, so it cannot stop the screen from starting.
		super.onStart();
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventId);
			FlurryAgent.logEvent("Messages_List", articleParams);
		}catch(Exception e){
			
		}
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
	    // Puts the base class's params on the root again after a handled configuration change,
	    // only on API 19 and later, where those params carry the bar offset.
	    super.onConfigurationChanged(newConfig); 
	    if (Build.VERSION.SDK_INT >= 19){
	    parent.setLayoutParams(params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_list_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.messages));
		
		
		// The home menu hands the event over as "event-basic".
		EventBasic eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");
		if (eventBasic != null)
			eventId = eventBasic.getId();

		// The icon font must load before init, which applies it to the empty-state icon.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		// init must run before the layout params and onRefresh below, since both use the views it
		// looks up.
		init();

		if (Build.VERSION.SDK_INT >= 19) {

			parent.setLayoutParams(params);
		}

		// The first load is the same as a pull to refresh.
		onRefresh();
	}

	/**
	 * Shows exactly one of the list and the empty layout, never both.
	 */
	private void showEmpty(boolean show) {
		if (show) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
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

	public void startLoading() {
		// Posted rather than set directly, so the change runs from the view's message queue after
		// the current pass.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			startLoading();

			threadsService = new GetMessagesThreadsService(
					MessagesListActivity.this);
			threadsService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {
						@Override
						public void onTaskFinishedListener() {
							// A 200 with threads fills the list. A 200 with none, or a 204, shows
							// the empty layout. Any other flag shows the server error toast and
							// leaves the current list as it was.
							if (threadsService.getStatusErrorFlag() == 200) {
								threads = threadsService.getThreads();
								if (threads != null && threads.size() > 0) {

									// A new adapter for each load, so the list holds exactly the
									// latest threads.
									adapter = new MessagesListAdapter(
											MessagesListActivity.this, 0,
											threads);
									listView.setAdapter(adapter);
									// a previous empty result may have hidden the list
									showEmpty(false);

								} else {
									showEmpty(true);

								}
							} else if (threadsService.getStatusErrorFlag() == 204) {
								showEmpty(true);

							}

							else {
								Toast.makeText(MessagesListActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
							// Reached after every branch above, so each finished request clears
							// the spinner.
							stopLoading();
						}

					});
			threadsService.execute();

		}

		else {
			// When offline, no request is made and the spinner is cleared at once, for example
			// after a pull that already showed it.
			noInternetMessage();
			stopLoading();
		}

	}

	private void init() {
		parent = (FrameLayout) findViewById(R.id.parent);

		emptyLayout = (LinearLayout) findViewById(R.id.msg_layout);
		emptyIcon = (TextView) findViewById(R.id.icon);
		emptyIcon.setTypeface(font);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red,
				R.color.loader_orange);
		// Pull gestures call onRefresh, the same path as the first load.
		swipeLayout.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.list);

	}

}
