/*
 * Lists one tab's worth of agenda sessions for an event and scrolls to the session that is running
 * now. newInstance packs the sessions and event into arguments, and onCreate reads them back.
 * onCreateView then builds the list, or an empty-state message when there are no sessions.
 * Scrolling turns the host activity's shared pull-to-refresh layout on only at the top of the
 * list. A touch listener keeps parent views from stealing the list's drags. The host later swaps
 * data through updateList, which reuses the adapter, or updateMyagendaList, which builds a new
 * one.
 */
package com.drarevex.brilatec.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AgendaUsingTabStrip;
import com.drarevex.brilatec.android.adapter.AgendaAdapter;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;

import java.util.ArrayList;

public class AgendaSessionsFragment extends Fragment implements ApplicationConstants {

    private static final String ARG_POSITION = "position";
    ArrayList<SessionDetails> sessions;
    ListView agendaListview;
    TextView iconTxt;
    TextView emptyTxt;
    View msgLayout;
    EventBasic event;
    AgendaAdapter adapter;
    private SpeedScrollListener listener;
    /**
     * Index to scroll to on open; stays at its earlier value, 0 at first, when no session is
     * running now.
     */
    int currentSessionPosition;

    /**
     * Arguments survive fragment re-creation, so the data travels in the bundle rather than
     * through setters; both lists and event must be Serializable.
     */
    public static AgendaSessionsFragment newInstance(int position, ArrayList<SessionDetails> sessions, EventBasic event) {
        AgendaSessionsFragment f = new AgendaSessionsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putSerializable("sessions", sessions);
        b.putSerializable("event-basic", event);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessions = (ArrayList<SessionDetails>) getArguments().getSerializable("sessions");
        event = (EventBasic) getArguments().getSerializable("event-basic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and later wrapped in a FrameLayout that supplies full-size
        // layout params.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
        agendaListview = (ListView) v.findViewById(R.id.list);

        // This layout's own refresh container is switched off; pull-to-refresh is driven by the
        // activity's static swipeLayout instead.
        v.findViewById(R.id.swipeRefresh).setEnabled(false);

        msgLayout = v.findViewById(R.id.msg_layout);
        iconTxt = (TextView) v.findViewById(R.id.icon);
        iconTxt.setText(getResources().getString(R.string.icon_calendar_empty));
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        emptyTxt.setText(getResources().getString(R.string.no_sessions_msg));
        // Exactly one of the list and the empty message is visible at a time; the same check
        // repeats in both update methods.
        if (sessions.size() > 0) {
            agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        } else {
            agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
        adapter = new AgendaAdapter(getActivity(), sessions, event);
        agendaListview.setAdapter(adapter);
        currentSession();
        // Posting defers the scroll until the list has laid out its rows; scrolling right after
        // setAdapter could act on a list with no children yet.
        agendaListview.post(new Runnable() {
            @Override
            public void run() {
                agendaListview.smoothScrollToPosition(currentSessionPosition);
            }
        });
        // Enables the activity-wide swipe layout only when the first row is fully at the top
        // (first visible item 0, top offset ≥ 0), so a downward drag mid-list scrolls rather than
        // refreshes.
        listener = new SpeedScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                View childView = agendaListview.getChildAt(0);
                int top = (childView == null ? 0 : childView.getTop());
                if (firstVisibleItem == 0 && top >= 0) {
                    AgendaUsingTabStrip.swipeLayout.setEnabled(true);
                } else {
                    AgendaUsingTabStrip.swipeLayout.setEnabled(false);
                }
            }
        };
        agendaListview.setOnScrollListener(listener);
        // Always returns true after forwarding the event, so the list keeps handling its own
        // scrolling while this listener controls parent interception.
        agendaListview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        // The wrapper is what the fragment returns as its view, matching its parent in both
        // dimensions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);
        fl.addView(v);
        return fl;
    }

    /**
     * Picks the first session whose start is now or earlier and whose end is now or later. For
     * example, with sessions 9:00–10:00 and 10:00–11:00 at 10:30, the loop settles on index 1. If
     * two sessions both match, the loop breaks on the earlier one.
     */
    void currentSession() {
        for (int i = 0; i < sessions.size(); i++) {
            Log.i("session getStartDate", "" + sessions.get(i).getStartDate());
            Log.i("session getEndDate", "" + sessions.get(i).getEndDate());


            if ((DateUtils.isSameAsNow(sessions.get(i).getStartDate()) || DateUtils.isBeforeNow(sessions.get(i).getStartDate())) &&
                    (DateUtils.isSameAsNow(sessions.get(i).getEndDate()) || DateUtils.isAfterNow(sessions.get(i).getEndDate()))) {
                currentSessionPosition = i;
                Log.i("session i", "" + i);
                break;
            }
        }
    }

    /**
     * Keeps the existing adapter and swaps its items, so adapter must already exist, which means
     * onCreateView has run.
     */
    public void updateList(ArrayList<SessionDetails> s) {

        this.sessions = s;
        for (int i = 0; i < sessions.size(); i++) {
            Log.i("bookmark", sessions.get(i).isHasBookmarked() + "hey");
        }
        if (sessions.size() > 0) {
            agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        } else {
            agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
        adapter.setItems(sessions);
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds a fresh adapter instead of updating the old one; this resets the list's scroll
     * position, unlike updateList.
     */
    public void updateMyagendaList(ArrayList<SessionDetails> s) {
        this.sessions = s;
        if (sessions.size() > 0) {
            agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        } else {
            agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
        adapter = new AgendaAdapter(getActivity(), sessions, event);
        agendaListview.setAdapter(adapter);

    }
}
