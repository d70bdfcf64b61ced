/*
 * Shows an event's timeline posts and announcements in a swipe-to-refresh list, fetched through
 * GetEventTimelineService for the event in the host activity's "event-basic" intent extra. A full
 * load runs updatePolls, which replaces the list and its adapter. update() starts one at creation
 * and on a tap on the message panel, and a detail result with "post_id" calls updatePolls
 * directly. A swipe, re-showing the fragment, and myCallBack run callPosts, which requests items
 * since the first item's id and puts them in front of the list. timeline and timelineAdapter are
 * shared by both paths, and a null adapter is what lets empty or failed results show a message
 * panel. Tapped items open an announcement or post detail screen depending on their feed type.
 */
package com.brilatec.moneytalks.fragments;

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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.adapter.EventActivitiesAdapter;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.retrofitservices.GetEventTimelineService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostsFragment extends TrackedFragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code used when opening either detail screen; onActivityResult matches on it.
     */
    private static final int DETAILS_RESULT_ACTIVITY = 2;
    // Declare Variables

    ListView mRefreshListView;

    /**
     * callPosts inserts results at index 0, and the id of the item at that index is the since
     * value for the next call.
     */
    ArrayList<EventPostItem> timeline;
    /**
     * Null means no list is on screen yet; it is also reset to null when a full reload returns
     * nothing.
     */
    EventActivitiesAdapter timelineAdapter;
    SwipeRefreshLayout swipeLayout;
    EventBasic event;
    TextView iconTxt;
    Typeface font;
    /**
     * The latest request issued by either load method; both assign it before calling execute().
     */
    GetEventTimelineService timelineService;
    TextView emptyTxt;
    View msgLayout;

    /**
     * Arguments are unused; online it fetches newer posts, offline it shows the inherited
     * no-internet notice.
     */
    public void myCallBack(int requestType, int resultStatus, Intent extraData) {
        if (isNetworkAvailable())
            callPosts();
        else
            noInternetMessage();
    }

    /**
     * Incremental load keyed by id rather than time. For example, with timeline [P9, P7] the
     * request passes P9's id, and any results are placed ahead of P9; an empty list sends an empty
     * string.
     */
    void callPosts() {
        startLoading();
        // Defined TimeLine variable
        String sincePastTime = "";
        if (timeline != null && timeline.size() > 0)
            sincePastTime = timeline.get(0).getId();
        // Create the Service Object and Get the TimeLine Data of the event
        // (event Model)
        final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), sincePastTime, 1, true);
        timelineService = service;

        timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                // Skips all UI work when the fragment has lost its activity before the request
                // finished.
                if (getActivity() != null) {
                    stopLoading();
                    if (service.getStatusErrorFlag() == 0) {
                        ArrayList<EventPostItem> resultTimeline = service.getEventTimeline();
                        if (resultTimeline != null && resultTimeline.size() > 0) {
                            // When a list is already bound, results are inserted into the list
                            // that was passed to the adapter, and notifyDataSetChanged redraws it.
                            if (timelineAdapter != null) {
                                timeline.addAll(0, resultTimeline);

                                timelineAdapter.notifyDataSetChanged();
                            } else {
                                timeline = resultTimeline;

                                // On a first successful load, the adapter is created with the
                                // service's getSinceStatusIdPast value instead of an item time.
                                timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event, "posts", service.getSinceStatusIdPast(), "", "");
                                mRefreshListView.setAdapter(timelineAdapter);
                            }

                        } else if (timelineAdapter == null)
                            showNoDataMsg();

                    } else {
                        Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                        // A failure keeps any list already shown; the problem panel appears only
                        // when no adapter exists.
                        if (timelineAdapter == null)
                            showProblemMsg();

                    }

                }
            }
        });
        timelineService.execute();
    }

    /**
     * Performs the full reload of timeline posts: it sends an empty since value, then replaces the
     * list and the adapter with new ones.
     */
    void updatePolls() {
        startLoading();
        // Create the Service Object and Get the TimeLine Data of the event
        // (event Model)
        final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), "", 1);
        timelineService = service;

        timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                if (getActivity() != null) {
                    stopLoading();
                    if (service.getStatusErrorFlag() == 0) {

                        timeline = service.getEventTimeline();
                        if (timeline != null && timeline.size() > 0) {
                            timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event, "posts", service.getSinceStatusIdPast(), "", "");
                            mRefreshListView.setAdapter(timelineAdapter);
                        } else {
                            // Clearing the adapter field lets the next failure or empty result
                            // show a panel.
                            timelineAdapter = null;
                            showNoDataMsg();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                        if (timelineAdapter == null)
                            showProblemMsg();
                    }

                }
            }
        });
        timelineService.execute();
    }

    /**
     * Becoming visible fetches newer items when online; hiding does nothing beyond the superclass
     * call.
     */
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            if (isNetworkAvailable()) {
                callPosts();
            } else {
                noInternetMessage();
            }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
        mRefreshListView = (ListView) v.findViewById(R.id.list);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeLayout.setOnRefreshListener(this);
        // Read before update() at the end of this method, because both load methods call
        // event.getId().
        event = (EventBasic) getActivity().getIntent().getSerializableExtra("event-basic");

        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				   // Pull-to-refresh is only allowed while the list is scrolled to the top
				   View topChild = mRefreshListView.getChildAt(0);
			        // An empty list has no child, which is treated as top 0, so pull-to-refresh
			        // stays available. Once the first row's top goes negative, the gesture is
			        // disabled so that pulling down scrolls the list back up.
			        int top = topChild == null ? 0 : topChild.getTop();
			        if(top >= 0)
			        	swipeLayout.setEnabled(true);
			        else
			        	swipeLayout.setEnabled(false);
				
			}
		});

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                int headers = mRefreshListView.getHeaderViewsCount();
                // Header rows shift the positions; the bounds check drops taps on headers or
                // outside timeline.
                int realPosition = position - headers;
                if (realPosition >= 0 && realPosition < timeline.size()) {
                    Intent intent = null;
                    // Items whose feed type equals EventPostType.ANNOUNCEMENT open the
                    // announcement screen, and every other type opens the post screen; both
                    // screens receive the item and the event.
                    if (timeline.get(realPosition).getFeedType().equals(EventPostType.ANNOUNCEMENT))
                        intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
                    else
                        intent = new Intent(getActivity(), TimelinePostDetails.class);

                    intent.putExtra("post", timeline.get(realPosition));
                    intent.putExtra("event-basic", event);
                    startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
                }


            }
        });
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        iconTxt = (TextView) v.findViewById(R.id.icon);
        msgLayout = v.findViewById(R.id.msg_layout);
        // Tapping the message panel retries through update().
        msgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                update();
            }
        });
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        update();

        // Logs the view to analytics with the event id; exceptions are swallowed so creating the
        // view is not interrupted.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", event.getId());
            FlurryAgent.logEvent("Timeline_Posts", articleParams);
        } catch (Exception e) {
        }
        return v;
    }


    /**
     * Offline with a list already shown, only the notice appears and the list stays in place.
     */
    private void update() {
        if (isNetworkAvailable())
            updatePolls();
        else {
            noInternetMessage();
            if (timelineAdapter == null)
                showNoInternetMsg();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DETAILS_RESULT_ACTIVITY:
                if (null != data) {
                    Bundle b = data.getExtras();
                    if (null != b) {
                        // Only the presence of "post_id" in the returned extras matters;
                        // resultCode is ignored.
                        if (b.containsKey("post_id")) {

                            updatePolls();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void startLoading() {
        hideMsg();
        // Posting defers setRefreshing until the view's queue runs, which covers the first call
        // from onCreateView before layout.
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

    /**
     * Each panel method shows the shared message layout and sets its own icon glyph and text; the
     * glyphs rely on the font applied in onCreateView.
     */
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

    @Override
    public void onRefresh() {
        // A swipe starts the spinner itself, so offline it must be stopped here or it would keep
        // spinning with no request running.
        if (isNetworkAvailable())
            callPosts();
        else {
            noInternetMessage();
            stopLoading();
        }
    }
}
