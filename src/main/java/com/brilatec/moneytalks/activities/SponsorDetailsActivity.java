/*
 * Shows one sponsor of an event. onCreate reads the sponsor, event, level and hashtag from the
 * launching intent and fills the header, level badge, bio, booth and material views. It then loads
 * the sponsor's links through ExhibitorsRequest and hands them to the inherited showLinks. The
 * action bar menu adds phone, mail and share icons: a phone or mail click records a contact
 * through the API and opens the dialer or an email chooser, and a share click sends a text
 * message. Views are reported to Flurry in onStart, and opens and shares are logged through
 * AsyncLogTask.
 */
package com.brilatec.moneytalks.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.AsyncLogTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Comment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Label;
import com.brilatec.moneytalks.model.Location2;
import com.brilatec.moneytalks.model.Sponsor;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.api.ExhibitorsRequest;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {

  TextView nameView;
  TextView headlineView;
  TextView levelView;
  TextView bioView;
  TextView boothView;
  TextView materialView;
  TextView phoneIcon;
  TextView mailIcon;
  TextView shadowView;
  View bioSeparator;
  ImageView imageView;
  User currentUser;
  LinearLayout downloadLayout;
  ScrollView parentScroll;
  Sponsor sponsor;
  ExhibitorsRequest exhibitorsRequest;
  /**
   * Holds the bio's current maximum line count. 6 is the collapsed height, and any value above 6
   * means the bio is expanded.
   */
  int visibleLines = 6;
  String hashtag;
  Event event;
  /**
   * A Comment whose body is used as the level label and whose author is parsed as the badge color.
   */
  Comment level;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // On API 19 and above, the inherited kitkatLayoutParams are applied to the scroll view again
    // after each configuration change, as onCreate does.
    if (Build.VERSION.SDK_INT >= 19) {
      parentScroll.setLayoutParams(kitkatLayoutParams);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Any exception while building the parameters, such as a null event or sponsor, is swallowed,
    // so analytics cannot stop the screen from starting.
    try {
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("Event_Id", event.getId());
      parameters.put("Sponsor_Name", sponsor.getName());
      // The sponsor id is numeric, so it is appended to "" to produce the String value the map
      // needs.
      parameters.put("Sponsor_Id", sponsor.getId() + "");

      FlurryAgent.logEvent("Sponsor_View", parameters);

    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sponsor_layout);

    BrilatecApplication application = ((BrilatecApplication) getApplication());
    currentUser = application.getCurrentUser();
    // These keys must match the extras the launching screen puts. event, level and currentUser are
    // dereferenced below without null checks.
    sponsor = (Sponsor) getIntent().getSerializableExtra("sponsores");
    event = (Event) getIntent().getSerializableExtra("event-basic");
    level = (Comment) getIntent().getSerializableExtra("level");
    hashtag = getIntent().getStringExtra("hashtag");


    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("eventId", event.getId());
    data.put("userId", currentUser.getId());
    data.put("sponsorId", sponsor.getId());
    AsyncLogTask logTask = new AsyncLogTask(SponsorDetailsActivity.this, data,
        "client.android.event.sponsor.open", "sponsor open");
    logTask.execute();

    getSupportActionBar().setTitle(sponsor.getName());

    findUsText = (TextView) findViewById(R.id.findus_txt);
    imageView = (ImageView) findViewById(R.id.image);
    nameView = (TextView) findViewById(R.id.name);
    headlineView = (TextView) findViewById(R.id.headline);
    levelView = (TextView) findViewById(R.id.level);
    bioView = (TextView) findViewById(R.id.bio);
    bioSeparator = findViewById(R.id.bio_sep);
    boothView = (TextView) findViewById(R.id.booth);
    downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
    materialView = (TextView) findViewById(R.id.material);
    parentScroll = (ScrollView) findViewById(R.id.parent);
    shadowView = (TextView) findViewById(R.id.shadow);

    ((TextView) findViewById(R.id.download)).setTypeface(iconTypeface);
    linksLayout = (LinearLayout) findViewById(R.id.links_layout);

    // Toggles the bio on tap. At 6 or fewer lines it expands to its full line count and hides the
    // fade shadow. Otherwise it collapses back to 6 lines and shows the shadow. For example, a
    // 10-line bio goes 6, then 10, then 6 on successive taps.
    bioView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (visibleLines <= 6) {
          // expand the textview
          visibleLines = bioView.getLineCount();
          bioView.setMaxLines(visibleLines);
          shadowView.setVisibility(View.GONE);
        } else {
          // contract the textview
          visibleLines = 6;
          bioView.setMaxLines(visibleLines);
          shadowView.setVisibility(View.VISIBLE);
        }
      }
    });
    // phoneIcon and mailIcon are assigned only in onCreateOptionsMenu, so these blocks act only
    // when the menu already exists.
    if (phoneIcon != null) {
      if (StringUtil.isValidText(sponsor.getPhone())) {
        phoneIcon.setVisibility(View.VISIBLE);
      }
    }
    if (mailIcon != null) {
      if (StringUtil.isValidText(sponsor.getEmail())) {
        mailIcon.setVisibility(View.VISIBLE);
      }
    }

    if (StringUtil.isValidText(level.getBody())) {
      levelView.setText(level.getBody().toUpperCase());
      ((GradientDrawable) levelView.getBackground()).setColor(Color.parseColor(level.getAuthor()));
    } else {
      levelView.setVisibility(View.GONE);
    }

    if (StringUtil.isValidText(sponsor.getName())) {
      nameView.setText(sponsor.getName());
    } else {
      nameView.setVisibility(View.GONE);
    }

    if (StringUtil.isValidText(sponsor.getTagline())) {
      headlineView.setText(sponsor.getTagline());
    } else {
      headlineView.setVisibility(View.GONE);
    }

    // The download row appears only when both the material URL and the name are valid. A click
    // opens the inherited material dialog with the type "sponsors".
    if (StringUtil.isValidText(sponsor.getMaterialUrl())
        && StringUtil.isValidText(sponsor.getMaterialName())) {
      downloadLayout.setVisibility(View.VISIBLE);
      materialView.setText(sponsor.getMaterialName());
      downloadLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          showMaterialDialog(sponsor.getMaterialName(), sponsor.getMaterialUrl(),
              event.getId(), sponsor.getId(), "sponsors");
        }
      });
    }

    if (StringUtil.isValidText(sponsor.getBio())) {
      bioView.setText(StringUtil.stripHtml(sponsor.getBio().trim()));
      // The line count is known only after layout, so a one-time global layout listener decides
      // whether to show the shadow.
      bioView.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

              ViewTreeObserver obs = bioView.getViewTreeObserver();
              // Below API 16 only the older removal method exists. The listener is removed on its
              // first call, so it runs once.
              if (Build.VERSION.SDK_INT < 16) {
                obs.removeGlobalOnLayoutListener(this);
              } else {
                obs.removeOnGlobalLayoutListener(this);
              }
              // A bio longer than 6 lines shows the shadow. A shorter one stores its real count
              // (for example 4) in visibleLines, so a tap re-expands it to the same 4 lines and
              // nothing changes.
              if (bioView.getLineCount() > 6) {
                shadowView.setVisibility(View.VISIBLE);
              } else {
                visibleLines = bioView.getLineCount();
              }
            }
          });

    } else {
      bioView.setVisibility(View.GONE);
      bioSeparator.setVisibility(View.GONE);
    }

    if (StringUtil.isValidText(sponsor.getBooth())) {
      boothView.setText(sponsor.getBooth());
    } else {
      boothView.setVisibility(View.GONE);
    }

    imageLoader.displayImage(sponsor.getLogoUrl(), imageView, displayOptions);

    // Requests the sponsor's links for this event. The listener below runs when the request
    // completes.
    exhibitorsRequest =
        new ExhibitorsRequest(this, event.getId(), sponsor.getId(), "sponsors");
    exhibitorsRequest.setListener(new Callback2() {
      @Override
      public void onComplete() {
        // Status 0 means success. Any other status shows only the server error toast.
        if (exhibitorsRequest.getStatus() == 0) {
          links = exhibitorsRequest.getExhibitors();
          if (StringUtil.isValidText(sponsor.getWebsite())) {
            // A valid website is inserted at index 0 as a globe-icon link, so it is listed first.
            // showLinks runs only when the list is non-empty.
            Location2 location = new Location2(0);
            location.setIcon(getString(R.string.icon_globe));
            location.setUrl(sponsor.getWebsite());
            location.setName(sponsor.getWebsite());
            links.add(0, location);
          }
          if (links.size() > 0) {
            showLinks();
          }
        } else {
          Toast.makeText(SponsorDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

        }
      }
    });
    exhibitorsRequest.loadExhibitors();
    if (Build.VERSION.SDK_INT >= 19) {
      parentScroll.setLayoutParams(kitkatLayoutParams);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Each of the three menu items uses an action view whose actionbar_menu_icon TextView displays
    // an icon-font glyph.
    getMenuInflater().inflate(R.menu.sponsor_menu, menu);

    MenuItem item = menu.findItem(R.id.phone);
    RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(item);
    phoneIcon = (TextView) view.findViewById(R.id.actionbar_menu_icon);
    // The phone and mail items are shown only when the sponsor has a valid phone number or email
    // address.
    if (item != null && StringUtil.isValidText(sponsor.getPhone())) {
      item.setVisible(true);
    } else {
      item.setVisible(false);
    }
    phoneIcon.setText(resources.getText(R.string.icon_phone));
    phoneIcon.setTypeface(iconTypeface);
    phoneIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records a "telephone" contact, then opens the dialer with the number filled in.
        // ACTION_DIAL does not place the call.
        recordContact(contactTypes[0]);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getPhone()));
        startActivity(intent);
      }
    });

    item = menu.findItem(R.id.mail);
    view = (RelativeLayout) MenuItemCompat.getActionView(item);
    mailIcon = (TextView) view.findViewById(R.id.actionbar_menu_icon);
    if (item != null && StringUtil.isValidText(sponsor.getEmail())) {
      item.setVisible(true);
    } else {
      item.setVisible(false);
    }
    mailIcon.setText(resources.getText(R.string.icon_envelope));
    mailIcon.setTypeface(iconTypeface);
    mailIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records an "email" contact, then offers a chooser limited to mail apps. A toast is shown
        // when no app can take the intent.
        recordContact(contactTypes[1]);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{sponsor.getEmail()});
        try {
          startActivity(createEmailChooser(emailIntent, "Send via email"));
        } catch (ActivityNotFoundException ex) {
          Toast.makeText(SponsorDetailsActivity.this, "There are no email clients installed.",
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    item = menu.findItem(R.id.share);
    view = (RelativeLayout) MenuItemCompat.getActionView(item);
    TextView shareIcon = (TextView) view.findViewById(R.id.actionbar_menu_icon);
    shareIcon.setText(resources.getText(R.string.icon_share_2));
    shareIcon.setTypeface(iconTypeface);
    shareIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The share text includes the hashtag when one was passed. A separate share log entry is
        // sent after the chooser opens.
        invokeShare(sponsor.getId(), hashtag, sponsor.getName(), event.getName(),
            "sponsors", event.getId());

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("eventId", event.getId());
        data.put("userId", currentUser.getId());
        data.put("sponsorId", sponsor.getId());

        AsyncLogTask logTask = new AsyncLogTask(
            SponsorDetailsActivity.this, data, "client.android.event.sponsor.share",
            "sponsor share");
        logTask.execute();

      }
    });

    return true;
  }

  /**
   * Posts the contact type as a Label to incrementContact for this event's sponsor. Both callbacks
   * are empty, so the result never affects the screen.
   */
  final void recordContact(String type) {
    GetEventExhibitorsInterface getEventSponsorsInterface =
        MainApiFactory.createService(GetEventExhibitorsInterface.class, this);
    Label label = new Label();
    label.setValue(type);
    getEventSponsorsInterface.incrementContact(event.getId(), "sponsors", sponsor.getId(), label,
        new Callback() {
          @Override
          public void success(Object result, Response response) {

          }

          @Override
          public void failure(RetrofitError error) {

          }
        });
  }


}
