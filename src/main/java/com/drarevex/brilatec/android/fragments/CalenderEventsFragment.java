/*
 * Shows one day's events from a list handed in through the fragment arguments. newInstance puts
 * the list into a Bundle, onCreate reads it back, and onCreateView builds either the list or an
 * empty-state message. The scroll listener turns the pull-to-refresh of the hosting
 * CalenderFragment on or off through that class's static swipeLayout, so the parent's refresh only
 * starts when this list is at its top. The adapter type depends on the API level, and the inflated
 * view is returned wrapped in a full-size FrameLayout.
 */
package com.drarevex.brilatec.android.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.CalenderEventsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.CalenderEventsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.data.EventBasic;

import java.util.ArrayList;

public class CalenderEventsFragment extends Fragment {
	private static final String ARG_POSITION = "position";

	private ArrayList<EventBasic> events;
	ListView eventsList;
	TextView emptyTxt, iconTxt;
	CalenderEventsAdapter eventsAdapter = null;
	public CalenderEventsAdapterWithoutAnimation adapter = null;
	View msgLayout;
	/**
	 * Static, so every instance shares one slot and each onCreateView replaces it with the
	 * listener of the newest view.
	 */
	private static SpeedScrollListener listener;

	/**
	 * The list goes into the arguments rather than a field, so a fragment the framework rebuilds
	 * with the no-argument constructor still gets it in onCreate.
	 */
	public static CalenderEventsFragment newInstance(int position, ArrayList<EventBasic> events) {
		CalenderEventsFragment f = new CalenderEventsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putSerializable("events", events);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast of the value newInstance stored; with no arguments, getArguments()
		// returns null and this line fails.
		events = (ArrayList<EventBasic>) getArguments().getSerializable("events");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.calender_list, null);
		eventsList = (ListView) v.findViewById(R.id.events_list);
		msgLayout = v.findViewById(R.id.msg_layout);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		iconTxt.setText(getResources().getString(R.string.icon_calendar));
		emptyTxt = (TextView) v.findViewById(R.id.Text);
		emptyTxt.setText(getResources().getString(R.string.no_events_msg));

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf" );
		iconTxt.setTypeface(font);

		listener = new SpeedScrollListener() {

			// The parent refresh is enabled when the first adapter item is showing and its top
			// edge is not above the list's top. For example, if the first row is scrolled up by
			// 12px, top is -12 and refresh is disabled.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				View c = eventsList.getChildAt(0);
				// With no child views, as in an empty list, top counts as 0, so refresh stays
				// enabled.
				int top = (c == null) ? 0 : c.getTop();
				// Pull-to-refresh only when the list is scrolled to the top
				if (firstVisibleItem == 0 && top >= 0) {
					// This depends on CalenderFragment having set swipeLayout, which it does
					// before creating its pager pages.
					CalenderFragment.swipeLayout.setEnabled(true);
				} else {
					CalenderFragment.swipeLayout.setEnabled(false);
				}
			}
		};
		eventsList.setOnScrollListener(listener);

		// An empty list hides the ListView and shows the message layout, which says there are no
		// events.
		if(events.size() > 0){
			eventsList.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.GONE);
		}else {
			eventsList.setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
		}
		// Below API 14 the adapter without animation is used. Otherwise the animated adapter also
		// receives the static speed listener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			adapter = new CalenderEventsAdapterWithoutAnimation(getActivity(), events);
			eventsList.setAdapter(adapter);
		}else {
			eventsAdapter = new CalenderEventsAdapter(getActivity(), listener, events);
			eventsList.setAdapter(eventsAdapter);
		}
		// FILL_PARENT is the older name for MATCH_PARENT, so the wrapper takes the whole
		// container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		fl.addView(v);
		return fl;
	}
}
