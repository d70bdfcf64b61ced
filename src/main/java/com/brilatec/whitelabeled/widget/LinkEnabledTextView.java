/*
 * Turns plain text into a SpannableString with clickable spans and shows it in the view.
 * gatherLinks marks web URLs first, then #hashtags, then @mentions if asked. Each span remembers
 * its kind and matched text, and on a tap it picks the listener for that kind, so listeners can be
 * set before or after the text. Text already covered by an earlier span is not marked again, so
 * the order of the passes decides which kind wins.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose web links, #hashtags and @mentions can be tapped; each kind goes to its own
 * listener with the tapped text.
 */
public class LinkEnabledTextView extends TextView {

	/**
	 * A hash followed by one or more word characters: "#fun!" gives "#fun", and a lone "#" gives
	 * nothing.
	 */
	private static final Pattern HASHTAG = Pattern.compile("#\\w+");
	private static final Pattern MENTION = Pattern.compile("@\\w+");

	private TextLinkClickListener linkListener;
	private TextLinkClickListener hashtagListener;
	private TextLinkClickListener mentionListener;

	public LinkEnabledTextView(Context context) {
		super(context);
	}

	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLinkClickListener(TextLinkClickListener listener) {
		linkListener = listener;
	}

	public void setOnHashtagClickListener(TextLinkClickListener listener) {
		hashtagListener = listener;
	}

	public void setOnMentionClickListener(TextLinkClickListener listener) {
		mentionListener = listener;
	}

	public void gatherLinksForText(String text) {
		gatherLinks(text, true);
	}

	/**
	 * Links and hashtags only: an @name stays plain text.
	 */
	public void gatherLinksWithoutMentionForText(String text) {
		gatherLinks(text, false);
	}

	private void gatherLinks(String text, boolean withMentions) {
		SpannableString spannable = new SpannableString(text);
		linkify(spannable, Patterns.WEB_URL, 0);
		linkify(spannable, HASHTAG, 1);
		if (withMentions)
			linkify(spannable, MENTION, 2);
		setText(spannable);
		// LinkMovementMethod is what sends taps to the ClickableSpans; without it the spans are
		// drawn but never fire.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void linkify(SpannableString spannable, Pattern pattern, final int kind) {
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			// A match that overlaps an earlier span is skipped, so a hashtag inside an already
			// marked URL stays part of that link.
			if (spannable.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0)
				continue;
			final String clicked = matcher.group();
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// The listener is read at tap time, not when the span is made, so a setter
					// called later still takes effect. A null listener makes the tap do nothing.
					TextLinkClickListener listener = kind == 0 ? linkListener
							: kind == 1 ? hashtagListener : mentionListener;
					if (listener != null)
						listener.onTextLinkClick(view, clicked);
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
