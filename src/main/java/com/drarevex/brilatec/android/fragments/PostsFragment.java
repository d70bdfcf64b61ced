/*
 * Shows an event's timeline posts in a pull-to-refresh list, with a message area for the empty,
 * error and offline cases. onCreateView reads the event from the host activity's intent, wires up
 * the views and calls update, which runs a full reload through updatePolls or shows a no-internet
 * message. Pulling to refresh, becoming visible again and myCallBack run callPosts instead, which
 * fetches only items newer than the first one held and puts them at the front. Both loaders share
 * the timeline list, the adapter and the swipe spinner, and they touch the UI only while the
 * fragment still has an activity.
 */
package com.drarevex.brilatec.android.fragments;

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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.TimelineAnnouncementDetails;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.adapter.EventActivitiesAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.retrofitservices.GetEventTimelineService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostsFragment extends TrackedFragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code passed to startActivityForResult when a row is opened, and checked in
     * onActivityResult to decide whether to reload.
     */
    private static final int DETAILS_RESULT_ACTIVITY = 2;
    /**
     * Item 0 is treated as the newest entry: callPosts sends its id as the since id and inserts
     * fresh items before it.
     */
    ArrayList<EventPostItem> timeline;
    /**
     * Holds the service started most recently; each load overwrites it before executing.
     */
    GetEventTimelineService timelineService;
    EventActivitiesAdapter timelineAdapter;
    EventBasic event;
    TextView emptyTxt;
    TextView iconTxt;
    Typeface font;
    ListView mRefreshListView;
    View msgLayout;
    SwipeRefreshLayout swipeLayout;

    /**
     * Ignores all three arguments and fetches newer posts, or shows the offline notice when there
     * is no network.
     */
    public void myCallBack(int requestCode, int resultCode, Intent data) {
        if (isNetworkAvailable())
            callPosts();
        else
            noInternetMessage();
    }

    void callPosts() {
        startLoading();

        // With no items held, sinceId stays empty; otherwise it is the id of the newest item.
        String sinceId = "";
        if ((timeline != null) && (timeline.size() > 0))
            sinceId = timeline.get(0)
                    .getId();

        final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), sinceId, 1, true);
        timelineService = service;
        service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                // The task can finish after the fragment has lost its activity, so every UI change
                // is skipped in that case.
                if (getActivity() != null) {
                    stopLoading();

                    if (service.getStatusErrorFlag() == 0) {

                        ArrayList<EventPostItem> resultTimeline = service.getEventTimeline();

                        if ((resultTimeline != null) && (resultTimeline.size() > 0)) {
                            // With an adapter already in place, new items go in at index 0, so 3
                            // held items plus 2 new ones give 5, with the new pair at indexes 0
                            // and 1. On the first successful load the result becomes the list and
                            // a new adapter is set on the list view.
                            if (timelineAdapter != null) {
                                timeline.addAll(0, resultTimeline);
                                timelineAdapter.notifyDataSetChanged();
                            } else {
                                timeline = resultTimeline;
                                timelineAdapter = new EventActivitiesAdapter(getActivity(),
                                        0, timeline,
                                        event, "posts",
                                        service.getSinceStatusIdPast(),
                                        "",
                                        "");
                                mRefreshListView.setAdapter(timelineAdapter);
                            }
                        } else {
                            // An empty result shows the no-data message only when nothing is
                            // displayed yet; an existing list stays as it is.
                            if (timelineAdapter == null)
                                showNoDataMsg();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT)
                                .show();
                        // On a server error the toast always appears, but the problem message
                        // replaces the screen only when no list is shown yet.
                        if (timelineAdapter == null)
                            showProblemMsg();
                    }
                }
            }
        });
        timelineService.execute();
    }

    /**
     * Full reload: replaces the timeline with whatever the server returns and builds a new
     * adapter, unlike callPosts, which prepends.
     */
    void updatePolls() {
        startLoading();
        final GetEventTimelineService service = new GetEventTimelineService(
                getActivity(),
                event.getId(),
                "",
                1);
        timelineService = service;

        service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                if (getActivity() != null) {
                    stopLoading();

                    if (service.getStatusErrorFlag() == 0) {

                        timeline = service.getEventTimeline();
                        if ((timeline != null) && (timeline.size() > 0)) {
                            timelineAdapter = new EventActivitiesAdapter(
                                    getActivity(),
                                    0,
                                    timeline,
                                    event,
                                    "posts",
                                    service.getSinceStatusIdPast()
                                    , "", "");
                            mRefreshListView.setAdapter(timelineAdapter);
                        } else {
                            // Dropping the adapter here makes the next callPosts take its
                            // first-load branch and build a new one.
                            timelineAdapter = null;
                            mRefreshListView.setAdapter(null);
                            showNoDataMsg();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT)
                                .show();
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

        // Each time the fragment is shown again it fetches posts newer than the ones held.
        if (hidden == false) {
            if (isNetworkAvailable())
                callPosts();
            else
                noInternetMessage();
        }

        super.onHiddenChanged(hidden);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
        mRefreshListView = (ListView) v.findViewById(R.id.list);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue,
                R.color.loader_red,
                R.color.loader_orange);
        swipeLayout.setOnRefreshListener(this);

        // The event must be read before update runs below, since both loaders use its id.
        event = (EventBasic) getActivity().getIntent().getSerializableExtra("event-basic");
        // Swipe-to-refresh is enabled only when the first row shows and its top edge is not
        // scrolled above the list. A missing child, as in an empty list, counts as at the top.
        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only when the first row shows and its top edge is
                // not scrolled above the list. A missing child, as in an empty list, counts as at
                // the top.
                View childView = mRefreshListView.getChildAt(0);
                int top = (childView == null) ? 0 : childView.getTop();
                if (firstVisibleItem == 0 && top >= 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions count header views, so they are subtracted to get the timeline
                // index: with one header, position 3 maps to item 2. Taps on headers or beyond the
                // list fall outside the range and do nothing.
                int realIndex = arg2 - mRefreshListView.getHeaderViewsCount();
                if ((realIndex >= 0) && (realIndex < timeline.size())) {
                    Intent intent;
                    EventPostType feedType = timeline.get(realIndex)
                            .getFeedType();
                    // Announcements open their own details screen; every other feed type opens the
                    // post details screen.
                    if (feedType.equals(EventPostType.ANNOUNCEMENT))
                        intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
                    else
                        intent = new Intent(getActivity(), TimelinePostDetails.class);
                    intent.putExtra("post", timeline.get(realIndex));
                    intent.putExtra("event-basic", event);
                    startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
                }
            }
        });

        msgLayout = v.findViewById(R.id.msg_layout);

        emptyTxt = (TextView) v.findViewById(R.id.Text);

        iconTxt = (TextView) v.findViewById(R.id.icon);
        // Tapping the message area retries the full load.
        msgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                update();

            }
        });

        // The icon view shows glyphs from this font; the icon_ strings used by the message methods
        // are drawn with it.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);

        // First load, run as soon as the views are ready.
        update();

        // Any exception from the analytics call is swallowed, so logging can never stop the view
        // from being returned.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", event.getId());
            FlurryAgent.logEvent("Timeline_Posts", articleParams);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Used for the first load and for retries from the message area; when offline, the no-internet
     * message appears only if nothing is listed.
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a details result whose extras hold "post_id" triggers a full reload; a result with
        // no data or without that key leaves the list alone.
        if (requestCode == DETAILS_RESULT_ACTIVITY) {
            if ((data != null)) {
                Bundle extras = data.getExtras();
                if ((extras != null) && extras.containsKey("post_id"))
                    updatePolls();
            }
        }
    }

    /**
     * Hides any message, then starts the spinner through post rather than directly, so the call is
     * queued on the view instead of running at once.
     */
    public void startLoading() {
        hideMsg();
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(true);
                             }
                         }
        );
    }

    public void stopLoading() {
        swipeLayout.setRefreshing(false);
    }


    /**
     * The three message methods share one layout and differ only in the text and the icon glyph
     * they set.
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

    /**
     * Called by the swipe gesture, which has already started the spinner, so when offline the
     * spinner is stopped here after the notice.
     */
    @Override
    public void onRefresh() {

        if (isNetworkAvailable())
            callPosts();
        else {
            noInternetMessage();
            stopLoading();
        }

    }
}
