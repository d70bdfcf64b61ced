/*
 * Draws a tab strip for a ViewPager. setViewPager builds one text tab per page title and hooks a
 * PagerStripListener to the pager. onDraw paints an indicator under the tab at selectedPosition,
 * sliding toward the next tab by selectionOffset, above a thin full-width underline, and
 * scrollToChild keeps the active tab in view. The text size, caps and padding setters only affect
 * tabs built afterwards, so call them before setViewPager.
 */
package com.brilatec.moneytalks.widget;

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
 * A row of tabs, one per page title of a ViewPager, with an indicator under the current tab that
 * follows the pager as it scrolls (PagerStripListener keeps the two in step). Tapping a tab shows
 * its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Apart from setViewPager, nothing here changes selectedPosition or selectionOffset. onDraw
	 * reads both, so code that moves them must also invalidate.
	 */
	int selectedPosition;
	float selectionOffset;
	LinearLayout tabsContainer;
	ViewPager viewPager;

	private final Paint paint = new Paint();
	/**
	 * ARGB values: opaque grey for the indicator, and black at alpha 0x1A (about 10%) for the
	 * underline.
	 */
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private int textSize;
	private boolean allCaps = true;
	private int lastScrollX;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw unless told otherwise, and the indicator is drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// Sizes in dp are turned into pixels: at density 2 the indicator is 16 px, the underline 4
		// px and the tab padding 48 px.
		indicatorHeight = (int) (8 * density);
		underlineHeight = (int) (2 * density);
		tabPadding = (int) (24 * density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Replaces any listener already set on the pager. The pager must already have an adapter,
		// which is read just below.
		pager.setOnPageChangeListener(new PagerStripListener(this));
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// Titles are read as HTML; a null title gives an empty tab.
			tab.setText(title == null ? "" : Html.fromHtml(title.toString()));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setAllCaps(allCaps);
			tab.setTextColor(Color.DKGRAY);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		selectedPosition = pager.getCurrentItem();
		invalidate();
	}

	/**
	 * Scrolls so the tab at the position (moved on by offset pixels) stays in view.
	 */
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			// Backs off by two paddings so part of the previous tab stays visible: left 300,
			// offset 0 and padding 48 scroll to 204. The first tab at rest scrolls to its own
			// left.
			newScrollX -= tabPadding * 2;
		}
		// Skips scrollTo when the target has not changed.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		View current = tabsContainer.getChildAt(selectedPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Between two tabs the indicator slides in proportion to the pager's offset.
		if (selectionOffset > 0f && selectedPosition < count - 1) {
			View next = tabsContainer.getChildAt(selectedPosition + 1);
			// With the current tab at 0–100, the next at 100–250 and an offset of 0.25, left
			// becomes 25 and right 137.5.
			left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
			right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// Drawn after the indicator, so it lies over the indicator's bottom pixels.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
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
