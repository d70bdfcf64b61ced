/*
 * Makes parts of plain text clickable. setTextWithLinks, or its variant without mentions, collects
 * matches of the web-url, hashtag and mention patterns, keeps each match that overlaps no earlier
 * one, and puts a span on it. Set the listeners before the text, because each span is built with
 * the listener in place at that moment.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose web links, #hashtags and @mentions are clickable. Each kind goes to its own
 * listener with the matched text (the link's url, "#tag" or "@name").
 */
public class LinkEnabledTextView extends TextView {
	/**
	 * A hash followed by one or more word characters: "#tag-x" yields "#tag", and a lone "#"
	 * matches nothing.
	 */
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

	public void setOnHashtagClickListener(LinkClickListener listener) {
		hashtagListener = listener;
	}

	public void setOnMentionClickListener(LinkClickListener listener) {
		mentionListener = listener;
	}

	public void setOnLinkClickListener(TextLinkClickListener listener) {
		setOnLinkClickListener(forward(listener));
	}

	public void setOnHashtagClickListener(TextLinkClickListener listener) {
		setOnHashtagClickListener(forward(listener));
	}

	/**
	 * Adapts the two-argument listener, passing this view along with the matched text.
	 */
	private LinkClickListener forward(final TextLinkClickListener listener) {
		return new LinkClickListener() {
			@Override
			public void onLinkClicked(String url) {
				listener.onTextLinkClick(LinkEnabledTextView.this, url);
			}
		};
	}

	/**
	 * Shows the text with its links, hashtags and mentions clickable.
	 */
	public void setTextWithLinks(String text) {
		showWithLinks(text, true);
	}

	/**
	 * The same, leaving mentions as plain text.
	 */
	public void gatherLinksWithoutMentionForText(String text) {
		showWithLinks(text, false);
	}

	private void showWithLinks(String text, boolean withMentions) {
		// Null is shown as empty text.
		if (text == null) {
			text = "";
		}
		ArrayList<LinkSpanHolder> spans = new ArrayList<LinkSpanHolder>();
		// The order decides overlaps: links are gathered first, then hashtags, then mentions, so a
		// later kind loses any text an earlier one took.
		gather(spans, text, Patterns.WEB_URL, linkListener);
		gather(spans, text, HASHTAG, hashtagListener);
		if (withMentions) {
			gather(spans, text, MENTION, mentionListener);
		}
		SpannableString spannable = new SpannableString(text);
		for (LinkSpanHolder holder : spans) {
			// Exclusive at both ends, so text inserted at a span's edge does not join the link.
			spannable.setSpan(holder.linkSpan, holder.start, holder.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
		// Without LinkMovementMethod the spans would not receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Adds a span for each match that overlaps no earlier one; without a listener there is none.
	 */
	private void gather(ArrayList<LinkSpanHolder> spans, String text, Pattern pattern, LinkClickListener listener) {
		// A kind with no listener stays plain text and takes no part in the overlap checks.
		if (listener == null) {
			return;
		}
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			boolean overlaps = false;
			for (LinkSpanHolder other : spans) {
				// Ranges are half-open: a match at 15–19 overlaps a link at 0–20, while one
				// starting at 20 only touches it.
				if (matcher.start() < other.end && other.start < matcher.end()) {
					overlaps = true;
				}
			}
			if (!overlaps) {
				LinkSpanHolder holder = new LinkSpanHolder(this);
				holder.text = matcher.group();
				holder.start = matcher.start();
				holder.end = matcher.end();
				holder.linkSpan = new LinkSpan(this, holder.text.toString(), listener);
				spans.add(holder);
			}
		}
	}
}
