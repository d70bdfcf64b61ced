/*
 * Shows the polls of one event in a pull-to-refresh list. The event is read from the hosting
 * activity's "event-basic" intent extra. There are two fetch modes. updatePolls reloads everything
 * and replaces the timeline; it runs at start, on retry, and after a returned detail screen
 * reports "post_id". callPolls asks the service for items relative to the first loaded item's time
 * and prepends them; it runs on swipe, when the fragment is unhidden, and from myCallBack. A null
 * timelineAdapter means nothing is loaded, and the message panel appears only in that state.
 * Tapping a row opens TimelinePollActivity for a result.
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
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.adapter.EventActivitiesAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.retrofitservices.GetEventPollsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PollsFragment extends TrackedFragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and required by every fetch, which passes event.getId() to the service.
     */
    EventBasic event;
    ListView mRefreshListView;
    TextView emptyTxt, iconTxt;
    View msgLayout;
    Typeface font;
    GetEventPollsService pollsService;
    SwipeRefreshLayout swipeLayout;
    /**
     * The list shown by timelineAdapter. callPolls inserts new items at index 0, and its first
     * element supplies the time that the next incremental fetch sends.
     */
    ArrayList<EventPostItem> timeline;
    EventActivitiesAdapter timelineAdapter;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int DETAILS_RESULT_ACTIVITY = 2;

    /**
     * Whatever the request and result codes, this does the same network-gated incremental fetch as
     * onHiddenChanged.
     */
    public void myCallBack(int requestCode, int resultCode, Intent data) {
        if (isNetworkAvailable()) {
            callPolls();
        } else {
            noInternetMessage();
        }
    }

    /**
     * Start updating polls using GetEventPollsService The service when
     * finished update adapter data
     */
    void updatePolls() {
        startLoading();
        // The service is kept in a final local so the callback reads this run's results even if
        // pollsService is reassigned by a later fetch.
        final GetEventPollsService service = new GetEventPollsService(getActivity(), event.getId());
        pollsService = service;

        service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {

                // A null activity means the fragment is detached. In that case the whole result is
                // dropped, including the spinner stop.
                if (PollsFragment.this.getActivity() != null) {
                    stopLoading();
                    if (service.getStatusErrorFlag() == 0) {
                        // Poll items data
                        timeline = service.getQuestions();

                        if (timeline != null && timeline.size() > 0) {
                            // The adapter receives the event, the "polls" label, and the time of
                            // the last timeline element.
                            timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event, "polls", "",
                                    timeline.get(timeline.size() - 1).getTime(),
                                    "");
                            mRefreshListView.setAdapter(timelineAdapter);
                        } else {
                            // An empty reload clears both the adapter and the list, so the
                            // fragment returns to the "nothing loaded" state and later fetches and
                            // messages behave as at start.
                            timelineAdapter = null;
                            mRefreshListView.setAdapter(null);
                            showNoDataMsg();
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.server_error_msg, Toast.LENGTH_SHORT)
                                .show();
                        // On an error, any list already shown is kept, and the problem message
                        // appears only when nothing is loaded.
                        if (timelineAdapter == null) {
                            showProblemMsg();
                        }
                    }

                }
            }
        });

        pollsService.execute();
    }

    /**
     * Fetch polls newer than the first loaded one using GetEventPollsService
     * The service when finished update adapter data
     */
    void callPolls() {
        startLoading();
        // With nothing loaded, the empty string is sent. Otherwise the time of element 0 is sent,
        // together with the true flag that marks this incremental request.
        String lastTimeStr = "";
        if (timeline != null && timeline.size() > 0) {
            lastTimeStr = timeline.get(0).getTime();
        }
        final GetEventPollsService service = new GetEventPollsService(getActivity(), event.getId(), lastTimeStr,
                true);
        pollsService = service;

        service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {

                if (PollsFragment.this.getActivity() != null) {
                    stopLoading();
                    if (service.getStatusErrorFlag() == 0) {
                        // Poll items data
                        ArrayList<EventPostItem> tempElements = service
                                .getQuestions();

                        if (tempElements != null && tempElements.size() > 0) {
                            if (timelineAdapter != null) {
                                // Example: with 3 items shown and 2 returned, the timeline becomes
                                // 5 items with the new ones at indices 0 and 1, and the adapter is
                                // then told to redraw.
                                timeline.addAll(0, tempElements);
                                timelineAdapter.notifyDataSetChanged();
                            } else {
                                // No adapter exists yet, so the returned items become the whole
                                // timeline, just as in a full reload.
                                timeline = tempElements;
                                timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event,
                                        "polls", "", timeline.get(timeline.size() - 1).getTime(),
                                        "");
                                mRefreshListView.setAdapter(timelineAdapter);
                            }
                        } else {
                            // An empty result leaves an existing list unchanged and shows the
                            // no-data message only when nothing is loaded.
                            if (timelineAdapter == null) {
                                showNoDataMsg();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.server_error_msg, Toast.LENGTH_SHORT)
                                .show();
                        if (timelineAdapter == null) {
                            showProblemMsg();
                        }
                    }

                }
            }
        });

        pollsService.execute();
    }

    // called when hidden state of the fragment is changed
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes shown, never on hiding.
        if (!hidden) {
            if (isNetworkAvailable()) {
                callPolls();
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
        // Requires the activity's intent to carry the event under "event-basic".
        event = (EventBasic) getActivity().getIntent().getSerializableExtra(
                "event-basic");
        // The list is scrolled fully up when the first row is visible and its top is at or below
        // the list's top edge. Only then can a downward drag start a refresh.
        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View childView = mRefreshListView.getChildAt(0);
                int top = (childView == null) ? 0 : childView.getTop();
                if (firstVisibleItem == 0 && top >= 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

        mRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Converts the list position into a timeline index by subtracting header
                        // rows. For example, position 3 with 1 header gives index 2. Taps outside
                        // the timeline's range are ignored.
                        int indx = arg2
                                - mRefreshListView.getHeaderViewsCount();
                        if (indx >= 0 && indx < timeline.size()) {
                            Intent i = new Intent(getActivity(), TimelinePollActivity.class);
                            i.putExtra("post", timeline.get(indx));
                            i.putExtra("event-basic", event);
                            // The result comes back to onActivityResult under this request code.
                            startActivityForResult(i, DETAILS_RESULT_ACTIVITY);
                        }
                    }
                });
        // Empty view currently having icon that redirect to retry updating
        // polls
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        iconTxt = (TextView) v.findViewById(R.id.icon);
        msgLayout = v.findViewById(R.id.msg_layout);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message panel retries with a full reload.
                update();
            }
        });
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);

        // Initial full load, or the no-internet state when offline.
        update();
        // Logs an analytics event carrying the event id. Any exception is caught, so a logging
        // failure cannot stop the view from being returned.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", event.getId());
            FlurryAgent.logEvent("Timeline_Polls", articleParams);
        } catch (Exception e) {
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Online, this does a full reload. Offline, it calls the inherited noInternetMessage and also
     * shows the panel when nothing is loaded.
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
        // Only DETAILS_RESULT_ACTIVITY is handled. A full reload runs only when the returned
        // extras contain "post_id"; other results change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DETAILS_RESULT_ACTIVITY:
                if (data != null) {
                    Bundle bun = data.getExtras();
                    if (bun != null) {
                        if (bun.containsKey("post_id")) {
                            updatePolls();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides any message, then posts the spinner start so that it runs after pending UI work such
     * as the first layout.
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

    /**
     * This and the two helpers above share msgLayout and change only its text and icon glyph.
     * hideMsg hides the panel again.
     */
    private void showNoDataMsg() {
        msgLayout.setVisibility(View.VISIBLE);
        emptyTxt.setText(getString(R.string.no_event_timeline_msg));
        iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
    }

    private void hideMsg() {
        msgLayout.setVisibility(View.GONE);
    }

    /**
     * A swipe fetches only newer items instead of reloading the whole list.
     */
    @Override
    public void onRefresh() {
        callPolls();
    }
}
