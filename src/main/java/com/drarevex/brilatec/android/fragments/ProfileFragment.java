/*
 * Shows the logged-in user's profile: a header with avatar, cover image, names, counters and bio
 * sits above a list of that user's activity feed, and the list supports pull-to-refresh.
 * onCreateView builds the image options, calls init to inflate and wire the views, then starts the
 * profile fetch through updateProfile and, when allowed, the feed fetch through getUserFeeds.
 * setMenuVisibility runs the same loading once the fragment becomes visible, and onRefresh reloads
 * only the feed. The feed task reports back through the listener that setData installs, so setData
 * must be called after a new feedService is created and before it is executed. When offline, empty
 * or failing, the list gets a one-element list holding null plus an icon and message for the
 * adapter to show.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.ImageViewActivity;
import com.drarevex.brilatec.android.activities.InterestsActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.UserEventsActivity;
import com.drarevex.brilatec.android.activities.UserFollowersActivity;
import com.drarevex.brilatec.android.activities.UserFollowingActiviy;
import com.drarevex.brilatec.android.activities.UserHandshakesActivity;
import com.drarevex.brilatec.android.adapter.FeedsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FeedsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.HomeFeeds;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.data.UserProfile;
import com.drarevex.brilatec.android.retrofitservices.GetUserActivitiesService;
import com.drarevex.brilatec.android.retrofitservices.GetUserProfileService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class ProfileFragment extends TrackedFragment implements
		OnClickListener, ApplicationConstants, OnRefreshListener {
	/**
	 * The profile header is added to this list as a header view, and the rows come from whichever
	 * adapter was set on it last.
	 */
	ListView activitiesList;
	/**
	 * Holds the real feed items, or a one-element list containing null whenever there is nothing
	 * to show (loading, offline, empty result or error).
	 */
	ArrayList<HomeFeeds> userFeeds;
	FeedsAdapter activitiessAdapter = null;
	/**
	 * The animated adapter is used only on API 14 and above, with the scroll listener; this
	 * non-animated one covers older devices and is also used for every placeholder row built in
	 * setData and getUserFeeds.
	 */
	FeedsAdapterWithoutAnimation activitiessAdapterwithoutAnimation = null;
	Activity activity;

	ImageView userImage, coverImage;
	RelativeLayout coverLayout;
	DisplayImageOptions options;
	TextView setting;
	/**
	 * Created in init only on API 14 and above, so it stays null on older devices, where
	 * FeedsAdapter is never built.
	 */
	SpeedScrollListener listener;
	/**
	 * Set to true the first time the swipe layout is enabled; while it is still false,
	 * onCreateView turns pull-to-refresh off so it stays unavailable until a feed result or an
	 * offline path enables it.
	 */
	boolean enabledPullToRefresh = false;
	ImageLoader imageDownloader;

	User user;

	View bioProgressBar;
	LinearLayout userData;
	TextView userBioTxt, textEvents, textHandshakes, textFollowers,
			textFollowing, userName, displayName;
	LinearLayout lFollowers, lFollowing, lEvents, lHandshaks;
	Button editInterests;

	UserProfile profile;

	GetUserProfileService profileService;
	SwipeRefreshLayout swipeLayout;
	DisplayImageOptions circleOptions;

	/**
	 * Starts empty and is replaced by the service's value after a non-empty feed result.
	 */
	public String sinceActivityId = "";

	/**
	 * Last value passed to setMenuVisibility; onCreateView uses it to decide whether to load the
	 * feed immediately.
	 */
	boolean visible;
	/**
	 * Avatar size in pixels; half of it becomes the corner radius, so a 120 px avatar gets radius
	 * 60 and is drawn as a full circle.
	 */
	int width;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stored first because init and the image options below need the host activity.
		activity = getActivity();
		width = activity.getResources().getDimensionPixelSize(
				R.dimen.profile_user_iamge_size);
		imageDownloader = ImageLoader.getInstance();
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer((width / 2)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Cover image options keep square corners and show a placeholder drawable while loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.listviewplaceholder)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// init has to run before the network calls because updateProfile and getUserFeeds use
		// swipeLayout, activitiesList and user.
		View v = init();
		if(visible && profile == null || activity.getIntent().getBooleanExtra("loggedUserActivity", false)) {}
		// Online, the profile fetch starts and shows the spinner; offline, the list shows a cloud
		// icon with a no-internet message and pull-to-refresh is enabled so the user can retry.
		if (isNetworkAvailable()) {
			updateProfile();
		} else {

			swipeLayout.setEnabled(true);

			swipeLayout.setRefreshing(false);
			if (!enabledPullToRefresh) {
				swipeLayout.setEnabled(true);
				enabledPullToRefresh = true;
			}

			userFeeds = new ArrayList<HomeFeeds>();
			userFeeds.add(null);

			// The branch follows the scroll listener, which exists only on API 14 and above.
			if (android.os.Build.VERSION.SDK_INT < 14) {
				activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
						activity, userFeeds, "", "", "activity", true);
				activitiesList.setAdapter(activitiessAdapterwithoutAnimation);
				activitiessAdapterwithoutAnimation
						.setEmptyIcon(getString(R.string.icon_cloud));
				activitiessAdapterwithoutAnimation
						.setEmptyText(getString(R.string.no_internet_msg_2));
			}

			else {

				activitiessAdapter = new FeedsAdapter(activity, listener,
						userFeeds, "", "", "activity", true);
				activitiessAdapter.setEmptyIcon(getString(R.string.icon_cloud));
				activitiessAdapter
						.setEmptyText(getString(R.string.no_internet_msg_2));
				activitiesList.setAdapter(activitiessAdapter);
			}

		}
		// On the online path the flag is still false here, so pull-to-refresh stays off until
		// setData's listener enables it.
		if (!enabledPullToRefresh)
			swipeLayout.setEnabled(false);
		// The feed loads when the fragment is visible with no list yet, or always when the host
		// intent carries loggedUserActivity set to true; after the offline path the list already
		// holds one placeholder, so only the intent flag can trigger it.
		if((visible && (userFeeds == null || userFeeds.size() == 0)) || activity.getIntent().getBooleanExtra("loggedUserActivity", false))
			getUserFeeds();
		return v;

	}
	
	/**
	 * Before onCreateView has run, activity is null, so this only records the flag and
	 * onCreateView does the loading later.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		visible = menuVisible;
		Log.i("visible", menuVisible+ " menu");
		if(visible && activity != null)
		{
			Log.i("visible", "visible menu");
			// The profile is fetched only while none has been loaded, so switching back to a
			// loaded fragment does not refetch it.
			if (profile == null) {
				if (isNetworkAvailable()) {
					updateProfile();
				} else {

					swipeLayout.setEnabled(true);

					swipeLayout.setRefreshing(false);
					if (!enabledPullToRefresh) {
						swipeLayout.setEnabled(true);
						enabledPullToRefresh = true;
					}
					
					userFeeds = new ArrayList<HomeFeeds>();
					userFeeds.add(null);

					if (android.os.Build.VERSION.SDK_INT < 14) {
						activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
								activity, userFeeds, "", "", "activity", true);
						activitiesList.setAdapter(activitiessAdapterwithoutAnimation);
						activitiessAdapterwithoutAnimation
								.setEmptyIcon(getString(R.string.icon_cloud));
						activitiessAdapterwithoutAnimation
								.setEmptyText(getString(R.string.no_internet_msg_2));
					}

					else {

						activitiessAdapter = new FeedsAdapter(activity, listener,
								userFeeds, "", "", "activity", true);
						activitiessAdapter.setEmptyIcon(getString(R.string.icon_cloud));
						activitiessAdapter
								.setEmptyText(getString(R.string.no_internet_msg_2));
						activitiesList.setAdapter(activitiessAdapter);
					}

				}

			}
			
			// Any earlier load or offline path leaves at least the placeholder in the list, so
			// this mainly covers the first time the fragment becomes visible.
			if(userFeeds == null || userFeeds.size() == 0)
				getUserFeeds();
		}
		
		
		
		super.setMenuVisibility(menuVisible);
	}

	public void setData() {

		// The listener reads the feedService field when the task finishes, not a reference
		// captured here, so it always sees the most recently assigned service.
		feedService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				// A null activity means the fragment is no longer attached, so no view is touched.
				if (getActivity() != null) {

					swipeLayout.setRefreshing(false);
					// A status flag of 0 is treated as success; any other value leads to the error
					// placeholder and a toast.
					if (feedService.getStatusErrorFlag() == 0) {
						userFeeds = feedService.getUserFeeds();

						if (userFeeds != null && userFeeds.size() > 0) {

							// Kept for later use and also passed into the adapter together with
							// the feed.
							sinceActivityId = feedService.getSinceActivityId();
							if (android.os.Build.VERSION.SDK_INT < 14) {
								activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
										ProfileFragment.this.activity,
										userFeeds,
										feedService.getSinceActivityId(), "",
										"activity", false);
								activitiesList
										.setAdapter(activitiessAdapterwithoutAnimation);

							}

							else {

								activitiessAdapter = new FeedsAdapter(
										ProfileFragment.this.activity,
										listener, userFeeds,
										feedService.getSinceActivityId(), "",
										"activity", false);
								activitiesList.setAdapter(activitiessAdapter);
							}

						} else {
							// A successful but empty result shows the meh icon and the
							// no-activities message through the non-animated adapter on every API
							// level.
							userFeeds = new ArrayList<HomeFeeds>();
							userFeeds.add(null);
							activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
									ProfileFragment.this.activity,
									userFeeds,
									feedService.getSinceActivityId(), "",
									"activity", true);
							activitiessAdapterwithoutAnimation
									.setEmptyIcon(getString(R.string.icon_meh));
							activitiessAdapterwithoutAnimation
									.setEmptyText(getString(R.string.no_my_activities_msg));
							activitiesList
									.setAdapter(activitiessAdapterwithoutAnimation);
						}

					} else {

						// A failed request shows the frown icon and the problem message in the
						// list, plus a short server-error toast.
						userFeeds = new ArrayList<HomeFeeds>();
						userFeeds.add(null);
						activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
								ProfileFragment.this.activity, userFeeds,
								feedService.getSinceActivityId(), "",
								"activity", true);
						activitiessAdapterwithoutAnimation
								.setEmptyIcon(getString(R.string.icon_frown));
						activitiessAdapterwithoutAnimation
								.setEmptyText(getString(R.string.problem_msg));
						activitiesList
								.setAdapter(activitiessAdapterwithoutAnimation);
						Toast.makeText(ProfileFragment.this.activity,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}

					// The first completed feed request turns pull-to-refresh on for good.
					if (!enabledPullToRefresh) {
						swipeLayout.setEnabled(true);
						enabledPullToRefresh = true;
					}

				}
			}

		});
	}

	/**
	 * Replaced on every feed load or refresh.
	 */
	GetUserActivitiesService feedService;

	/**
	 * Online, this starts the task and at once shows a single placeholder row, which setData's
	 * listener replaces with the result; offline, it shows the same no-internet state as
	 * onCreateView.
	 */
	private void getUserFeeds() {

		if (isNetworkAvailable()) {

			feedService = new GetUserActivitiesService(activity,
					user.getId());
			setData();
			feedService.execute();

			// Set after execute, so this loading row is what the user sees until the listener
			// runs.
			userFeeds = new ArrayList<HomeFeeds>();
			userFeeds.add(null);

			activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
					activity, userFeeds, "", "", "activity", false);
			activitiesList.setAdapter(activitiessAdapterwithoutAnimation);

		} else {

			swipeLayout.setEnabled(true);

			swipeLayout.setRefreshing(false);
			if (!enabledPullToRefresh) {
				swipeLayout.setEnabled(true);
				enabledPullToRefresh = true;
			}
			
			userFeeds = new ArrayList<HomeFeeds>();
			userFeeds.add(null);

			if (android.os.Build.VERSION.SDK_INT < 14) {
				activitiessAdapterwithoutAnimation = new FeedsAdapterWithoutAnimation(
						activity, userFeeds, "", "", "activity", true);
				activitiesList.setAdapter(activitiessAdapterwithoutAnimation);
				activitiessAdapterwithoutAnimation
						.setEmptyIcon(getString(R.string.icon_cloud));
				activitiessAdapterwithoutAnimation
						.setEmptyText(getString(R.string.no_internet_msg_2));
			}

			else {

				activitiessAdapter = new FeedsAdapter(activity, listener,
						userFeeds, "", "", "activity", true);
				activitiessAdapter.setEmptyIcon(getString(R.string.icon_cloud));
				activitiessAdapter
						.setEmptyText(getString(R.string.no_internet_msg_2));
				activitiesList.setAdapter(activitiessAdapter);
			}

		}

	}

	@Override
	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(activity);
	}

	/**
	 * Inflates the header and the fragment layout, binds the views, attaches the click handlers
	 * and fills the name and images from the logged-in user; it returns the fragment's root view,
	 * while the header lives inside the list.
	 */
	private View init() {

		// The fetches and the header text below call methods on user without checking for null, so
		// a logged-in user is assumed here.
		user = ((BrilatecApplication) activity.getApplication())
				.getLoggedInUser();
		View header = LayoutInflater.from(activity).inflate(
				R.layout.profile_header, null);
		View v = LayoutInflater.from(activity).inflate(R.layout.profile_fragment, null);
			coverImage = (ImageView) header.findViewById(R.id.cover_image);

		userData = (LinearLayout) header.findViewById(R.id.user_data);
		textEvents = (TextView) header.findViewById(R.id.t_events);
		textFollowers = (TextView) header.findViewById(R.id.t_followers);
		textFollowing = (TextView) header.findViewById(R.id.t_following);
		textHandshakes = (TextView) header.findViewById(R.id.t_Handshakes);
		userBioTxt = (TextView) header.findViewById(R.id.user_bio);
		userImage = (ImageView) header.findViewById(R.id.user_image);
		// Tapping the avatar or the cover opens ImageViewActivity with the matching image URL
		// under "img_url".
		userImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, ImageViewActivity.class);
				intent.putExtra("img_url", user.getImageUrl());
				startActivity(intent);
			}
		});

		coverImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, ImageViewActivity.class);
				intent.putExtra("img_url", user.getCoverImageUrl());
				startActivity(intent);
			}
		});

		coverLayout = (RelativeLayout) header.findViewById(R.id.cover_layout);
		setting = (TextView) header.findViewById(R.id.setting);

		activitiesList = (ListView) v.findViewById(R.id.activities_list);
		swipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		bioProgressBar = header.findViewById(R.id.bio_progressBar);
		displayName = (TextView) header.findViewById(R.id.display_name);
		userName = (TextView) header.findViewById(R.id.user_name);
		editInterests = (Button) header.findViewById(R.id.edit_interests);
		
		lFollowers = (LinearLayout) header.findViewById(R.id.l_followers);
		lFollowing = (LinearLayout) header.findViewById(R.id.l_following);
		lEvents = (LinearLayout) header.findViewById(R.id.l_events);
		lHandshaks = (LinearLayout) header.findViewById(R.id.l_Handshakes);
		
		// Each counter opens its list screen for the current user, passing the id as "user-id";
		// without a user the tap does nothing.
		lFollowing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(user != null){
				Intent i = new Intent(getActivity(), UserFollowingActiviy.class);
				i.putExtra("user-id", user.getId());
				startActivity(i);
				}
			}
		});
		
		lEvents.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(user != null){
				Intent i = new Intent(getActivity(), UserEventsActivity.class);
				i.putExtra("user-id", user.getId());
				startActivity(i);
				}
			}
		});
		
		lFollowers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(user != null){
				Intent i = new Intent(getActivity(), UserFollowersActivity.class);
				i.putExtra("user-id", user.getId());
				startActivity(i);
				}
				}
		});
		
		lHandshaks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handshakesOnClick();
			}
		});
	// Keeps the list to a single header view.
	if (activitiesList.getHeaderViewsCount() == 0) {
				
		activitiesList.addHeaderView(header);
	}
		
		setting.setOnClickListener(this);

		if (android.os.Build.VERSION.SDK_INT >= 14) {

			listener = new SpeedScrollListener();
			activitiesList.setOnScrollListener(listener);
		}

		// Loads the FontAwesome font so the settings text renders as an icon glyph.
		Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");
		setting.setTypeface(font);

		// Prefixes the handle, so user name "sam" shows as "@sam".
		userName.setText("@" + user.getUserName());
		displayName.setText(user.getDisplayName());

		// The avatar URL is requested for the avatar's pixel size, and circleOptions crops it to a
		// circle.
		imageDownloader.displayImage(user.getLargeImageUrl(width), userImage,
				circleOptions);
		imageDownloader.displayImage(user.getCoverImageUrl(), coverImage,
				options);

		editInterests.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, InterestsActivity.class);
				intent.putExtra("user-id", user.getId());
				startActivity(intent);

			}
		});

		return v;

	}

	/**
	 * Opens the handshakes list for the user; if no user is set yet, a wait message is shown
	 * instead.
	 */
	public void handshakesOnClick(){
		if(user != null){
		Intent intent = new Intent(getActivity(), UserHandshakesActivity.class); 
		intent.putExtra("user-id", user.getId());
		 startActivity(intent);
		}
		
		else
			Toast.makeText(getActivity(), R.string.data_wait_msg, Toast.LENGTH_SHORT).show();
	
	}
	void updateProfile() {

		// The spinner is started through post so it runs from the view's message queue after the
		// current layout pass rather than inside this call.
		swipeLayout.post(new Runnable() {

			@Override
			public void run() {
				swipeLayout.setRefreshing(true);

			}
		});

		profileService = new GetUserProfileService(activity,user.getId());
		profileService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				if (getActivity() != null) {

					// Success with a profile fills the counters; success without one, or any other
					// failure, shows a server-error toast; the unauthorized flag shows the
					// authentication-error toast instead.
					if (profileService.getStatusErrorFlag() == 0) {
						profile = profileService.getUserProfile();
						if (profile == null)
							Toast.makeText(activity,
									R.string.server_error_msg,
									Toast.LENGTH_SHORT).show();
						else {
							updateViews();
						}
					} else if (profileService.getStatusErrorFlag() == GetUserProfileService.UNAUTHORIZED_FLAG)
						Toast.makeText(activity, R.string.auth_error_msg,
								Toast.LENGTH_SHORT).show();

					else
						Toast.makeText(activity, R.string.server_error_msg,
								Toast.LENGTH_SHORT).show();

				}
				// The profile spinner is stopped here once the profile task has finished.
				// setData's listener also turns the spinner off when a feed result arrives.
				if (swipeLayout != null)
					swipeLayout.setRefreshing(false);

			}
		});

		profileService.execute();

	}

	/**
	 * Copies the profile into the header: an empty bio hides its text view, and each count is
	 * joined to an empty string so setText receives text.
	 */
	private void updateViews() {
		if (profile.getBio().equals(""))
			userBioTxt.setVisibility(View.GONE);
		else
			userBioTxt.setText(profile.getBio());

		textEvents.setText("" + profile.getNumEvents());
		textFollowers.setText("" + profile.getNumFollowers());
		textFollowing.setText("" + profile.getNumFollowing());
		textHandshakes.setText("" + profile.getNumHandshakes());

	}

	@Override
	public void onClick(View arg0) {
		// Only the settings view is registered with this listener, in init.
		if (arg0.getId() == R.id.setting) {

			Intent i = new Intent(activity, SettingActivity.class);
			startActivity(i);

		}

	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			feedService = new GetUserActivitiesService(activity,
					user.getId());
			setData();
			feedService.execute();
		} else {
			swipeLayout.setRefreshing(false);
		}

	}

}
