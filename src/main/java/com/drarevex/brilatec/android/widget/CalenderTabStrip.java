package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The calendar's strip of days: tabs of one fixed width each, for the pages of a
 * MainActivityViewPager.
 */
public class CalenderTabStrip extends PagerSlidingTabStrip {

	private int textViewSize;

	public CalenderTabStrip(Context context) {
		super(context);
	}

	public CalenderTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The width in pixels of each day's tab.
	 */
	public void setTextViewSize(int widthPx) {
		this.textViewSize = widthPx;
		notifyDataSetChanged();
	}

	public void setTextColorResource(int resId) {
		this.tabTextColor = getResources().getColor(resId);
		notifyDataSetChanged();
	}

	/**
	 * Selects the given day.
	 */
	public void setSelc(int position) {
		currentPosition = position;
		if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount())
			pager.setCurrentItem(position);
		invalidate();
	}

	@Override
	protected void styleTab(TextView tab) {
		super.styleTab(tab);
		if (textViewSize > 0)
			tab.setWidth(textViewSize);
	}
}
