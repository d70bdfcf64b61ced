package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The calendar's pager of days.
 */
public class MainActivityViewPager extends ViewPager {

	public MainActivityViewPager(Context context) {
		super(context);
	}

	public MainActivityViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
