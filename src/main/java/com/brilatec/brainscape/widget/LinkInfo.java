/*
 * Holds one link's start and end offsets, its text and its span, tied to a LinkEnabledTextView.
 */
package com.brilatec.brainscape.widget;

final class LinkInfo {

    int start;
    int end;
    CharSequence text;
    LinkSpan linkSpan;
    final LinkEnabledTextView textView;

    LinkInfo(LinkEnabledTextView linkEnabledTextView) {
        this.textView = linkEnabledTextView;
    }

}
