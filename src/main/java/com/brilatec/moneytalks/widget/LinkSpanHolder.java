/*
 * Holds a LinkSpan together with its text and its start and end offsets.
 */
package com.brilatec.moneytalks.widget;

final class LinkSpanHolder {

    final LinkEnabledTextView view;

    LinkSpan linkSpan;
    CharSequence text;
    int start, end;

    LinkSpanHolder(LinkEnabledTextView view) {

        super();
        this.view = view;

    }

}
