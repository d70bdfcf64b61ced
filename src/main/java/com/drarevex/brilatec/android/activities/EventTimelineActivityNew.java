/*
 * Hosts an event's feed as three tabs, all, posts and polls, each a fragment in a ViewPager that
 * TabsAdapter ties to a TabHost. init adds the tabs with inflated indicator views titled by their
 * tags, and updateTabsView highlights the selected one. The post and poll handlers open the
 * add-post and add-poll screens with the same request code. A RESULT_OK reply goes to the fragment
 * of the current page through myCallBack. onAttachFragment keeps the fragment fields pointing at
 * the instances actually attached.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TabsAdapter;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.fragments.AllFragment;
import com.drarevex.brilatec.android.fragments.PollsFragment;
import com.drarevex.brilatec.android.fragments.PostsFragment;
import com.drarevex.brilatec.android.util.ApplicationConstants;

public class EventTimelineActivityNew extends KitkatStatusBarActivity implements
		ApplicationConstants, TabHost.OnTabChangeListener {

	TextView commentIcon;

	TextView pollIcon;

	AllFragment all;

	PostsFragment posts;

	PollsFragment polls;

	TabHost mTabHost;

	ViewPager mViewPager;

	TabsAdapter mTabsAdapter;

	Typeface font;

	EventBasic event;

	RelativeLayout parent;

	/**
	 * Tab tags, also shown as the tab titles by setIndicator and matched in onTabChanged.
	 */
	final String ALL = "all";
	final String POSTS = "posts";
	final String POLLS = "polls";

	/**
	 * Shared by post and poll, so onActivityResult cannot tell which screen replied and routes by
	 * the current page instead.
	 */
	private static final int POST_RESULT_ACTIVITY = 1;

	/**
	 * Text colours for unselected (dark_gray) and selected (gray_main) tab titles.
	 */
	int dark_gray, gray_main;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dark_gray = res.getColor(R.color.gray_inactive);
		gray_main = res.getColor(R.color.gray_main);
		// Loaded before init because init applies it to the comment and poll icons.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		// Passed on unchanged to the add-post and add-poll screens.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");

		// Must precede init, which looks up views in this layout.
		setContentView(R.layout.timeline_fragment_tabs_pager);

		init();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feed));

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	private void init() {
		parent = (RelativeLayout) findViewById(R.id.parent);
		commentIcon = (TextView) findViewById(R.id.icon_comment);
		pollIcon = (TextView) findViewById(R.id.icon_poll);

		commentIcon.setTypeface(font);
		pollIcon.setTypeface(font);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost obtained with findViewById needs setup() before any tab is added.
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// addTab receives only the classes of these objects; onAttachFragment later overwrites the
		// fields with the attached instances.
		if (all == null)
			all = new AllFragment();
		if (posts == null)
			posts = new PostsFragment();
		if (polls == null)
			polls = new PollsFragment();

		// The order of these calls fixes tab and page indexes 0, 1 and 2, which onActivityResult
		// and onTabChanged rely on.
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(ALL)),
				all.getClass(), null);
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(POSTS)),
				posts.getClass(), null);
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(POLLS)),
				polls.getClass(), null);

		// Initial styling: tab 0 is highlighted, tabs 1 and 2 are dimmed.
		updateTabsView(1, 0, 2);
		mTabHost.setOnTabChangedListener(this);

		mTabHost.getTabWidget().setDividerDrawable(null);

	}

	public void post(View v) {
		Intent intent = new Intent(EventTimelineActivityNew.this,
				AddPostActivity.class);
		intent.putExtra("event-basic", event);
		startActivityForResult(intent, POST_RESULT_ACTIVITY);

	}

	public void poll(View v) {
		Intent i = new Intent(EventTimelineActivityNew.this,
				AddPollActivity.class);
		i.putExtra("event-basic", event);
		startActivityForResult(i, POST_RESULT_ACTIVITY);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		String fragmentSimpleName = fragment.getClass().getSimpleName();
		if (fragmentSimpleName.equals("AllFragment")) {

			// Fragments are matched by simple class name, so a renamed or subclassed fragment is
			// not captured.
			all = (AllFragment) fragment;

		} else if (fragmentSimpleName.equals("PostsFragment")) {

			posts = (PostsFragment) fragment;

		} else if (fragmentSimpleName.equals("PollsFragment")) {

			polls = (PollsFragment) fragment;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK
				&& requestCode == POST_RESULT_ACTIVITY) {

			// Only the fragment of the selected page gets the result; if it is not visible the
			// result is dropped.
			int current = mViewPager.getCurrentItem();
			if (current == 0 && all.isVisible()) {

				all.myCallBack(requestCode, resultCode, data);
			} else if (current == 1 && posts.isVisible()) {

				posts.myCallBack(requestCode, resultCode, data);
			} else if (current == 2 && polls.isVisible()) {

				polls.myCallBack(requestCode, resultCode, data);
			}

		}
	}

	// Highlights tab y and dims tabs x and z
	public void updateTabsView(int x, int y, int z) {
		View v = mTabHost.getTabWidget().getChildTabViewAt(x);

		// Only x is checked for null; y and z are used directly, so all three indexes must be
		// existing tabs.
		if (null != v) {
			v.findViewById(R.id.indic_line).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.tab_title)).setTextColor(dark_gray);

			View v2 = mTabHost.getTabWidget().getChildTabViewAt(y);

			v2.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);
			((TextView) v2.findViewById(R.id.tab_title))
					.setTextColor(gray_main);

			View v3 = mTabHost.getTabWidget().getChildTabViewAt(z);

			v3.findViewById(R.id.indic_line).setVisibility(View.GONE);
			((TextView) v3.findViewById(R.id.tab_title)).setTextColor(dark_gray);
		}
	}

	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec) {

		View v = LayoutInflater.from(this).inflate(
				R.layout.timeline_tabs_indicator, null);
		TextView text = ((TextView) v.findViewById(R.id.tab_title));
		// The tag string itself ("all", "posts", "polls") becomes the visible title.
		text.setText(spec.getTag());
		return spec.setIndicator(v);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab index equals the pager page because tabs and pages were added in the same order.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);
		if (tabId.equals(ALL)) {
			updateTabsView(1, 0, 2);
		} else if (tabId.equals(POSTS)) {
			updateTabsView(0, 1, 2);
		} else if (tabId.equals(POLLS)) {
			// x and z are both dimmed, so their order does not matter; here 2 is highlighted and 0
			// and 1 are dimmed.
			updateTabsView(0, 2, 1);
		}
	}
}
