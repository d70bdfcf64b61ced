/*
 * Receives the URL of a link span the user tapped.
 */
package com.brilatec.brainscape.widget;

public interface LinkClickListener {

    public void onLinkClick(String url);
}
