/*
 * Lists an event's sessions in a ListView, scrolled toward the first one running now. newInstance
 * packs the sessions and the event into arguments, onCreate reads them back, and onCreateView
 * builds the list, the empty view and the scroll and touch handlers. The scroll handler writes to
 * the static AgendaUsingTabStrip.refreshLayout, so that activity's refresh layout must exist while
 * this list scrolls. updateSessions and replaceSessions later swap in a new list, and both need
 * the view to exist already.
 */
package com.brilatec.brainscape.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.adapters.SessionListAdapter;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public final class SessionListFragment extends Fragment {
	ArrayList<Event2> sessions;
	TimeSlot eventBasic;
	TextView footerText;
	int highlightPosition;
	ListView listView;
	TextView bullhornIcon;
	SessionListAdapter adapter;
	View emptyView;

	private SpeedScrollListener scrollListener;

	/**
	 * Sessions and event are stored as Serializable arguments, so onCreate can read them back from
	 * getArguments.
	 */
	public static SessionListFragment newInstance(int num,
			ArrayList<Event2> sessions, TimeSlot eventBasic) {
		SessionListFragment f = new SessionListFragment();
		Bundle args = new Bundle();
		args.putInt("position", num);
		args.putSerializable("sessions", sessions);
		args.putSerializable("event-basic", eventBasic);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sessions = (ArrayList<Event2>) getArguments().getSerializable(
				"sessions");

		eventBasic = (TimeSlot) getArguments()
				.getSerializable("event-basic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		View v = li.inflate(R.layout.fast_menu_layout, null);
		listView = (ListView) v.findViewById(R.id.industry);
		v.findViewById(R.id.icon_likes).setEnabled(false);

		emptyView = (View) v
				.findViewById(R.id.com_facebook_usersettingsfragment_login_button);
		bullhornIcon = (TextView) v.findViewById(R.id.icon);
		bullhornIcon
				.setText(getResources().getString(R.string.icon_bullhorn));
		Typeface iconTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fontawesome-webfont.ttf");
		bullhornIcon.setTypeface(iconTypeface);

		footerText = (TextView) v.findViewById(R.id.footer);
		footerText.setText(getResources().getString(R.string.no_internet_msg));

		// Shows either the list or the empty view, never both, depending on whether any session
		// exists.
		if (sessions.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		adapter = new SessionListAdapter(getActivity(), sessions, eventBasic);
		listView.setAdapter(adapter);

		// Find the first session that is running right now
		for (int i = 0; i < sessions.size(); i++) {
			// A session counts as running when its start is now or earlier and its end is now or
			// later. For example, at 9:30 a 9:00–10:00 session matches, and the loop stops at the
			// first match.
			if ((DateHelper.isNow(sessions.get(i).getStartDate()) || DateHelper
					.isBeforeNow(sessions.get(i).getStartDate()))
					&& (DateHelper.isNow(sessions.get(i).getEndDate()) || DateHelper
							.isAfterNow(sessions.get(i).getEndDate()))) {
				// If no session is running, highlightPosition keeps its default of 0, so the list
				// scrolls to the top.
				highlightPosition = i;
				break;
			}

		}

		// Posted so the scroll runs after the list has been laid out with its adapter data.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollToPosition(highlightPosition);
			}
		});

		scrollListener = new SpeedScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

				// The activity's pull-to-refresh is enabled only while the first row is visible and
				// its top is at or below the list top. With no children, topY stays 0, so refresh is enabled.
				View firstChild = listView.getChildAt(0);
				int topY = 0;
				if (firstChild != null) {
					topY = firstChild.getTop();
				}

				int heroTopY = topY;

				if (firstVisibleItem == 0 && heroTopY >= 0) {
					AgendaUsingTabStrip.refreshLayout.setEnabled(true);
				} else {
					AgendaUsingTabStrip.refreshLayout.setEnabled(false);
				}
			}
		};

		listView.setOnScrollListener(scrollListener);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// The event is handed to the list itself and then reported as handled by this
				// listener.
				v.onTouchEvent(event);
				return true;
			}
		});

		// The inflated layout is wrapped in a full-size FrameLayout, and that frame is what the
		// fragment returns as its view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setLayoutParams(params);
		frame.addView(v);

		return frame;
	}

	/**
	 * Keeps the existing adapter, gives it the new list and notifies it, so the ListView keeps the
	 * same adapter object.
	 */
	public void updateSessions(ArrayList<Event2> sessions) {
		this.sessions = sessions;

		if (this.sessions.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.setSessions(this.sessions);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unlike updateSessions, this builds a fresh adapter and sets it on the list.
	 */
	public void replaceSessions(ArrayList<Event2> sessions) {
		this.sessions = sessions;

		if (this.sessions.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		adapter = new SessionListAdapter(getActivity(), this.sessions,
				eventBasic);
		listView.setAdapter(adapter);
	}
}
