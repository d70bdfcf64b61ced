/*
 * Shows an event timeline in three tabs, All, Posts and Polls, kept in step with a ViewPager
 * through TabPagerAdapter. Each tab indicator is inflated from a layout, and highlightTab restyles
 * the three indicators whenever the tab changes. onAttachFragment keeps references to the
 * fragments that are actually attached. After post() returns RESULT_OK, only the fragment of the
 * current tab is refreshed.
 */
package com.brilatec.brainscape.activities;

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

import com.brilatec.brainscape.adapters.TabPagerAdapter;
import com.brilatec.brainscape.fragments.TimelineFragment;
import com.brilatec.brainscape.fragments.TimelineFragment2;
import com.brilatec.brainscape.fragments.TimelinePollsFragment;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

public class EventTimelineActivityNew extends KitkatStatusBarActivity implements TabHost.OnTabChangeListener
{
    TabHost tabHost;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TimeSlot event;

    //fragments
    TimelineFragment allFragment;
    TimelineFragment2 postsFragment;
    TimelinePollsFragment pollsFragment;
    TextView iconView;
    Typeface iconTypeface;

    /**
     * In highlightTab, activeColor goes on the two unselected tabs and inactiveColor on the
     * selected one.
     */
    int activeColor,inactiveColor;
    RelativeLayout container;
    /**
     * The tags are also the tab labels, and onTabChanged compares against them to find the
     * selected tab.
     */
    final String allTag = "All";
    final String pollsTag = "Polls";
    final String postsTag = "Posts";

    @Override
    public void onConfigurationChanged(Configuration config)
    {
         super.onConfigurationChanged(config);
         if (Build.VERSION.SDK_INT >= 19)
            container.setLayoutParams(statusBarLayoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        activeColor = resources.getColor(R.color.gray_body);
        inactiveColor = resources.getColor(R.color.gray_btn_selector);
        iconTypeface =Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        setContentView(R.layout.tag_textview_with_close);
         container = (RelativeLayout) findViewById(R.id.email);

         iconView = (TextView)findViewById(R.id.icon_comment);
        iconView.setTypeface(iconTypeface);


        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();

        viewPager = (ViewPager) findViewById(R.id.like_count);

        pagerAdapter = new TabPagerAdapter(this,tabHost,viewPager);
        // These instances are used here only for getClass() when adding tabs; onAttachFragment
        // later replaces them with the fragments actually attached.
        if (allFragment == null) allFragment = new TimelineFragment();
        if (postsFragment == null) postsFragment = new TimelineFragment2();
        if (pollsFragment == null) pollsFragment = new TimelinePollsFragment();

        pagerAdapter.addTab(buildTabView(tabHost.newTabSpec(allTag)), allFragment.getClass());
        pagerAdapter.addTab(buildTabView(tabHost.newTabSpec(postsTag)), postsFragment.getClass());
        pagerAdapter.addTab(buildTabView(tabHost.newTabSpec(pollsTag)), pollsFragment.getClass());

        // The initial highlight marks the All tab, index 0, as selected.
        highlightTab(1,0,2);

        tabHost.setOnTabChangedListener(this);
        tabHost.getTabWidget().setDividerDrawable(null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.error));

        if (Build.VERSION.SDK_INT >= 19)
            container.setLayoutParams(statusBarLayoutParams);
    }

    public void post(View view)
    {
        Intent intent = new Intent(this,AddPostActivity.class);
        intent.putExtra("event-basic",event);
        startActivityForResult(intent,1);
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        // Matching is by simple class name, so each refresh call reaches the attached fragment
        // rather than the placeholder made in onCreate.
        if (fragment.getClass().getSimpleName().equals("TimelineFragment"))
            allFragment = (TimelineFragment)fragment;
        else if (fragment.getClass().getSimpleName().equals("TimelineFragment2"))
            postsFragment = (TimelineFragment2)fragment;
        else if (fragment.getClass().getSimpleName().equals("TimelinePollsFragment"))
            pollsFragment = (TimelinePollsFragment)fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches post(). Tab indexes follow the addTab order: 0 All, 1 Posts, 2
        // Polls.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            int current = tabHost.getCurrentTab();
            if (current == 0)
                allFragment.refreshPosts();
            else if (current == 1)
                postsFragment.refresh();
            else if (current == 2)
                pollsFragment.refreshPolls();
        }
    }

    /**
     * middle is the selected tab: it shows sponsor_image and takes inactiveColor, while the other
     * two hide it and take activeColor. Only the LEFT view is null-checked, and nothing changes
     * when it is missing.
     */
    private void highlightTab(int LEFT,int middle,int RIGHT)
    {
        View leftTabView = tabHost.getTabWidget().getChildTabViewAt(LEFT);

        if (leftTabView != null) {

            leftTabView.findViewById(R.id.sponsor_image).setVisibility(View.GONE);
            ((TextView) leftTabView.findViewById(R.id.link)).setTextColor(activeColor);


            View middleTabView = tabHost.getTabWidget().getChildTabViewAt(middle);
            middleTabView.findViewById(R.id.sponsor_image).setVisibility(View.VISIBLE);
            ((TextView) middleTabView.findViewById(R.id.link)).setTextColor(inactiveColor);


            View rightTabView = tabHost.getTabWidget().getChildTabViewAt(RIGHT);
            rightTabView.findViewById(R.id.sponsor_image).setVisibility(View.GONE);
            ((TextView) rightTabView.findViewById(R.id.link)).setTextColor(activeColor);
        }
    }

    private TabHost.TabSpec buildTabView(TabHost.TabSpec spec)
    {
        // The view is inflated with no parent because setIndicator hands it to the TabHost, which
        // attaches it.
        View tabView = LayoutInflater.from(this).inflate(R.layout.timeline_fragment_tabs_pager, null);
        TextView tabWidget = ((TextView) tabView.findViewById(R.id.link));
        tabWidget.setText(spec.getTag());
        return spec.setIndicator(tabView);
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // Moving the pager to the tab host's current index keeps swipe position and tab selection
        // in step.
        int pos = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(pos);
        // Example: selecting Posts calls highlightTab(0,1,2), so index 1 is marked selected and
        // tabs 0 and 2 are not.
        if (tabId.equals(allTag))
        {
            highlightTab(1,0,2);
        }
        else if (tabId.equals(postsTag))
        {
            highlightTab(0,1,2);
        }
        else if (tabId.equals(pollsTag))
        {
            highlightTab(0,2,1);
        }
    }

}
