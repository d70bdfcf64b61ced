/*
 * Relays ViewPager page events to a PagerSlidingTabStrip. It stores the scroll position and offset
 * in the strip's fields for drawing and scrolls the tab row to follow. It then forwards each event
 * to the strip's delegatePageListener, if one is set.
 */
package com.brilatec.moneytalks.widget;

import android.support.v4.view.ViewPager;

final class PagerStripListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;

    PagerStripListener(final PagerSlidingTabStrip strip) {

        this.strip = strip;

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        strip.selectedPosition = position;
        strip.selectionOffset = positionOffset;

        // Converts the fractional offset into pixels of the current tab's width; for example,
        // offset 0.5 over a 200 px tab scrolls 100 px past that tab.
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
        // Redraws the strip so the indicator uses the position and offset just stored.
        strip.invalidate();

        if (strip.delegatePageListener != null) {

            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);

        }

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

        // 0: the pager has come to rest
        if (state == 0) strip.scrollToChild(strip.viewPager.getCurrentItem(), 0);
        if (strip.delegatePageListener != null) strip.delegatePageListener.onPageScrollStateChanged(state);

    }

    @Override
    public void onPageSelected(final int position) {

        // Selecting a page changes no strip state; the event is only forwarded.
        if (strip.delegatePageListener != null) strip.delegatePageListener.onPageSelected(position);

    }

}
