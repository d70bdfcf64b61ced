/*
 * Search screen with an events tab and a people tab, each a fragment paged by a ViewPager through
 * TabsAdapter. onAttachFragment captures both fragments, and a query submitted in the action-bar
 * SearchView is sent to both. Changing tabs moves the pager and recolours the tab indicators
 * through updateTabsView, which relies on events being at position 0 and people at position 1.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TabsAdapter;
import com.drarevex.brilatec.android.fragments.SearchEventsFragment;
import com.drarevex.brilatec.android.fragments.SearchPeopleFragment;
import com.drarevex.brilatec.android.util.ApplicationConstants;

public class GeneralSearchActivity extends KitkatStatusBarActivity implements
		ApplicationConstants, TabHost.OnTabChangeListener {
	TabHost mTabHost;
	TabsAdapter mTabsAdapter;
	ViewPager mViewPager;

	/**
	 * These tags are shown as the tab titles by setIndicator, and onTabChanged compares against
	 * them, so changing one changes both.
	 */
	final String EVENTS = "events";
	final String PEOPLE = "People";
	SearchEventsFragment searchEventsFragment;
	SearchPeopleFragment searchPeopleFragment;
	/**
	 * Colours for inactive and active tab titles.
	 */
	int dark_gray, gray_main;

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		MenuItem searchitem = menu.findItem(R.id.menu_search);
		SearchView searchViewActionView = (SearchView) MenuItemCompat
				.getActionView(searchitem);
		searchViewActionView.setQueryHint(getString(R.string.search));
		searchViewActionView.setIconified(false);

		// Reaches into the SearchView's internal layout to style its edit field
		LinearLayout searchBarLayout = (LinearLayout) ((LinearLayout) searchViewActionView
				.getChildAt(0)).getChildAt(2);
		LinearLayout searchEditLayout = (LinearLayout) searchBarLayout
				.getChildAt(1);

		searchEditLayout.setBackgroundResource(R.drawable.search_edit_text_design);
		final AutoCompleteTextView autoComplete = (AutoCompleteTextView) searchEditLayout
				.getChildAt(0);
		autoComplete.setHintTextColor(res.getColor(R.color.white));
		autoComplete.setTextColor(res.getColor(R.color.white));

		searchViewActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// The submitted query goes to both fragments, so each tab shows results for the
				// same text.
				searchEventsFragment.search(query);
				searchPeopleFragment.search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing alone triggers no search; only a submit does.
				return true;
			}
		});

		// Child 1 of the edit area is taken as the clear button; the replacement listener only
		// empties the text field.
		ImageView cancleImageView = (ImageView) searchEditLayout
				.getChildAt(1);
		cancleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoComplete.setText("");
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onAttachFragment(Fragment attachedFragment) {
		super.onAttachFragment(attachedFragment);
		// Uses exact class equality, so only these two fragment classes are captured and a
		// subclass would not be.
		if(attachedFragment.getClass().equals(SearchPeopleFragment.class)){
			this.searchPeopleFragment=(SearchPeopleFragment) attachedFragment;		
		}
		if(attachedFragment.getClass().equals(SearchEventsFragment.class)){
			this.searchEventsFragment=(SearchEventsFragment) attachedFragment;		
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (Build.VERSION.SDK_INT >= 19)
	    	mTabHost.setLayoutParams(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dark_gray = res.getColor(R.color.gray_inactive);
		gray_main = res.getColor(R.color.gray_main);

		setContentView(R.layout.main_fragment_tabs_pager);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		
		// The order of addTab sets the pager positions: events is 0 and people is 1, as
		// updateTabsView calls assume.
		mTabsAdapter.addTab(
				setIndicator(mTabHost
						.newTabSpec(EVENTS)),
				SearchEventsFragment.class, null);

		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(PEOPLE)),
				SearchPeopleFragment.class, null);

		// Starts with the events tab marked active.
		updateTabsView(1, 0);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.search));
		if (Build.VERSION.SDK_INT >= 19)
	    	mTabHost.setLayoutParams(params);
	}

	/**
	 * Hides the indicator line and greys the title of the previous tab, then shows the line and
	 * highlights the title of the current tab. If the previous tab view is null, neither tab is
	 * changed.
	 */
	public void updateTabsView(int previous, int current) {

		View previousTab = mTabHost.getTabWidget().getChildTabViewAt(previous);

		if (previousTab != null) {
			previousTab.findViewById(R.id.indic_line).setVisibility(View.GONE);
			((TextView) previousTab.findViewById(R.id.tab_title))
					.setTextColor(dark_gray);

			View curentTab = mTabHost.getTabWidget().getChildTabViewAt(current);

			curentTab.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);
			((TextView) curentTab.findViewById(R.id.tab_title))
					.setTextColor(gray_main);
		}
	}

	/**
	 * Inflates the custom indicator layout and uses the spec's tag as its title text, so the tabs
	 * read exactly "events" and "People".
	 */
	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec) {
		View indicator = LayoutInflater.from(this).inflate(
				R.layout.timeline_tabs_indicator, null);
		TextView title = (TextView) indicator.findViewById(R.id.tab_title);
		title.setText(spec.getTag());

		return spec.setIndicator(indicator);
	}

	@Override
	public void onTabChanged(String tabId) {

		// Keeps the pager in step with the selected tab by using the tab index as the page index.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);

		// Tag to highlight: events marks position 0 active and position 1 inactive, while People
		// does the reverse.
		if (tabId.equals(EVENTS)) 
		{
			updateTabsView(1, 0);
		} 
		else if (tabId.equals(PEOPLE)) 
		{
			updateTabsView(0, 1);
		}

	}


}
