package com.brilatec.brainscape.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;

import com.brilatec.brainscape.fragments.SessionListFragment;
import com.brilatec.brainscape.model.DaySchedule;

import java.util.ArrayList;

/**
 * One page per agenda day: the day's title, and a SessionListFragment of its sessions. titles and
 * days are parallel.
 */
public final class AgendaPagerAdapter extends FragmentPagerAdapter {
    final AgendaUsingTabStrip tabStrip;
    private final String[] titles;
    private final ArrayList<DaySchedule> days;

    public AgendaPagerAdapter(AgendaUsingTabStrip tabStrip, FragmentManager fragmentManager, String[] titles, ArrayList<DaySchedule> days) {
        super(fragmentManager);
        this.tabStrip = tabStrip;
        this.titles = titles;
        this.days = days;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles are marked up (bold date, ordinal suffix).
        return Html.fromHtml(titles[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return SessionListFragment.newInstance(position, days.get(position).getItems(), tabStrip.event);
    }
}
