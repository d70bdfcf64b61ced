/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager, and forwards every page event to the
 * strip's delegate listener when one is set. While a page scrolls, it stores the position and
 * offset on the strip, scrolls the tab row so the active tab follows, and redraws.
 */
package com.brilatec.brainscape.widget;

import android.support.v4.view.ViewPager;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;

    PagerPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;

        // Pixel offset within the current tab: a tab 200 px wide at offset 0.25 gives 50.
        int xOffset = (int) (strip.tabsContainer.getChildAt(position).getWidth() * positionOffset);

        strip.scrollToChild(position, xOffset);

        // Requests a redraw after the strip's position fields change.
        strip.invalidate();
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // A state of 0 is ViewPager.SCROLL_STATE_IDLE; once scrolling settles, the strip snaps to
        // the selected tab with no offset.
        if (state == 0) {
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }

}
