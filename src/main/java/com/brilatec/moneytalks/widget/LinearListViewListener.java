/*
 * Receives the adapter position of a tapped LinearListView row.
 */
package com.brilatec.moneytalks.widget;

public interface LinearListViewListener {

    public void onItemClick(int position);

}
