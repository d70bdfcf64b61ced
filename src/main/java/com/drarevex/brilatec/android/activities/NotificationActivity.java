/*
 * Lists the user's notifications in a pull-to-refresh list, fetched from the server by
 * GetNotificationsService. onCreate builds the views in init and then calls updateNotification,
 * which pull-to-refresh and the retry button also call. Each run either fills the list or puts an
 * icon and text in the message panel. The adapter fields persist between refreshes, so a later
 * empty or failed load shows a panel only if no list has been shown yet.
 */
package com.drarevex.brilatec.android.activities;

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

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.NotificationAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.NotificationAdapterWithoutAnimation;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.NotificationFeed;
import com.drarevex.brilatec.android.retrofitservices.GetNotificationsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class NotificationActivity extends KitkatStatusBarActivity implements
		SwipeRefreshLayout.OnRefreshListener, ApplicationConstants {

	ListView notificationList;
	GetNotificationsService notificationService;
	ArrayList<NotificationFeed> notifications;
	NotificationAdapter adapter;
	NotificationAdapterWithoutAnimation adapterwithotAnimation;
	SwipeRefreshLayout swipeLayout;
	TextView emptyTxt;
	BrilatecApplication app;
	View msgLayout;
	TextView iconTxt;
	FrameLayout parent;
	/**
	 * Set as the list's scroll listener in init and handed to the animated adapter, so the adapter
	 * reads the same scroll events.
	 */
	SpeedScrollListener listener;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BrilatecApplication) getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.notifications));
		init();
		updateNotification();
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	private void updateNotification() {
		// Without a network no request is sent. The toast always shows, but the panel only appears
		// when no adapter has been set yet.
		if (isNetworkAvailable()) {
			startLoading();
			notificationService = new GetNotificationsService(this);
			notificationService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							// The callback runs after the service finishes; a status flag of 0
							// means success.
							stopLoading();
							if (notificationService.getStatusErrorFlag() == 0) {
								notifications = notificationService
										.getNotifications();
								if (notifications != null
										&& notifications.size() > 0) {
									// A successful load with items hides the message panel, sets a
									// new adapter over the list and then clears the application's
									// notification count.
									hideMsg();
									// Below API 14 the adapter without animation is used; the
									// animated one is given the shared scroll listener.
									if (Build.VERSION.SDK_INT < 14) {
										adapterwithotAnimation = new NotificationAdapterWithoutAnimation(
												NotificationActivity.this, 0,
												notifications);
										notificationList
												.setAdapter(adapterwithotAnimation);
									} else {
										adapter = new NotificationAdapter(
												NotificationActivity.this,
												listener, 0, notifications);
										notificationList.setAdapter(adapter);
									}
									((BrilatecApplication) getApplication())
											.clearNotifications();
								} else {
									// An empty result shows the "no notifications" panel only if
									// no adapter exists yet, so a refresh that returns nothing
									// keeps the earlier list on screen.
									if (Build.VERSION.SDK_INT < 14) {
										if (adapterwithotAnimation == null) {
											showNoNotificationsMsg();
										}
									} else {
										if (adapter == null) {
											showNoNotificationsMsg();
										}
									}
								}
							} else {
								// Any non-zero flag is treated as a server error.
								Toast.makeText(NotificationActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								if (Build.VERSION.SDK_INT < 14) {
									if (adapterwithotAnimation == null) {
										showProblemMsg();
									}
								} else {
									if (adapter == null) {
										showProblemMsg();
									}
								}
							}
						}
					});
			notificationService.execute();
		} else {
			noInternetMessage();
			if (Build.VERSION.SDK_INT < 14) {
				if (adapterwithotAnimation == null) {
					showNoInternetMsg();
				}
			} else {
				if (adapter == null) {
					showNoInternetMsg();
				}
			}
			// Ends the spinner that a pull gesture may have started, since no task callback will
			// call stopLoading.
			swipeLayout.setRefreshing(false);
		}
	}

	private void init() {
		// This must run before anything touches the view fields; onCreate calls it ahead of
		// updateNotification and the params step.
		setContentView(R.layout.home_fragment);
		parent = (FrameLayout) findViewById(R.id.parent);
		notificationList = (ListView) findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt= (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
		listener = new SpeedScrollListener();
		notificationList.setOnScrollListener(listener);
	}

	private void startLoading() {
		hideMsg();
		// Posted so the indicator is turned on after the layout pass, since setRefreshing(true) on
		// a SwipeRefreshLayout that has not yet been measured may not show.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	private void stopLoading() {
		swipeLayout.setRefreshing(false);
	}
	
	private void showNoNotificationsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_notifications_msg));
		iconTxt.setText(res.getString(R.string.icon_bell));
	}

	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(res.getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}

	private void showNoInternetMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(res.getString(R.string.icon_cloud));
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}

	/**
	 * Public with a View parameter, the form an android:onClick attribute in a layout needs.
	 */
	public void retry(View v) {
		updateNotification();
	}

	@Override
	public void onRefresh() {
		updateNotification();
	}
}
