/*
 * Runs the home feed screen: a list of the logged-in user's feeds under up to two header views, a
 * "happening now" banner and a featured-events carousel, plus pull-to-refresh and a message area
 * for errors. onCreate calls init to set the layout and find views, then wires carousel touch
 * handling. It calls update to load feeds and separately requests happening-now events to fill the
 * banner with one random event. Each update runs GetUserFeedService and, on success, replaces the
 * carousel and feed adapters. The flags addedFeatured, addedHappeningNow and enabledPullToRefresh
 * make the first-success steps run once across refreshes.
 */
package com.drarevex.brilatec.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.TrackedFragmentActivity;
import com.drarevex.brilatec.android.adapter.FeedsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FeedsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.HomeFeeds;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetEventsHappeningService;
import com.drarevex.brilatec.android.retrofitservices.GetUserFeedService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.CustomSwipeToRefresh;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Random;

/**
 * Home screen which lists all the feeds on logged in user's home, with a
 * featured events carousel and a "happening now" header.
 */
public class HomeFragment extends TrackedFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, ApplicationConstants{
	/**
	 * Set once the carousel header is in the list, so a later refresh does not add it a second
	 * time.
	 */
	boolean addedFeatured;
	boolean addedHappeningNow;
	ListView feedsList;
	HomeFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	
	SpeedScrollListener listener;

	ArrayList<HomeFeeds> userFeeds;
	ArrayList<EventBasic> featuredEvents;
	FeedsAdapterWithoutAnimation feedsAdapterWithoutAnimation = null;
	FeedsAdapter feedsAdapter = null;
	TextView emptyTxt;
	TextView iconTxt;
	View header;
	View msgLayout;
	CustomSwipeToRefresh swipeLayout;
	/**
	 * False until the first successful feed load. It decides whether errors show the full message
	 * area or only end the refresh spinner.
	 */
	boolean enabledPullToRefresh = false;
	GetUserFeedService feedService;
	public User user;
	GetEventsHappeningService happeningService;
	
	View happeningNowHeader;
	View happeningLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before anything else here because it sets the content view and finds every
		// view the rest of onCreate uses; super.onCreate is called last.
		init();
		mPager = (ViewPager) header.findViewById(R.id.pager);

		// The detector tells a tap on the carousel, which opens the event, apart from a drag,
		// which TapGestureListener routes to the pager or the list.
		final GestureDetector tapGestureDetector = new GestureDetector(this,
				new TapGestureListener());

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the parent's touch interception
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
				// Every touch first blocks the list from intercepting; TapGestureListener.onScroll
				// hands vertical drags back to the list.
				return tapGestureDetector.onTouchEvent(event);
			}
		});

		mIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
		// Adds the carousel now only if featured events are already held; otherwise the feed
		// callback adds it once the first non-empty featured list arrives.
		if (featuredEvents != null && featuredEvents.size() > 0) {
			feedsList.addHeaderView(header);

			mPager.setAdapter(mAdapter);

			mIndicator.setViewPager(mPager);
		}
		update();
		
		// The happening-now request runs independently of the feed; with no network it is skipped
		// and the banner stays hidden.
		if (isNetworkAvailable()) {
			happeningService = new GetEventsHappeningService(this);
			happeningService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					if (happeningService.getStatusErrorFlag() == 0) {
						final ArrayList<EventBasic> happeningNowEvents = happeningService.getEventsResult();
						
						if(happeningNowEvents != null && happeningNowEvents.size() > 0){
							//get a random event to show in header of list
							Random r = new Random();
							// nextInt(size) gives an index from 0 to size-1, so with 3 events each
							// of 0, 1 or 2 can be picked.
							int index = r.nextInt(happeningNowEvents.size());
							if(index >= happeningNowEvents.size()){
								index = 0;
							}
							final EventBasic event = (EventBasic) happeningNowEvents.get(index);
							
							ImageView eventImage = (ImageView) happeningNowHeader.findViewById(R.id.event_image);
							TextView eventName = (TextView) happeningNowHeader.findViewById(R.id.event_name);
							TextView closeIcon = (TextView) happeningNowHeader.findViewById(R.id.close_icon);
							
							ImageLoader imageLoader = ImageLoader.getInstance();

							// Rounded corners use the event_cover_image_corner dimension, images
							// are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
							// instead of 4.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.displayer(
											new RoundedBitmapDisplayer(
													getResources()
															.getDimensionPixelSize(
																	R.dimen.event_cover_image_corner)))
									.cacheInMemory(true)
									.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
									.cacheOnDisc(true)
									.showImageOnLoading(
											R.drawable.rounded_background)
									.considerExifParams(true)
									.bitmapConfig(Bitmap.Config.RGB_565).build();

							imageLoader.displayImage(event.getImageUrl(),
									eventImage, options);
							
							eventName.setText(Html.fromHtml("<b>"+event.getName()+"</b> is happening now"));
							
							// The close "icon" is a text glyph, so it needs the icon font loaded
							// from assets.
							Typeface font = Typeface.createFromAsset(getAssets(),
								      "fontawesome-webfont.ttf");
							closeIcon.setTypeface(font);
							
							closeIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Hiding the inner layout collapses the banner, but the header
									// view itself stays in the list.
									happeningLayout.setVisibility(View.GONE);
								}
							});
							// The banner header is added to the list only after the first
							// successful feed load, so if this callback wins the race, the banner
							// becomes visible only once that header is added.
							happeningLayout.setVisibility(View.VISIBLE);	
							
							happeningLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent eventDetailsIntent = new Intent(HomeFragment.this,
											EventDetailsActivityNew.class);
									eventDetailsIntent.putExtra("event-basic", event);
									startActivity(eventDetailsIntent);
								}
							});
						}
						
								
					}	
				}
			});
			happeningService.execute();
		}
		super.onCreate(savedInstanceState);
	}

	private void init() {
		// update reads user.getId(), so a logged-in user must be set on the application before
		// this screen opens.
		user = ((BrilatecApplication) getApplication()).getLoggedInUser();
		setContentView(R.layout.home_fragment);

		emptyTxt = (TextView) findViewById(R.id.Text);
		msgLayout = findViewById(R.id.msg_layout);
		// Tapping the error or no-internet message retries the feed load.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});

		iconTxt = (TextView) findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);

		feedsList = (ListView) findViewById(R.id.list);
		swipeLayout = (CustomSwipeToRefresh) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red,
				R.color.loader_orange);
		// Pull-to-refresh calls onRefresh, which reruns update.
		swipeLayout.setOnRefreshListener(this);

		// Header views are inflated with no parent so they can be attached later with
		// addHeaderView.
		header = LayoutInflater.from(this).inflate(R.layout.feedslist_header,
				null);
		
		happeningNowHeader = LayoutInflater.from(this).inflate(R.layout.event_happening_now,
				null);
		happeningLayout = happeningNowHeader.findViewById(R.id.happening_layout);
		// Hidden until the happening-now request supplies an event.
		happeningLayout.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 14) {
			listener = new SpeedScrollListener();
			feedsList.setOnScrollListener(listener);
		}
	}

	private void update() {
		if (isNetworkAvailable()) {

			startLoading();
			// Requests the first page of feeds for the logged-in user's id.
			feedService = new GetUserFeedService(this, 1, user.getId());
			feedService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {
						public void onTaskFinishedListener() {
							if (feedService.getStatusErrorFlag() == 0) {
								// Pull-to-refresh is enabled on the first success only, so a first
								// load that fails keeps the retry message as the way to try again.
								if (!enabledPullToRefresh) {
									swipeLayout.setEnabled(true);
									enabledPullToRefresh = true;
								}
								
								if(!addedHappeningNow){
									// Added before the carousel header on a normal first load, so
									// the banner sits above the carousel.
									feedsList.addHeaderView(happeningNowHeader);
									addedHappeningNow = true;
								}
								
								ArrayList<EventBasic> newFeaturedEvents = feedService
										.getFeaturedEvents();
								// An empty or null featured list keeps the previous carousel and
								// adapter as they are.
								if (newFeaturedEvents != null
										&& newFeaturedEvents.size() > 0) {
									featuredEvents = newFeaturedEvents;
									if (!addedFeatured) {
										feedsList.addHeaderView(header);
										addedFeatured = true;
									}
									// A new pager adapter is built on every refresh because
									// HomeFragmentAdapter fixes its page count when constructed;
									// the pager then returns to the first page.
									mAdapter = new HomeFragmentAdapter(
											getSupportFragmentManager(),
											featuredEvents);

									mPager.setAdapter(mAdapter);
									mIndicator.setViewPager(mPager);
									mPager.setCurrentItem(0);
								}
								// For user feeds
								userFeeds = feedService.getUserFeeds();
								if (userFeeds != null && userFeeds.size() > 0) {

									// The since ids are turned into strings by concatenation
									// before being passed to the adapter.
									String actID = "" + feedService.getSinceActivityId();
									String evntID = "" + feedService.getSinceEventId();
							
									// Below API 14 no SpeedScrollListener exists, so only the
									// non-animated adapter can be used.
									if (Build.VERSION.SDK_INT < 14) {
										feedsAdapterWithoutAnimation = new FeedsAdapterWithoutAnimation(
												HomeFragment.this, userFeeds, actID, evntID, "feed", false);
										feedsList.setAdapter(feedsAdapterWithoutAnimation);
									} else {
										feedsAdapter = new FeedsAdapter(
												HomeFragment.this, listener, userFeeds, actID, evntID, "feed", false);
										feedsList.setAdapter(feedsAdapter);
									}
								} else {

									// With no feeds, a placeholder adapter holding a single null
									// entry and the empty flag set is built only if none exists
									// yet, so an empty refresh keeps a list already shown.
									if (Build.VERSION.SDK_INT < 14) {
										if (feedsAdapterWithoutAnimation == null) {
											userFeeds = new ArrayList<HomeFeeds>();
											userFeeds.add(null);
											feedsAdapterWithoutAnimation = new FeedsAdapterWithoutAnimation(
													HomeFragment.this, userFeeds, feedService.getSinceActivityId() , feedService.getSinceEventId(), "feed", true);
											feedsAdapterWithoutAnimation
													.setEmptyIcon(getString(R.string.icon_meh));
											feedsAdapterWithoutAnimation
													.setEmptyText(getString(R.string.no_home_msg));
											feedsList.setAdapter(feedsAdapterWithoutAnimation);
										}
									} else {
										// On API 14 and above the placeholder is still the
										// non-animated adapter and feedsAdapter stays null, so
										// each empty refresh rebuilds the placeholder.
										if (feedsAdapter == null) {
											userFeeds = new ArrayList<HomeFeeds>();
											userFeeds.add(null);
											feedsAdapterWithoutAnimation = new FeedsAdapterWithoutAnimation(
													HomeFragment.this, userFeeds, feedService.getSinceActivityId() , feedService.getSinceEventId(), "feed", true);
											feedsAdapterWithoutAnimation
													.setEmptyIcon(getString(R.string.icon_meh));
											feedsAdapterWithoutAnimation
													.setEmptyText(getString(R.string.no_home_msg));
											feedsList.setAdapter(feedsAdapterWithoutAnimation);
										}
									}
								}
							} else {
								// Every failed load shows a toast. The full problem message
								// appears only while no adapter for this SDK path exists, so a
								// list already shown stays visible.
								Toast.makeText(HomeFragment.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								// if no feeds adapter was set yet, show
								// problemMsg(error msg)
								if (Build.VERSION.SDK_INT < 14) {
									if (feedsAdapterWithoutAnimation == null) {
										showProblemMsg();
									}
								} else {
									if (feedsAdapter == null) {
										showProblemMsg();
									}
								}
							}
							// Runs after both success and failure, so the spinner always ends when
							// the service finishes.
							stopLoading();
						}
					});
			feedService.execute();
		} else {
			// Before the first success the no-internet message is shown. After it, the call came
			// from a pull gesture, so only that spinner is stopped.
			if (!enabledPullToRefresh) {
				showNoInternetMsg();
			} else {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	private void startLoading() {
		// The message area is cleared only before the first success, which covers a retry tapped
		// from the message itself.
		if (!enabledPullToRefresh) {
			hideMsg();										
		}
		// The spinner is forced on only while no feed adapter exists; a pull-to-refresh already
		// shows its own. It is posted so it runs after layout.
		if (feedsAdapter == null && feedsAdapterWithoutAnimation == null) {
			swipeLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(true);
				}
			});
		}
	}

	private void stopLoading() {
		swipeLayout.setRefreshing(false);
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

	@Override
	public void onRefresh() {
		update();
	}

	class TapGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Intent eventDetailsIntent = new Intent(HomeFragment.this,
					EventDetailsActivityNew.class);
			eventDetailsIntent.putExtra("event-basic",
					featuredEvents.get(mPager.getCurrentItem()));
			eventDetailsIntent.putExtra("featured", true);
			startActivity(eventDetailsIntent);
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean ret = true;
			// The larger axis wins: a drag of dx=5, dy=20 is vertical, so the list may intercept
			// and scroll. A mostly horizontal drag keeps the list out so the pager can swipe.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				mPager.getParent().requestDisallowInterceptTouchEvent(false);
				ret = true;
			} else {
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
				ret = false;
			}

			return ret;
		}

	}

}
