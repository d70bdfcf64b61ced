/*
 * Declares the callback that reports a tapped link and its text.
 */
package com.brilatec.brainscape.widget;

import android.view.View;

public interface TextLinkClickListener {
    void onTextLinkClick(View textView, String clickedString);
}
