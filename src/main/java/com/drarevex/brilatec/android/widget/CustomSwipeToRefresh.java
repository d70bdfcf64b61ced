/*
 * Subclasses SwipeRefreshLayout without changing its behaviour; the two constructors let it be
 * built in code or inflated from a layout.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The home feed's pull-to-refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	public CustomSwipeToRefresh(Context context) {
		super(context);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
