/*
 * Lists the announcements of the event passed in the "event-basic" intent extra, with
 * pull-to-refresh. onCreate, the swipe gesture and retry all run updateAnnouncements, which
 * fetches with the event's id and fills a new adapter when results arrive. If a list is already
 * shown, an empty result or a failure leaves it in place, and the message panel appears only while
 * no adapter exists. The SwipeRefreshLayout spinner doubles as the loading indicator.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.EventAnnouncementsAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.retrofitservices.GetEventAnnouncementsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;

import java.util.ArrayList;

public class EventAnnouncemetsActivity extends KitkatStatusBarActivity implements
		SwipeRefreshLayout.OnRefreshListener,ApplicationConstants
		{

	ListView announcemetsList;
	TextView emptyTxt;
	View msgLayout;
	TextView iconTxt;
	
	SwipeRefreshLayout swipeLayout;
	private ArrayList<EventPostItem> announcements;
	EventAnnouncementsAdapter adapter;
	
	EventBasic event;	
	FrameLayout parent;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT>=19){
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle("Announcements");

		// The extra must hold an EventBasic, since every fetch reads event.getId().
		event=(EventBasic) getIntent().getSerializableExtra("event-basic");

		init();
		updateAnnouncements();
		
		if(Build.VERSION.SDK_INT>=19){
			parent.setLayoutParams(params);
		}
	}


	private void updateAnnouncements()
	{
		if(isNetworkAvailable())
		{
			startLoading();
			final GetEventAnnouncementsService announService = new GetEventAnnouncementsService(this, event.getId());
			announService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				public void onTaskFinishedListener() {
					stopLoading();
					if(announService.getStatusErrorFlag() == 0)
					{
						// Each successful non-empty result replaces the adapter rather than adding
						// to the list it shows.
						announcements = announService.getEventTimeline();
											
						if(announcements!=null && announcements.size()>0 )
						{							
							hideMsg();
							adapter = new EventAnnouncementsAdapter(EventAnnouncemetsActivity.this,announcements,event);
							announcemetsList.setAdapter(adapter);
						}
						else if(adapter==null) 
						{
							showNoAnnouncementsMsg();
						}
					}
					else
					{
						Toast.makeText(EventAnnouncemetsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						if(adapter==null) showProblemMsg();
					}
				}
			});
			announService.execute();
		}
		else
		{
			noInternetMessage();
			if(adapter==null) showNoInternetMsg();
			// startLoading was not called on this path, but a swipe turns the spinner on by
			// itself, so it is cleared here.
			swipeLayout.setRefreshing(false);
		}
	}

	private void init() {
		// The layout is set here, so init must run before any view field is used.
		setContentView(R.layout.home_fragment);
		parent=(FrameLayout)findViewById(R.id.parent);
		announcemetsList=(ListView) findViewById(R.id.list);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.purple,R.color.yellow,R.color.purple,R.color.yellow);
		swipeLayout.setOnRefreshListener(this);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
	}

	private void startLoading() {
		hideMsg();
		// Posting defers the spinner change until the view's message queue runs, so it is applied
		// after pending layout.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	private void stopLoading() {
		// Posted too, so that it comes after startLoading's posted call when the answer is quick.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		});
	}

	private void showNoAnnouncementsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText("No announcements posted!");
		iconTxt.setText(getResources().getString(R.string.icon_bullhorn));
	}

	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}

	private void showNoInternetMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler. It repeats the same fetch as a swipe.
	 */
	public void retry (View v){
		updateAnnouncements();
	}
	
	@Override
	public void onRefresh() {
		updateAnnouncements();
	}
}
