/*
 * Shows one exhibitor of an event in two loading stages. onCreate takes the exhibitor, event and
 * hashtag from the intent, fills in the name, headline, booth and logo at once, and starts an
 * EventExhibitorsRequest. DetailsLoadListener then swaps in the loaded exhibitor and calls
 * showExhibitorDetails, which sets the remaining views and starts an ExhibitorsRequest; its
 * LinksLoadListener builds the link list. The call and mail menu icons are set up in
 * onCreateOptionsMenu and revised by showExhibitorDetails, since either may run first. Static
 * nested listener classes each hold the activity and act on its package-private fields.
 */
package com.brilatec.moneytalks.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventExhibitorsRequest;
import com.brilatec.moneytalks.api.ExhibitorsRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.AsyncLogTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.model.Label;
import com.brilatec.moneytalks.model.Location2;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExhibitorDetailsActivity extends SponsorExhibitorDetailsActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the parent class's KitKat layout params to the scroll view after a
        // configuration change, as onCreate does at start-up.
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
    /**
     * Number of bio lines currently allowed. A value of 6 is the collapsed height, and a larger
     * value means the bio is expanded (see BioClickListener).
     */
    int maxCollapsedLines = 6;
    View bioSeparator;
    TextView shadowView, boothSeparator;
    /**
     * Rebuilt on every share tap and handed to AsyncLogTask.
     */
    HashMap<String, Object> shareParams;

    // fills in the views once the full exhibitor details have been loaded
    static void showExhibitorDetails(ExhibitorDetailsActivity activity) {
        // show call icon
        if (activity.phoneItem != null) {
            // Either menu item may still be null here when the details arrive before
            // onCreateOptionsMenu has run; onCreateOptionsMenu then applies the same rule itself.
            // The phone item is shown only when getLogo() has valid text, which is the value that
            // CallClickListener dials.
            if (StringUtil.isValidText(activity.exhibitor.getLogo()))
                activity.phoneItem.setVisible(true);
            else
                activity.phoneItem.setVisible(false);
        }
        // show mail icon
        if (activity.mailItem != null) {
            // Shown only when getBanner() has valid text, which is the address that
            // MailClickListener sends to.
            if (StringUtil.isValidText(activity.exhibitor.getBanner()))
                activity.mailItem.setVisible(true);
            else
                activity.mailItem.setVisible(false);
        }

        if (StringUtil.isValidText(activity.exhibitor.getDate())) {
            activity.bioView.setText(activity.exhibitor.getDate());
            // The line count is known only after layout, so BioLayoutListener decides after the
            // next layout pass whether the bio needs the shadow.
            activity.bioView.getViewTreeObserver().addOnGlobalLayoutListener(new BioLayoutListener(activity));
        } else {
            activity.bioView.setVisibility(View.GONE);
            activity.bioSeparator.setVisibility(View.GONE);
        }

        if (StringUtil.isValidText(activity.exhibitor.getNotes()))
            activity.industryView.setText(activity.exhibitor.getNotes());
        else
            activity.industryView.setVisibility(View.GONE);


        // Visible only when both the industry and booth texts have valid values; for example,
        // notes with no venue hide it.
        if (StringUtil.isValidText(activity.exhibitor.getNotes()) && StringUtil.isValidText(activity.exhibitor.getVenue()))
            activity.boothSeparator.setVisibility(View.VISIBLE);
        else activity.boothSeparator.setVisibility(View.GONE);

        // if material available
        if (StringUtil.isValidText(activity.exhibitor.getThumbUrl()) && StringUtil.isValidText(activity.exhibitor.getPhotoUrl())) {
            // Material needs both getThumbUrl() and getPhotoUrl(); otherwise downloadLayout keeps
            // the visibility it has in the layout.
            activity.downloadLayout.setVisibility(View.VISIBLE);
            activity.materialView.setText(activity.exhibitor.getPhotoUrl());
            activity.downloadLayout.setOnClickListener(new MaterialClickListener(activity));
        }

        // Links are fetched only after the details succeed, using the loaded exhibitor's getKind()
        // and the "exhibitors" type string.
        activity.linksRequest = new ExhibitorsRequest(
                activity, activity.event.getId(), activity.exhibitor.getKind(),
                "exhibitors");
        activity.linksRequest.setListener(new LinksLoadListener(activity));
        activity.linksRequest.loadExhibitors();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any exception, such as a missing event or exhibitor, is swallowed, so the analytics call
        // cannot stop the screen from starting.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Event_Id", event.getId());
            params.put("Exhibitor_Name", exhibitor.getName());
            // Concatenating with "" turns getKind() into the String that the parameter map
            // requires.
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
        // onCreate reads this extra without a null check, so the sender must supply it under
        // exactly the key "exhibtors".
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
        // On KitKat and later, multiplying by black zeroes every channel and the added main color
        // fills them, so the spinner is painted solid in that color. Older versions multiply the
        // drawable by the color instead.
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
        bioView.setOnClickListener(new BioClickListener(this));


        // Without a valid name, both the name view and the action-bar title keep their defaults.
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


        // The logo is loaded with the imageLoader and displayOptions provided by the parent class.
        imageLoader.displayImage(exhibitor.getLogoUrl(),

                imageView, displayOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentScrollView.setLayoutParams(kitkatLayoutParams);
        }

        // The loader stays visible until DetailsLoadListener hides it, on success or failure.
        loader.setVisibility(View.VISIBLE);

        // Fetched with the exhibitor's getKind() as its identifier; the result arrives through
        // DetailsLoadListener.onComplete.
        detailsRequest = new EventExhibitorsRequest(
                this, event.getId(), exhibitor.getKind());
        detailsRequest.setListener(new DetailsLoadListener(this));
        detailsRequest.fetch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sponsor_menu, menu);
        phoneItem = menu.findItem(R.id.phone);

        // Each item uses a custom action view whose TextView shows an icon-font glyph, so the
        // click listener is set on that TextView rather than handled as a menu-item selection.
        TextView cell = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(phoneItem)).findViewById(
                R.id.actionbar_menu_icon);

        // logic to manage the visibility of the call icon
        if (phoneItem != null && StringUtil.isValidText(exhibitor.getLogo()))
            phoneItem.setVisible(true);
        else
            phoneItem.setVisible(false);


        // The glyph string resource renders as an icon only because iconTypeface is applied to the
        // same view.
        cell.setText(resources
                .getText(R.string.icon_phone));
        cell.setTypeface(iconTypeface);
        cell.setOnClickListener(new CallClickListener(this));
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
        iconMail.setOnClickListener(new MailClickListener(this));
        // The share item's visibility is not changed here; only call and mail depend on exhibitor
        // data.
        TextView shareIcon = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.share))).findViewById(
                R.id.actionbar_menu_icon);
        shareIcon.setText(resources
                .getText(R.string.icon_share_2));
        shareIcon.setTypeface(iconTypeface);
        shareIcon.setOnClickListener(new ShareClickListener(this));
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Reports one contact of the given type for this exhibitor through the retrofit service.
     * ContactCallback ignores the outcome, so the caller carries on whether or not the request
     * succeeds.
     */
    final void recordContact(String type) {
        GetEventExhibitorsInterface eventService = MainApiFactory.createService(GetEventExhibitorsInterface.class, ExhibitorDetailsActivity.this);
        // The contact type travels as the value of a Label request body.
        Label newLabel = new Label();
        newLabel.setValue(type);

        eventService.incrementContact(event.getId(), "exhibitors", exhibitor.getKind(), newLabel, new ContactCallback(this));
    }

    /**
     * Handles the result of the details request; a status of 0 is treated as success.
     */
    static final class DetailsLoadListener
      implements Callback2
    {
      final ExhibitorDetailsActivity activity;

      DetailsLoadListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onComplete()
      {
        this.activity.loader.setVisibility(View.GONE);
        if (this.activity.detailsRequest.getStatus() == 0)
        {
          // Replaces the exhibitor from the intent with the fully loaded one, so every later
          // listener reads the new data.
          this.activity.exhibitor = this.activity.detailsRequest.getExhibitor();
          ExhibitorDetailsActivity.showExhibitorDetails(this.activity);
        }
        else
        {
          // On failure, only the basic fields set in onCreate stay on screen and no links are
          // requested.
          Toast.makeText(this.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
        }
      }
    }

    /**
     * Handles the call button. The contact is recorded before the dialer is launched, so it is
     * counted even when no dialer app exists.
     */
    static final class CallClickListener
      implements View.OnClickListener
    {
      final ExhibitorDetailsActivity activity;

      CallClickListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onClick(View view)
      {
        this.activity.recordContact(this.activity.contactTypes[0]);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // number comes from getLogo().
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.activity.exhibitor.getLogo()));
        try
        {
          this.activity.startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
          // no dialer app (e.g. a Wi-Fi-only tablet): the tap does nothing
        }
      }
    }

    static final class MailClickListener
      implements View.OnClickListener
    {
      final ExhibitorDetailsActivity activity;

      MailClickListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onClick(View view)
      {
        this.activity.recordContact(this.activity.contactTypes[1]);
        Intent intent = new Intent("android.intent.action.SEND");
        // The message/rfc822 type limits the choice to apps that handle email messages, and
        // EXTRA_EMAIL takes an array of recipient addresses.
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[] { this.activity.exhibitor.getBanner() });
        try
        {
          // createEmailChooser is a parent-class helper. If no mail app exists, the start throws
          // and a toast is shown instead.
          this.activity.startActivity(this.activity.createEmailChooser(intent, this.activity.getString(R.string.send_via_mail)));
        }
        catch (ActivityNotFoundException ex)
        {
          Toast.makeText(this.activity, this.activity.getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
        }
      }
    }

    static final class ShareClickListener
      implements View.OnClickListener
    {
      final ExhibitorDetailsActivity activity;

      ShareClickListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onClick(View view)
      {
        this.activity.invokeShare(this.activity.exhibitor.getKind(), this.activity.hashtag, this.activity.exhibitor.getName(), this.activity.event.getName(), "exhibitors", this.activity.event.getId());
        // A new map is built on every tap, so the logged parameters reflect the current exhibitor
        // and user; userSession must be non-null here.
        this.activity.shareParams = new HashMap<>();
        this.activity.shareParams.put("eventId", this.activity.event.getId());
        this.activity.shareParams.put("userId", this.activity.userSession.getId());
        this.activity.shareParams.put("exhibitorId", this.activity.exhibitor.getKind());
        new AsyncLogTask(this.activity, this.activity.shareParams, "client.android.event.exhibitor.share", "exhibitor share").execute();
      }
    }

    /**
     * Toggles the bio between six lines and its full height.
     */
    static final class BioClickListener
      implements View.OnClickListener
    {
      final ExhibitorDetailsActivity activity;

      BioClickListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onClick(View view)
      {
        // A value of 6 or less means collapsed, so a tap expands the bio to its full line count
        // and hides the shadow. For example, a 10-line bio goes from 6 to 10 lines, and the next
        // tap returns it to 6 with the shadow shown. A 4-line bio had maxCollapsedLines set to 4
        // by BioLayoutListener, so each tap keeps it at 4 with no visible change.
        if (this.activity.maxCollapsedLines <= 6)
        {
          this.activity.maxCollapsedLines = this.activity.bioView.getLineCount();
          this.activity.bioView.setMaxLines(this.activity.maxCollapsedLines);
          this.activity.shadowView.setVisibility(View.GONE);
          return;
        }
        this.activity.maxCollapsedLines = 6;
        this.activity.bioView.setMaxLines(this.activity.maxCollapsedLines);
        this.activity.shadowView.setVisibility(View.VISIBLE);
      }
    }

    static final class BioLayoutListener
      implements ViewTreeObserver.OnGlobalLayoutListener
    {
      final ExhibitorDetailsActivity activity;

      BioLayoutListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      /**
       * Runs after the bio text is first laid out, when getLineCount() gives a real value.
       */
      public final void onGlobalLayout()
      {
        ViewTreeObserver observer = this.activity.bioView.getViewTreeObserver();
        // The listener removes itself first so that later layouts do not repeat the check. Before
        // API 16 the removal method has the older name removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
          observer.removeGlobalOnLayoutListener(this);
        } else {
          observer.removeOnGlobalLayoutListener(this);
        }
        // Over six lines, the shadow is shown over the bio. Otherwise maxCollapsedLines drops to
        // the real line count, which keeps BioClickListener on its expand branch.
        if (this.activity.bioView.getLineCount() > 6) {
          this.activity.shadowView.setVisibility(View.VISIBLE);
        } else {
          this.activity.maxCollapsedLines = this.activity.bioView.getLineCount();
        }
      }
    }

    static final class MaterialClickListener
      implements View.OnClickListener
    {
      final ExhibitorDetailsActivity activity;

      MaterialClickListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onClick(View view)
      {
        // Passes the photo and thumb URLs, the event id, getKind() and the "exhibitors" type to
        // the parent-class dialog.
        this.activity.showMaterialDialog(this.activity.exhibitor.getPhotoUrl(), this.activity.exhibitor.getThumbUrl(), this.activity.event.getId(), this.activity.exhibitor.getKind(), "exhibitors");
      }
    }

    /**
     * Handles the result of the links request; as with the details request, a status of 0 means
     * success.
     */
    static final class LinksLoadListener
      implements Callback2
    {
      final ExhibitorDetailsActivity activity;

      LinksLoadListener(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void onComplete()
      {
        if (this.activity.linksRequest.getStatus() == 0)
        {
          this.activity.links = this.activity.linksRequest.getExhibitors();
          // A valid getCategory() value becomes an extra link with the globe icon, used as both
          // name and URL. It is inserted at index 0 so that it comes first.
          if (StringUtil.isValidText(this.activity.exhibitor.getCategory()))
          {
            Location2 websiteLink = new Location2(0);
            websiteLink.setIcon(this.activity.getString(R.string.icon_globe));
            websiteLink.setName(this.activity.exhibitor.getCategory());
            websiteLink.setUrl(this.activity.exhibitor.getCategory());
            this.activity.links.add(0, websiteLink);
          }
          // showLinks runs only when there is at least one link, counting the website link added
          // above.
          if (this.activity.links.size() > 0) {
            this.activity.showLinks();
          }
        }
        else
        {
          Toast.makeText(this.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
        }
      }
    }

    /**
     * Completion handler for recordContact; both outcomes are ignored, so a failed contact count
     * stays silent.
     */
    static final class ContactCallback
      implements Callback
    {
      final ExhibitorDetailsActivity activity;

      ContactCallback(ExhibitorDetailsActivity exhibitorActivity)
      {
        this.activity = exhibitorActivity;
      }

      public final void success(Object result, Response response) {}

      public final void failure(RetrofitError error) {}
    }
}
