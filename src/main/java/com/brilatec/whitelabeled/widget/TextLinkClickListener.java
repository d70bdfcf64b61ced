/*
 * Callback receiving the clicked view and the string that was clicked.
 */
package com.brilatec.whitelabeled.widget;

import android.view.View;

public interface TextLinkClickListener {
    public void onTextLinkClick(View textView, String clickedString);
}
