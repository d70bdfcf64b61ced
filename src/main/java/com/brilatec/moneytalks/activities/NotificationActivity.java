/*
 * Shows the user's notifications in a pull-to-refresh list and replaces it with an empty, error or
 * offline message when there is nothing to show. loadNotifications runs on create, on refresh and
 * on retry. Each call builds a NotificationsRequest whose completion listener fills the list
 * through one of two adapters chosen by SDK level, and clears the application's unread count after
 * any successful response. Messages in the empty layout only appear while no adapter has been set,
 * so an earlier list stays visible when a later load fails.
 */
package com.brilatec.moneytalks.activities;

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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.NotificationsRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.feed.LegacyNotificationAdapter;
import com.brilatec.moneytalks.model.Notification;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class NotificationActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener{

	ListView listView;
	TextView emptyText;
	TextView emptyIcon;
	View emptyLayout;
	/**
	 * Exactly one of the two adapters is used: the legacy one below SDK 14 and this one at 14 and
	 * above. Each null check below looks at the adapter for the running SDK.
	 */
	com.brilatec.moneytalks.adapters.NotificationAdapter notificationAdapter;

	LegacyNotificationAdapter adapter;
	ArrayList<Notification> notifications;
	SwipeRefreshLayout swipeRefresh;
	NotificationsRequest notificationsLoader;
	FrameLayout parentLayout;
	/**
	 * Shared with NotificationAdapter so that adapter can read the list's scroll speed.
	 */
	com.cuubonandroid.sugaredlistanimations.SpeedScrollListener scrollListener;
	BrilatecApplication application;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) 
			parentLayout.setLayoutParams(kitkatLayoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BrilatecApplication)getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.notifications));
		setContentView(R.layout.home_fragment);
		parentLayout = (FrameLayout)findViewById(R.id.parent);
		listView = (ListView)findViewById(R.id.list);
		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue,
				R.color.loader_red,
				R.color.loader_orange);
		swipeRefresh.setOnRefreshListener(this);
		emptyText = (TextView)findViewById(R.id.Text);
		emptyLayout = findViewById(R.id.msg_layout);
		emptyIcon = (TextView)findViewById(R.id.icon);
		Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		emptyIcon.setTypeface(iconFont);
		scrollListener = new com.cuubonandroid.sugaredlistanimations.SpeedScrollListener();
		listView.setOnScrollListener(scrollListener);
		loadNotifications();
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) 
			parentLayout.setLayoutParams(kitkatLayoutParams);
	}


	/**
	 * Shared by onCreate, onRefresh and retry, so every trigger follows the same path to the
	 * network, the adapters and the empty states.
	 */
	private void loadNotifications() {
		if(StringUtil.isNetworkAvailable(this)) {
			// The empty layout is hidden up front and shown again only by the branches below.
			hideEmptyView();

			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});

			notificationsLoader = new NotificationsRequest(this);
			notificationsLoader.setListener(new Callback2() {
			@Override
			public void onComplete() {
				swipeRefresh.setRefreshing(false);
				// A status of 0 counts as success. Any other value goes to the error branch.
				if(notificationsLoader.getStatus() == 0) {
					notifications = notificationsLoader.getNotifications();
					// A non-empty result creates a fresh adapter each time, replacing any earlier
					// list.
					if(notifications != null && notifications.size() > 0) {
						hideEmptyView();
						if(android.os.Build.VERSION.SDK_INT< 14) {
							adapter = new LegacyNotificationAdapter(
									NotificationActivity.this, notifications);
							listView.setAdapter(adapter);
						} else {
							notificationAdapter = new com.brilatec.moneytalks.adapters.NotificationAdapter(
									NotificationActivity.this, scrollListener, notifications);
							listView.setAdapter(notificationAdapter);
						}
						((BrilatecApplication)getApplication()).clearUnreadNotifications();
					} else {
						((BrilatecApplication)getApplication()).clearUnreadNotifications();
						// The "no notifications" view is shown only if no adapter has been set
						// yet. After an earlier successful load, an empty reply leaves the old
						// list on screen.
						if(android.os.Build.VERSION.SDK_INT< 14) {

							if (adapter == null) {
								emptyLayout.setVisibility(View.VISIBLE);
								emptyText.setText(getString(R.string.no_notifications_msg));
								emptyIcon.setText(resources.getString(R.string.icon_bell));
							}
						} else {
							if (notificationAdapter == null) {
								emptyLayout.setVisibility(View.VISIBLE);
								emptyText.setText(getString(R.string.no_notifications_msg));
								emptyIcon.setText(resources.getString(R.string.icon_bell));
							}
						}

					}
				} else {
					// The toast always appears, but the frown view replaces the list only when
					// nothing has been loaded yet.
					Toast.makeText(NotificationActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					if(android.os.Build.VERSION.SDK_INT< 14) {
						if (adapter == null) {
							emptyLayout.setVisibility(View.VISIBLE);
							emptyIcon.setText(resources.getString(R.string.icon_frown));
							emptyText.setText(getString(R.string.problem_msg));
						}
					} else {
						if (notificationAdapter == null) {
							emptyLayout.setVisibility(View.VISIBLE);
							emptyIcon.setText(resources.getString(R.string.icon_frown));
							emptyText.setText(getString(R.string.problem_msg));
						}
					}
				}
			}
			});
			notificationsLoader.loadNotifications();

		} else {
			StringUtil.showNoInternetToast(NotificationActivity.this);
			if(android.os.Build.VERSION.SDK_INT< 14) {
				if (adapter == null) {
					showNoInternet();
				}
			} else {
				if (notificationAdapter == null) {
					showNoInternet();
				}
			}
			// Turned off directly because no request was made, so no listener will do it.
			swipeRefresh.setRefreshing(false);
		}
	}
	/**
	 * Fills the shared empty layout with the offline text and icon.
	 */
	private void showNoInternet() {
		emptyLayout.setVisibility(View.VISIBLE);
		emptyText.setText(getString(R.string.no_internet_msg));
		emptyIcon.setText(resources.getString(R.string.icon_cloud));
	}

	final void hideEmptyView() {
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Its public void signature taking a View matches what a layout's android:onClick attribute
	 * needs.
	 */
	public void retry(View v) {
		loadNotifications();
	}	



	@Override
	public final void onRefresh() {
		loadNotifications();	
	}




}
