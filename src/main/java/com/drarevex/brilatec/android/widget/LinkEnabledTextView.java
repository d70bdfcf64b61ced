package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view whose web links, @mentions and #hashtags can be tapped; each kind goes to its own
 * listener with the tapped text (the mention with its "@", the hashtag with its "#").
 */
public class LinkEnabledTextView extends TextView {

	private static final Pattern MENTION = Pattern.compile("@[\\w.]+");
	private static final Pattern HASHTAG = Pattern.compile("#\\w+");

	private TextLinkClickListener linkListener;
	private TextLinkClickListener mentionListener;
	private TextLinkClickListener hashtagListener;

	public LinkEnabledTextView(Context context) {
		super(context);
	}

	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLinkClickListener(TextLinkClickListener listener) {
		linkListener = listener;
	}

	public void setOnMentionClickListener(TextLinkClickListener listener) {
		mentionListener = listener;
	}

	public void setOnHashtagClickListener(TextLinkClickListener listener) {
		hashtagListener = listener;
	}

	/**
	 * Shows the text with its links, mentions and hashtags made tappable.
	 */
	public void gatherLinksForText(String text) {
		gather(text, true);
	}

	/**
	 * Shows the text with its links and hashtags made tappable; mentions stay plain.
	 */
	public void gatherLinksWithoutMentionForText(String text) {
		gather(text, false);
	}

	private void gather(String text, boolean mentions) {
		SpannableString spannable = new SpannableString(text);
		span(spannable, Patterns.WEB_URL, linkListener);
		span(spannable, HASHTAG, hashtagListener);
		if (mentions)
			span(spannable, MENTION, mentionListener);
		setText(spannable);
	}

	private void span(SpannableString spannable, Pattern pattern, final TextLinkClickListener listener) {
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			final String found = matcher.group();
			if (spannable.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0)
				continue;
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (listener != null)
						listener.onTextLinkClick(widget, found);
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
