/*
 * ClickableSpan that passes its stored URL to a LinkClickListener when tapped, and draws the link
 * without an underline.
 */
package com.brilatec.moneytalks.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LinkSpan extends ClickableSpan {

    final LinkEnabledTextView view;

    private String url;
    private LinkClickListener listener;

    public LinkSpan(LinkEnabledTextView view, String url, LinkClickListener listener) {

        super();
        this.view = view;
        this.url = url;
        this.listener = listener;

    }

    @Override
    public void onClick(View view) {

        // The listener must be non-null, or a tap throws NullPointerException.
        listener.onLinkClicked(url);

    }

    @Override
    public void updateDrawState(TextPaint ds) {

        // The superclass applies the link colour and underline, and the next line removes the
        // underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);

    }

}
