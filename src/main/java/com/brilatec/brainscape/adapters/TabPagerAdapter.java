/*
 * Links a TabHost to a ViewPager. Each addTab call registers a fragment class and adds the tab,
 * and the pager creates that fragment when asked for the tab's position. Page selection is passed
 * back to the TabHost through the page change listener. Tab and page positions match because
 * addTab appends to both in the same call.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.brilatec.brainscape.fragments.FragmentPagerAdapterBase;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapterBase implements ViewPager.OnPageChangeListener {
	
	private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    
    /**
     * Installs itself as the pager's adapter and page change listener, so the caller needs no
     * further pager setup.
     */
    public TabPagerAdapter(FragmentActivity activity, TabHost tabhost,
			ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
        context = activity;
        tabHost = tabhost;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
	}

	public final void addTab(android.widget.TabHost.TabSpec tabspec, Class<?> class1)
    {
        // TabHost.addTab rejects a tab spec that has no content, so the spec gets a content
        // factory built from the context first.
        TabContentFactory tabcontentfactory = new TabContentFactory(context);
        tabspec.setContent(tabcontentfactory);
        String s = tabspec.getTag();
        com.brilatec.brainscape.adapters.TabInfo tabinfo = new com.brilatec.brainscape.adapters.TabInfo(s, class1);
        tabs.add(tabinfo);
        tabHost.addTab(tabspec);
        // Tells the pager that the count grew so it can show the new page.
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public final Fragment createFragment(int position) {
		com.brilatec.brainscape.adapters.TabInfo tabinfo = tabs.get(position);
        // Builds a new fragment on each call from the registered class name; args is always null,
        // so the fragment gets no arguments.
        return Fragment.instantiate(context, tabinfo.tabClass.getName(), tabinfo.args);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	// keeps the tab widget in sync with the selected page without moving focus
	@Override
	public void onPageSelected(int position) {
		TabWidget tabwidget = tabHost.getTabWidget();
        int oldFocusability = tabwidget.getDescendantFocusability();
        tabwidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        tabwidget.setDescendantFocusability(oldFocusability);
	}

}
