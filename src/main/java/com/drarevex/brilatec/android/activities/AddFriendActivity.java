/*
 * Shows a four-tab screen for finding friends through Facebook, Twitter, an inbox search and a
 * general search, with each tab's fragment paged by a ViewPager through TabsAdapter. init builds
 * the tabs in a fixed order, so tab index and pager position stay aligned. onTabChanged moves the
 * pager and restyles the indicators through updateTabsView. onAttachFragment keeps references to
 * the attached fragments so that onActivityResult can pass results on to the Facebook fragment.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TabsAdapter;
import com.drarevex.brilatec.android.fragments.FindFBFriendFragment;
import com.drarevex.brilatec.android.fragments.FindFriendByEmailFragment;
import com.drarevex.brilatec.android.fragments.FindFriendBySearchFragment;
import com.drarevex.brilatec.android.fragments.FindTwitterFriendFragment;

public class AddFriendActivity extends KitkatStatusBarActivity implements

								OnTabChangeListener

{
	TabHost mTabHost;
	final String FACEBOOK = "fb";
	final String TWITTER = "twitter";
	final String INBOX = "inbox";
	final String SEARCH = "search";

	TabsAdapter mTabsAdapter;
	ViewPager mViewPager;
	FindTwitterFriendFragment twitterFragment;
	FindFBFriendFragment fb;
	FindFriendBySearchFragment findFriendsBySearchFragment;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			mTabHost.setLayoutParams(params);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment.getClass().getSimpleName().equals("FindFBFriendFragment")) {
			fb = (FindFBFriendFragment) fragment;
		}

		if (fragment.getClass().equals(FindFriendBySearchFragment.class)) {
			findFriendsBySearchFragment = (FindFriendBySearchFragment) fragment;
		}
		if (fragment.getClass().equals(FindTwitterFriendFragment.class)) {
			twitterFragment = (FindTwitterFriendFragment) fragment;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fb != null)
			fb.myCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_tabs_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.Find_friends));
		init();
		// The saved tab is restored after init, because setCurrentTabByTag can only find tabs that
		// already exist.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		if (Build.VERSION.SDK_INT >= 19) {
			mTabHost.setLayoutParams(params);
		}
	}

	private void init() {
		findViewById(R.id.green_sep).setVisibility(View.GONE);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before newTabSpec and addTab, since the TabHost is not owned by a
		// TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		mTabHost.getTabWidget().setDividerDrawable(null);

		mTabHost.setOnTabChangedListener(this);

		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(FACEBOOK),
						R.string.icon_facebook), FindFBFriendFragment.class,
				null);
		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(TWITTER),
						R.string.icon_twitter), FindTwitterFriendFragment.class,
				null);
		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(INBOX), R.string.icon_inbox),
				FindFriendByEmailFragment.class, null);
		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(SEARCH),
						R.string.icon_search),
				FindFriendBySearchFragment.class, null);
		// Styles the initial state with Facebook, index 0, selected, matching the first tab added.
		updateTabsView(1, 0, 2, 3);
	}

	/**
	 * y is the selected tab index and x, z and w are the other three. The selected tab gets a
	 * per-index text color (0 Facebook color, 1 Twitter color, 2 or 3 gray_main) and the
	 * white_rect_bk background. The rest get dark gray text and rectangle_white_bk. Only the view
	 * at x is null-checked, and when it is null no tab is restyled.
	 */
	public void updateTabsView(int x, int y, int z, int w) {

		View v = mTabHost.getTabWidget().getChildTabViewAt(x);
		if (v != null) {
			TextView txt = (TextView) v.findViewById(R.id.textView1);
			txt.setTextColor(res.getColor(R.color.dark_gray));
			v.setBackgroundResource(R.drawable.rectangle_white_bk);
			View v2 = mTabHost.getTabWidget().getChildTabViewAt(y);
			TextView txt1 = (TextView) v2.findViewById(R.id.textView1);
			if (y == 0) {
				txt1.setTextColor(res.getColor(R.color.fb_color));
			} else if (y == 1) {
				txt1.setTextColor(res.getColor(R.color.tw_color));
			} else if (y == 2) {
				txt1.setTextColor(res.getColor(R.color.gray_main));
			} else if (y == 3) {
				txt1.setTextColor(res.getColor(R.color.gray_main));
			}
			v2.setBackgroundResource(R.drawable.white_rect_bk);

			View v3 = mTabHost.getTabWidget().getChildTabViewAt(z);
			TextView txt2 = (TextView) v3.findViewById(R.id.textView1);
			txt2.setTextColor(res.getColor(R.color.dark_gray));
			v3.setBackgroundResource(R.drawable.rectangle_white_bk);

			View v4 = mTabHost.getTabWidget().getChildTabViewAt(w);
			TextView txt3 = (TextView) v4.findViewById(R.id.textView1);
			txt3.setTextColor(res.getColor(R.color.dark_gray));
			v4.setBackgroundResource(R.drawable.rectangle_white_bk);

		}
	}

	/**
	 * Each indicator is inflated from find_friends_indicator, and its string resource is drawn
	 * with the Font Awesome typeface loaded from assets on every call.
	 */
	public TabSpec setIndicator(TabSpec spec, int resid) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.find_friends_indicator, null);
		TextView txt = (TextView) v.findViewById(R.id.textView1);
		txt.setText(resid);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		txt.setTypeface(font);
		return spec.setIndicator(v);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab index doubles as the pager position, which holds only while tabs and adapter
		// pages are added in the same order.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);

		if (tabId.equals(FACEBOOK)) {
			updateTabsView(1, 0, 2, 3);
		} else if (tabId.equals(TWITTER)) {
			updateTabsView(0, 1, 2, 3);
		} else if (tabId.equals(INBOX)) {
			updateTabsView(0, 2, 1, 3);
		} else if (tabId.equals(SEARCH)) {
			// For example, choosing search calls (0, 3, 1, 2), so tab 3 is highlighted in
			// gray_main and tabs 0, 1 and 2 turn dark gray.
			updateTabsView(0, 3, 1, 2);
		}

	}
}
