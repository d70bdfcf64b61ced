/*
 * Shows one feed post in full, read from the "post" extra, with the "event-basic" extra used only
 * as a header fallback. onCreate fills the header with the author's avatar and name, or with the
 * event name when the post has no author, and shows the relative time taken from post.getLink().
 * It then wires the text's links, hashtags and mentions to HashtagHelper. Finally it shows the
 * post's subtitle as a photo, and a tap on the photo opens it in ImageViewActivity.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.HashtagHelper;
import com.brilatec.brainscape.widget.LinkClickListener;
import com.brilatec.brainscape.widget.LinkEnabledTextView;
import com.brilatec.moneytalks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One post of the feed ("post" and "event-basic" extras): its author, time, text with clickable
 * links and hashtags, and its photo, which opens full size. Laid out like an announcement.
 */
public class TimelinePostDetails extends KitkatStatusBarActivity {

    /**
     * Everything is set up once, here. The "post" extra must be present, because getAuthor,
     * getLink, getText and getSubtitle are all called on it without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Post");
        final Post post = (Post) getIntent().getSerializableExtra("post");
        TimeSlot eventBasic = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        setContentView(R.layout.agenda_tracks_menu);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar and the post photo share these options: both are cached in memory and on
        // disc, and both show the default_profile drawable while they load.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.default_profile).build();
        Avatar author = post.getAuthor();
        // The author's name is bold and "@username" is grey. Both are HTML-escaped, so any markup
        // in them shows as plain text. String.valueOf turns a null name into the text "null". When
        // the post has no author and no event, the header keeps the layout's own text.
        if (author != null) {
            imageLoader.displayImage(author.getDisplayUrl(), (ImageView) findViewById(R.id.agenda_title2), options);
            ((TextView) findViewById(R.id.ends2)).setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(author.getName()))
                    + "</b>  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(String.valueOf(author.getUsername())) + "</font>"));
        } else if (eventBasic != null) {
            ((TextView) findViewById(R.id.ends2)).setText(eventBasic.getName());
        }
        ((TextView) findViewById(R.id.answers)).setText(DateHelper.toRelativeTime(post.getLink()));

        // Each of the three tap kinds (web link, hashtag, mention) is handed to HashtagHelper,
        // with this screen as the context.
        LinkEnabledTextView contentView = (LinkEnabledTextView) findViewById(R.id.agenda_item3);
        contentView.setOnLinkClickListener(new LinkClickListener() {
            @Override
            public void onLinkClick(String link) {
                HashtagHelper.openLink(link, TimelinePostDetails.this);
            }
        });
        contentView.setOnHashtagClickListener(new LinkClickListener() {
            @Override
            public void onLinkClick(String hashtag) {
                // Every "#" in the tapped text is removed, not only the first, so "#tag" is opened
                // as "tag".
                HashtagHelper.openHashtag(hashtag.replace("#", ""), TimelinePostDetails.this);
            }
        });
        contentView.setOnMentionClickListener(new LinkClickListener() {
            @Override
            public void onLinkClick(String mention) {
                HashtagHelper.openProfileLink(mention, TimelinePostDetails.this);
            }
        });
        contentView.setLinkedText(post.getText());
        // Without LinkMovementMethod, the clickable spans in the text would not react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView imageView = (ImageView) findViewById(R.id.time3);
        // The photo view is made visible only when the subtitle has text. With a blank subtitle it
        // keeps the visibility the layout gives it and gets no click handler.
        if (!CommonUtils.isBlank(post.getSubtitle())) {
            imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(post.getSubtitle(), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TimelinePostDetails.this, ImageViewActivity.class);
                    // The full-size viewer loads the same URL that was used for the thumbnail.
                    intent.putExtra("img_url", post.getSubtitle());
                    startActivity(intent);
                }
            });
        }
    }
}
