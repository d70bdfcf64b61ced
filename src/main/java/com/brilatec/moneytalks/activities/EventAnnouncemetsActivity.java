/*
 * Shows the announcements of one event, passed in the intent as the "event-basic" extra, in a list
 * with pull-to-refresh. Every load goes through loadAnnouncements, whether it comes from onCreate,
 * a pull or retry. The callback either shows a new list or, only when no list has been shown yet,
 * a message panel with an icon.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.AnnouncementAdapter;
import com.brilatec.moneytalks.api.EventAnnouncementsTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class EventAnnouncemetsActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener{
	
    AnnouncementAdapter adapter;
    Event event;
	ArrayList<Post> announcements;
    ListView listView;
    TextView messageText;
	SwipeRefreshLayout refreshLayout;
	View messageLayout;	
	FrameLayout parentLayout;
	TextView iconText;
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On KitKat and newer the parent's layout params are applied again after every
        // configuration change, as onCreate does.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        	parentLayout.setLayoutParams(kitkatLayoutParams);
    }

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Announcements");
        // Read before anything else uses event; loadAnnouncements takes its id for the request.
        event = (Event) getIntent().getSerializableExtra("event-basic");
        
        setContentView(R.layout.home_fragment);
        
         parentLayout=(FrameLayout) findViewById(R.id.parent);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.purple, R.color.main_color, R.color.purple, R.color.main_color);
        refreshLayout.setOnRefreshListener(this);
        messageText = (TextView) findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        iconText = (TextView) findViewById(R.id.icon);
        

    	final Typeface iconFont = Typeface.createFromAsset(
    			getAssets(), "fontawesome-webfont.ttf");
    	iconText.setTypeface(iconFont);


        
    	loadAnnouncements();
  	  
  	  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
  		parentLayout.setLayoutParams(kitkatLayoutParams);
  		}
    }

    private void loadAnnouncements(){
    	if(StringUtil.isNetworkAvailable(this)){
    		hideMessage();
    		// The spinner is turned on through post rather than directly, so it runs from the
    		// view's message queue after this call returns.
    		refreshLayout.post(new Runnable() {
 				@Override
 				public void run() {
 					refreshLayout.setRefreshing(true);
 				}
 			});
    		final EventAnnouncementsTask task = new EventAnnouncementsTask(this,event.getId());
    		task.setListener(new Callback2() {
				@Override
				public void onComplete() {
					refreshLayout.setRefreshing(false);
					// Status 0 is success; each non-empty result replaces the adapter with a new
					// one.
					if(task.getStatus() == 0){
						announcements = task.getAnnouncements();
						if(announcements != null && announcements.size() > 0){
							hideMessage();
	                    	adapter = new AnnouncementAdapter(EventAnnouncemetsActivity.this, announcements,event);
	            	        listView.setAdapter(adapter);
						}else{
							// With an adapter already set, an empty or failed refresh keeps the
							// old list on screen and shows no message panel.
							if(adapter == null){
								messageLayout.setVisibility(View.VISIBLE);
								messageText.setText("No announcements posted!");
								iconText.setText(getResources().getString(R.string.icon_bullhorn));
							}
						}
					}else{
						Toast.makeText(EventAnnouncemetsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
    	            	if(adapter == null){
    	            		messageLayout.setVisibility(View.VISIBLE);
    	            		iconText.setText(getResources().getString(R.string.icon_frown));
    	            		messageText.setText(getString(R.string.problem_msg));
                    	}
					}
				}
			});
    		task.requestAnnouncements();
    	}else{
    		StringUtil.showNoInternetToast(this);
    		// Offline, the no-internet panel appears only if nothing has been listed yet, and the
    		// spinner is stopped because no request was made.
    		if(adapter == null){
    			messageLayout.setVisibility(View.VISIBLE);
    			messageText.setText(getString(R.string.no_internet_msg));
    			iconText.setText(getResources().getString(R.string.icon_cloud));
        	}
    		refreshLayout.setRefreshing(false);
    	}
    }

	@Override
	public void onRefresh() {
    	loadAnnouncements();
	}

	/**
	 * Hides the message panel; it is called before a request starts and when non-empty results
	 * arrive.
	 */
	void hideMessage(){
		messageLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Reloads the same way as a pull, for a retry control that passes in the tapped view.
	 */
	public void retry(View view) {
		loadAnnouncements();
	}
}
