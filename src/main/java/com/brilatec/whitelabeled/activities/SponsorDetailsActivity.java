/*
 * Shows one event sponsor from the launching intent: level badge, name, headline, bio, booth,
 * logo, downloadable material, contact actions and links. onCreate reads the sponsor, event, level
 * and hashtag extras and reports a sponsor-open tracking event. init then binds the views and
 * calls setData, which fills them and starts the links request whose callback fills the links
 * area. The action bar adds phone, mail and share icons, and phone and mail also bump a
 * server-side contact counter through incrementContact on a background thread. The bio switches
 * between six lines and its full length through the shared max field.
 */
package com.brilatec.whitelabeled.activities;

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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.asynctask.TrackeventAsyncTask;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Level;
import com.brilatec.whitelabeled.data.RequestData;
import com.brilatec.whitelabeled.data.Sponsor;
import com.brilatec.whitelabeled.data.SponsorLink;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.whitelabeled.retrofitservices.GetExhibitorLinksService;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {
    TextView name;
    TextView headline;
    EventBasic event;
    TextView level;
    TextView bio;
    View bioSep;
    ImageView image;
    TextView material;
    Sponsor sponsor;
    Level sponsorLevel;
    /**
     * Line limit the bio currently uses: 6 means collapsed, setData lowers it to the real count
     * for bios of six lines or fewer, and the bio click listener switches it between 6 and the
     * full count.
     */
    int max=6;
    TextView booth;
    LinearLayout downloadLayout;
    ScrollView parent;
    TextView shadow;
    TextView phoneicon;
    TextView mailicon;
    String eventHashtag;
    /**
     * Kept as a field so the finish callback in setData can read the status flag and results from
     * the same instance it executed.
     */
    GetExhibitorLinksService linksService;
    User user;
    /**
     * On API 19 and up, reapplies the parent class's layout params to the scroll view after a
     * configuration change, the same step onCreate performs once init has bound the views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Every exception while building or sending the Flurry parameters is caught and dropped,
        // so analytics has no effect on the screen.
        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Event_Id", event.getId());
            articleParams.put("Sponsor_Name",sponsor.getName());
            articleParams.put("Sponsor_Id", sponsor.getId()+"");
            FlurryAgent.logEvent("Sponsor_View", articleParams);
        }catch (Exception e) {

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_layout);
        user=((BrilatecApplication)getApplication()).getLoggedInUser();
        // The sponsor, event and level extras under these keys are used directly below and in
        // setData, so the launching intent must carry all three.
        sponsor=(Sponsor)(getIntent().getSerializableExtra("sponsores"));
        event=(EventBasic)(getIntent().getSerializableExtra("event-basic"));
        sponsorLevel=(Level)(getIntent().getSerializableExtra("level"));
        eventHashtag=getIntent().getStringExtra("hashtag");
        // Tracking payload for the sponsor-open event; the share handler sends the same three ids
        // under a share event name.
        HashMap<String,Object> openeventData= new HashMap<String,Object>();
        openeventData.put("eventId", event.getId());
        openeventData.put("userId",user.getId());
        openeventData.put("sponsorId",sponsor.getId());
        new TrackeventAsyncTask( this, openeventData, "client.android.event.sponsor.open", "sponsor open").execute();

        getSupportActionBar().setTitle(sponsor.getName());
        // init must come before the params step because it is what assigns parent.
        init();
        if (Build.VERSION.SDK_INT >= 19) {
            parent.setLayoutParams(params);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sponsor_menu, menu);
        MenuItem phoneitem=menu.findItem(R.id.phone);

        RelativeLayout phoneLayout=  (RelativeLayout) MenuItemCompat.getActionView(phoneitem);
        phoneicon=(TextView)phoneLayout.findViewById(R.id.actionbar_menu_icon);
        // The phone item is visible only when the sponsor has a non-empty telephone; the mail item
        // below follows the same rule for email.
        if(phoneitem!=null&&UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoTelephone())){
            phoneitem.setVisible(true);
        }else{
            phoneitem.setVisible(false);
        }
        phoneicon.setText(res.getText(R.string.icon_phone));
        phoneicon.setTypeface(font);
        phoneicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter call is fired before dialing. ACTION_DIAL opens the dialer with the
                // number filled in without placing the call, and when no dialer exists the
                // exception is dropped without a message.
                incrementContact(contactFields[0]);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sponsor.getContactInfoTelephone()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        MenuItem mailitem=menu.findItem(R.id.mail);

        RelativeLayout mailLayout = (RelativeLayout) MenuItemCompat.getActionView(mailitem);
        mailicon=(TextView)mailLayout.findViewById(R.id.actionbar_menu_icon);
        if(mailitem!=null&&UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoEmail())){
            mailitem.setVisible(true);
        }else{
            mailitem.setVisible(false);
        }
        mailicon.setText(res.getText(R.string.icon_envelope));
        mailicon.setTypeface(font);
        mailicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementContact(contactFields[1]);
                Intent i = new Intent(Intent.ACTION_SEND);
                // message/rfc822 is the MIME type for email messages, and EXTRA_EMAIL takes an
                // array of recipients, here just the sponsor's address; unlike the phone action, a
                // missing handler shows a toast.
                i.setType("message/rfc822");
                i.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{sponsor.getContactInfoEmail()});
                try {
                    startActivity(createEmailOnlyChooserIntent(i, "Send via email"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SponsorDetailsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        MenuItem shareitem=menu.findItem(R.id.share);

        RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat.getActionView(shareitem);
        TextView shareicon=(TextView)shareLayout.findViewById(R.id.actionbar_menu_icon);
        shareicon.setText(res.getText(R.string.icon_share_2));
        shareicon.setTypeface(font);
        shareicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares under the section name "sponsors" with the event hashtag, then reports a
                // sponsor-share tracking event.
                invokeShare(sponsor.getId(),eventHashtag,sponsor.getName(),event.getName(),"sponsors",event.getId());
                HashMap<String,Object> shareeventData= new HashMap<String,Object>();
                shareeventData.put("eventId", event.getId());
                shareeventData.put("userId",user.getId());
                shareeventData.put("sponsorId", sponsor.getId());
                new TrackeventAsyncTask(SponsorDetailsActivity.this, shareeventData, "client.android.event.sponsor.share", "sponsor share").execute();
            }
        });
        // Returning true makes the inflated menu display.
        return true;
    }

    private void setData(){
        // setData runs from onCreate through init, so these icons are touched only if the menu has
        // already been built; otherwise the null checks skip them and onCreateOptionsMenu sets
        // visibility itself.
        if(phoneicon != null&&UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoTelephone())) {
            phoneicon.setVisibility(View.VISIBLE);
        }
        if(mailicon != null&&UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoEmail())) {
            mailicon.setVisibility(View.VISIBLE);
        }
        if(UtilFunctions.stringIsNotEmpty(sponsorLevel.getName())) {
            level.setText(sponsorLevel.getName().toUpperCase());
            // The level view's background must be a GradientDrawable, and the level color must be
            // a string Color.parseColor accepts, such as "#RRGGBB", or this throws.
            GradientDrawable backgroundGradient = (GradientDrawable)level.getBackground();
            backgroundGradient.setColor(Color.parseColor(sponsorLevel.getColor()));
        }else{
            level.setVisibility(View.GONE);
        }
        if(UtilFunctions.stringIsNotEmpty(sponsor.getName())) {
            name.setText(sponsor.getName());
        }else{
            name.setVisibility(View.GONE);
        }
        if(UtilFunctions.stringIsNotEmpty(sponsor.getHeadline())) {
            headline.setText(sponsor.getHeadline());
        }else{
            headline.setVisibility(View.GONE);
        }
        // The download row appears only when both the material link and its label are non-empty;
        // otherwise it keeps its layout visibility.
        if(UtilFunctions.stringIsNotEmpty(sponsor.getMaterialLink())&&UtilFunctions.stringIsNotEmpty(sponsor.getMaterialLabel())){
            downloadLayout.setVisibility(View.VISIBLE);
            material.setText(sponsor.getMaterialLabel());
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(sponsor.getMaterialLabel(), sponsor.getMaterialLink(), event.getId(), sponsor.getId(), "sponsors");
                }
            });
        }

        if(UtilFunctions.stringIsNotEmpty(sponsor.getBio())) {
            // The bio is trimmed, then its HTML is stripped before display.
            bio.setText(UtilFunctions.stripHtml(sponsor.getBio().trim()));
            ViewTreeObserver vto = bio.getViewTreeObserver();
            // The line count is known only after layout, so the check waits for the first global
            // layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = bio.getViewTreeObserver();
                    // The listener removes itself first so it runs once; before API 16 only the
                    // older method name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                    // A 10-line bio shows the shadow and leaves max at 6; a 4-line bio sets max to
                    // 4, so a later click leaves it at 4 and only hides the shadow; exactly 6
                    // lines sets max to 6 with no shadow.
                    if(bio.getLineCount()>6){
                        shadow.setVisibility(View.VISIBLE);
                    }
                    else{
                        max=bio.getLineCount();
                    }
                }
            });

        }else{
            bio.setVisibility(View.GONE);
            bioSep.setVisibility(View.GONE);
        }
        if(UtilFunctions.stringIsNotEmpty(sponsor.getBoothNumber())) {
            booth.setText(sponsor.getBoothNumber());
        }
        else{
            booth.setVisibility(View.GONE);
        }
        // Loads the sponsor logo into the image view with the rounded display options.
        imageLoader.displayImage(sponsor.getLogoUrl(), image, roundesOptions);

        linksService = new GetExhibitorLinksService(SponsorDetailsActivity.this, event.getId(), sponsor.getId(), "sponsors");
        linksService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                // A status flag of 0 is success; any other value only shows the server error toast
                // and leaves the links area untouched.
                if (linksService.getStatusErrorFlag() == 0) {
                    linkList = linksService.getSponsoreLinksResult();
                    if (UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoWebsite())) {
                        // When the sponsor has a website, it is inserted at index 0 as a link with
                        // id 0 and the globe icon, using the URL as both name and target.
                        SponsorLink website = new SponsorLink(0);
                        website.setIconUnicode(getString(R.string.icon_globe));
                        website.setName(sponsor.getContactInfoWebsite());
                        website.setUrl(sponsor.getContactInfoWebsite());
                        linkList.add(0, website);
                    }
                    // setLinks runs only when there is at least one link, counting the inserted
                    // website.
                    if (linkList.size() > 0) {
                        setLinks();
                    }
                } else {
                    Toast.makeText(SponsorDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        linksService.execute();
    }
    private void init(){
        findus=(TextView)findViewById(R.id.findus_txt);
        image=(ImageView)findViewById(R.id.image);
        name=(TextView)findViewById(R.id.name);
        level=(TextView)findViewById(R.id.level);
        bio=(TextView)findViewById(R.id.bio);
        headline=(TextView)findViewById(R.id.headline);
        bioSep=(View)findViewById(R.id.bio_sep);
        booth=(TextView)findViewById(R.id.booth);
        downloadLayout=(LinearLayout)findViewById(R.id.download_layout);
        material=(TextView)findViewById(R.id.material);
        parent=(ScrollView)findViewById(R.id.parent);
        shadow=(TextView)findViewById(R.id.shadow);
        TextView download=(TextView)findViewById(R.id.download);
        download.setTypeface(font);
        links=(LinearLayout)findViewById(R.id.links_layout);
        // Toggles the bio between collapsed (6 lines) and fully expanded
        bio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From collapsed (max 6 or less), max becomes the full line count, e.g. 10, and
                // the shadow hides; from expanded (above 6), max returns to 6 and the shadow shows
                // again.
                if(max<=6) {
                    max=bio.getLineCount();
                    bio.setMaxLines(max);
                    shadow.setVisibility(View.GONE);
                }else{
                    max=6;
                    bio.setMaxLines(max);
                    shadow.setVisibility(View.VISIBLE);
                }
            }
        });
        setData();

    }
    /**
     * Sends the given field in a RequestData body to the exhibitor service's contact counter for
     * this event, the "sponsors" section and this sponsor; it is called with contactFields[0] for
     * phone and contactFields[1] for mail.
     */
    void incrementContact(String field){
        GetEventExhibitorsInterface incrementContactcall= ServiceGenerator.createService(GetEventExhibitorsInterface.class,this);
        RequestData data= new RequestData();
        data.setField(field);
        // A synchronous call, so it runs off the main thread; its answer and failure are ignored.
        new Thread(new Runnable() { public void run() { try {
        incrementContactcall.incrementContact(event.getId(),"sponsors",sponsor.getId(),data);
        } catch (Exception e) { } } }).start();
    }
}
