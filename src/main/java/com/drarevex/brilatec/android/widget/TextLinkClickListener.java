package com.drarevex.brilatec.android.widget;

import android.view.View;

/**
 * Interface for handling link clicks inside a text view.
 */
public interface TextLinkClickListener {

    /**
     * This is called when a link inside a text view is clicked.
     */
    void onTextLinkClick(View textView, String text);
    
}
