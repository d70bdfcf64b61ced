/*
 * Base activity for the sponsor and exhibitor detail screens, holding the pieces subclasses share.
 * onCreate enables up navigation, builds the rounded image options and loads the icon font, so
 * subclasses must call it before using font or imageLoader. invokeShare,
 * createEmailOnlyChooserIntent and openExternalLink start other apps. showMenu opens a popup to
 * download a material or request it by email through SponsorRequestMaterialService. setLinks turns
 * linkList into tappable rows, and it expects the subclass to have set findus, links and linkList
 * first.
 */
package com.drarevex.brilatec.android.activities;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.SponsorLink;
import com.drarevex.brilatec.android.retrofitservices.SponsorRequestMaterialService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SponsorExhibitorDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants {
	
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions roundesOptions;
	protected TextView findus;
	protected LinearLayout links;
	protected ArrayList<SponsorLink> linkList;
	protected Typeface font;
	SponsorRequestMaterialService requestMaterialService;
	/**
	 * The order matters, because subclasses index 0 for phone and 1 for email.
	 */
	protected String[] contactFields = new String[]{"telephone","email","website"};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		imageLoader= ImageLoader.getInstance();
		// Corner radius comes from a dimension, images are cached in memory and on disk, and
		// RGB_565 uses 2 bytes per pixel instead of 4.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Icon glyph strings in the layouts render only with this font. createFromAsset fails if
		// the asset file is absent.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
	}


	
	public void invokeShare(int id,String eventHashtag,String name,String eventNAme,String linkName,String eventId)
	{
		
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The hashtag is added only when it is non-empty. The text reads "Check out <name> at
		// <event>", then the optional "#tag", then a web address built from eventId, linkName and
		// id in that order.
		if (UtilFunctions.stringIsNotEmpty(eventHashtag)){
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out "+name+" at "+eventNAme+" #"+eventHashtag+" http://events.example/event/"+eventId+"/"+linkName+"/"+id);
		}else{
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out "+name+" at "+eventNAme+" http://events.example/event/"+eventId+"/"+linkName+"/"+id);
		}
		startActivity(Intent.createChooser(shareIntent, "Share"));
		
			
	}
	
	
	
	public void openExternalLink(String link)
	{
		try
		{
			// The link is opened as written. Any failure, such as no
			// app to open it, is ignored silently.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
		}
		catch(Exception exp)
		{
		}
	}
	
	public Intent createEmailOnlyChooserIntent(Intent source,
	        CharSequence chooserTitle) {
	    // Queries the apps that handle a mailto SENDTO and copies source once per package, so the
	    // chooser lists only those apps. With three apps, one is the main target and two are
	    // initial intents.
	    Stack<Intent> intents = new Stack<Intent>();
	    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	            "mailto", "info@domain.com", null));
	    List<ResolveInfo> activities = getPackageManager()
	            .queryIntentActivities(i, 0);

	    for(ResolveInfo ri : activities) {
	        Intent target = new Intent(source);
	        target.setPackage(ri.activityInfo.packageName);
	        intents.add(target);
	    }

	    if(!intents.isEmpty()) {
	        // Stack inherits index removal from Vector, so remove(0) takes the first app found,
	        // not the top of the stack.
	        Intent chooserIntent = Intent.createChooser(intents.remove(0),
	                chooserTitle);
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	                intents.toArray(new Parcelable[intents.size()]));

	        return chooserIntent;
	    } else {
	        // With no email app found, the chooser falls back to every app that takes the source
	        // intent.
	        return Intent.createChooser(source, chooserTitle);
	    }
	}
	
	/**
	 * Shows a full-screen, focusable popup. Download opens the link, and the send option swaps in
	 * an email field; confirming sends the request with the typed address and dismisses at once
	 * without waiting for the result.
	 */
	public void showMenu(String label,final String link,final String eventId,final int sponsorId,final String caller){
		final  PopupWindow pop;
		pop = new PopupWindow(this);
		
		View dilaogLayout = LayoutInflater.from(this).inflate(R.layout.material_dialog_layout, null, false);
		TextView materialName = (TextView) dilaogLayout.findViewById(R.id.material_name);
		materialName.setText(label);
		
		TextView icon = (TextView) dilaogLayout.findViewById(R.id.material_icon);
		icon.setTypeface(font);
		final TextView download = (TextView) dilaogLayout.findViewById(R.id.download);
		
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openExternalLink(link);
				
			}
		});
		
		
		final TextView msg = (TextView) dilaogLayout.findViewById(R.id.msg);
		final EditText mail = (EditText) dilaogLayout.findViewById(R.id.mail);
		final TextView sendMailConfirm = (TextView) dilaogLayout.findViewById(R.id.send_mail_conf);
		TextView sendMail = (TextView) dilaogLayout.findViewById(R.id.send_mail);
		sendMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				msg.setText("Awesome! We'll send it to this email");
				// The address field is prefilled only when the logged-in user has a non-empty
				// email; it stays editable either way.
				if (UtilFunctions.stringIsNotEmpty((((BrilatecApplication)getApplication()).getLoggedInUser().getEmail())))
					mail.setText(((BrilatecApplication)getApplication()).getLoggedInUser().getEmail());
				mail.setVisibility(View.VISIBLE);
				sendMailConfirm.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				download.setVisibility(View.GONE);
				
				
			}
		});
		
		sendMailConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				requestMaterialService = new SponsorRequestMaterialService(SponsorExhibitorDetailsActivity.this, eventId, sponsorId, mail.getEditableText().toString(),caller);
				requestMaterialService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					
					@Override
					public void onTaskFinishedListener() {
						// Only a failure is reported to the user; success shows nothing.
						if (requestMaterialService.getStatusErrorFlag()!=0){
							Toast.makeText(SponsorExhibitorDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				requestMaterialService.execute();
				pop.dismiss();
				
			}
		});
		
		
		pop.setContentView(dilaogLayout);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		// A transparent background lets the dialog layout's own drawing show across the
		// full-screen popup.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.showAtLocation(dilaogLayout, Gravity.CENTER, 0, 0);
		
		
	}
	
	
	/**
	 * Shows the separator and heading, then appends one row per link. links is not cleared, so a
	 * second call adds another full set of rows.
	 */
	protected void setLinks(){
		findViewById(R.id.link_sep).setVisibility(View.VISIBLE);
		findus.setVisibility(View.VISIBLE);
		for (int i = 0 ; i < linkList.size(); i++){
			final SponsorLink sl = linkList.get(i);
			View linkView = getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
			
			TextView linkIcon =(TextView) linkView.findViewById(R.id.link_icon);
			linkIcon.setText(sl.getIconUnicode());
			linkIcon.setTypeface(font);
			
			
			TextView linktext =(TextView) linkView.findViewById(R.id.link);
			
			// The row shows the URL, not the link's name, and a tap opens that same URL.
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
