/*
 * Shows the user's message threads in a pull-to-refresh list, with an empty-state layout and a
 * button that opens the attendee list for the event passed in. onCreate and onRefresh each build a
 * new MessageThreadsRequest, register a completion listener and call loadThreads. The listener
 * chooses between the list, the empty layout and an error toast based on the HTTP status code.
 * startRefreshing and stopRefreshing bracket each load.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.ThreadAdapter;
import com.brilatec.moneytalks.api.MessageThreadsRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull gesture calls onRefresh.
 */
public class MessagesListActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener{

	ThreadAdapter adapter;
	ListView listView;
	SwipeRefreshLayout swipeRefresh;
	ArrayList<Section> messages;
	MessageThreadsRequest messagesLoader;
	LinearLayout messagesLayout;
	TextView iconView;
	TextView attendeesButton;
	FrameLayout parentLayout;
	Event eventBasic;
	String eventId;
	Typeface iconFont;

	/**
	 * Logs a "Messages_List" analytics event tagged with the event id. Any exception from logging
	 * is caught, so analytics cannot interrupt onStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			Map<String, String> dic = new HashMap<String, String>();
			dic.put("Event_Id", eventId);
			FlurryAgent.logEvent("Messages_List", dic);	
		}
		catch(Exception ex){}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// On KitKat and later, the inherited kitkatLayoutParams are reapplied after a
		// configuration change.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) 
			parentLayout.setLayoutParams(kitkatLayoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_list_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.messages));
		// Both extras come from the launching intent. eventBasic is only forwarded to
		// AttendeesListActivity.
		eventId = getIntent().getStringExtra("event-id");
		eventBasic = (Event) getIntent().getSerializableExtra("event-basic");
		iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		parentLayout = (FrameLayout)findViewById(R.id.parent);
		messagesLayout = (LinearLayout)findViewById(R.id.msg_layout);
		iconView = (TextView)findViewById(R.id.icon);
		attendeesButton = (TextView)findViewById(R.id.attendees_btn);
		attendeesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessagesListActivity.this, AttendeesListActivity.class);
				intent.putExtra("event-basic", eventBasic);
				startActivity(intent);
			}
		});
		iconView.setTypeface(iconFont);
		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue,
				R.color.loader_red,
				R.color.loader_orange);
		swipeRefresh.setOnRefreshListener(this);
		listView = (ListView)findViewById(R.id.list);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) 
			parentLayout.setLayoutParams(kitkatLayoutParams);
		// Without a network no request is made and only a toast is shown. The list stays empty.
		if(StringUtil.isNetworkAvailable(this)) {
			startRefreshing();
			// A new request object is created per load because the listener reads its status and
			// threads after completion.
			messagesLoader = new MessageThreadsRequest(this);
			messagesLoader.setListener(new Callback2() {
			
			
			
			
			
			@Override
			public void onComplete() {
				// 200 with at least one thread fills the list. 200 with a null or empty result, or
				// 204, shows the empty layout. Any other code, for example 500, shows a
				// server-error toast and leaves the views unchanged.
				if(messagesLoader.getStatusCode() == 200) {
					messages = messagesLoader.getThreads();
					if(messages != null && messages.size() > 0) {
						adapter = new ThreadAdapter(MessagesListActivity.this, messages);
						listView.setAdapter(adapter);
					} else {
						listView.setVisibility(View.GONE);
						messagesLayout.setVisibility(View.VISIBLE);
					}
				} else
					if (messagesLoader.getStatusCode() == 204) {
						listView.setVisibility(View.GONE);
						messagesLayout.setVisibility(View.VISIBLE);
					}
					else {
						Toast.makeText(MessagesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				// Runs on every branch, so the refresh indicator always stops once the response is
				// handled.
				stopRefreshing();
			}
			});
			messagesLoader.loadThreads();
		} else {
			StringUtil.showNoInternetToast(MessagesListActivity.this);
		}
	}
	 	/**
	 	 * Public so that code outside this listener can also stop the indicator.
	 	 */
	 	public final void stopRefreshing() {
	    	swipeRefresh.setRefreshing(false);
	    }
	    private void startRefreshing() {
	    	// Posted to the view's queue so it runs after the current layout pass, not inside
	    	// onCreate while the view is still being set up.
	    	swipeRefresh.post(new Runnable() {
	            @Override
	            public void run() {
	            	swipeRefresh.setRefreshing(true);
	            }
	        });
	    }
	/* (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public final void onRefresh() {
		// Repeats the onCreate load, but on success also restores the list and hides the empty
		// layout, because an earlier empty result may have swapped them.
		if(StringUtil.isNetworkAvailable(this)) {
			startRefreshing();
			messagesLoader = new MessageThreadsRequest(this);
			messagesLoader.setListener(new Callback2() {
			@Override
			public void onComplete() {
				if(messagesLoader.getStatusCode() == 200) {
					messages = messagesLoader.getThreads();
					if(messages != null && messages.size() > 0) {
						adapter = new ThreadAdapter(MessagesListActivity.this, messages);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						messagesLayout.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						messagesLayout.setVisibility(View.VISIBLE);
					}
				} else
					if (messagesLoader.getStatusCode() == 204) {
						listView.setVisibility(View.GONE);
						messagesLayout.setVisibility(View.VISIBLE);
					}
					else {
						Toast.makeText(MessagesListActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				stopRefreshing();
			}
			});
			messagesLoader.loadThreads();
		} else {
			// The pull gesture has already turned the indicator on, so it must be turned off when
			// no request will follow.
			stopRefreshing();
			StringUtil.showNoInternetToast(MessagesListActivity.this);
		}
	}

}
