package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.SponsorLink;
import com.brilatec.whitelabeled.retrofitservices.SponsorRequestMaterialService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base class for the sponsor and exhibitor details screens, holding the shared link, share and material request handling.
 */
public class SponsorExhibitorDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants{

	protected 	LinearLayout links;
	protected 	ArrayList<SponsorLink> linkList;
	protected String[] contactFields={"telephone", "email", "website"};
	protected TextView findus;
	protected Typeface font;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions roundesOptions;
	SponsorRequestMaterialService requestMaterialService;


	/**
	 * This method does the following:
	 * <ul>
	 * <li> Sets the typeface of the icons
	 * <li> setting the image loader and the roundesOptions {@link DisplayImageOptions} for displaying images.
	 * </ul> 
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);



		imageLoader= ImageLoader.getInstance();

		// Every logo shown through these options has the corners rounded by the
		// event_cover_image_corner dimension and is cached in memory and on disk. RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory but drops
		// transparency.
		roundesOptions= new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// The icon TextViews in showMenu and setLinks render glyphs from this typeface, so it must
		// be loaded here before either method runs.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

	}


	/**
	 * Invokes sharing the page
	 * @param id
	 * @param eventHashtag
	 * @param name
	 * @param eventNAme
	 * @param linkName
	 * @param eventId
	 */
	public void invokeShare(int id, String eventHashtag, String name, String eventNAme, String linkName, String eventId ){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The hashtag is appended only when it is non-empty. For example, name "Acme", event
		// "Expo" and hashtag "expo24" give "Check out Acme at Expo #expo24".
		if (UtilFunctions.stringIsNotEmpty(eventHashtag)) {
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out "+name+" at "+eventNAme + " #"+eventHashtag );
		}	
		else
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out "+name+" at "+eventNAme );
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}


	/**
	 * Opens any link with a relevant application
	 * @param link
	 */
	public void openExternalLink(String link)
	{
		try {
			// The link is opened as written. Any exception, such as a null link or no
			// activity for the URI, is caught and ignored, so the tap has no visible effect.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(myIntent);
		}
		catch (Exception e){
		}
	}


	/**
	 * Create an {@link Intent} to send an email to all clients that are available in a given device
	 * @param source
	 * @param chooserTitle
	 * @return email {@link Intent}
	 */
	public Intent createEmailOnlyChooserIntent(Intent source,
			CharSequence chooserTitle) {
		// Resolving a mailto URI finds only installed email clients. The source intent is copied
		// once per client and pinned to its package, so the chooser lists just those apps.
		Stack<Intent> intents = new Stack<Intent>();
		Intent i = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "info@domain.com", null));
		List<ResolveInfo> activities = getPackageManager()
				.queryIntentActivities(i, 0);

		for(ResolveInfo ri : activities) {
			Intent target = new Intent(source);
			target.setPackage(ri.activityInfo.packageName);
			intents.add(target);
		}

		if(!intents.isEmpty()) {
			// remove(0) takes the bottom of the stack, which is the first client added, and makes
			// it the chooser's main target. It is removed before toArray so it is not listed
			// twice.
			Intent chooserIntent = Intent.createChooser(intents.remove(0),
					chooserTitle);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					intents.toArray(new Parcelable[intents.size()]));

			return chooserIntent;
		} else {
			// With no email client installed, this falls back to an unfiltered chooser over the
			// source intent.
			return Intent.createChooser(source, chooserTitle);
		}
	}


	/**
	 * Popup menu that is displayed when clicking on material {@link TextView}.It includes showing material title, link to download and a form to request materials.
	 * @param label
	 * @param link
	 * @param eventId
	 * @param sponsorId
	 * @param caller
	 */
	public void showMenu(final String label, final String link, final String eventId, final int sponsorId, final String caller){
		final PopupWindow pop= new PopupWindow(this);

		final View dilaogLayout = LayoutInflater.from(this).inflate(R.layout.material_dialog_layout, null,false);
		TextView materialName= (TextView) dilaogLayout.findViewById(R.id.material_name);
		materialName.setText(label);
		TextView icon= (TextView) dilaogLayout.findViewById(R.id.material_icon);
		icon.setTypeface(font);

		final TextView download=(TextView) dilaogLayout.findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openExternalLink(link);
			}
		});

		final TextView msg= (TextView)dilaogLayout.findViewById(R.id.msg);
		final EditText mail=(EditText) dilaogLayout.findViewById(R.id.mail);
		final TextView sendMailConfirm=(TextView)dilaogLayout.findViewById(R.id.send_mail_conf);

		final TextView sendMail=(TextView) dilaogLayout.findViewById(R.id.send_mail);

		// Turns the popup into the request form. It pre-fills the logged-in user's email only when
		// one is set, and swaps the download and send buttons for the field and its confirm
		// button.
		sendMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				msg.setText("Awesome! We'll send it to this email");

				if (UtilFunctions.stringIsNotEmpty(((BrilatecApplication)getApplication()).getLoggedInUser().getEmail())){
					mail.setText(((BrilatecApplication)getApplication()).getLoggedInUser().getEmail());
				}
				mail.setVisibility(View.VISIBLE);
				sendMailConfirm.setVisibility(View.VISIBLE);
				sendMail.setVisibility(View.GONE);
				download.setVisibility(View.GONE);

			}
		});

		sendMailConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address is read as typed at tap time. The service is kept in a field because
				// the completion listener reads its error flag.
				requestMaterialService = new SponsorRequestMaterialService(SponsorExhibitorDetailsActivity.this, eventId, sponsorId, mail.getEditableText().toString(), caller);

				requestMaterialService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {

						// A non-zero flag means the request failed. Success shows nothing.
						if (requestMaterialService.getStatusErrorFlag()!=0) {
							Toast.makeText(SponsorExhibitorDetailsActivity.this , R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}

					}
				});

				requestMaterialService.execute();
				// Dismisses without waiting for the request, so the outcome is reported only by
				// the toast above.
				pop.dismiss();
			}
		});




		pop.setContentView(dilaogLayout);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		// Focus lets the email field receive keyboard input. A non-null background is what lets
		// the popup dismiss on back or outside touch on older platform versions.
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.showAtLocation(dilaogLayout, Gravity.CENTER, 0, 0);

	}

	/**
	 * Requires the subclass to have set links, findus and a non-null linkList. Rows are appended,
	 * so calling this twice shows each link twice.
	 */
	protected void setLinks() {


		findViewById(R.id.link_sep).setVisibility(View.VISIBLE);
		findus.setVisibility(View.VISIBLE);

		for (int i=0 ; i<linkList.size(); i++ ) {

			final SponsorLink sl= linkList.get(i);
			View linkView = getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
			TextView linkIcon= (TextView) linkView.findViewById(R.id.link_icon);
			linkIcon.setText(sl.getIconUnicode());
			linkIcon.setTypeface(font);
			TextView linktext=(TextView) linkView.findViewById(R.id.link);
			linktext.setText(sl.getUrl());

			linktext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openExternalLink(sl.getUrl());
				}
			});
			links.addView(linkView);
		}
	}
}
