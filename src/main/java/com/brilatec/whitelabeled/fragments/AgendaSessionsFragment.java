/*
 * One page of the tabbed agenda: it lists one set of sessions for an event, taken from the
 * arguments bundle that newInstance fills. onCreateView reuses the home_fragment layout with its
 * own refresh turned off, shows the list or an empty message, and scrolls to the session running
 * now. A scroll listener switches the shared AgendaUsingTabStrip.swipeLayout so pull-to-refresh
 * works only while the list is at its top. updateList refreshes the existing adapter, while
 * updateMyagendaList builds a new one.
 */
package com.brilatec.whitelabeled.fragments;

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
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AgendaUsingTabStrip;
import com.brilatec.whitelabeled.adapter.AgendaAdapter;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;

import java.util.ArrayList;

public class AgendaSessionsFragment extends Fragment implements ApplicationConstants {

    private static final String ARG_POSITION = "position";
    private SpeedScrollListener listener;
    ListView agendaListview;
    TextView emptyTxt;
    TextView iconTxt;
    View msgLayout;
    ArrayList<SessionDetails> sessions;
    EventBasic event;
    AgendaAdapter adapter;
    int currentSessionPosition;

    /**
     * The session list and event go in as Serializable extras, so their elements must be
     * Serializable for the bundle to be saved.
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
        // onCreateView calls size() on this list, so newInstance must be given a non-null list.
        sessions = (ArrayList<SessionDetails>) getArguments().getSerializable("sessions");
        event = (EventBasic) getArguments().getSerializable("event-basic");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
        agendaListview = (ListView) v.findViewById(R.id.list);
        // The inner refresh view is turned off so only the activity's swipeLayout reacts to pulls.
        v.findViewById(R.id.swipeRefresh).setEnabled(false);
        msgLayout = v.findViewById(R.id.msg_layout);
        iconTxt = (TextView) v.findViewById(R.id.icon);
        iconTxt.setText(getResources().getString(R.string.icon_calendar_empty));
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        emptyTxt.setText(getResources().getString(R.string.no_sessions_msg));
        if (sessions.size() > 0) {
            agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        } else {
            agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }

        adapter = new AgendaAdapter(getActivity(), sessions, event);
        agendaListview.setAdapter(adapter);

        // Computed before the post so the position is ready; post delays the scroll until the list
        // has been laid out. If no session is running, the field keeps its earlier value, 0 on the
        // first pass, so the list stays at the top.
        currentSession();

        agendaListview.post(new Runnable() {
            @Override
            public void run() {
                agendaListview.smoothScrollToPosition(currentSessionPosition);
            }
        });

        listener = new SpeedScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Uses the top of the first visible child while the first item is visible. Example:
                // a top of -12 disables refresh, while an empty list (no child) counts as 0 and
                // enables it.
                View c = agendaListview.getChildAt(0);
                int scrolly = -1;
                if (c == null) {
                    scrolly = 0;
                } else {
                    scrolly = c.getTop();
                }
                if (firstVisibleItem == 0 && scrolly >= 0) {
                    AgendaUsingTabStrip.swipeLayout.setEnabled(true);
                } else {
                    AgendaUsingTabStrip.swipeLayout.setEnabled(false);
                }
            }
        };
        agendaListview.setOnScrollListener(listener);

        agendaListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                // Returning true marks the touch as consumed; the ListView still scrolls and
                // clicks because onTouchEvent is called on it directly above.
                return true;
            }
        });


        // Inflating with a null root drops the layout's root parameters, so this MATCH_PARENT
        // wrapper gives the page its size inside the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);

        fl.addView(v);


        return fl;
    }

    /**
     * Picks the first session whose start is now or earlier and whose end is now or later.
     * Example: sessions 9–10, 10–11 and 11–12 checked at 10:30 give index 1; with overlapping
     * sessions the loop stops at the lowest matching index.
     */
    void currentSession() {
        for (int i = 0; i < sessions.size(); i++) {
            Log.i("session getStartDate", "" + sessions.get(i).getStartDate());
            Log.i("session getEndDate", "" + sessions.get(i).getEndDate());

            if (DateUtils.isSameAsNow(sessions.get(i).getStartDate()) || DateUtils.isBeforeNow(sessions.get(i).getStartDate())) {
                if (DateUtils.isSameAsNow(sessions.get(i).getEndDate()) || DateUtils.isAfterNow(sessions.get(i).getEndDate())) {
                    currentSessionPosition = i;
                    Log.i("session i", "" + i);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the existing adapter and swaps its items, so the view must already be created.
     */
    public void updateList(ArrayList<SessionDetails> s) {
        this.sessions = s;
        for (int i = 0; i < sessions.size(); i++)
            Log.i("bookmark", sessions.get(i).isHasBookmarked() + "hey");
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

    public void updateMyagendaList(ArrayList<SessionDetails> s) {

        sessions = s;
        if (sessions.size() > 0) {
            agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        } else {
            agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }

        // Builds a new adapter from the new list instead of updating the old one's items.
        adapter = new AgendaAdapter(getActivity(), sessions, event);
        agendaListview.setAdapter(adapter);
    }
}
