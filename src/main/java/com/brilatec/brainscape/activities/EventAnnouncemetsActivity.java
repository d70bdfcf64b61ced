/*
 * Lists the announcements for one event read from the intent extra "event-basic".
 * loadAnnouncements checks the network, shows the swipe-refresh spinner and sends an
 * EventAnnouncementsTask for the event's title. Its callback either fills the list or shows the
 * empty view with an icon and message. The same load runs at creation, on swipe-to-refresh and
 * from retry.
 */
package com.brilatec.brainscape.activities;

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

import com.brilatec.brainscape.adapters.AnnouncementAdapter;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EventAnnouncementsTask;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class EventAnnouncemetsActivity extends KitkatStatusBarActivity  implements SwipeRefreshLayout.OnRefreshListener {
 /**
  * Must be present in the intent, since loadAnnouncements calls getTitle on it without a check.
  */
 TimeSlot event;
	TextView messageText;
	TextView iconText;
	ListView listView;
	View emptyView;
	/**
	 * Null until a fetch returns a non-empty list. The empty-view messages appear only while it is
	 * null, so an already-shown list stays visible after a later failure or empty result.
	 */
	AnnouncementAdapter adapter;
	ArrayList<Post> announcements;
	SwipeRefreshLayout swipeRefresh;
	FrameLayout container;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			container.setLayoutParams(contentLayoutParams);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Announcements");
		event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
		setContentView(R.layout.fast_menu_layout);
		container=(FrameLayout)findViewById(R.id.email);
		listView = (ListView) findViewById(R.id.industry);
		swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.icon_likes);
		swipeRefresh.setColorSchemeResources(R.color.link_text_material_light,
				R.color.link_text_material_dark, R.color.loader_green,
				R.color.loader_blue);
		swipeRefresh.setOnRefreshListener(this);
		messageText = (TextView) findViewById(R.id.footer);
		emptyView = findViewById(R.id.com_facebook_usersettingsfragment_login_button);
		iconText = (TextView) findViewById(R.id.icon);
		Typeface iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconText.setTypeface(iconTypeface);
		loadAnnouncements();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			container.setLayoutParams(contentLayoutParams);
		}


	}

	private void loadAnnouncements() {
		if (CommonUtils.isNetworkAvailable(EventAnnouncemetsActivity.this)) {
			hideEmptyView();
			// Posted to the view's queue rather than set directly, so it runs after the current
			// layout pass.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});
			final EventAnnouncementsTask task = new EventAnnouncementsTask(this,event.getTitle());
			task.setListener(new Listener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onComplete() {
					swipeRefresh.setRefreshing(false);
					// Status 0 with a non-empty list builds a new adapter. An empty result changes
					// the screen only when no list has been shown yet.
					if (task.getStatus() == 0) {
						announcements = task.getAnnouncements();
						if (announcements != null
								&& announcements.size() > 0) {

							hideEmptyView();
							adapter = new AnnouncementAdapter(
									EventAnnouncemetsActivity.this, announcements,event);
							listView.setAdapter(adapter);
						} else {
							if (adapter == null) {
								emptyView.setVisibility(View.VISIBLE);
								messageText
										.setText("No announcements posted!");
								iconText.setText(getResources()
										.getString(R.string.icon_btc));

							}
						}

					} else {
						Toast.makeText(EventAnnouncemetsActivity.this,
								R.string.retry_msg, Toast.LENGTH_SHORT).show();

						if (adapter == null) {
							emptyView.setVisibility(View.VISIBLE);
							iconText.setText(getResources().getString(
									R.string.icon_food));
							messageText
									.setText(getString(R.string.poll_created));
						}
					}

				}

			});

			task.sendRequest();
		} else {
			CommonUtils.showNoInternetMessage(EventAnnouncemetsActivity.this);
			// With no network no request is sent, so the refresh spinner is stopped right away.
			if (adapter == null) {
				emptyView.setVisibility(View.VISIBLE);
				messageText.setText(getString(R.string.map_key));
				iconText.setText(getResources().getString(
						R.string.icon_circle_arrow_right));

			}
			swipeRefresh.setRefreshing(false);
		}
	}

	  void hideEmptyView(){
		emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it reruns the same load as a swipe refresh.
	 */
	public void retry(View v){
		loadAnnouncements();
	}
	@Override
	public void onRefresh() {
		loadAnnouncements();
	}

}
