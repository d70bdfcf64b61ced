/*
 * Shows an event's attendees in a list, two per row, with a search field in the action bar.
 * onCreate reads the event and any attendee list from the intent, and fetches the list with
 * EventAttendeesTask when none was passed, replacing the adapter on success. Submitting a search
 * sends an AttendeeSearchRequest for the first page and shows its results in the same adapter.
 * Clearing the query or tapping the close button puts the full attendee list back. The swipe
 * layout never reacts to pull gestures; it only shows a spinner while a search is running.
 */
package com.brilatec.brainscape.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.adapters.UserGridAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.AttendeeSearchRequest;
import com.brilatec.brainscape.loaders.EventAttendeesTask;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendeesListActivity extends KitkatStatusBarActivity {
    
    /**
     * Results requested per search; only page 1 is ever asked for here.
     */
    int pageSize = 20;
    ListView listView;
    EventAttendeesTask attendeesTask;
    ArrayList<AvatarItem> attendees;
    ArrayList<AvatarItem> searchResults;
    UserGridAdapter adapter;
    TextView footer;
    TextView iconText;
    View emptyView;
    SwipeRefreshLayout refreshLayout;
    FrameLayout container;
    String query;
    TimeSlot event;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if(Build.VERSION.SDK_INT >= 19){
        	// On API 19 and above the container gets the inherited layoutParams again after each
        	// configuration change, matching what onCreate does.
        	container.setLayoutParams(layoutParams);            
        }	
    }
    /**
     * Always holds the most recently started search, so callbacks from older searches can tell
     * they are stale and drop out.
     */
    AttendeeSearchRequest searchTask;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu_default, menu);
        
    	final SearchView view = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.tag_textview));
    	view.setQueryHint(getString(R.string.problem_msg));
        
    	// the query field and its close button sit inside the SearchView's own layout
    	LinearLayout searchLayout = (LinearLayout)((LinearLayout)view.getChildAt(0)).getChildAt(2);
        // These casts assume the SearchView's internal child order: the query field is child 0 and
        // the close button is child 1 of this layout.
        LinearLayout queryLayout = (LinearLayout)searchLayout.getChildAt(1);
        queryLayout.setBackgroundResource(R.drawable.toggle_bg);
        ImageView searchButton = (ImageView)queryLayout.getChildAt(1); 
        
        final AutoCompleteTextView searchInputBox = (AutoCompleteTextView)queryLayout.getChildAt(0);
        searchInputBox.setHintTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));
        searchInputBox.setTextColor(resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark));
    	
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public boolean onQueryTextSubmit(String string) {

            	// Saved so the callback below and the adapter's filter use the submitted text.
            	query = string;
            	Map<String, String> logOptions = new HashMap<String, String>();
    	        logOptions.put("Event_Id", event.getTitle());
    	        logOptions.put("Keyword", string);
    	        FlurryAgent.logEvent("Search_Attendees", logOptions);
            	
            	// Cleared before the request so results from an earlier search are not shown if
            	// this one fails.
            	searchResults = new ArrayList<AvatarItem>();
        		startRefresh();
        		final AttendeeSearchRequest task = new AttendeeSearchRequest(AttendeesListActivity.this, event.getTitle(), 1, pageSize, query);
        		searchTask = task;
        		searchTask.setListener(new Listener() {
					
					@Override
					public void onComplete() {
						// A newer submit has replaced searchTask, so this reply is ignored and the
						// spinner is left to the newer search.
						if(task != searchTask){
							return;
						}
						refreshLayout.setRefreshing(false);
						if(task.getStatus() == 0){
							searchResults = task.getAttendees();
							// Rows hold two avatars each, rounded up: 5 results give size 2,
							// remainder 1, so 3 rows, and the last row has one item.
							int size 		= 	(searchResults.size()/2);
							int remainder 	= 	(searchResults.size()%2);
							if(remainder > 0){
								size = size + 1;
							}
							adapter.setItemCount(size);
							adapter.setRemainder(remainder);
							adapter.setFilter(query);
							adapter.setItems(searchResults);
							adapter.notifyDataSetChanged();
							// An empty result shows the empty view with its message and icon;
							// hideEmptyView removes it on the next search or reset.
							if(searchResults.size()==0){
								emptyView.setVisibility(View.VISIBLE);
								((TextView)footer).setText(getString(R.string.no_event_timeline_msg));
								iconText.setText(resources.getString(R.string.icon_rss_sign));
							}
						}else{
							// Any non-zero status leaves the current list as it is and only shows
							// a retry toast.
							Toast.makeText(AttendeesListActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
        		searchTask.searchAttendees();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String queryString) {


                // Typing text does not filter anything; only blank text resets to the full list,
                // using the same round-up row count as the search callback.
                if(CommonUtils.isBlank(queryString))
                {
                	query = "";
                	int size 		= 	(attendees.size()/2);
    				int remainder 	= 	(attendees.size()%2);
    				if(remainder > 0){
    					size = size + 1;
    				}
    				adapter.setItemCount(size);
    				adapter.setRemainder(remainder);
    				adapter.setFilter(query);
    				adapter.setItems(attendees);
    				adapter.notifyDataSetChanged();
                    hideEmptyView();
                }
                return true;
            }
        });
            
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // An empty field collapses the SearchView; otherwise the typed text is removed.
                if(CommonUtils.isBlank(searchInputBox.getText().toString()))
                {
                    view.setIconified(true);
                }else
                {
                    searchInputBox.setText("");
                }
                
            	// In both cases the adapter goes back to the full attendee list with no filter.
            	query = "";
            	int size 		= 	(attendees.size()/2);
				int remainder 	= 	(attendees.size()%2);
				if(remainder > 0){
					size = size + 1;
				}
				adapter.setItemCount(size);
				adapter.setRemainder(remainder);
				adapter.setFilter(query);
				adapter.setItems(attendees);
				adapter.notifyDataSetChanged();
                hideEmptyView();
                
            }
        });
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_menu_layout);
        // The event must be present: its title is passed to both tasks and logged as the event id.
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        
        container = (FrameLayout)findViewById(R.id.email);
        container.setBackgroundResource(R.color.vpi__bright_foreground_inverse_holo_dark);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Attendees");
		
		if(Build.VERSION.SDK_INT >= 19){
        	container.setLayoutParams(layoutParams);            
        }	
        
        // Unchecked cast of the intent extra; it can be null, and that case is handled below.
        attendees 	= 	(ArrayList<AvatarItem>)getIntent().getSerializableExtra("attendees");
        listView 	=  	(ListView)findViewById(R.id.industry);
        footer 		=	(TextView)findViewById(R.id.footer);
        emptyView	=	findViewById(R.id.com_facebook_usersettingsfragment_login_button);

        iconText 	= 	(TextView)findViewById(R.id.icon);
        Typeface iconsFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(iconsFont);
        
    	refreshLayout 	= 	(SwipeRefreshLayout)findViewById(R.id.icon_likes);
    	// Pull-to-refresh is turned off; the spinner is driven only by startRefresh and the search
    	// callback.
    	refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.link_text_material_light, 
        									R.color.link_text_material_dark, 
        									R.color.loader_green, 
        									R.color.loader_blue);
		if(attendees == null){
			attendees = new ArrayList<AvatarItem>();
		}
		// The third argument is the row count as a plain integer half of the size, e.g. 4
		// attendees give 2.
		adapter = new UserGridAdapter(this, attendees, attendees.size()/2, event);
		listView.setAdapter(adapter);
		
		// The server is asked only when the intent supplied no attendees.
		if (attendees == null || attendees.size() == 0) {
			attendeesTask = new EventAttendeesTask(this, event.getTitle());
			attendeesTask.setListener(new Listener() {

				@Override
				public void onComplete() {
					if (attendeesTask.getStatus() == 0) {
						
						ArrayList<AvatarItem> updatedAttendees = attendeesTask.getAttendees();
						if (updatedAttendees != null
								&& updatedAttendees.size() > 0) {
							// A new adapter is created; an empty or null reply keeps the existing
							// empty list.
							attendees = updatedAttendees;
							adapter = new UserGridAdapter(AttendeesListActivity.this, attendees,
									attendees.size() / 2, event);
							listView.setAdapter(adapter);
						}
					} else {
						Toast.makeText(AttendeesListActivity.this,
								R.string.retry_msg, Toast.LENGTH_SHORT).show();

					}

				}
			});
			attendeesTask.sendRequest();
		}
    }
    
    final void hideEmptyView(){
    	// GONE rather than INVISIBLE, so the empty view takes no layout space.
    	emptyView.setVisibility(View.GONE);
    }
    
    public final void startRefresh() {
		hideEmptyView();
		// Posted to the view's message queue, so the spinner is turned on after any pending work
		// already on that queue.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}
}
