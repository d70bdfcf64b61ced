/*
 * Shows one event's timeline of posts and announcements in a pull-to-refresh list, backed by
 * GetEventTimelineService. updatePolls reloads the whole timeline and rebuilds the adapter.
 * callPosts requests only items newer than the first entry's id and prepends them to the shared
 * timeline. The message panel is shown only while no adapter exists, so failures after a
 * successful load leave the list visible. onCreateView reads the event from the host activity's
 * intent and starts the first full reload, and tapping an item opens a details screen chosen by
 * its feed type.
 */
package com.brilatec.brainscape.fragments;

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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.adapter.EventActivitiesAdapter;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.retrofitservices.GetEventTimelineService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostsFragment extends TrackedFragment implements ApplicationConstants,
		SwipeRefreshLayout.OnRefreshListener {
	ListView mRefreshListView;
	SwipeRefreshLayout swipeLayout;
	EventBasic event;
	/**
	 * Index 0 is the newest item, and its id is the since value for incremental fetches; a full
	 * reload replaces the whole list.
	 */
	ArrayList<EventPostItem> timeline;
	GetEventTimelineService timelineService;
	Typeface font;
	TextView iconTxt;
	TextView emptyTxt;
	View msgLayout;
	/**
	 * Null while nothing is listed; the error, empty and offline branches show the message panel
	 * only in that state.
	 */
	EventActivitiesAdapter timelineAdapter;
	/**
	 * Request code shared by the post and announcement details screens.
	 */
	private static final int DETAILS_RESULT_ACTIVITY = 2;

	/**
	 * Its arguments are unused; it fetches newer items when online and otherwise shows the
	 * no-internet notice.
	 */
	public void myCallBack(int requestType, int statusErrorFlag, Intent data) {
		if (isNetworkAvailable()) {

					callPosts();

		} else
			noInternetMessage();
	}

	/**
	 * Incremental fetch. With a null or empty timeline, the since value stays empty and the result
	 * becomes a fresh list with a new adapter.
	 */
	void callPosts() {

		startLoading();
		String sinceID = "";
		if (timeline != null && timeline.size() > 0) {
			sinceID = timeline.get(0).getId(); // get first itemID;

		}


		// Captured as a final local so the callback reads the request that finished, even if a
		// later call has replaced timelineService.
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), sinceID, 1, true);
		timelineService = service;

		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// Skips all UI work when the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					stopLoading();

					// Only a flag of 0 counts as success.
					if (service.getStatusErrorFlag() == 0) {
						ArrayList<EventPostItem> resultTimeline = service.getEventTimeline();

						if (resultTimeline != null && resultTimeline.size() > 0) {
							if (timelineAdapter != null) {
								// Prepending keeps index 0 the newest: with [C, B, A] shown and
								// [E, D] returned, the list becomes [E, D, C, B, A], and then the
								// adapter redraws.
								timeline.addAll(0, resultTimeline);
								timelineAdapter.notifyDataSetChanged();
							} else {
								timeline = resultTimeline;
								// The adapter gets the service's past since value together with
								// the list.
								timelineAdapter = new EventActivitiesAdapter(getActivity(), 0,
										timeline, event, "posts", service
												.getSinceStatusIdPast(), "","");
								mRefreshListView.setAdapter(timelineAdapter);
							}

						} else {
							// An empty result leaves an existing list as it is; the empty panel
							// shows only when nothing has been listed yet.
							if (timelineAdapter == null)
								showNoDataMsg();

						}
					} else {
						Toast.makeText(getActivity(), R.string.server_error_msg,
								Toast.LENGTH_SHORT).show();
						// If a list is already shown, only the toast appears.
						if (timelineAdapter == null)
							showProblemMsg();
					}

				}
			}

		});

		timelineService.execute();

	}

	/**
	 * Full reload of the timeline with an empty since value. An empty result discards the adapter
	 * and shows the empty panel, while a failure keeps any list already shown.
	 */
	void updatePolls() {

		startLoading();

		final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), "", 1);
		timelineService = service;

		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				if (getActivity() != null) {
					stopLoading();

					if (service.getStatusErrorFlag() == 0) {
						ArrayList<EventPostItem> resultTimeline = service.getEventTimeline();
						timeline = resultTimeline;
						if (timeline != null && timeline.size() > 0) {
							timelineAdapter = new EventActivitiesAdapter(getActivity(), 0,
									timeline, event, "posts", service.getSinceStatusIdPast(), "", "");
							mRefreshListView.setAdapter(timelineAdapter);
						} else {
							// Clearing the adapter here lets later empty or failed requests show
							// the panel.
							timelineAdapter = null;
							mRefreshListView.setAdapter(null);
							showNoDataMsg();
						}
					} else {
						Toast.makeText(getActivity(), R.string.server_error_msg,
								Toast.LENGTH_SHORT).show();
						if (timelineAdapter == null)
							showProblemMsg();
					}

				}
			}

		});

		timelineService.execute();

	}

	/**
	 * Becoming visible again triggers an incremental fetch, or the no-internet notice when
	 * offline.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			if (isNetworkAvailable())
				callPosts();
			else
				noInternetMessage();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View v = mInflater.inflate(R.layout.home_fragment, null);
		mRefreshListView = (ListView) v.findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
				R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);

		// Every request and click reads this event, so the host intent must carry it.
		event = (EventBasic) getActivity().getIntent().getSerializableExtra("event-basic");

		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Swipe-to-refresh is on only while the first row is visible and its top is at or
				// below the list's top. With no rows, top counts as 0, so refresh stays enabled.
				View child = mRefreshListView.getChildAt(0);
				int top = (child == null) ? 0 : child.getTop();

				if (firstVisibleItem == 0 && top >= 0) // first child at the top

					swipeLayout.setEnabled(true);
				else

					swipeLayout.setEnabled(false);
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Removes header rows from the clicked position; anything outside the timeline is
				// ignored.
				int position = arg2 - mRefreshListView.getHeaderViewsCount();
				if (position >= 0 && position < timeline.size()) {

					EventPostType type = timeline.get(position).getFeedType();
					Intent i;
					// Announcements open their own details screen, and every other feed type opens
					// the post details screen.
					if (type.equals(EventPostType.ANNOUNCEMENT))
						i = new Intent(getActivity(), TimelineAnnouncementDetails.class);
					else
						i = new Intent(getActivity(), TimelinePostDetails.class);

					i.putExtra("post", timeline.get(position));
					i.putExtra("event-basic", event);
					// A result carrying post_id triggers a full reload in onActivityResult.
					startActivityForResult(i, DETAILS_RESULT_ACTIVITY);
				}

			}
		});

		emptyTxt = (TextView) v.findViewById(R.id.Text);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		msgLayout = v.findViewById(R.id.msg_layout);
		// Tapping the message panel retries the full reload.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				update();

			}
		});

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fontawesome-webfont.ttf");

		// The icon view renders glyphs from the bundled font, with its text set by the message
		// methods below.
		iconTxt.setTypeface(font);
		// The first load is a full reload.
		update();
		// Any exception while logging the analytics event is ignored, so the view is still
		// returned.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Timeline_Posts", articleParams);
		} catch (Exception ex) {
		}

		return v;
	}

	/**
	 * Runs a full reload when online. When offline, it always shows the notice but shows the
	 * offline panel only when no list is displayed.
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
		// Only a returned intent whose extras contain post_id causes a reload; all other results
		// are ignored.
		if (requestCode == DETAILS_RESULT_ACTIVITY && data != null) {
			Bundle b = data.getExtras();
			if (b != null && b.containsKey("post_id")) {
				updatePolls();
			}
		}
	}

	/**
	 * Clears the message panel before the spinner starts.
	 */
	public void startLoading() {
		hideMsg();
		// Posted to the view's message queue so the spinner is set after the current work, which
		// includes the first layout when reached from onCreateView.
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

	private void showNoDataMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
	}

	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}

	/**
	 * The pull gesture fetches newer items when online and otherwise shows the no-internet notice.
	 */
	@Override
	public void onRefresh() {

		if (isNetworkAvailable()) {
			callPosts();
		} else {
			noInternetMessage();
		}
	}
}
