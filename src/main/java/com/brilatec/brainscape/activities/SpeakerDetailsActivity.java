/*
 * Shows one speaker's details for the event screen that opened it, reading both the speaker and
 * the event from Serializable intent extras. onCreate logs an open through LogTask, fills the name
 * views, and shows each link icon only when its field is non-blank. It then wires each link to
 * open its URL and loads the speaker photo as a rounded image through ImageLoader. onStart sends a
 * "Speaker_View" analytics event, and mention starts AddPostActivity with "@" plus the bio value
 * as draft text. On KitKat and later, kitkatLayoutParams is reapplied to contentLayout both at
 * creation and after configuration changes.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.LogTask;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.HashtagHelper;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SpeakerDetailsActivity extends KitkatStatusBarActivity {
    TimeSlot event;
    TextView nameView;
    TextView titleView;
    TextView emailView;
    TextView announceView;
    ImageView photoView;
    TextView subtitleView;
    TextView otherLinkView;
    TextView profileLinkView;
    TextView websiteView;
    TextView companyView;
    Speaker speaker;
    LinearLayout actionsLayout;
    /**
     * Maximum profile image width in pixels, read from a dimension resource; half of it becomes
     * the corner radius of the photo.
     */
    int imageWidth;
    Avatar userSession;
    Typeface iconTypeface;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    RelativeLayout contentLayout;

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // contentLayout is only assigned in onCreate, so this relies on onCreate having run; the
        // layout params are set again so the content keeps its KitKat status bar spacing after the
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contentLayout.setLayoutParams(kitkatLayoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both "event-basic" and the current user must be present: the log keys below call
        // getTitle and getId on them without null checks.
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        userSession = ((BrilatecApplication) getApplication()).getCurrentUser();
        imageWidth = getResources().getDimensionPixelSize(R.dimen.profile_image_max_width);
        imageLoader = ImageLoader.getInstance();
        // A radius of half the maximum width rounds the photo fully, for example a 200 px maximum
        // gives a 100 px radius. Memory and disc caching let the same URL reopen without a new
        // download, and RGB_565 uses 2 bytes per pixel with no alpha channel.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(imageWidth / 2))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.session_speaker_item);

        contentLayout = (RelativeLayout) findViewById(R.id.email);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Speaker");
        this.speaker = (Speaker) getIntent().getSerializableExtra("speaker");


        // These keys go with LogTask on every onCreate, so a recreated activity logs the open
        // again.
        HashMap<String, Object> eventKeys = new HashMap();
        eventKeys.put("eventId", this.event.getTitle());
        eventKeys.put("userId", this.userSession.getId());
        eventKeys.put("speakerId", this.speaker.getId());
        LogTask task = new LogTask(this, eventKeys, "client.android.event.agenda.speaker.open", "speaker open");
        task.execute();


        this.announceView = ((TextView) findViewById(R.id.announce_notification));
        this.actionsLayout = ((LinearLayout) findViewById(R.id.actions));

        // The actions row is made visible only for a non-blank bio; otherwise it keeps the
        // visibility set in the layout.
        if (CommonUtils.isNotNullOrBlank(this.speaker.getBio())) {
            this.actionsLayout.setVisibility(View.VISIBLE);
        }

        photoView = (ImageView) findViewById(R.id.agenda_title2);
        websiteView = (TextView) findViewById(R.id.poll_result_bar);
        profileLinkView = (TextView) findViewById(R.id.options);
        emailView = (TextView) findViewById(R.id.icon_camera);
        otherLinkView = (TextView) findViewById(R.id.option_hits);
        companyView = (TextView) findViewById(R.id.view_all);
        nameView = (TextView) findViewById(R.id.ends2);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.l);
        // These five views render their text in this icon font, so their layout text shows as icon
        // glyphs.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        websiteView.setTypeface(iconTypeface);
        emailView.setTypeface(iconTypeface);
        profileLinkView.setTypeface(iconTypeface);
        announceView.setTypeface(iconTypeface);
        otherLinkView.setTypeface(iconTypeface);
        // The first name is always set, even when blank; the fields below are only applied when
        // non-blank.
        nameView.setText(speaker.getFirstName());
        // When the title is blank, companyView is left with its layout text and stays visible,
        // unlike the two views below, which are hidden.
        if (!CommonUtils.isBlank(speaker.getTitle())) {
            companyView.setText(speaker.getTitle());
        }
        if (!CommonUtils.isBlank(speaker.getLastName())) {
            titleView.setText(speaker.getLastName());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!CommonUtils.isBlank(speaker.getCompany())) {
            subtitleView.setText(speaker.getCompany());
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // Each link view is turned visible only when its matching speaker field has text, so a
        // speaker with no Twitter value shows no icon here.
        if (!CommonUtils.isBlank(speaker.getTwitter())) {
            websiteView.setVisibility(View.VISIBLE);
        }
        if (!CommonUtils.isBlank(speaker.getLinkedin())) {
            emailView.setVisibility(View.VISIBLE);
        }
        if (!CommonUtils.isBlank(speaker.getLocation())) {
            profileLinkView.setVisibility(View.VISIBLE);
        }
        if (!CommonUtils.isBlank(speaker.getWebsite())) {
            otherLinkView.setVisibility(View.VISIBLE);
        }
        if (!CommonUtils.isBlank(speaker.getBio())) {
            final String username = speaker.getBio();
            getApplicationContext();
            BrilatecApplication.isCurrentUsername(username);
        }


        // The click handlers are attached regardless of visibility and read the speaker field at
        // tap time.
        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure, for example no installed app handling the parsed URI, is
                    // swallowed, so the tap simply does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getTwitter())));
                } catch (Exception ignore) {
                }
            }
        });
        profileLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getLocation())));
                } catch (Exception ignore) {
                }
            }
        });
        otherLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getWebsite())));
                } catch (Exception ignore) {
                }
            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The LinkedIn value goes through HashtagHelper.openLink instead of a direct
                // ACTION_VIEW intent, and with no try/catch here.
                HashtagHelper.openLink(speaker.getLinkedin(), SpeakerDetailsActivity.this);

            }
        });

        // The image loads asynchronously with the rounded, cached options built above.
        imageLoader.displayImage(speaker.getPhotoUrl(), photoView, displayOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contentLayout.setLayoutParams(kitkatLayoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so this event is sent again on every
        // return. Any exception, such as a null speaker, is dropped so analytics can never stop
        // the screen.
        try {
            Map<String, String> flurryParams = new HashMap<>();
            flurryParams.put("Speaker_Name", speaker.getFirstName());
            flurryParams.put("Speaker_Id", speaker.getId());


            FlurryAgent.logEvent("Speaker_View", flurryParams);

        } catch (Exception ignore) {
        }
    }

    public void mention(View view) {
        String baseMessage = "@" + speaker.getBio() + " ";
        Intent returnIntent = new Intent(this, AddPostActivity.class);
        returnIntent.putExtra("text", baseMessage);
        returnIntent.putExtra("event-basic", event);
        startActivity(returnIntent);
    }
}
