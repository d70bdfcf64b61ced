/*
 * Hosts an event's feed as three swipeable tabs, All, Posts and Polls, whose TabHost is tied to a
 * ViewPager through TabsPagerAdapter. onCreate builds each tab with a custom indicator from
 * createTabIndicator and highlights the first one. After that, onTabChanged moves the pager and
 * calls highlightTab so that one tab's indicator line and title are drawn as active. The post and
 * poll handlers pass the event to an add screen under request code 1, and onActivityResult
 * refreshes whichever timeline fragment is visible, using the references that onAttachFragment
 * keeps current.
 */
package com.brilatec.moneytalks.activities;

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

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TabsPagerAdapter;
import com.brilatec.moneytalks.fragments.AllTimelineFragment;
import com.brilatec.moneytalks.fragments.PollsTimelineFragment;
import com.brilatec.moneytalks.fragments.PostsTimelineFragment;
import com.brilatec.moneytalks.model.Event;

public class EventTimelineActivityNew extends KitkatStatusBarActivity implements TabHost.OnTabChangeListener {
    TabHost tabHost;
    ViewPager viewPager;
    TabsPagerAdapter tabsAdapter;
    Event event;
    AllTimelineFragment allFragment;
    PostsTimelineFragment postsFragment;
    PollsTimelineFragment pollsFragment;
    TextView commentIcon;
    TextView pollIcon;
    /**
     * Title colors are read once in onCreate; highlightTab paints the selected tab with
     * activeColor and the other two with inactiveColor.
     */
    int inactiveColor, activeColor;
    RelativeLayout parentLayout;
    Typeface iconFont;
    /**
     * Each tag is both the TabSpec identifier that onTabChanged matches and the text shown in the
     * tab, because createTabIndicator copies the tag into the title.
     */
    final String allTag = "All";
    final String postsTag = "Posts";
    final String pollsTag = "Polls";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The KitKat layout params come from the parent activity and are applied again after a
        // configuration change, matching what onCreate does at start-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inactiveColor = resources.getColor(R.color.gray_inactive);
        activeColor = resources.getColor(R.color.gray_main);
        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        // In this class the event is only forwarded to the add screens by post() and poll().
        event = (Event) getIntent().getSerializableExtra("event-basic");

        setContentView(R.layout.timeline_fragment_tabs_pager);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);

        commentIcon = (TextView) findViewById(R.id.icon_comment);
        pollIcon = (TextView) findViewById(R.id.icon_poll);

        commentIcon.setTypeface(iconFont);
        pollIcon.setTypeface(iconFont);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because the TabHost is looked up by id rather
        // than created by a TabActivity.
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabsAdapter = new TabsPagerAdapter(this, tabHost, viewPager);

        // Only the classes of these instances reach the adapter, so the fragments actually shown
        // may be other objects; onAttachFragment swaps these fields for the attached ones.
        allFragment = new AllTimelineFragment();
        postsFragment = new PostsTimelineFragment();
        pollsFragment = new PollsTimelineFragment();


        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(allTag)), allFragment.getClass());
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(postsTag)), postsFragment.getClass());
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(pollsTag)), pollsFragment.getClass());

        // Starts with tab 0 ("All") drawn active and tabs 1 and 2 inactive. The change listener is
        // attached only below, so nothing else highlights the initial tab.
        highlightTab(1, 0, 2);


        tabHost.setOnTabChangedListener(this);
        // A null divider drawable removes the separators between the custom indicator views.
        tabHost.getTabWidget().setDividerDrawable(null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.feed));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentLayout.setLayoutParams(kitkatLayoutParams);
        }
    }

    public void post(View v) {
        Intent i = new Intent(this, AddPostActivity.class);
        i.putExtra("event-basic", event);

        // Request code 1 is shared with poll(), so onActivityResult handles the results of both
        // add screens the same way.
        startActivityForResult(i, 1);
    }

    public void poll(View v) {
        Intent i = new Intent(this, AddPollActivity.class);
        i.putExtra("event-basic", event);
        startActivityForResult(i, 1);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        String fragmentName = fragment.getClass().getSimpleName();

        // Replaces a stored fragment reference only when the attached fragment is one of these
        // timeline types.
        if (fragment instanceof AllTimelineFragment)
            allFragment = (AllTimelineFragment) fragment;
        else if (fragment instanceof PostsTimelineFragment)
            postsFragment = (PostsTimelineFragment) fragment;
        else if (fragment instanceof PollsTimelineFragment)
            pollsFragment = (PollsTimelineFragment) fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only for RESULT_OK together with request code 1; any other result code
        // or request code falls through without a refresh.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // Checks All, then Posts, then Polls, and refreshes only the first
                        // fragment that reports itself visible.
                        if (allFragment.isVisible())
                            allFragment.refresh();
                        else if (postsFragment.isVisible())
                            postsFragment.refresh();
                        else if (pollsFragment.isVisible())
                            pollsFragment.refresh();
                        break;
                }
                break;
        }
    }

    /**
     * Marks tab2 as selected (indicator line shown, active title color) and tab1 and tab3 as
     * unselected. For example, highlightTab(0, 2, 1) makes Polls active and both All and Posts
     * inactive.
     */
    private void highlightTab(int tab1, int tab2, int tab3) {
        View tab = tabHost.getTabWidget().getChildTabViewAt(tab1);
        // Only the first index is null-checked; if the widget has no child view there, none of the
        // three tabs is changed.
        if (tab != null) {
            tab.findViewById(R.id.indic_line).setVisibility(View.GONE);
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(inactiveColor);

            tab = tabHost.getTabWidget().getChildTabViewAt(tab2);
            tab.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(activeColor);

            tab = tabHost.getTabWidget().getChildTabViewAt(tab3);
            tab.findViewById(R.id.indic_line).setVisibility(View.GONE);
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(inactiveColor);
        }
    }

    private TabHost.TabSpec createTabIndicator(TabHost.TabSpec tab) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so that the TabHost can attach the view itself as the tab
        // indicator.
        View tabIndicator = inflater.inflate(R.layout.timeline_tabs_indicator,
                null);
        TextView title = ((TextView) tabIndicator.findViewById(R.id.tab_title));
        // The tag string, such as "Posts", becomes the visible title.
        title.setText(tab.getTag());
        return tab.setIndicator(tabIndicator);
    }

    @Override
    public void onTabChanged(String tag) {
        // The tab position is used directly as the pager page position, so both depend on the
        // order in which addTab was called.
        int pos = tabHost.getCurrentTab();
        viewPager.setCurrentItem(pos);

        // An unknown tag leaves the highlighting unchanged.
        if (tag.equals(allTag))
            highlightTab(1, 0, 2);
        else if (tag.equals(postsTag))
            highlightTab(0, 1, 2);
        else if (tag.equals(pollsTag))
            highlightTab(0, 2, 1);
    }
}
