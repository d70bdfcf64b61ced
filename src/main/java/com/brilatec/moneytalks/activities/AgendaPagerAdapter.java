/*
 * Backs a tabbed agenda pager with one page per title. Page count and tab labels come from the
 * titles array. Each page is a SessionListFragment built from the DatedItems at the same index,
 * plus the event held by the tab strip.
 */
package com.brilatec.moneytalks.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilatec.moneytalks.fragments.SessionListFragment;
import com.brilatec.moneytalks.model.DatedItems;

import java.util.ArrayList;

public final class AgendaPagerAdapter extends FragmentPagerAdapter
{
	final AgendaUsingTabStrip tabStrip ;
	private String [ ] titles ;
	ArrayList<DatedItems> items ;
	public AgendaPagerAdapter(AgendaUsingTabStrip tabs, FragmentManager fm, String [ ] titles, ArrayList<DatedItems> items)
	{
		super ( fm );
		tabStrip = tabs ;
		this.titles = titles ;
		this.items = items ;
	}
	
	@Override
	public final CharSequence getPageTitle ( int position )
	{
		return titles [ position ];
	}
	
	@Override
	public final int getCount ( )
	{
		return titles.length ;
	}
	
	@Override
	public final Fragment getItem ( int position )
	{
		// The position indexes both titles and items, so items needs at least as many entries as
		// titles; a shorter list throws IndexOutOfBoundsException when that page is requested.
		return SessionListFragment.newInstance ( position, items.get(position).getItems (), tabStrip.event );
	}
}
