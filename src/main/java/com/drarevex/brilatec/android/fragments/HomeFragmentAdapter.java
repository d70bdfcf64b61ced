/*
 * Serves one HomePagerFragment per featured event to the home screen's carousel pager.
 */
package com.drarevex.brilatec.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarevex.brilatec.android.data.EventBasic;

import java.util.ArrayList;

class HomeFragmentAdapter extends FragmentStatePagerAdapter {
	ArrayList<EventBasic> featuredEvents;
    private int mCount;

    public HomeFragmentAdapter(FragmentManager fm, ArrayList<EventBasic> featuredEvents) {
        super(fm);
        this.featuredEvents = featuredEvents;
        // The count is fixed here, so later changes to the list are not reflected; the home screen
        // builds a new adapter on each refresh.
        mCount = featuredEvents.size();
    }

    @Override
    public Fragment getItem(int position) {
        return HomePagerFragment.newInstance(featuredEvents.get(position));
    }

    @Override
    public int getCount() {
        return mCount;
    }

}
