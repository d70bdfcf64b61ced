/*
 * Lists events for one category or the trending list, chosen by the DiscoverSelectItem argument.
 * onCreateView reads that argument, init builds the views, and refresh sends the request to
 * updateCategories or updateTrending. Each of these runs a service whose callback fills the list
 * or shows a message. A pull-down and a tap on the message both call refresh again. Error and
 * empty messages appear only while no adapter has been set, so a list loaded earlier stays on
 * screen when a later refresh fails. Analytics calls are wrapped so any exception they throw is
 * ignored.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.adapter.EventsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.EventsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Category;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.FeaturedEvent;
import com.drarevex.brilatec.android.retrofitservices.GetEventsByCategoriesService;
import com.drarevex.brilatec.android.retrofitservices.GetTrendingEventsService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoverEventsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	Activity activity;
	LayoutInflater mInflater;
	/**
	 * Only one of these two adapters is ever set, depending on the API level. Null means nothing
	 * has loaded yet, and that decides whether a message is shown.
	 */
	public EventsAdapter eventsAdapter = null;
	public EventsAdapterWithoutAnimation adapterWithoutAnimation = null;
	ArrayList<FeaturedEvent> featuredEvents;
	ListView eventsList;
	TextView emptyTxt, iconTxt;
	View msgLayout;
	SwipeRefreshLayout swipeLayout;
	Animation slideDown, slideUp;
	/**
	 * A category id, "trending", or null; both "trending" and null lead to the trending list.
	 */
	String DiscoverSelectItem;
	private SpeedScrollListener listener;

	/**
	 * The framework recreates fragments through this constructor; DiscoverSelectItem then comes
	 * back from the arguments. Without arguments it is null, and refresh shows trending.
	 */
	public DiscoverEventsFragment(){

	}

	/**
	 * The value is stored in the arguments rather than a field, so it survives recreation through
	 * the no-argument constructor.
	 */
	public DiscoverEventsFragment(String DiscoverSelectItem){
		Bundle arguments = new Bundle();
		arguments.putString("DiscoverSelectItem", DiscoverSelectItem);
		setArguments(arguments);
	}

	@Override
	public void onResume() {
		// Hides the activity's refresh menu item while this fragment is in front. The static menu
		// can still be null before the options menu is created.
		if(MainActivity.menu != null) MainActivity.menu.findItem(R.id.refresh).setVisible(false);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		// getArguments() is null for instances made with the no-argument constructor, so
		// DiscoverSelectItem stays null.
		if (getArguments() != null) DiscoverSelectItem = getArguments().getString("DiscoverSelectItem");
		View v = init();
		refresh();

		return v;
	}

	private View init(){
		View v = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
		eventsList = (ListView) v.findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue,
				R.color.loader_red,
				R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		emptyTxt = (TextView) v.findViewById(R.id.Text);
		msgLayout = v.findViewById(R.id.msg_layout);
		// Tapping the message runs the same load again as a retry.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		iconTxt = (TextView) v.findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf" );
		iconTxt.setTypeface(font);

		// A new listener for each view; the animated adapters built later receive this same
		// instance.
		listener = new SpeedScrollListener();
		eventsList.setOnScrollListener(listener);
		return v;
	}

	private void refresh() {
		if (DiscoverSelectItem != null && ! DiscoverSelectItem.equals("trending")) {
			updateCategories();
		} else {
			// Any exception from the analytics call is swallowed so it cannot block loading.
			try {FlurryAgent.logEvent("Trending");} catch (Exception e) {}
			updateTrending();
		}
	}

	private void updateCategories() {
		if (isNetworkAvailable()) {
			startLoading();
			final GetEventsByCategoriesService categoryService = new GetEventsByCategoriesService(activity, DiscoverSelectItem);
			categoryService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					// A null activity means the fragment is detached, so no views are updated and
					// the spinner is left as it is.
					if (getActivity() !=  null) {
						// This call and stopLoading have the same effect; either one stops the
						// spinner.
						swipeLayout.setRefreshing(false);
						stopLoading();
						if (categoryService.getStatusErrorFlag() == 0) {
							ArrayList<EventBasic> events = categoryService.getEventsResult();
							// A non-empty result replaces the adapter each time. Nothing hides
							// msgLayout here; startLoading hid it already.
							if (events != null && events.size() > 0) {
								eventsList.setVisibility(View.VISIBLE);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									adapterWithoutAnimation = new EventsAdapterWithoutAnimation(activity, events, "");
									eventsList.setAdapter(adapterWithoutAnimation);
								} else {
									eventsAdapter = new EventsAdapter(activity, listener, events, "");
									eventsList.setAdapter(eventsAdapter);
								}
							} else {
								// An empty result keeps a list loaded earlier and shows the
								// no-events message only on a first load.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									if (adapterWithoutAnimation == null) {
										showNoEventsMsg();
									}
								} else {
									if (eventsAdapter == null) {
										showNoEventsMsg();
									}
								}
							}
						} else {
							// A non-zero error flag shows the problem message, again only when no
							// list has been loaded yet.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								if (adapterWithoutAnimation == null) {
									showProblemMsg();
								}
							} else {
								if (eventsAdapter == null) {
									showProblemMsg();
								}
							}
						}
					}
				}
			});
			// The analytics event is logged right after the request starts, so it does not wait
			// for the result. Its parameter is whatever Category.fromId returns for the selected
			// id.
			categoryService.execute();
			try
			{	Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Category", Category.fromId(DiscoverSelectItem));
				FlurryAgent.logEvent("Events_Category", articleParams);
			} catch (Exception e){}
		} else {
			// Offline: the spinner stops, and the no-internet message appears only if no list has
			// been loaded yet.
			swipeLayout.setRefreshing(false);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				if(adapterWithoutAnimation == null) this.showNoInternetMsg();
			}else{
				if(eventsAdapter == null) this.showNoInternetMsg();
			}
		}
	}

	private void updateTrending() {
		if (isNetworkAvailable()) {
			startLoading();
			final GetTrendingEventsService trendingService = new GetTrendingEventsService(activity);
			trendingService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					if (getActivity() !=  null) {
						stopLoading();
						swipeLayout.setRefreshing(false);
						if (trendingService.getStatusErrorFlag() == 0) {
							ArrayList<EventBasic> events = trendingService.getEventsResult();
							if (events != null && events.size() > 0) {
								eventsList.setVisibility(View.VISIBLE);
								// The literal 14 is the value of ICE_CREAM_SANDWICH, so this is
								// the same API check as in updateCategories.
								if (Build.VERSION.SDK_INT < 14) {
									adapterWithoutAnimation = new EventsAdapterWithoutAnimation(activity, events, "");
									eventsList.setAdapter(adapterWithoutAnimation);
								} else {
									eventsAdapter = new EventsAdapter(activity, listener, events, "");
									eventsList.setAdapter(eventsAdapter);
								}
							} else {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									if (adapterWithoutAnimation == null) {
										showNoEventsMsg();
									}
								} else {
									if (eventsAdapter == null) {
										showNoEventsMsg();
									}
								}
							}
						} else {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								if (adapterWithoutAnimation == null) {
									showProblemMsg();
								}
							} else {
								if (eventsAdapter == null) {
									showProblemMsg();
								}
							}
						}
					}
				}
			});
			trendingService.execute();
		} else {
			swipeLayout.setRefreshing(false);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				if(adapterWithoutAnimation == null) this.showNoInternetMsg();
			}else{
				if(eventsAdapter == null) this.showNoInternetMsg();
			}
		}
	}

	/**
	 * Uses the activity field, which is set in onCreateView, so calling this earlier passes null.
	 */
	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(activity);
	}

	protected void noInternetMessage(){
		UtilFunctions.noInternetMessage(activity);
	}

	private void startLoading() {
		hideMsg();
		// Posted for the same reason as in CalenderFragment: setRefreshing runs after the current
		// layout pass, and this method is first called from onCreateView.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}

	private void showNoEventsMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_events_msg));
		iconTxt.setText(getResources().getString(R.string.icon_calendar));
	}

	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}

	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}

	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		refresh();
	}
}
