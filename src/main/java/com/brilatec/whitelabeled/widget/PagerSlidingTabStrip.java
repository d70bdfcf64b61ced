/*
 * Builds one TextView tab per pager page in a horizontal LinearLayout, and draws a thin underline
 * under the whole row and a thicker indicator under the current tab. setViewPager must run before
 * notifyDataSetChanged, which reads the pager's adapter. It installs a page-change listener that
 * records the page position and scroll offset, scrolls the strip so the tab stays in view, and
 * redraws. onDraw reads those two fields to slide the indicator from one tab to the next. Text
 * size, caps and padding apply only when tabs are built, so set them before setViewPager.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one a page, titled with the pager's page titles (which may hold
 * HTML). The current tab is underlined by the indicator, which follows the pager as it scrolls; a
 * tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * Together with currentOffset, this holds the page at the pager's left edge and how far (0 to
	 * 1) it has scrolled toward the next page, as last reported by onPageScrolled.
	 */
	private int currentPosition;
	private float currentOffset;

	/**
	 * Colors are ARGB ints and sizes are pixels; the underline default is black at about a tenth
	 * of full alpha.
	 */
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int tabPadding = 24;
	private int textSize = 12;
	private boolean allCaps = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower.
		// setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where the
		// indicator is drawn.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page-change listener the pager already had.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				scrollToTab(position);
				invalidate();
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter; call it again after the page count or titles
		// change.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			CharSequence title = pager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title gives an empty tab, and Html.fromHtml renders markup such as <b>
			// instead of showing it as text.
			tab.setText(Html.fromHtml(title == null ? "" : title.toString()));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setAllCaps(allCaps);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Puts the indicator on the pager's current page without waiting for a scroll callback.
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null)
			smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null)
			return;
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// While the pager scrolls toward the next page, both edges are interpolated. With the
		// current tab at 0..100, the next at 100..250 and offset 0.4, the indicator spans 40 to
		// 160.
		if (currentOffset > 0f && next != null) {
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int heightPx) {
		indicatorHeight = heightPx;
		invalidate();
	}

	public void setUnderlineHeight(int heightPx) {
		underlineHeight = heightPx;
		invalidate();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
	}
}
