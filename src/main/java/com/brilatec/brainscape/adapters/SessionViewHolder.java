/*
 * Caches a session row's child views, so getView can rebind recycled rows without repeating
 * findViewById lookups.
 */
package com.brilatec.brainscape.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SessionViewHolder {
    TextView titleView;
    TextView separatorView;
    LinearLayout messageLayout;
    TextView answersView;
    TextView trackView;
    TextView timeView;
    TextView liveView;
    View postLayout;
}
