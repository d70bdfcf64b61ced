/*
 * Shows one list of agenda sessions passed in through its arguments, and switches to an
 * empty-state message when the list is empty. While building its view it finds the first session
 * that is running now or today, and scrolls there. The host activity's shared swipe-refresh
 * control is enabled only while this list is at its top. Callers can later push new sessions into
 * the current adapter (updateSessions) or through a new adapter (replaceAdapter). Both touch the
 * list and message views, so onCreateView must have run first.
 */
package com.brilatec.moneytalks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.adapters.AgendaAdapter;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.support.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public final class SessionListFragment extends Fragment {
	AgendaAdapter adapter;
	ArrayList<EventSchedule> sessions;
	Event event;
	TextView iconText;
	TextView messageText;
	ListView listView;
	View messageLayout;
	/**
	 * Index of the session to scroll to. It stays 0 when no session matches, so the list then
	 * scrolls to its top.
	 */
	int firstHighlight;
	/**
	 * Packs the sessions and the event into the fragment arguments under the keys onCreate reads
	 * back, so they are still there when the fragment is re-created.
	 */
	public  static SessionListFragment newInstance(int i,ArrayList<EventSchedule> sessions, Event event) {
		SessionListFragment f = new SessionListFragment();

        Bundle args = new Bundle();
        args.putInt("position", i);
        args.putSerializable("sessions", sessions);
        args.putSerializable("event-basic", event);
        f.setArguments(args);
		return f;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sessions must not be null: onCreateView and both update methods read its size without a
		// check.
		sessions = (ArrayList<EventSchedule>) getArguments().getSerializable("sessions");
		event = (Event) getArguments().getSerializable("event-basic");
	}
	private SpeedScrollListener scrollListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; it is later wrapped in a FrameLayout, which is what this
		// method returns.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		View refresh = rootView.findViewById(R.id.swipeRefresh);
		// The layout's own refresh view is turned off, because refresh is driven by the activity's
		// shared control in the scroll listener below.
		refresh.setEnabled(false);
		messageLayout  =rootView.findViewById(R.id.msg_layout);
	      iconText=(TextView)rootView.findViewById(R.id.icon);
	      iconText.setText(getResources().getString(R.string.icon_calendar_empty));
	      Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
	      iconText.setTypeface(iconFont);
    	  messageText=(TextView)rootView.findViewById(R.id.Text);
    	  messageText.setText(getResources().getString(R.string.no_sessions_msg));
    	  if(sessions.size()>0)
    	  {
    		  listView.setVisibility(View.VISIBLE);
    		  messageLayout.setVisibility(View.GONE);
    	  }
    	  else
    	  {
    		  listView.setVisibility(View.GONE);
    		  messageLayout.setVisibility(View.VISIBLE);
    	  }
		adapter = new AgendaAdapter(getActivity(),sessions, event);
		listView.setAdapter(adapter);
		
		// Picks the first session that started today or earlier and ends today or later. A session
		// from yesterday to tomorrow matches; one that ended yesterday does not.
		for (int i = 0; i < sessions.size(); i++) {
			Date startDate = sessions.get(i).getStartDate();
			Date endDate = sessions.get(i).getEndDate();
			if((DateUtil.isToday(startDate)||DateUtil.isPast(startDate))&&(DateUtil.isToday(endDate)||DateUtil.isFuture(endDate)))
			 
			{
				firstHighlight = i;
				break;
			}
		}
		// Posted to the list's message queue, so the scroll runs after onCreateView has returned
		// and the list is attached.
		listView.post(new Runnable() 
		{
		    @Override
		    public void run() {
		        listView.smoothScrollToPosition(firstHighlight);
		    }
		});
		scrollListener = new SpeedScrollListener()
        {@Override
          public void onScroll(final AbsListView view,final int firstVisibleItem,
                                final int visibleItemCount,final int totalItemCount)
          {
                // The parent SpeedScrollListener call is kept so the library's own scroll handling
                // still runs.
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
       
                final View c = listView.getChildAt(0);
                final int scrollY = (c == null) ? 0 : c.getTop();
 
                // pull-to-refresh only when the list is scrolled to the top
                if(firstVisibleItem==0&&scrollY>=0)
                {
                        // swipeRefresh is a static field on AgendaUsingTabStrip, shared by every
                        // SessionListFragment, so whichever list scrolled last sets its state.
                        AgendaUsingTabStrip. swipeRefresh.setEnabled(true);
                }
                else
                {
                        AgendaUsingTabStrip. swipeRefresh.setEnabled(false);
                }
          }
        };
        listView.setOnScrollListener(scrollListener);
		// On touch-down the enclosing views are told not to intercept the gesture, so they cannot
		// take over a scroll that started in the list; touch-up lifts that block.
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);


					break;
				}
				// The event is still handed to the list itself, so the list scrolls and handles
				// taps. Returning true marks the touch as consumed.
				v.onTouchEvent(event);
				return true;
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setLayoutParams(params);
		layout.addView(rootView);
		return layout;
	}
	/**
	 * Keeps the current adapter, gives it the new list and redraws. Unlike replaceAdapter, the
	 * same adapter object stays attached.
	 */
	public void updateSessions(ArrayList<EventSchedule> sessions)
	{
		this.sessions = sessions;
		if(sessions.size()>0)
  	  {
  		  listView.setVisibility(View.VISIBLE);
  		  messageLayout.setVisibility(View.GONE);
  	  }
  	  else
  	  {
  		  listView.setVisibility(View.GONE);
  		  messageLayout.setVisibility(View.VISIBLE);
  	  }
		adapter.setSessions(sessions);
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Builds and attaches a new AgendaAdapter. The highlight index is not recomputed, so no
	 * automatic scroll follows.
	 */
	public void replaceAdapter(ArrayList<EventSchedule> sessions) {
		this.sessions = sessions;
		if(sessions.size()>0)
  	  {
  		  listView.setVisibility(View.VISIBLE);
  		  messageLayout.setVisibility(View.GONE);
  	  }
  	  else
  	  {
  		  listView.setVisibility(View.GONE);
  		  messageLayout.setVisibility(View.VISIBLE);
  	  }
		adapter = new AgendaAdapter(getActivity(),sessions, event);
		listView.setAdapter(adapter);
		
	}
	}
