/*
 * Exposes a single integer count through getCount.
 */
package com.brilatec.brainscape.widget;

public interface ItemCounter {

    public int getCount();
}
