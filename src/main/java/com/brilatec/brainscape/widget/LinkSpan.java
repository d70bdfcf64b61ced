/*
 * A clickable text span that passes its URL to a LinkClickListener when tapped, and is drawn
 * without an underline.
 */
package com.brilatec.brainscape.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LinkSpan extends ClickableSpan {

    final LinkEnabledTextView view;
    private String url;
    private LinkClickListener listener;

    public LinkSpan(LinkEnabledTextView view, String url, LinkClickListener listener) {
        this.view = view;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The listener must not be null, because the constructor does not check it.
        this.listener.onLinkClick(url);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Keeps the link colour set by the superclass and removes only the underline.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
