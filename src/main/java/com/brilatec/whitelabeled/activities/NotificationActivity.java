/*
 * Shows the user's notifications in a pull-to-refresh list. Each load, whether from onCreate, a
 * swipe or the retry view, goes through updateNotification, which starts GetNotificationsService
 * and handles the result in its finish listener. A non-empty result gets a new adapter; an empty
 * result, a server error or a missing network shows the message panel only when no adapter has
 * been set yet, so a list shown earlier stays on screen. Below API 14 an adapter without animation
 * is used; otherwise the animated adapter gets the SpeedScrollListener that init attaches to the
 * list.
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

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.NotificationAdapter;
import com.brilatec.whitelabeled.adapterwithoutanimation.NotificationAdapterWithoutAnimation;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.NotificationFeed;
import com.brilatec.whitelabeled.retrofitservices.GetNotificationsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;

import java.util.ArrayList;

public class NotificationActivity extends KitkatStatusBarActivity implements
		SwipeRefreshLayout.OnRefreshListener, ApplicationConstants {
	ListView notificationList;

	TextView emptyTxt;
	GetNotificationsService notificationService;
	ArrayList<NotificationFeed> notifications;
	View msgLayout;
	TextView iconTxt;
	NotificationAdapter adapter;
	BrilatecApplication app;
	SwipeRefreshLayout swipeLayout;
	SpeedScrollListener listener;
	FrameLayout parent;
	NotificationAdapterWithoutAnimation adapterwithotAnimation;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API 19 and above the inherited params are reapplied to the root frame after each
		// configuration change, as onCreate does after loading starts.
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BrilatecApplication) getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.notifications));

		// init must run first, because updateNotification uses the swipe layout and message views
		// that init looks up.
		init();
		updateNotification();
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	private void updateNotification() {
		if (isNetworkAvailable()) {
			startLoading();
			notificationService = new GetNotificationsService(this);
			notificationService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							stopLoading();

							// A zero flag means success; any other value takes the error branch
							// below.
							if (notificationService.getStatusErrorFlag() == 0) {
								notifications = notificationService
										.getNotifications();

								if (notifications != null
										&& notifications.size() > 0) {
									hideMsg();
									// A new adapter is built on every successful non-empty load
									// instead of updating the previous one.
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
									// Only the adapter for the current API level is ever set, so
									// that one is checked; null means no list has been shown yet.
									if (Build.VERSION.SDK_INT < 14) {
										if (adapterwithotAnimation == null)
											showNoNotificationsMsg();
									} else {
										if (adapter == null)
											showNoNotificationsMsg();
									}
								}
							} else { // error
								// The toast appears on every failed load, even when an earlier
								// list stays visible and the panel is not shown.
								Toast.makeText(NotificationActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								if (Build.VERSION.SDK_INT < 14) {
									if (adapterwithotAnimation == null)
										showProblemMsg();
								} else {
									if (adapter == null)
										showProblemMsg();
								}
							}
						}
					});
			notificationService.execute();

		} else { // no internet msg
			noInternetMessage();
			if (Build.VERSION.SDK_INT < 14) {
				if (adapterwithotAnimation == null)
					showNoInternetMsg();
			} else {
				if (adapter == null)
					showNoInternetMsg();
			}
			// No request is started here, so the spinner a swipe turned on is switched off
			// directly; on the network path stopLoading does this in the listener.
			swipeLayout.setRefreshing(false);
		}
	}

	private void init() {
		setContentView(R.layout.home_fragment);
		parent = (FrameLayout) findViewById(R.id.parent);
		notificationList = (ListView) findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
		listener = new SpeedScrollListener();
		notificationList.setOnScrollListener(listener);

	}

	private void startLoading() {
		hideMsg();
		// Posting defers setRefreshing(true) to the view's message queue, so it runs after the
		// current call, such as onCreate, has returned.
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
	 * Public with a View parameter so the layout can bind it as a click handler; it reloads
	 * exactly as a swipe does.
	 */
	public void retry(View v) {
		updateNotification();
	}

	@Override
	public void onRefresh() {
		updateNotification();
	}

}
