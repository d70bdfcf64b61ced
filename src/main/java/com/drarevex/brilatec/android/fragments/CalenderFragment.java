/*
 * Shows a calendar of daysCount days as tabbed pages. onCreateView sets up the tab strip, the
 * pager and the pull-to-refresh layout, then calls updateCAlender. That method runs
 * GetCalendarService, and its callback turns each day's date into a tab title and sets a pager
 * adapter whose pages are CalenderEventsFragment instances, one per day. swipeLayout is static so
 * the child pages can enable it from their scroll listeners. It starts disabled and is enabled
 * again whenever an error or no-internet message is shown. onRefresh resets the selected tab and
 * runs the whole fetch again.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventsInDay;
import com.drarevex.brilatec.android.retrofitservices.GetCalendarService;
import com.drarevex.brilatec.android.widget.CalenderTabStrip;
import com.drarevex.brilatec.android.widget.MainActivityViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalenderFragment extends TrackedFragment implements SwipeRefreshLayout.OnRefreshListener {
	private MyPagerAdapter adapter;
	private CalenderTabStrip tabs;
	private MainActivityViewPager pager;
	private ArrayList<EventsInDay> thisWeekEvents;
	/**
	 * Sizes TITLES, is passed to the service and bounds the title loop. The tab-width calculations
	 * use a literal 14 instead.
	 */
	int daysCount = 14;						// Here You Can Set Number Of Calendar Days which Will shown to User
	/**
	 * Allocated once from daysCount when the instance is built. Each later load overwrites its
	 * entries in place.
	 */
	private final String[] TITLES = new String[daysCount];
	Activity activity;
	GetCalendarService calendarService;
	ProgressBar loading;
	TextView emptyTxt, iconTxt;
	View msgLayout;
	/**
	 * Shared with CalenderEventsFragment, which toggles it on scroll. Cleared in onDestroyView.
	 */
	static SwipeRefreshLayout swipeLayout;
	TextView refresh;
	Resources res;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		View v = LayoutInflater.from(activity).inflate(R.layout.calender_layout, null);
		tabs = (CalenderTabStrip) v.findViewById(R.id.tabs);
		pager = (MainActivityViewPager) v.findViewById(R.id.pager);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue,
				R.color.loader_red,
				R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		// Disabled until a page's scroll listener or a message method enables it, so a pull does
		// nothing while the list is mid-scroll.
		swipeLayout.setEnabled(false);
		emptyTxt = (TextView) v.findViewById(R.id.Text);
		msgLayout = v.findViewById(R.id.msg_layout);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf" );
		iconTxt.setTypeface(font);
		res = getResources();
		tabs.setTextColorResource(R.color.gray_main);
		tabs.setTextSize(res.getDimensionPixelSize(R.dimen.font_15));
		// If 14 tabs of calender_size don't fit the screen width, each tab keeps that fixed size.
		// Otherwise the width is split evenly. Example: with calender_size at 60px the threshold
		// is 840px; a 1080px screen gives tabs of 1080/14 = 77px, while a 720px screen gives 60px
		// tabs.
		int sizewidth = res.getDimensionPixelSize(R.dimen.calender_size) * 14;
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels;
		if(dpWidth < sizewidth){
			tabs.setTextViewSize(res.getDimensionPixelSize(R.dimen.calender_size));
		}else{
			tabs.setTextViewSize((int)dpWidth / 14);
		}
		tabs.setTabPaddingLeftRight(res.getDimensionPixelSize(R.dimen.padding_8));
		// Converts 4dp to pixels; at a density of 2.0 this is 8px between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		updateCAlender();
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The adapter is null until the first successful load, so there is no tab strip to
		// re-measure yet. widthPixels is read again because rotation can change it.
		if(adapter != null) {
			int sizewidth = res.getDimensionPixelSize(R.dimen.calender_size) * 14;
			DisplayMetrics displayMetrics = res.getDisplayMetrics();
			float dpWidth = displayMetrics.widthPixels;
			if (dpWidth < sizewidth) {
				tabs.setTextViewSize(res.getDimensionPixelSize(R.dimen.calender_size));
			} else {
				tabs.setTextViewSize((int) dpWidth / 14);
			}
			// Re-binding the pager rebuilds the tabs with the new size.
			tabs.setViewPager(pager);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returning POSITION_NONE from getItemPosition makes the pager treat every existing page as
	 * gone when the data changes, so pages are rebuilt instead of reused.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private String[] TITLES;
		public MyPagerAdapter( FragmentManager fm, String[] TITLES) {
			super(fm);
			this.TITLES = TITLES;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
		@Override
		public int getItemPosition(Object item) {
			return POSITION_NONE;
		}
		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Reads the outer thisWeekEvents when the page is created, so each page gets the list
			// from the most recent load.
			return CalenderEventsFragment.newInstance(position, thisWeekEvents.get(position).getEvents());
		}
	}

	private void updateCAlender() {
		if (isNetworkAvailable())
		{
			startLoading();
			calendarService = new GetCalendarService(activity, daysCount);
			calendarService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					// The task can finish after the fragment is detached or its view destroyed. In
					// that case nothing is touched, including the spinner.
					if (CalenderFragment.this.isAdded() && getView() != null){
						// An error flag of 0 means the request succeeded. Any other value shows a
						// toast and the problem message.
						if (calendarService.getStatusErrorFlag() == 0) {
							thisWeekEvents = calendarService.getEventsInWeek();
							SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
							// A null or empty result is treated like an error. Otherwise the loop
							// reads indexes 0 to daysCount - 1.
							if(thisWeekEvents != null && thisWeekEvents.size() > 0) {
								for (int i = 0; i < daysCount; i++) {
									String day = thisWeekEvents.get(i).getDate();
									Date date = null;
									try {
										date = dateParser.parse(day);
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// The title is month abbreviation, two-digit day and short
									// weekday, joined with dashes in the default locale. For
									// example, day 5 of a month becomes "05" in the middle part.
									SimpleDateFormat month_date = new SimpleDateFormat("MMM");
									String stringMonth = month_date.format(date.getTime());
									SimpleDateFormat d_date = new SimpleDateFormat("dd");
									String daynum = d_date.format(date.getTime());
									SimpleDateFormat day_date = new SimpleDateFormat("EE");
									String dayOfTheWeek = day_date.format(date.getTime());
									TITLES[i] = stringMonth + "-" + daynum + "-" + dayOfTheWeek;
									Log.i("thisWeekEvents", "" + thisWeekEvents.get(i).getEvents().size());
								}
								// A new adapter on the child fragment manager each time. With
								// POSITION_NONE, old pages are replaced rather than kept.
								adapter = new MyPagerAdapter(getChildFragmentManager(), TITLES);
								pager.setAdapter(adapter);
								tabs.setViewPager(pager);
							}else
								showProblemMsg();
						} else {
							Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							showProblemMsg();
						}
						stopLoading();
					}
				}
			});
			calendarService.execute();
		}
		else {
			// Offline: shows the no-internet message and stops any spinner left running from a
			// pull.
			showNoInternetMsg();
			swipeLayout.setRefreshing(false);
		}
	}

	private void showProblemMsg(){
		// Enabled so the user can pull down to retry even when no list is showing.
		swipeLayout.setEnabled(true);
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(res.getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg_2));
	}

	private void showNoInternetMsg(){
		swipeLayout.setEnabled(true);
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(res.getString(R.string.icon_cloud));
	}

	private void startLoading() {
		msgLayout.setVisibility(View.GONE);
		// setRefreshing is posted to the layout's message queue so it runs after the current
		// layout pass and not during onCreateView.
		final SwipeRefreshLayout layout = swipeLayout;
		layout.post(new Runnable() {

			@Override
			public void run() {
				layout.setRefreshing(true);
			}
		});
	}

	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onDestroyView() {
		View v = getView();
		// The static is cleared only if it still holds this fragment's layout, so a newer
		// instance's layout is not wiped out.
		if (v != null && swipeLayout == v.findViewById(R.id.swipeRefresh)) {
			swipeLayout = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// Moves the tab strip's selection back to the first day before the pages are rebuilt.
		tabs.setSelc(0);
		updateCAlender();
	}
}
