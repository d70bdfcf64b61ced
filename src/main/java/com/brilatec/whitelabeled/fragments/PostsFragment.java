/*
 * Shows an event's post timeline in a pull-to-refresh list and opens announcement or post details
 * on tap. The event is taken from the hosting activity's "event-basic" extra. updatePolls performs
 * a full fetch that replaces the list and adapter, while callPosts requests only entries newer
 * than the id of the first item and prepends them to the same timeline. The first full fetch runs
 * from onCreateView, and swiping, showing the fragment again and myCallBack use the incremental
 * path. A detail screen returning a "post_id" extra triggers another full fetch. A message panel
 * fills in for the list while no adapter is bound, and tapping it retries.
 */
package com.brilatec.whitelabeled.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.activities.TimelinePostDetails;
import com.brilatec.whitelabeled.adapter.EventActivitiesAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.retrofitservices.GetEventTimelineService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostsFragment extends TrackedFragment implements ApplicationConstants,SwipeRefreshLayout.OnRefreshListener{

	ListView mRefreshListView;
	/**
	 * Stays null until a fetch yields at least one item; callbacks check it to choose between
	 * updating the list and showing a panel.
	 */
	EventActivitiesAdapter timelineAdapter;
	GetEventTimelineService timelineService;

	/**
	 * The first element's id is the since value for incremental fetches, and newer entries are
	 * inserted at index 0.
	 */
	ArrayList<EventPostItem> timeline;
	/**
	 * Request code matched in onActivityResult to recognise a return from either detail screen.
	 */
	private static final int DETAILS_RESULT_ACTIVITY = 2;
	EventBasic event;
	TextView iconTxt;
	TextView emptyTxt;
	View msgLayout;
	SwipeRefreshLayout swipeLayout;
	Typeface font;

	/**
	 * Incremental refresh when online; offline, only the inherited notice is raised and the
	 * current list stays.
	 */
	public void myCallBack(int request, int result, Intent data) {
		if (isNetworkAvailable()) {
			callPosts();
		} else {
			noInternetMessage();
		}
	}

	
	/**
	 * Incremental fetch keyed on the id of the first item. With nothing loaded the since value is
	 * empty and the service receives the same arguments as a first request.
	 */
	void callPosts() {
		this.startLoading();
		String sinceId = "";
		if (timeline != null && timeline.size() > 0) {
			sinceId = timeline.get(0).getId();
		}
		
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(),
				event.getId(), sinceId, 1, true);
		timelineService = service;
		service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// The listener runs after the request completes, possibly after the fragment left
				// its activity. In that case the result is dropped.
				if (getActivity() != null) {
					stopLoading();

					if (service.getStatusErrorFlag() == 0) {

						ArrayList<EventPostItem> resultTimeline = service
								.getEventTimeline();
						if (resultTimeline != null && resultTimeline.size() > 0) {
							// An already bound adapter gets the new entries prepended and is
							// notified. Without one, the result becomes the timeline and a new
							// adapter is created.
							if (timelineAdapter != null) {
								timeline.addAll(0, resultTimeline);
								timelineAdapter.notifyDataSetChanged();
							} else {
								timeline = resultTimeline;
								// The adapter receives the service's getSinceStatusIdPast value
								// along with the list.
								timelineAdapter = new EventActivitiesAdapter(
										getActivity(), 0, timeline,
										event, "posts", service.getSinceStatusIdPast(), "", "");
								mRefreshListView.setAdapter(timelineAdapter);
							}
						} else {
							// An empty incremental result leaves a shown list alone and only
							// reveals the no-data panel when nothing is displayed.
							if (timelineAdapter == null)
								showNoDataMsg();
						}

					} else {
						Toast.makeText(getActivity(),
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
						// On a server error the toast always appears, but the problem panel only
						// replaces an empty list.
						if (timelineAdapter == null)
							showProblemMsg();
					}
				}
			}
		});
		timelineService.execute();
		
	}
	
	
	/**
	 * Full fetch of the post timeline with an empty since value; the result replaces the list and
	 * adapter outright.
	 */
	void updatePolls() {
		startLoading();

		// The final local lets the listener read results from this exact request even if
		// timelineService is reassigned.
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), "", 1);
		timelineService = service;
		service
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						if (getActivity() != null) {
							stopLoading();
							if (service.getStatusErrorFlag() == 0) {
								timeline = service.getEventTimeline();

								if (((timeline != null) && (timeline
										.size() > 0))) {
									
									timelineAdapter = new EventActivitiesAdapter(
											getActivity(), 0, timeline,
												event, "posts", service.getSinceStatusIdPast(), "", "");
									mRefreshListView
											.setAdapter(timelineAdapter);
									
									
								} else {
									
									// An empty full fetch unbinds the list so later callbacks see
									// no adapter and treat the screen as empty.
									timelineAdapter = null;
									mRefreshListView.setAdapter(null);
									showNoDataMsg();
								}

							} else {
								Toast.makeText(getActivity(),
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								if (timelineAdapter == null)
									showProblemMsg();
							}
						}
					}
				});
		timelineService.execute();
		
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment becomes visible it asks for posts newer than those already held.
		if (hidden == false) {
			if (isNetworkAvailable()) {
				callPosts();
			} else {
				noInternetMessage();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_fragment, null);
		mRefreshListView = (ListView) v.findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		

		// Taken from the hosting activity's intent; every fetch and detail screen uses this event.
		event = (EventBasic) getActivity().getIntent()
				.getSerializableExtra("event-basic");
		
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Swiping is allowed only when the first row is at index 0 and its top is not
				// above the list. With a top of -8 the gesture is off, so pulling down scrolls the
				// list instead; with no rows the top counts as 0 and swiping stays on.
				View firstListItem = mRefreshListView.getChildAt(0);
				int topRowVerticalPosition = (firstListItem == null) ? 0
						: firstListItem.getTop();
				if (firstVisibleItem == 0 && topRowVerticalPosition >= 0)
					swipeLayout.setEnabled(true);
				else
					swipeLayout.setEnabled(false);
			}
		});
		
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Header views shift click positions: with two headers, position 2 is timeline
				// index 0. Out-of-range taps are ignored.
				int position1 = arg2 - mRefreshListView.getHeaderViewsCount();
				if (position1 >= 0 && position1 < timeline.size()) {
					
					EventPostType postType = timeline.get(position1).getFeedType();
					
					Intent intent;
					// Announcements open their own detail screen; every other feed type opens the
					// general post details.
					if(postType.equals(EventPostType.ANNOUNCEMENT)){
						intent = new Intent(getActivity(),
								TimelineAnnouncementDetails.class);
					}
					else {
						intent = new Intent(getActivity(),
								TimelinePostDetails.class);
					}
						intent.putExtra("post", timeline.get(position1));
						intent.putExtra("event-basic", event);
						// Both detail screens share one request code, so either can trigger the
						// reload in onActivityResult.
						startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
					
					
					
				}

			}
		});

		emptyTxt = (TextView) v.findViewById(R.id.Text);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		msgLayout = (View) v.findViewById(R.id.msg_layout);
		// Tapping the visible message panel runs the full fetch again.
		msgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update();
				
			}
		});
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);

		update();

		// Any exception raised while sending the analytics event is discarded so view creation
		// still completes.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Timeline_Posts", articleParams);
		} catch (Exception e) {

		}

		return v;
	}
	

	/**
	 * Runs the full fetch when online. When offline, the no-internet panel appears only if no
	 * adapter is bound.
	 */
	private void update() {
		if (isNetworkAvailable()) {
			updatePolls();
		} else {
			noInternetMessage();
			if (timelineAdapter == null)
				showNoInternetMsg();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == DETAILS_RESULT_ACTIVITY) && (data != null)) {
			Bundle extras = data.getExtras();
			// A full reload follows only when the detail screen returned extras containing
			// "post_id"; results without data are ignored.
			if ((extras != null) && (extras.containsKey("post_id"))) {
				updatePolls();

			}

		}

	}


	/**
	 * Clears any visible message first; the refreshing flag is set through a posted runnable on
	 * the swipe layout.
	 */
	public void startLoading() {
		hideMsg();
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * Invoked by both fetch listeners once a request has completed.
	 */
	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Show a message that loading failed
	 */
	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}

	private void showNoInternetMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		// Show no internet message with offline icon
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}

	private void showNoDataMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}
	@Override
	public void onRefresh() {
		// Unlike the polls screen, a swipe checks connectivity and, when offline, only raises the
		// notice.
		if (isNetworkAvailable()) {
			callPosts();
		} else {
			noInternetMessage();
		}
		
	}


}
