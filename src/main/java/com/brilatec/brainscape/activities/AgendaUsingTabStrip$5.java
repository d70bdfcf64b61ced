package com.brilatec.brainscape.activities;

import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Caps a wrapping track title at two lines.
 */
final class AgendaUsingTabStrip$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final AgendaUsingTabStrip strip;
    final TextView titleView;

    AgendaUsingTabStrip$5(AgendaUsingTabStrip strip, TextView titleView) {
        this.strip = strip;
        this.titleView = titleView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so it runs once; the line count is only known after layout.
        this.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        new StringBuilder().append(this.titleView.getLineCount());
        if (this.titleView.getLineCount() > 1) {
            this.titleView.setLines(2);
        }
    }
}
