/*
 * Builds clickable spans over a text at the moment it is set. setLinks collects matches in a fixed
 * order: web links first, then hashtags, then mentions. It drops any match that overlaps one
 * already taken, and attaches every kept span before showing the text. Listeners are read at that
 * moment, so a listener set afterwards does not change text already shown.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose web links, #hashtags and @mentions are clickable: each kind goes to its own
 * listener, which gets the link's text.
 */
public class LinkEnabledTextView extends TextView {
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");
    private static final Pattern MENTION = Pattern.compile("@\\w+");

    private LinkClickListener linkListener;
    private LinkClickListener hashtagListener;
    private LinkClickListener mentionListener;

    public LinkEnabledTextView(Context context) {
        super(context);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        linkListener = listener;
    }

    public void setOnLinkClickListener(TextLinkClickListener listener) {
        linkListener = adapt(listener);
    }

    public void setOnHashtagClickListener(LinkClickListener listener) {
        hashtagListener = listener;
    }

    public void setOnHashtagClickListener(TextLinkClickListener listener) {
        hashtagListener = adapt(listener);
    }

    public void setOnMentionClickListener(LinkClickListener listener) {
        mentionListener = listener;
    }

    /**
     * Passes this view along with the text the span reports, so TextLinkClickListener users learn
     * which view was clicked.
     */
    private LinkClickListener adapt(final TextLinkClickListener listener) {
        return new LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                listener.onTextLinkClick(LinkEnabledTextView.this, url);
            }
        };
    }

    /** Shows the text with its links, hashtags and mentions clickable. */
    public void setLinkedText(String text) {
        setLinks(text, true);
    }

    /** Shows the text with its links and hashtags clickable; mentions stay plain. */
    public void gatherLinksWithoutMentionForText(String text) {
        setLinks(text, false);
    }

    private void setLinks(String text, boolean withMentions) {
        // Null text is shown as empty, with no spans.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        ArrayList<LinkInfo> links = new ArrayList<>();
        // Order sets priority: a span taken by an earlier kind blocks any overlapping later match,
        // so a later kind never splits or covers an earlier one.
        gather(links, spannable, Patterns.WEB_URL, linkListener);
        gather(links, spannable, HASHTAG, hashtagListener);
        if (withMentions) {
            gather(links, spannable, MENTION, mentionListener);
        }
        // Spans are attached only after every kind is gathered, since gather checks overlaps
        // against the list, not against the text.
        for (LinkInfo link : links) {
            spannable.setSpan(link.linkSpan, link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }

    /** Adds each match that overlaps no link found before; without a listener nothing is added. */
    private void gather(ArrayList<LinkInfo> links, SpannableString text, Pattern pattern, LinkClickListener listener) {
        // A kind without a listener is skipped whole, so it neither gets spans nor blocks later
        // kinds.
        if (listener == null) {
            return;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            boolean overlaps = false;
            for (LinkInfo link : links) {
                // Ranges are half-open. A match [5, 9) overlaps a link [0, 7), since 5 < 7 and 0 <
                // 9. A match [7, 9) does not, since 7 < 7 fails.
                overlaps |= matcher.start() < link.end && link.start < matcher.end();
            }
            if (!overlaps) {
                LinkInfo link = new LinkInfo(this);
                link.start = matcher.start();
                link.end = matcher.end();
                link.text = matcher.group();
                link.linkSpan = new LinkSpan(this, matcher.group(), listener);
                links.add(link);
            }
        }
    }
}
