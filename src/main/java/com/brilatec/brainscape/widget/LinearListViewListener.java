/*
 * Declares the callback a linear list view uses to report item taps.
 */
package com.brilatec.brainscape.widget;

import android.view.View;
import android.widget.Adapter;

public interface LinearListViewListener {
    public void onItemClick(Adapter parent, View v, int position);
}
