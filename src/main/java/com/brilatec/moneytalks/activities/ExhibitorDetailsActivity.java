package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventExhibitorsRequest;
import com.brilatec.moneytalks.api.ExhibitorsRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.model.Label;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one exhibitor. Basic fields from the intent appear at once, then fuller details and links
 * are fetched from the server.
 */
public class ExhibitorDetailsActivity extends SponsorExhibitorDetailsActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentScrollView.setLayoutParams(kitkatLayoutParams);
        }
    }

    ImageView imageView;
    TextView nameView, headlineView, boothView, industryView, bioView, materialView;
    MenuItem phoneItem, mailItem;
    LinearLayout downloadLayout;
    ScrollView parentScrollView;
    EventExhibitorsRequest detailsRequest;
    ExhibitorsRequest linksRequest;
    EventDetails exhibitor;
    ProgressBar loader;
    Event event;
    String hashtag;
    User userSession;
    int maxCollapsedLines = 6;
    View bioSeparator;
    TextView shadowView, boothSeparator;
    HashMap<String, Object> shareParams;

    // fills in the views once the full exhibitor details have been loaded
    static void showExhibitorDetails(ExhibitorDetailsActivity activity) {
        // show call icon
        if (activity.phoneItem != null) {
            // Menu items are null until the options menu exists. onCreateOptionsMenu applies the
            // same rule, so either order ends with the right visibility. The logo value is what
            // the call icon dials.
            if (StringUtil.isValidText(activity.exhibitor.getLogo()))
                activity.phoneItem.setVisible(true);
            else
                activity.phoneItem.setVisible(false);
        }
        // show mail icon
        if (activity.mailItem != null) {
            if (StringUtil.isValidText(activity.exhibitor.getBanner()))
                activity.mailItem.setVisible(true);
            else
                activity.mailItem.setVisible(false);
        }

        // The date value fills the bio. The layout listener decides after layout whether the
        // expand shadow is needed. If the date is empty, the bio and its separator are hidden.
        if (StringUtil.isValidText(activity.exhibitor.getDate())) {
            activity.bioView.setText(activity.exhibitor.getDate());
            activity.bioView.getViewTreeObserver().addOnGlobalLayoutListener(new ExhibitorDetailsActivity$6(activity));
        } else {
            activity.bioView.setVisibility(View.GONE);
            activity.bioSeparator.setVisibility(View.GONE);
        }

        if (StringUtil.isValidText(activity.exhibitor.getNotes()))
            activity.industryView.setText(activity.exhibitor.getNotes());
        else
            activity.industryView.setVisibility(View.GONE);


        // The booth separator sits between industry and booth, so it shows only when both notes
        // and venue are valid.
        if (StringUtil.isValidText(activity.exhibitor.getNotes()) && StringUtil.isValidText(activity.exhibitor.getVenue()))
            activity.boothSeparator.setVisibility(View.VISIBLE);
        else activity.boothSeparator.setVisibility(View.GONE);

        // if material available
        if (StringUtil.isValidText(activity.exhibitor.getThumbUrl()) && StringUtil.isValidText(activity.exhibitor.getPhotoUrl())) {
            // If either URL is missing, this block is skipped and no click listener is set on the
            // download row.
            activity.downloadLayout.setVisibility(View.VISIBLE);
            activity.materialView.setText(activity.exhibitor.getPhotoUrl());
            activity.downloadLayout.setOnClickListener(new ExhibitorDetailsActivity$7(activity));
        }

        // Built only after the details arrive, so it uses the kind of the fetched exhibitor.
        activity.linksRequest = new ExhibitorsRequest(
                activity, activity.event.getId(), activity.exhibitor.getKind(),
                "exhibitors");
        activity.linksRequest.setListener(new ExhibitorDetailsActivity$8(activity));
        activity.linksRequest.loadExhibitors();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any exception while building or logging the analytics params is swallowed, so a missing
        // field cannot stop the screen from starting.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Event_Id", event.getId());
            params.put("Exhibitor_Name", exhibitor.getName());
            params.put("Exhibitor_Id", "" + exhibitor.getKind());
            FlurryAgent.logEvent("Exhibitor_View", params);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_layout);

        userSession = ((BrilatecApplication) getApplication()).getCurrentUser();
        // The extra key is "exhibtors" exactly as spelled here, and callers must use the same key.
        // The exhibitor is read right away below, so this extra must be present.
        exhibitor = (EventDetails) getIntent().getSerializableExtra("exhibtors");
        event = (Event) getIntent().getSerializableExtra("event-basic");
        hashtag = getIntent().getStringExtra("hashtag");
        imageView = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
        headlineView = (TextView) findViewById(R.id.headline);
        findUsText = (TextView) findViewById(R.id.findus_txt);
        materialView = (TextView) findViewById(R.id.material);
        bioSeparator = findViewById(R.id.bio_sep);
        boothSeparator = (TextView) findViewById(R.id.booth_sep);
        industryView = (TextView) findViewById(R.id.industry);
        bioView = (TextView) findViewById(R.id.bio);
        loader = (ProgressBar) findViewById(R.id.loader);
        // Both branches tint the spinner main_color. LightingColorFilter multiplies each channel
        // by black (0) and then adds main_color, so every pixel becomes main_color. Older versions
        // multiply the drawable by main_color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.main_color)));
        } else {
            loader.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        boothView = (TextView) findViewById(R.id.booth);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        parentScrollView = (ScrollView) findViewById(R.id.parent);

        shadowView = (TextView) findViewById(R.id.shadow);
        TextView download = (TextView) findViewById(R.id.download);

        download.setTypeface(iconTypeface);
        linksLayout = (LinearLayout) findViewById(R.id.links_layout);
        bioView.setOnClickListener(new ExhibitorDetailsActivity$5(this));


        // Name, headline and booth come from the intent copy, so they show before the details
        // request returns.
        if (StringUtil.isValidText(exhibitor.getName())) {
            nameView.setText(exhibitor.getName());
            getSupportActionBar().setTitle(exhibitor.getName());
        }

        if (StringUtil.isValidText(exhibitor.getHeadline()))
            headlineView.setText(exhibitor.getHeadline());
        else headlineView.setVisibility(View.GONE);

        if (StringUtil.isValidText(exhibitor.getVenue()))
            boothView.setText(exhibitor.getVenue());
        else boothView.setVisibility(View.GONE);


        imageLoader.displayImage(exhibitor.getLogoUrl(),

                imageView, displayOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentScrollView.setLayoutParams(kitkatLayoutParams);
        }

        // The loader stays visible until the details request completes and its listener runs.
        loader.setVisibility(View.VISIBLE);

        detailsRequest = new EventExhibitorsRequest(
                this, event.getId(), exhibitor.getKind());
        detailsRequest.setListener(new ExhibitorDetailsActivity$1(this));
        detailsRequest.fetch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Call, mail and share are custom action views, so their click listeners sit on the inner
        // TextView.
        inflater.inflate(R.menu.sponsor_menu, menu);
        // This may run before or after the details request finishes. Both this method and
        // showExhibitorDetails set phone and mail visibility, so the later call decides.
        phoneItem = menu.findItem(R.id.phone);

        TextView cell = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(phoneItem)).findViewById(
                R.id.actionbar_menu_icon);

        // logic to manage the visibility of the call icon
        if (phoneItem != null && StringUtil.isValidText(exhibitor.getLogo()))
            phoneItem.setVisible(true);
        else
            phoneItem.setVisible(false);


        cell.setText(resources
                .getText(R.string.icon_phone));
        cell.setTypeface(iconTypeface);
        cell.setOnClickListener(new ExhibitorDetailsActivity$2(this));
        mailItem = menu.findItem(R.id.mail);
        TextView iconMail = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(mailItem)).findViewById(
                R.id.actionbar_menu_icon);
        iconMail.setText(resources
                .getText(R.string.icon_envelope));

        // logic to manage the visibility of the mail icon
        if (mailItem != null && StringUtil.isValidText(exhibitor.getBanner()))
            mailItem.setVisible(true);
        else
            mailItem.setVisible(false);

        iconMail.setTypeface(iconTypeface);
        iconMail.setOnClickListener(new ExhibitorDetailsActivity$3(this));
        TextView shareIcon = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.share))).findViewById(
                R.id.actionbar_menu_icon);
        shareIcon.setText(resources
                .getText(R.string.icon_share_2));
        shareIcon.setTypeface(iconTypeface);
        shareIcon.setOnClickListener(new ExhibitorDetailsActivity$4(this));
        return true;
    }

    /**
     * Reports a contact of the given type to the server. The response is ignored, and callers go
     * on to dial or mail without waiting.
     */
    final void recordContact(String type) {
        GetEventExhibitorsInterface eventService = MainApiFactory.createService(GetEventExhibitorsInterface.class, ExhibitorDetailsActivity.this);
        Label newLabel = new Label();
        newLabel.setValue(type);

        eventService.incrementContact(event.getId(), "exhibitors", exhibitor.getKind(), newLabel, new ExhibitorDetailsActivity$9(this));
    }

}
