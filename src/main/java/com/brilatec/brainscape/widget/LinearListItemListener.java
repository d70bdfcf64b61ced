/*
 * Receives the zero-based adapter position of an item clicked in a LinearListView.
 */
package com.brilatec.brainscape.widget;

public interface LinearListItemListener {

    public void onItemClick(int i);
}
