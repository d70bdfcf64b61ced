package com.brilatec.brainscape.activities;

import android.widget.PopupWindow;

/**
 * Hides the view shown when the track popup opened.
 */
final class AgendaUsingTabStrip$6 implements PopupWindow.OnDismissListener {
    final AgendaUsingTabStrip strip;

    AgendaUsingTabStrip$6(AgendaUsingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onDismiss() {
        this.strip.bookmarkView.setVisibility(8);
    }
}
