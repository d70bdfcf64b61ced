/*
 * Shows one announcement post from an event: the event's avatar and name, the post's relative
 * time, an optional image, and text with clickable links, hashtags and mentions. The Event and
 * Post arrive as serializable intent extras read in onCreate. The share action in the options menu
 * and openEvent read those same fields later, so both rely on onCreate having set them. The icon
 * font loaded in onCreate is also applied to the menu icon. On KitKat and later, the inherited
 * layoutParams is applied to the root layout both at creation and on every configuration change.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.HashtagUtils;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinkClickListener;
import com.brilatec.moneytalks.widget.LinkEnabledTextView;

public class TimelineAnnouncementDetails extends KitkatStatusBarActivity {

    RelativeLayout parent;
    TextView announceIcon;
    LinkEnabledTextView postText;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    DisplayImageOptions avatarOptions;

    Typeface iconFont;
    Post post;
    Event eventBasic;

    ImageView userImage;
    TextView userName;
    TextView timeText;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Reapplies after a change such as rotation what onCreate applies at its end.
            parent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_default, menu);
        MenuItem item = menu.findItem(R.id.item);
        RelativeLayout menuIcon = (RelativeLayout) MenuItemCompat.getActionView(item);
        final TextView actionbarMenuIcon = (TextView) menuIcon.findViewById(R.id.actionbar_menu_icon);
        actionbarMenuIcon.setText(this.getResources().getString(R.string.icon_share_2));
        actionbarMenuIcon.setTypeface(iconFont);
        actionbarMenuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Both ids go into the link, so event 42 with post 7 gives
                // ".../event/42/status/7". Both fields are dereferenced without a null check.
                String eventLink = "http://app.example/event/" + eventBasic.getId() + "/status/" + post.getId();
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this post " + eventLink);
                // A chooser makes the user pick the target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This font must be loaded here because onCreateOptionsMenu applies it to the share icon.
        iconFont = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Announcement");
        imageLoader = ImageLoader.getInstance();
        // The radius rounds the avatar corners, and EXACTLY_STRETCHED scales it to fill the view.
        // Both option sets cache in memory and on disc, and they use RGB_565, which takes 2 bytes
        // per pixel and has no alpha.
        int radius = resources.getDimensionPixelSize(R.dimen.event_cover_image_corner);
        avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius)).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.image_icon).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        Intent myIntent = getIntent();
        // Both extras are required, since eventBasic and post are dereferenced below with no
        // checks.
        eventBasic = (Event) myIntent.getSerializableExtra("event-basic");
        post = (Post) myIntent.getSerializableExtra("post");
        this.setContentView(R.layout.announcement_details);
        parent = (RelativeLayout) findViewById(R.id.parent);
        announceIcon = (TextView) findViewById(R.id.announce_icon);
        postText = (LinkEnabledTextView) findViewById(R.id.text);

        announceIcon.setTypeface(iconFont);
        userImage = (ImageView) findViewById(R.id.user_image);
        userName = (TextView) findViewById(R.id.user_name);
        timeText = (TextView) findViewById(R.id.time);
        imageLoader.displayImage(eventBasic.getImageUrl(), userImage, avatarOptions);
        userName.setText(eventBasic.getName());
        timeText.setText(DateUtil.toRelativeTime(post.getCreatedAt()));
        ImageView postImage = (ImageView) findViewById(R.id.post_image);
        // The image is shown and made tappable only when the post has a non-empty URL. A tap opens
        // ImageViewActivity with that URL under "img_url".
        if (!StringUtil.isEmpty(post.getImageUrl())) {
            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(post.getImageUrl(), postImage, imageOptions);
            postImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(TimelineAnnouncementDetails.this, ImageViewActivity.class);
                    in.putExtra("img_url", post.getImageUrl());
                    startActivity(in);
                }
            });
        }
        // Taps on mentions are accepted but do nothing.
        postText.setOnMentionClickListener(new LinkClickListener() {
            @Override
            public void onLinkClicked(String text) {

            }
        });

        postText.setOnLinkClickListener(new LinkClickListener() {
            @Override
            public void onLinkClicked(String text) {
                // Only text that StringUtil accepts is opened through a VIEW intent. Any
                // exception, such as no app handling the URI, is swallowed, so the tap does
                // nothing.
                try {
                    if (StringUtil.isValidText(text)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {

                }
            }
        });
        postText.setOnHashtagClickListener(new LinkClickListener() {
            @Override
            public void onLinkClicked(String text) {
                try {
                    // Every '#' is stripped before the lookup, so "#news" becomes "news".
                    HashtagUtils.openHashtag(text.replace("#", ""), TimelineAnnouncementDetails.this);
                } catch (Exception e) {

                }
            }
        });
        postText.setTextWithLinks(post.getText());
        postText.setLinkTextColor(resources.getColor(R.color.main_color));
        final MovementMethod m = postText.getMovementMethod();

        // A LinkMovementMethod is installed when none, or another kind, is set and links are
        // clickable, so taps on link spans reach the handlers above. An existing
        // LinkMovementMethod is kept.
        if ((m == null || !(m instanceof LinkMovementMethod)) && postText.getLinksClickable()) {
            postText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            parent.setLayoutParams(layoutParams);
        }
    }

    /**
     * The single View parameter matches the signature Android needs for an XML onClick handler.
     * The event goes on to EventDetailsActivityNew under the same "event-basic" key.
     */
    public void openEvent(View view){
        Intent intent = new Intent(this, EventDetailsActivityNew.class);
        intent.putExtra("event-basic", eventBasic);
        startActivity(intent);
    }
}
