/*
 * Receives the adapter, clicked item view and its position from LinearListView.
 */
package com.brilatec.whitelabeled.widget;

import android.view.View;
import android.widget.Adapter;

public interface LinearListViewListener {
    public void onItemClick(Adapter adapter, View item, int i);
}
