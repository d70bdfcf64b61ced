/*
 * Receives clicks on a LinearListView child, with the child's adapter position.
 */
package com.drarevex.brilatec.android.widget;

import android.view.View;
import android.widget.Adapter;

public interface LinearListViewListener {
  public abstract void onItemClick(Adapter adapter, View view,
      int i);
}
