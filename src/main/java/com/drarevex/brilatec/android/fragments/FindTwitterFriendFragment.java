/*
 * Shows the user's Twitter friends in a list, or a "Connect with twitter" button when the session
 * has no Twitter link. onCreateView builds the views through init. Each onResume checks
 * UserSession and, when Twitter is linked, hides the button and calls update. update shows the
 * refresh spinner, runs FindTwitterFriendsService and hands its result to
 * GetTrendingServiceListener. That listener stops the spinner and fills the list or shows an empty
 * or error message. The adapter class depends on the SDK level, matching whether a
 * SpeedScrollListener was created in init.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.FindFriendType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.FindTwitterFriendsService;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class FindTwitterFriendFragment extends TrackedFragment {
	
	protected ProgressDialog dialog;
	FindTwitterFriendsService twitterFriendsService;
	ArrayList<User> users;
	FindFriendsAdapter adapter;
	FindFriendsAdapterWithoutAnimation adapterwithoutAnimation;
	ListView friendsList;
	TextView emptyText;
	LayoutInflater inflater;
	/**
	 * Only created on API 14 and above; it stays null below that, where the listener picks the
	 * adapter that does not take it.
	 */
	private SpeedScrollListener listener;
	SwipeRefreshLayout swipeLayout;
	LayoutInflater mInflater;
	private Button twitterBtn;

	

	@Override
	public void onResume() {
		super.onResume();
		if (UserSession.isTwitterAvailable(getActivity().getApplicationContext())) {
				twitterBtn.setVisibility(View.GONE);
				friendsList.setVisibility(View.VISIBLE);
				update();
		} else {
				twitterBtn.setVisibility(View.VISIBLE);
				friendsList.setVisibility(View.GONE);
		}
	}
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = init();
		return v;
	}

	private View init() {
		
		View v = inflater.inflate(R.layout.find_friend_list_layout, null);
		
		friendsList = (ListView) v.findViewById(R.id.events_list);
		emptyText = (TextView) v.findViewById(R.id.Text);
		swipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red,
				R.color.loader_orange);
		// Pull-to-refresh is turned off; the SwipeRefreshLayout serves only as a loading spinner
		// driven by startLoading and stopLoading.
		swipeLayout.setEnabled(false);
		twitterBtn = (Button) v.findViewById(R.id.fb_login);
		twitterBtn.setText("Connect with twitter");
		twitterBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Linking happens in LinkTwitterActivity; this fragment learns of the result only
				// through the session check in onResume.
				Intent intent = new Intent(getActivity().getApplicationContext(), LinkTwitterActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// The scroll-speed listener is set up only where the animated adapter will be used, so the
		// check must match the one in GetTrendingServiceListener.
		if (Build.VERSION.SDK_INT >= 14) {
			listener = new SpeedScrollListener();
			friendsList.setOnScrollListener(listener);
		}
		return v;
	}

	/**
	 * Without network nothing is requested and only the shared no-internet message is shown. The
	 * list keeps whatever adapter it had before.
	 */
	private void update() {
		if (isNetworkAvailable()) {
			startLoading();
			// A new service object is made for each load; the listener reads users and the error
			// flag back from this field when the task finishes.
			twitterFriendsService = new FindTwitterFriendsService(getActivity());
			twitterFriendsService
					.setOnTaskFinishedListener(new GetTrendingServiceListener());
			twitterFriendsService.execute();
		} else {
			noInternetMessage();
		}
	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(getActivity());
	}

	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(getActivity());
	}
	/**
	 * setRefreshing is posted to the view's message queue rather than called at once, so it runs
	 * after the layout has been processed.
	 */
	private void startLoading() {
		emptyText.setVisibility(View.GONE);
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}
	
	private class GetTrendingServiceListener implements OnTaskFinishedListener {
		@Override
		public void onTaskFinishedListener() {
			// users and the spinner are updated even if the fragment has been detached. Only the
			// view work below is skipped when getActivity() is null.
			users = twitterFriendsService.getUsers();
			stopLoading();
			if (getActivity() != null) {
				if (twitterFriendsService.getStatusErrorFlag() == 0) {
					if (users != null) {
						if (users.size() > 0) {
						// Below API 14 the listener is null, so the animated adapter is used only
						// at 14 and above.
						if(Build.VERSION.SDK_INT < 14) {
							adapterwithoutAnimation = new FindFriendsAdapterWithoutAnimation(getActivity(), users);
							friendsList.setAdapter(adapterwithoutAnimation);
						}
							else{
								adapter = new FindFriendsAdapter(getActivity(), listener, users);
								friendsList.setAdapter(adapter);
								}
							emptyText.setVisibility(View.GONE);
						} else {
							// An empty result shows a message built from the Twitter display name
							// in lower case.
							emptyText.setVisibility(View.VISIBLE);
							emptyText.setText("No "
									+ FindFriendType.TWITTER.getDisplay().toLowerCase() + " available!");	
						}
					} else {
						// A null list without an error flag shows the empty text with whatever
						// text it already holds.
						emptyText.setVisibility(View.VISIBLE);
					}

				} else {
					// Any non-zero status flag counts as failure: a toast plus the empty text, and
					// the previous adapter stays in place.
					Toast.makeText(getActivity(),
							R.string.server_error_msg,
							Toast.LENGTH_SHORT).show();
					emptyText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
