/*
 * Base for detail screens such as SponsorDetailsActivity. onCreate builds the image loader options
 * and the FontAwesome icon font, and helper methods let subclasses act once their data is ready.
 * invokeShare and createEmailChooser build chooser intents, and openUrl opens a link.
 * showInfoPopup shows a full-screen popup that can request material by email, and showSpeakers
 * renders the speakers list into speakerContainer. Subclasses must call super.onCreate first, and
 * must assign speakers, speakerContainer and twitterView before calling showSpeakers.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.MaterialRequest;
import com.brilatec.brainscape.model.Contact;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SponsorExhibitorDetailsActivity extends
		KitkatStatusBarActivity {

	protected LinearLayout speakerContainer;
	protected TextView twitterView;
	protected ArrayList<Contact> speakers;

	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	/**
	 * Contact action names sent by recordContact: index 0 for the phone icon, 1 for the email
	 * icon.
	 */
	protected String[] actionTypes = { "telephone", "email", "website" };

	protected Typeface iconFont;

	/**
	 * Held in a field so the listener can read the status of the request it was attached to.
	 */
	MaterialRequest emailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		imageLoader = ImageLoader.getInstance();
		int cornerRadius = resources.getDimensionPixelSize(R.dimen.event_cover_image_corner);
		// Images get rounded corners, are cached in memory and on disc, show a placeholder while
		// loading, and decode as RGB_565 to halve memory compared with ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer( cornerRadius)).cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.send)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Icon TextViews show glyphs from this font, so their text must be FontAwesome characters.
		iconFont = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

	}

	public void invokeShare(int id,String hashtag, String name, String company, String module,
			String title) {
		Intent sharingIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = null;
		// Example: name "Lab", company "Expo" and hashtag "expo2" give "Check out Lab at Expo
		// #expo2". A blank hashtag drops the " #..." part.
		if (CommonUtils.isNotNullOrBlank(hashtag)) {
			shareBody = "Check out " + name + " at " + company + " #" + hashtag;
		}else{
			shareBody = "Check out " + name + " at " + company;
		}

		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share"));
	}

	public final void openUrl(String s) {
		// Any exception, for example no app for the URI, is ignored, so a bad link does nothing.
		try {
			Intent i = new Intent(
					android.content.Intent.ACTION_VIEW, Uri.parse(s));

			startActivity(i);
		} catch (Exception e) {
		}

	}

	public final Intent createEmailChooser(Intent originalIntent,
			CharSequence title) {
		Intent resultIntent = null;
		final Stack<Intent> intents = new Stack<Intent>();

		// This mailto intent serves only as a probe: queryIntentActivities returns the apps that
		// handle email, and the address in it is never sent.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "info@domain.com", null));

		final List<ResolveInfo> emailActivityInfos = getPackageManager()
				.queryIntentActivities(emailIntent, 0);

		for (ResolveInfo resolveInfo : emailActivityInfos) {
			// Clone the intent for each mail client so they appear in the
			// chooser.
			Intent mailClientIntent = new Intent(originalIntent);
			mailClientIntent.setPackage(resolveInfo.activityInfo.packageName);
			intents.add(mailClientIntent);
		}

		if (!intents.isEmpty()) {
			// Stack extends Vector, so remove(0) takes the first client found. Example: three
			// clients give one chooser target plus two initial intents.
			resultIntent = Intent.createChooser(intents.remove(0), title);
			// We need to convert the result to an array.
			final Parcelable[] intentsArray = intents
					.toArray(new Parcelable[intents.size()]);
			resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsArray);
		} else {
			// if no mail clients were found just return the simple chooser with
			// the data intent.
			resultIntent = Intent.createChooser(originalIntent, title);
		}

		return resultIntent;
	}

	public final void showInfoPopup(String title, final String url, final String eventId, final int id, final String type) {

		// Each call builds a new popup from R.layout.image_view; it fills the screen and is
		// focusable so its EditText can take input.
		final PopupWindow pw = new PopupWindow(
				SponsorExhibitorDetailsActivity.this);

		LayoutInflater inflater = (LayoutInflater)LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.image_view, null,false);
		TextView headertitle = (TextView) v
				.findViewById(R.id.fab__header_container);
		headertitle.setText(title);
		TextView iconLeft = (TextView) v
				.findViewById(R.id.links_layout);
		iconLeft.setTypeface(iconFont);
		final TextView backIcon = (TextView) v
				.findViewById(R.id.fab__listview_background);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openUrl(url);
			}
		});
		final TextView tv1 = (TextView) v
				.findViewById(R.id.delete_image);
		final EditText sv = (EditText) v
				.findViewById(R.id.download);
		final TextView sessionsHeader = (TextView) v
				.findViewById(R.id.fab__scroll_view);

		final TextView gradient = (TextView) v
				.findViewById(R.id.fab__gradient);
		// Switches the popup to email entry: shows the address field and send control, and hides
		// this control and the link icon.
		gradient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv1.setText("Awesome! We'll send it to this email");
				// The current user's subtitle, when non-blank, prefills the address.
				if(CommonUtils.isNotNullOrBlank(((BrilatecApplication)getApplication()).getCurrentUser().getSubtitle())){
					sv.setText(((BrilatecApplication)getApplication()).getCurrentUser().getSubtitle());	
				}
				
				sv.setVisibility(View.VISIBLE);
				sessionsHeader.setVisibility(View.VISIBLE);
				gradient.setVisibility(View.GONE);
				backIcon.setVisibility(View.GONE);

			}
		});
		sessionsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The address is read at the moment of the tap, and eventId, id and type identify
				// the material to send.
				emailTask = new MaterialRequest(SponsorExhibitorDetailsActivity.this,eventId,id, sv.getEditableText().toString(), type);
				emailTask.setListener(new Listener() {

					@Override
					public void onComplete() {
						if (emailTask.getStatus() != 0) {
							Toast.makeText(SponsorExhibitorDetailsActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
				emailTask.requestMaterial();
				// The popup closes at once without waiting for the request; a failure later shows
				// a retry toast on the activity.
				pw.dismiss();
			}
		});
		pw.setContentView(v);
		pw.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pw.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		// A fully transparent background (alpha 0) leaves only the layout's own drawing visible.
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pw.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	protected final void showSpeakers() {
		findViewById(R.id.facebook).setVisibility(View.VISIBLE);
		twitterView.setVisibility(View.VISIBLE);

		// Rows are appended without clearing the container, so each call adds a full set of rows.
		for (int i = 0; i < speakers.size(); i++) {
            final Contact speaker = speakers.get(i);
			View v = getLayoutInflater().inflate(R.layout.speaker_item_layout,
					null);
			final TextView typeView = (TextView) v.findViewById(R.id.arrow8);
			// getPhone holds an icon glyph here, not a phone number, and getEmail holds the link
			// opened on tap.
			typeView.setText(speaker.getPhone());
			typeView.setTypeface(iconFont);
			final TextView value = (TextView) v.findViewById(R.id.username);
			value.setText(speaker.getEmail());

			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openUrl(speaker.getEmail());
				}
			});
			speakerContainer.addView(v);
		}
	}
}
