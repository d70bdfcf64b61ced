/*
 * Shows one page of an event's sessions as a list inside AgendaUsingTabStrip. newInstance stores
 * the position, the session list and the event as arguments, and onCreate reads them back.
 * onCreateView builds the list with AgendaAdapter, shows an empty-state message when there are no
 * sessions and scrolls to the session running now. Its scroll listener switches the activity's
 * shared static refreshLayout, so pull-to-refresh works only at the top of the list. updateList
 * and updateMyagendaList later replace the sessions: the first refreshes the current adapter, the
 * second builds a new one.
 */
package com.brilatec.brainscape.fragments;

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
import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.adapter.AgendaAdapter;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.DateHelper;

import java.util.ArrayList;

public class AgendaSessionsFragment extends Fragment implements ApplicationConstants{
    ArrayList<SessionDetails> sessions;

    private static final String ARG_POSITION = "position";

    ListView agendaListview;

    AgendaAdapter adapter;

    private SpeedScrollListener listener;

    EventBasic event;

    View msgLayout;
    TextView iconTxt;
    TextView emptyTxt;


    /**
     * Index of the first session running now, found by currentSession; it stays 0 when none is
     * running, so the list scrolls to its top.
     */
    int currentSessionPosition;

    public static AgendaSessionsFragment newInstance(int position,ArrayList<SessionDetails> sessions,EventBasic event) {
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
        // These keys match the ones newInstance writes, so the fragment must be created through
        // newInstance or getArguments returns null.
        sessions = (ArrayList<SessionDetails>) getArguments().getSerializable("sessions");
        event = (EventBasic) getArguments().getSerializable("event-basic");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the view is wrapped in a FrameLayout below before it is
        // returned.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);


        agendaListview = (ListView) v.findViewById(R.id.list);

        // This page's own refresh view is turned off, because refreshing is handled by the
        // activity's refreshLayout.
        View refresh = v.findViewById(R.id.swipeRefresh);
        refresh.setEnabled(false);


        msgLayout = v.findViewById(R.id.msg_layout);
        iconTxt = (TextView) v.findViewById(R.id.icon);
        iconTxt.setText(getResources().getString(R.string.icon_calendar_empty));
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        emptyTxt = (TextView) v.findViewById(R.id.Text);
        emptyTxt.setText(getResources().getString(R.string.no_sessions_msg));


        
            if(sessions.size()>0)
            {
            	agendaListview.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.GONE);
            }
            else
            {
            	agendaListview.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
            }


        // The adapter also gets the event, not just the sessions.
        adapter = new AgendaAdapter(getActivity(), sessions,event);
        agendaListview.setAdapter(adapter);
        
        // The index must be known before the post below, which waits until the list has been laid
        // out before scrolling to it.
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
                // scrollY is the top edge of the first visible row. For example, row 0 first with
                // top 0 turns refresh on, while row 0 with top -12, partly scrolled off, turns it
                // off.
                View c = agendaListview.getChildAt(0);
                int scrollY = 0;
                if (c == null) {
                    scrollY = 0;
                } else {
                    scrollY = c.getTop();
                }
                // enable swipe refresh only while the list is scrolled to the top

                if (firstVisibleItem == 0 && scrollY >= 0)
                    AgendaUsingTabStrip.refreshLayout.setEnabled(true);
                else
                    AgendaUsingTabStrip.refreshLayout.setEnabled(false);


            }
        };

        agendaListview.setOnScrollListener(listener);

        // The listener returns true, so the list gets its events only through the explicit
        // onTouchEvent call. Actions other than down and up leave the parent's intercept setting
        // as it was.
        agendaListview.setOnTouchListener(new View.OnTouchListener() {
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
                return true;
            }
        });


        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout (getActivity());


        fl.setLayoutParams(params);

        fl.addView(v);

        return fl;
    }
    
    /**
     * A session counts as current when its start is now or earlier and its end is now or later,
     * and the first match wins. With sessions 9-10 and 10-11, at 10:30 the index is 1; at exactly
     * 10:00 both match and 0 is chosen.
     */
    void currentSession()
    {
    	for(int i=0;i<sessions.size();i++)
    	{
    		Log.i("session getStartDate",""+sessions.get(i).getStartDate());
    		Log.i("session getEndDate",""+sessions.get(i).getEndDate());
    		if((DateHelper.isNow(sessions.get(i).getStartDate())||DateHelper.isBeforeNow(sessions.get(i).getStartDate())) && (DateHelper.isNow(sessions.get(i).getEndDate())||DateHelper.isAfterNow(sessions.get(i).getEndDate())))
    		{
    			currentSessionPosition=i;
    			Log.i("session i",""+i);
    			break;
    		}
    	}
    }
    
    /**
     * s must not be null. The same adapter gets the new items, and the scroll position is not
     * worked out again.
     */
    public void updateList(ArrayList<SessionDetails> s)
    {


        sessions=s;

        for(int i=0;i<sessions.size();i++)
        {
            Log.i("bookmark",sessions.get(i).isHasBookmarked()+"hey");
        }

        if(sessions.size()>0)
        {
        	agendaListview.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
        else
        {
        	agendaListview.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
        adapter.setItems(sessions);
        adapter.notifyDataSetChanged();
    }

    /**
     * s must not be null. Unlike updateList, this builds a new adapter with the stored event and
     * sets it on the list.
     */
    public void updateMyagendaList(ArrayList<SessionDetails> s)
    {
        sessions=s;
        if(sessions.size()>0)
        {
        	agendaListview.setVisibility(View.VISIBLE);
        	msgLayout.setVisibility(View.GONE);
        }
        else
        {
        	agendaListview.setVisibility(View.GONE);
        	msgLayout.setVisibility(View.VISIBLE);
        }
        adapter=new AgendaAdapter(getActivity(), sessions,event);
        agendaListview.setAdapter(adapter);
    }
}
