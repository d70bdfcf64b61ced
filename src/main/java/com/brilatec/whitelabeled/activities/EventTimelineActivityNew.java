/*
 * Shows an event's feed in three tabs, All, Posts and Polls, each backed by a fragment and linked
 * to a ViewPager through TabsAdapter. A tab change moves the pager and restyles the tab
 * indicators, and onAttachFragment keeps the fragment references current. The post and poll
 * buttons open the add screens for this event. A successful result goes to the fragment of the
 * page currently shown.
 */
package com.brilatec.whitelabeled.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.TabsAdapter;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.fragments.AllFragment;
import com.brilatec.whitelabeled.fragments.PollsFragment;
import com.brilatec.whitelabeled.fragments.PostsFragment;
import com.brilatec.whitelabeled.util.ApplicationConstants;

public class EventTimelineActivityNew extends KitkatStatusBarActivity implements ApplicationConstants, TabHost.OnTabChangeListener
{
	/**
	 * Tab tags, matched in onTabChanged and also shown as the tab titles by setIndicator.
	 */
	final String ALL = "All";
	final String POSTS = "Posts";
	final String POLLS = "Polls";

	//Request Code is Only one number
	private static final int POST_RESULT_ACTIVITY = 1;
	/**
	 * Title colour for unselected tabs; gray_main is used for the selected one.
	 */
	int dark_gray;
	int gray_main;
	TabsAdapter mTabsAdapter;
	EventBasic event;
	TabHost mTabHost;
	ViewPager mViewPager;

	Typeface font;
	AllFragment all;
	PostsFragment posts;
	PollsFragment polls;
	
	RelativeLayout parent;
	
	TextView commentIcon;
	TextView pollIcon;

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{          
			parent.setLayoutParams(params); 
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Colours and the icon font are loaded before init, which uses them for the icons and for
		// the first tab styling.
		dark_gray = res.getColor(R.color.gray_inactive);
		gray_main = res.getColor(R.color.gray_main);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		event = (EventBasic)getIntent().getSerializableExtra("event-basic");
		setContentView(R.layout.timeline_fragment_tabs_pager);
		// init must run after setContentView, since it looks up the tab host, pager and icons from
		// this layout.
		init();
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setTitle(getString(R.string.feed));

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{          
			parent.setLayoutParams(params); 
		}
	}
	
	private void init()
	{
		parent  = (RelativeLayout)findViewById(R.id.parent);
		commentIcon = (TextView) findViewById(R.id.icon_comment);
		pollIcon = (TextView) findViewById(R.id.icon_poll);
		commentIcon.setTypeface(font);
		pollIcon.setTypeface(font);

		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added to a TabHost that was found by id.
		mTabHost.setup();

		mViewPager = (ViewPager)findViewById(R.id.pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// addTab takes only the fragment classes; onAttachFragment later replaces these references
		// with the instances actually attached.
		if (all == null)
			all = new AllFragment();
		if (posts == null)
			posts = new PostsFragment();
		if (polls == null)
			polls = new PollsFragment();

		// Tabs are added in the order All, Posts, Polls, giving positions 0, 1 and 2, which
		// updateTabsView and onActivityResult rely on.
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(ALL)), all.getClass(), null);
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(POSTS)), posts.getClass(), null);
		mTabsAdapter.addTab(setIndicator(mTabHost.newTabSpec(POLLS)), polls.getClass(), null);
		
		// Styles All, at position 0, as selected at startup.
		updateTabsView(1,0,2);

		mTabHost.setOnTabChangedListener(this);
		
		mTabHost.getTabWidget().setDividerDrawable(null);
	}
	
	public void post(View v)
	{
		Intent intent = new Intent(EventTimelineActivityNew.this, AddPostActivity.class);
		intent.putExtra("event-basic", event);
		startActivityForResult(intent, POST_RESULT_ACTIVITY);
	}
	
	public void poll(View v)
	{
		Intent i = new Intent(EventTimelineActivityNew.this, AddPollActivity.class);
	    i.putExtra("event-basic", event);
	    // Posts and polls share one request code, so onActivityResult cannot tell them apart; the
	    // current page's fragment receives either result.
	    startActivityForResult(i, POST_RESULT_ACTIVITY);
	}
	
	
	
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		
		// Fragments are matched by simple class name, so these three classes must keep their names
		// for the references to update.
		String fragmentSimpleName = fragment.getClass().getSimpleName();

		if (fragmentSimpleName.equals("AllFragment"))
			all = (AllFragment) fragment;
		else if (fragmentSimpleName.equals("PostsFragment"))
			posts = (PostsFragment) fragment;
		else if (fragmentSimpleName.equals("PollsFragment"))
			polls = (PollsFragment) fragment;
	}
	
	
	// Used to call callback from each fragment that is displayed in this activity.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK && requestCode == POST_RESULT_ACTIVITY) 
		{
			// Only the fragment of the selected page gets the result. If it is not visible, the
			// result is dropped.
			int current = mViewPager.getCurrentItem();
			if(current == 0 && all.isVisible())
				all.myCallBack(requestCode, resultCode, data);
			else if(current == 1 && posts.isVisible())
				posts.myCallBack(requestCode, resultCode, data);
			else if (current == 2 && polls.isVisible())
				polls.myCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Highlights tab y and dims tabs x and z: y shows its indicator line with gray_main, and the
	 * other two hide it and use dark_gray. Example: updateTabsView(0, 2, 1) selects Polls. Only
	 * tabX is checked for null, so all three positions are expected to exist.
	 */
	public void updateTabsView(int x, int y, int z)
	{
		View tabX = mTabHost.getTabWidget().getChildTabViewAt(x);

		if(tabX != null)
		{
			tabX.findViewById(R.id.indic_line).setVisibility(View.GONE);
			((TextView) tabX.findViewById(R.id.tab_title)).setTextColor(dark_gray);

			View tabY = mTabHost.getTabWidget().getChildTabViewAt(y);
			tabY.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);
			((TextView) tabY.findViewById(R.id.tab_title)).setTextColor(gray_main);

			View tabZ = mTabHost.getTabWidget().getChildTabViewAt(z);
			tabZ.findViewById(R.id.indic_line).setVisibility(View.GONE);
			((TextView) tabZ.findViewById(R.id.tab_title)).setTextColor(dark_gray);
		}
	}
	
	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec)
	{
         // Inflated with no parent, since the TabHost attaches the returned indicator view itself.
         View v = LayoutInflater.from(this).inflate(R.layout.timeline_tabs_indicator, null);
         TextView text = (TextView)v.findViewById(R.id.tab_title);
         text.setText(spec.getTag());
         return spec.setIndicator(v);
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// The pager follows the tab host's position first, then the styling is chosen by the tab's
		// tag.
		int position = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(position);
        
        if(tabId.equals(ALL))
        {
        	updateTabsView(1,0,2);
        }
        else if(tabId.equals(POSTS))
        {
        	updateTabsView(0,1,2);
        }
        else if(tabId.equals(POLLS))
        {
        	updateTabsView(0,2,1);
        }
	}
}
