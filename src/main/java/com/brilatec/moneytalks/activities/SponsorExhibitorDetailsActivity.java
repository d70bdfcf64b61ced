/*
 * Shared base for the sponsor and exhibitor detail screens. onCreate prepares the image loader,
 * the display options and the icon font that subclasses use. The helpers build share, view and
 * email intents, show a popup for downloading or emailing a material, and render the links list.
 * Subclasses must assign findUsText, linksLayout and links before calling showLinks.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.api.RequestMaterialRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Location2;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

public class SponsorExhibitorDetailsActivity extends KitkatStatusBarActivity {

    protected TextView findUsText;
    protected ImageLoader imageLoader;

    protected LinearLayout linksLayout;

    protected Typeface iconTypeface;

    protected DisplayImageOptions displayOptions;

    /**
     * Contact type strings sent when contact is recorded. In SponsorDetailsActivity, index 0 is
     * used for phone and index 1 for email.
     */
    protected String[] contactTypes = {"telephone", "email", "website"};

    /**
     * Kept in a field so the completion listener can read the request's status.
     */
    RequestMaterialRequest contactSender;

    protected ArrayList<Location2> links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageLoader = ImageLoader.getInstance();
        // Images are drawn with rounded corners, cached in memory and on disk, and stretched to
        // the view. A placeholder shows while loading, and bitmaps use the 16-bit RGB_565 format.
        displayOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
        // This typeface turns the icon strings set on the TextViews into glyphs.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    }

    public void invokeShare(int id, String hashtag, String name, String eventName, String type, String eventId) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String message;
        // For example, name "Hall Stand", event "Expo" and hashtag "expo15" give "Check out Hall
        // Stand at Expo #expo15". Without a valid hashtag, the " #..." suffix is left off.
        if (StringUtil.isValidText(hashtag)) {
            message = "Check out " + name + " at " + eventName + " #" + hashtag;
        } else {
            message = "Check out " + name + " at " + eventName;
        }
        share.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(share, "Share"));
    }


    public final void openUrl(String url) {

        // Any exception from parsing or starting the view intent, such as no app handling the URL,
        // is swallowed with no feedback.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    // Offers the given intent only to apps that can handle mailto links
    public final Intent createEmailChooser(Intent in, CharSequence title) {
        final java.util.Stack<Intent> intents = new java.util.Stack<Intent>();
        // A mailto probe intent finds the apps that handle email. The given intent is copied once
        // for each such app and bound to that app's package.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@domain.com", null));
        java.util.List<ResolveInfo> activities = getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo ri : activities) {
            Intent target = new Intent(in);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }
        if (!intents.isEmpty()) {
            // The first targeted copy becomes the chooser's main intent and the rest go into
            // EXTRA_INITIAL_INTENTS. If no app matched, a plain chooser over the original intent
            // is returned.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
            return chooserIntent;
        } else {
            return Intent.createChooser(in, title);
        }
    }

    public final void showMaterialDialog(final String materialName,
                                         final String materialUrl, final String eventId,
                                         final int materialId, final String type) {
        final PopupWindow popup = new PopupWindow(SponsorExhibitorDetailsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(SponsorExhibitorDetailsActivity.this);
        View layout = inflater.inflate(R.layout.material_dialog_layout, null, false);
        ((TextView) layout.findViewById(R.id.material_name)).setText(materialName);
        ((TextView) layout.findViewById(R.id.material_icon)).setTypeface(iconTypeface);
        final TextView downloadView = (TextView) layout.findViewById(R.id.download);
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(materialUrl);
            }
        });
        final TextView messageView = (TextView) layout.findViewById(R.id.msg);
        final EditText emailField = (EditText) layout.findViewById(R.id.mail);
        final TextView sendMailConfirm = (TextView) layout
                .findViewById(R.id.send_mail_conf);
        final TextView sendMailButton = (TextView) layout.findViewById(R.id.send_mail);
        // Switches the popup into email mode. It shows the email field, prefilled with the current
        // user's address when that is valid, and the confirm button, and hides the send and
        // download buttons.
        sendMailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageView.setText("Awesome! We'll send it to this email");
                if (StringUtil.isValidText(((BrilatecApplication) getApplication()).getCurrentUser().getEmail())) {
                    emailField.setText(((BrilatecApplication) getApplication()).getCurrentUser().getEmail());
                }
                emailField.setVisibility(View.VISIBLE);
                sendMailConfirm.setVisibility(View.VISIBLE);
                sendMailButton.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            }
        });

        sendMailConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the material request to the typed address. The popup closes right after
                // execute, without waiting, and only a nonzero status produces an error toast.
                contactSender =
                        new RequestMaterialRequest(SponsorExhibitorDetailsActivity.this, eventId, materialId,
                                emailField.getEditableText().toString(), type);
                contactSender.setListener(new Callback2() {
                    @Override
                    public void onComplete() {
                        if (contactSender.getStatus() != 0) {
                            Toast.makeText(SponsorExhibitorDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                contactSender.execute();

                popup.dismiss();
            }
        });

        popup.setContentView(layout);
        popup.setWidth(LayoutParams.MATCH_PARENT);
        popup.setHeight(LayoutParams.MATCH_PARENT);
        // The popup must be focusable so the email EditText can take keyboard input.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    protected final void showLinks() {
        findViewById(R.id.link_sep).setVisibility(View.VISIBLE);
        findUsText.setVisibility(View.VISIBLE);
        // Inflates one row for each link, showing its icon glyph and URL, and a tap opens the URL.
        // Rows are appended to whatever linksLayout already holds.
        for (int i = 0; i < links.size(); i++) {
            final Location2 link = links.get(i);
            View view = getLayoutInflater().inflate(
                    R.layout.sponsor_link_layout, null);
            TextView icon = (TextView) view.findViewById(R.id.link_icon);
            icon.setText(link.getIcon());
            icon.setTypeface(iconTypeface);
            TextView linkView = (TextView) view.findViewById(R.id.link);
            linkView.setText(link.getUrl());
            linkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(link.getUrl());
                }
            });
            linksLayout.addView(view);
        }
    }
}
