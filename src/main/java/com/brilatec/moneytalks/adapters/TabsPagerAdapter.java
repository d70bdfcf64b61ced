package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.brilatec.moneytalks.fragments.TabFragmentAdapter;

import java.util.ArrayList;

/**
 * Pages fragments in step with the tabs of a TabHost.
 */
public final class TabsPagerAdapter extends TabFragmentAdapter implements
		ViewPager.OnPageChangeListener {

	/** The context. */
	private final Context context;


	/** The tab host. */
	private final TabHost tabHost;

	/** The view pager. */
	private final ViewPager viewPager;

	/** The tab infos. */
	private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

	/**
	 * Instantiates a new tabs pager adapter.
	 * 
	 * @param activity
	 *            the activity
	 * @param thisTabHost
	 *            the this tab host
	 * @param thisViewPager
	 *            the view pager
	 */
	public TabsPagerAdapter(final FragmentActivity activity,
			final TabHost thisTabHost, final ViewPager thisViewPager) {
		super(activity.getSupportFragmentManager());

		context = activity;

		this.tabHost = thisTabHost;

		this.viewPager = thisViewPager;

		// Building the adapter wires it to the pager as both adapter and page listener; callers
		// need not do either.
		this.viewPager.setAdapter(this);

		this.viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Adds a tab.
	 * 
	 * @param tabSpec
	 *            the tab spec
	 * @param clss
	 *            the class
	 */
	public void addTab(final TabHost.TabSpec tabSpec, final Class<?> clss) {

		// TabHost needs content for each tab. The fragments shown come from the pager, not from
		// this content.
		tabSpec.setContent(new TabFactory(context));

		String tag = tabSpec.getTag();

		TabInfo info = new TabInfo(tag, clss);

		// tabInfos and the TabHost are appended in the same order, so a page index is also a tab
		// index.
		tabInfos.add(info);

		tabHost.addTab(tabSpec);

		// Tells the pager its page count has grown by one.
		notifyDataSetChanged();

	}

	/**
	 * Returns the number of views available.
	 */
	@Override
	public int getCount() {
		return tabInfos.size();
	}

	/**
	 * Return the Fragment associated with a specified position.
	 */
	@Override
	public Fragment getItem(final int position) {
		TabInfo info = tabInfos.get(position);
		// Fragment.instantiate needs the class to have a public no-argument constructor. A new
		// instance is made on every call.
		return Fragment.instantiate(context, info.fragmentClass.getName(),
				info.arguments);
	}

	/**
	 * On page scrolled.
	 * 
	 * @param pos
	 *            the pos
	 */
	@Override
	public void onPageScrolled(final int pos, final float posOffset,
			final int posOffsetPixels) {

	}

	/**
	 * On page selected.
	 * 
	 * @param pos
	 *            the pos
	 */
	@Override
	public void onPageSelected(final int pos) {

		TabWidget widget = tabHost.getTabWidget();

		int oldFocusability = widget.getDescendantFocusability();

		// keep the tab widget from taking focus while the tab changes
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// The page index is used as the tab index, which relies on addTab keeping both lists in
		// step.
		tabHost.setCurrentTab(pos);

		// The widget's own focus setting is restored once the tab has changed.
		widget.setDescendantFocusability(oldFocusability);

	}

	/**
	 * On page scroll state changed.
	 * 
	 * @param arg0
	 *            the arg0
	 */
	@Override
	public void onPageScrollStateChanged(final int arg0) {

	}

}
