/*
 * Receives the URL of a tapped LinkSpan.
 */
package com.brilatec.moneytalks.widget;

public interface LinkClickListener {

    public void onLinkClicked(String url);

}
