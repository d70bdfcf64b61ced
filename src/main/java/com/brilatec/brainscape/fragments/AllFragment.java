/*
 * Shows an event's timeline of posts, polls and announcements in a swipe-to-refresh list, and
 * opens the matching detail screen on tap. Two fetch paths share the timeline, adapter and
 * since-id fields. updateAll reloads everything and replaces the list. callAll asks only for
 * entries after sinceStatusId and sincePollId and puts them at the top. onCreateView wires the
 * views, reads the event from the host intent and starts the first full load, so it must run
 * before any refresh path, because they all use event and swipeLayout.
 */
package com.brilatec.brainscape.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.adapter.EventActivitiesAdapter;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.retrofitservices.GetEventTimelineService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.CommonUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllFragment extends Fragment implements ApplicationConstants,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request code for the detail screens; onActivityResult reacts only to results that carry this
	 * code.
	 */
	private static final int DETAILS_RESULT_ACTIVITY = 2;
	ListView mRefreshListView;
	EventActivitiesAdapter timelineAdapter;
	ArrayList<EventPostItem> timeline;
	TextView emptyTxt, iconTxt;
	/**
	 * Newest status and poll ids seen so far, empty until the first successful fetch. callAll
	 * sends them so the server returns only newer entries, and every successful full reload resets
	 * them.
	 */
	private String sinceStatusId = "";
	private String sincePollId = "";
	GetEventTimelineService eventActivitiesService;

	EventPostItem deletedPost;
	SwipeRefreshLayout swipeLayout;
	Typeface font;
	EventBasic event;
	View msgLayout;

	boolean update = false;

	/**
	 * Incremental refresh entry point for callers outside this fragment; its arguments are
	 * ignored.
	 */
	public void myCallBack(int requestcode,int resultcode,Intent data)
	{
		if (isNetworkAvailable()) {
			callAll();
		} else {
			noInternetMessage();
		}
	}
	
	/**
	 * Fetches entries newer than the stored since ids. Example: with the list showing C, B, A and
	 * a response of E, D, the list becomes E, D, C, B, A. An empty response leaves the list and
	 * the since ids unchanged.
	 */
	void callAll() {
		startLoading();

		eventActivitiesService = new GetEventTimelineService(getActivity(),
				event.getId(), sinceStatusId, sincePollId,true);
		eventActivitiesService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// the fragment may have been detached meanwhile

						if (getActivity() != null) {
							stopLoading();
							if (eventActivitiesService.getStatusErrorFlag() == 0) {

								ArrayList<EventPostItem> resultTimeline = eventActivitiesService
										.getEventTimeline();
								// The since ids advance only when something new arrived, so an
								// empty reply does not move the window.
								if (resultTimeline != null
										&& resultTimeline.size() > 0) {
									sinceStatusId = eventActivitiesService
											.getSinceStatusId();
									sincePollId = eventActivitiesService
											.getSincePollId();
									// When an adapter exists, it was built over this same list, so
									// new entries are prepended and the adapter is notified.
									// Otherwise a fresh adapter is built, which also receives the
									// past-side ids.
									if (timelineAdapter != null) {
										timeline.addAll(0, resultTimeline);
										timelineAdapter.notifyDataSetChanged();
									} else {
										timeline = resultTimeline;
										timelineAdapter = new EventActivitiesAdapter(
												getActivity(), 0, timeline,
												event, "all",
												eventActivitiesService
														.getSinceStatusIdPast(),
												eventActivitiesService
														.getSincePollIdPast(),
												"");
										mRefreshListView
												.setAdapter(timelineAdapter);
									}
								} else {
									if (timelineAdapter == null) {
										showNoDataMsg();
									}
								}

							} else {
								// The toast shows on every server error, but the full problem
								// message appears only when nothing is listed yet.
								Toast.makeText(getActivity(),
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								if (timelineAdapter == null) {
									showProblemMsg();
								}
							}
						}
					}
				});

		eventActivitiesService
				.execute();

	}

	/**
	 * Full reload with no since ids. The response replaces timeline and the adapter outright, and
	 * an empty response clears the list and shows the no-data message.
	 */
	void updateAll() {
		startLoading();
		update = true;
		eventActivitiesService = new GetEventTimelineService(getActivity(),
				event.getId());
		eventActivitiesService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// the fragment may have been detached meanwhile

						if (getActivity() != null) {
							stopLoading();
							if (eventActivitiesService.getStatusErrorFlag() == 0) {

								// The since ids are taken from the response even when it is empty,
								// so the next callAll starts from this reload.
								sinceStatusId = eventActivitiesService
										.getSinceStatusId();
								sincePollId = eventActivitiesService
										.getSincePollId();

								timeline = eventActivitiesService
										.getEventTimeline();

								if (timeline != null && timeline.size() > 0) {
									timelineAdapter = new EventActivitiesAdapter(
											getActivity(), 0, timeline, event,
											"all", eventActivitiesService
													.getSinceStatusIdPast(),
											eventActivitiesService
													.getSincePollIdPast(), "");
									mRefreshListView
											.setAdapter(timelineAdapter);
								} else {
									timelineAdapter = null;
									mRefreshListView.setAdapter(null);
									showNoDataMsg();
								}

							} else {
								Toast.makeText(getActivity(),
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
								if (timelineAdapter == null) {
									showProblemMsg();
								}
							}
						}
					}
				});

		eventActivitiesService
				.execute();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Becoming visible triggers an incremental fetch; hiding only runs the default handling.
		if (!hidden) {
			if (isNetworkAvailable()) {
				callAll();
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
		// The event comes from the host activity's intent under "event-basic"; every fetch and
		// detail screen depends on it.
		event = (EventBasic) getActivity().getIntent().getSerializableExtra(
				"event-basic");
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Swipe-to-refresh stays enabled only while the first child row's top edge is not
				// above the list's top. With no rows the top counts as 0. Example: a top of -12 px
				// disables it, so the gesture scrolls the list instead.
				View childView = mRefreshListView.getChildAt(0);
				int top = childView == null ? 0 : childView.getTop();
				if (top >= 0) {
					swipeLayout.setEnabled(true);
				} else
					swipeLayout.setEnabled(false);
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Header rows shift click positions, so their count is subtracted before indexing
				// timeline, and out-of-range positions are ignored.
				position -= mRefreshListView.getHeaderViewsCount();
				if (position >= 0 && position < timeline.size()) {
					EventPostType feedType = timeline.get(position)
							.getFeedType();
					Intent intent;
					// Polls and announcements each open their own screen; every other feed type
					// opens the post details.
					if (feedType.equals(EventPostType.POLL)) {
						intent = new Intent(getActivity(),
								TimelinePollActivity.class);
					} else if (feedType.equals(EventPostType.ANNOUNCEMENT)) {
						intent = new Intent(getActivity(),
								TimelineAnnouncementDetails.class);
					} else {
						intent = new Intent(getActivity(),
								TimelinePostDetails.class);
					}
					intent.putExtra("post", timeline.get(position));
					intent.putExtra("event-basic", event);
					
					startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
				}
			}
		});
		
		emptyTxt = (TextView) v.findViewById(R.id.Text);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		msgLayout = (View) v.findViewById(R.id.msg_layout);
		// Tapping the message area retries a full reload.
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
		
		try
		{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Timeline_All", articleParams);
		}
		catch(Exception e)
		{
			
		}

		return v;
	}

	/**
	 * Full reload when online. Offline, a toast appears, and the no-internet panel is shown only
	 * when nothing is listed.
	 */
	private void update() {

		if (isNetworkAvailable())
			updateAll();
		else {
			noInternetMessage();
			if (timelineAdapter == null)
				showNoInternetMsg();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a detail result that carries a "post_id" extra causes a full reload.
		if (requestCode == DETAILS_RESULT_ACTIVITY && data != null) {
			Bundle extras = data.getExtras();

			if (extras != null) {
				if (extras.containsKey("post_id")) {
					update();
				}
			}
		}

	}

	/**
	 * When detached, this reports online, so callers take the fetch path instead of the offline
	 * message.
	 */
	protected boolean isNetworkAvailable() {
		return (getActivity() != null) ? CommonUtils
				.isNetworkAvailable(getActivity()) : true;
	}

	protected void noInternetMessage() {
		if (getActivity() != null) {
			CommonUtils.showNoInternetMessage(getActivity());
		}
	}

	public void startLoading() {
		hideMsg();
		// setRefreshing is posted to the view's queue rather than called directly, so it runs
		// after pending layout, including the first load started from onCreateView.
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
	 * Pull-to-refresh runs the incremental fetch, not a full reload.
	 */
	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			callAll();
		} else {
			noInternetMessage();
		}
	}

}
