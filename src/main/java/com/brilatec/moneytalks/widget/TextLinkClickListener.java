/*
 * Callback receiving the view and text of a clicked link.
 */
package com.brilatec.moneytalks.widget;

import android.view.View;

public interface TextLinkClickListener {
    void onTextLinkClick(View textView, String clickedText);
}
