/*
 * Shows one tab of an event's agenda as a list of sessions, taking the session list and the event
 * from serializable fragment arguments. onCreateView reuses the shared home_fragment layout,
 * switches off that layout's own pull-to-refresh, toggles between the list and an empty-state
 * message, and scrolls to the first session running now. While the list sits at its top it enables
 * the host activity's static swipeRefresh. updateList and updateMyagendaList swap in new data and
 * touch the views, so they need onCreateView to have run first.
 */
package com.brilatec.moneytalks.fragments;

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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.adapter.AgendaAdapter;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.DateUtil;

import java.util.ArrayList;

public  class AgendaSessionsFragment extends Fragment implements ApplicationConstants
{	int currentSessionPosition=0;

AgendaAdapter adapter;
ArrayList<SessionDetails> sessions;
ListView agendaListview;
TextView iconTxt;
TextView emptyTxt;
EventBasic event;
View msgLayout;
private static final String ARG_POSITION = "position";

/**
 * The list and event must be serializable; onCreate reads them back under the same keys.
 */
public static AgendaSessionsFragment newInstance(int position, ArrayList<SessionDetails> sessions, EventBasic eventBasic) {
    AgendaSessionsFragment f = new AgendaSessionsFragment();
    Bundle b = new Bundle();
    b.putInt(ARG_POSITION, position);
    b.putSerializable("sessions", sessions);
    b.putSerializable("event-basic", eventBasic);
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
public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
{
	View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
	agendaListview = (ListView) v.findViewById(R.id.list);
	// The layout's own refresh widget is disabled so that pull gestures are handled by the host
	// activity's refresh layout instead.
	v.findViewById(R.id.swipeRefresh).setEnabled(false);
	msgLayout = v.findViewById(R.id.msg_layout);
	iconTxt = (TextView) v.findViewById(R.id.icon);
	iconTxt.setText(getResources().getString(R.string.icon_calendar_empty));    
	Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
       iconTxt.setTypeface(font);
       emptyTxt = (TextView) v.findViewById(R.id.Text);
       emptyTxt.setText(getResources().getString(R.string.no_sessions_msg));
      
	// With an empty list only the calendar icon and the no-sessions text are shown.
	if(sessions.size()>0){
		agendaListview.setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
	}else{
		agendaListview.setVisibility(View.GONE);
		msgLayout.setVisibility(View.VISIBLE);
	}
	adapter= new AgendaAdapter(getActivity(),sessions,event);
	agendaListview.setAdapter(adapter);
	// Must run before the posted scroll below, which reads the position it sets.
	currentSession();
	// Posted so that the scroll runs after the list has been laid out with the adapter's rows.
	agendaListview.post(new Runnable() {
        @Override
        public void run() {
            agendaListview.smoothScrollToPosition(currentSessionPosition);
        }
    });
	
	// pull-to-refresh of the host activity is only enabled while the list is scrolled to the top
	listener= new SpeedScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
			// The list counts as at its top when its first child's top edge is not above the list,
			// or when there are no children; for example a top of -12 disables the host's refresh
			// and a top of 0 enables it.
			int top = 0;
			View childView = agendaListview.getChildAt(0);
			if(childView == null)
				top = 0;
			else
				top = childView.getTop();
			
			if(top >= 0)
			{
				AgendaUsingTabStrip.swipeRefresh.setEnabled(true);
			}else{
				AgendaUsingTabStrip.swipeRefresh.setEnabled(false);
			}
		}
	};
	agendaListview.setOnScrollListener(listener);
	
	// keep the parent from intercepting touches while the list is being dragged
	agendaListview.setOnTouchListener(new View.OnTouchListener() {  
	    @Override  
	    public boolean onTouch(View v, MotionEvent event) {  
	        // Down stops the parent from intercepting the gesture and up lets it intercept again;
	        // the event is passed on to the list so it still scrolls, and returning true marks
	        // every touch as consumed.
	        final int action = event.getAction();  
	        switch (action) {  
	            case MotionEvent.ACTION_DOWN:  
	                v.getParent().requestDisallowInterceptTouchEvent(true);  
	                break;  
	            case MotionEvent.ACTION_UP:  
	                v.getParent().requestDisallowInterceptTouchEvent(false);  
	                break;  
	        }  
	        v.onTouchEvent(event);  
	        return true;
	    }  
	});  
	// The inflated view is wrapped in a full-size FrameLayout because it was inflated without a
	// parent, so the root's layout parameters from XML are not applied.
	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
	FrameLayout fl = new FrameLayout(getActivity());
	fl.setLayoutParams(params);
	fl.addView(v);
	return fl;
	
}

private SpeedScrollListener listener;
/**
 * Finds the first session whose start is not in the future and whose end is not in the past; for
 * example with sessions 9–10 and 10–11 and the time at 10:30, i becomes 1, and the break keeps the
 * earliest match.
 */
void currentSession(){
	for(int i=0;i<sessions.size();i++){
		Log.i("session getStartDate", sessions.get(i).getStartDate()+"");
		Log.i("session getEndDate", sessions.get(i).getEndDate()+"");

		if(!DateUtil.isFuture(sessions.get(i).getStartDate()) && !DateUtil.isPast(sessions.get(i).getEndDate())) 
			{
				currentSessionPosition=i;
				Log.i("session i", i+"");
				break;
			}
		}
		
}





/**
 * Keeps the existing adapter and gives it the new items, so onCreateView must already have created
 * it.
 */
public void updateList(ArrayList<SessionDetails> s)
{
	sessions=s;
	for(int i=0;i<sessions.size();i++)
		Log.i("bookmark", sessions.get(i).isHasBookmarked()+"hey");
	
	
	if(sessions.size()>0){
		agendaListview.setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
	}else{
		agendaListview.setVisibility(View.GONE);
		msgLayout.setVisibility(View.VISIBLE);
	}
	adapter.setItems(sessions);
	adapter.notifyDataSetChanged();
}


/**
 * Builds and sets a new adapter rather than reusing the old one; unlike onCreateView it does not
 * scroll to the current session.
 */
public void updateMyagendaList(ArrayList<SessionDetails> s)
{
	sessions=s;
	
	if(sessions.size()>0){
		agendaListview.setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
	}else{
		agendaListview.setVisibility(View.GONE);
		msgLayout.setVisibility(View.VISIBLE);
	}
	adapter= new AgendaAdapter(getActivity(),sessions, event);
	agendaListview.setAdapter(adapter);
}

}
