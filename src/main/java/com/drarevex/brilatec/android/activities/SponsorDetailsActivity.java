/*
 * Shows one sponsor's details for an event. The sponsor, event, level and hashtag arrive as intent
 * extras; onCreate logs an open event, then init binds the views and setData fills them, hiding
 * each view whose text is empty. The action bar adds phone, mail and share icons, and a phone or
 * mail tap first reports the contact through incrementContact. setData also starts a
 * GetExhibitorLinksService, and its result, with the sponsor website placed first, is passed to
 * the inherited setLinks. The bio toggles between six lines and its full length on tap, and the
 * field max is the state shared by the layout listener and the click listener.
 */
package com.drarevex.brilatec.android.activities;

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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.asynctask.TrackeventAsyncTask;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Level;
import com.drarevex.brilatec.android.data.RequestData;
import com.drarevex.brilatec.android.data.Sponsor;
import com.drarevex.brilatec.android.data.SponsorLink;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventExhibitorsInterface;
import com.drarevex.brilatec.android.retrofitservices.GetExhibitorLinksService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {

	
	Sponsor sponsor ;
	ImageView image;
	TextView name;
	TextView headline;
	TextView bio;
	View bioSep;
	TextView level;
	TextView booth;
	LinearLayout downloadLayout;
	TextView material;
	EventBasic event;
	Level sponsorLevel;
	ScrollView parent ;
	TextView shadow;
	/**
	 * Current line limit of the bio, where 6 is the collapsed height. For a 10-line bio, max stays
	 * 6, the first tap sets it to 10 and expands, and the next tap sees 10 > 6 and collapses back
	 * to 6 with the shadow. For a 4-line bio, the layout listener sets max to 4, so every tap
	 * takes the expand branch and keeps it at 4.
	 */
	int max = 6;
	TextView phoneicon;
	TextView mailicon;
	GetExhibitorLinksService linksService;
	User user;
	String eventHashtag;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The same inherited layout params are applied again after a configuration change, as
		// onCreate does on KitKat and later.
		if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any exception, including a null event or sponsor, is caught and dropped, so analytics
		// never stops the screen from starting.
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			articleParams.put("Sponsor_Name", sponsor.getName());
			// The id is an int, and the parameter map holds only strings.
			articleParams.put("Sponsor_Id", sponsor.getId()+"");
			FlurryAgent.logEvent("Sponsor_View",articleParams);

		}catch(Exception e){

		}

	}
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsor_layout);
		user = ((BrilatecApplication)getApplication()).getLoggedInUser();
		// These keys must match the ones the caller put. event, user and sponsor are dereferenced
		// just below, so a missing extra or no logged-in user throws here.
		sponsor = (Sponsor) getIntent().getSerializableExtra("sponsores");
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		sponsorLevel = (Level) getIntent().getSerializableExtra("level");
		eventHashtag = getIntent().getStringExtra("hashtag");
		HashMap<String , Object> openeventData = new HashMap<String, Object>();
		openeventData.put("eventId", event.getId());
		openeventData.put("userId", user.getId());
		openeventData.put("sponsorId", sponsor.getId());
		new TrackeventAsyncTask(this, openeventData, "client.android.event.sponsor.open", "sponsor open").execute();
		getSupportActionBar().setTitle(sponsor.getName());
		// init must run after setContentView and after the extras are read, because it looks up
		// views and setData reads sponsor and level fields.
		init();
		if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sponsor_menu, menu);
		MenuItem phoneitem = menu.findItem(R.id.phone);
		 // Each item uses a custom action view whose TextView shows a glyph in the icon font, and
		 // taps are handled by the listener set on that TextView.
		 RelativeLayout phoneLayout =  (RelativeLayout) MenuItemCompat.getActionView(phoneitem);
		 phoneicon = (TextView) phoneLayout.findViewById(R.id.actionbar_menu_icon);
		// The phone item is visible only when the sponsor has a non-empty telephone.
		if (phoneitem!=null&&UtilFunctions.stringIsNotEmpty((sponsor.getContactInfoTelephone())))
			phoneitem.setVisible(true);
		else
			phoneitem.setVisible(false);
		phoneicon.setText(res.getText(R.string.icon_phone));
		 phoneicon.setTypeface(font);
		 phoneicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// contactFields[0] is "telephone". The count is sent before the dialer starts, so
				// it is reported even when no dialer exists and the exception is ignored.
				incrementContact(contactFields[0]);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"  + sponsor.getContactInfoTelephone()));
			    try {
			    	startActivity(intent);
			    } catch (ActivityNotFoundException ex) {
			    }
			}
		});
		 
		 MenuItem mailitem = menu.findItem(R.id.mail);
		 RelativeLayout mailLayout =  (RelativeLayout) MenuItemCompat.getActionView(mailitem);
		 mailicon = (TextView) mailLayout.findViewById(R.id.actionbar_menu_icon);
			if (mailitem!=null&&UtilFunctions.stringIsNotEmpty((sponsor.getContactInfoEmail())))
				mailitem.setVisible(true);
			else
				mailitem.setVisible(false);
		mailicon.setText(res.getText(R.string.icon_envelope));
		 mailicon.setTypeface(font);
		 mailicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// contactFields[1] is "email". The send intent is narrowed to email apps by
				// createEmailOnlyChooserIntent.
				incrementContact(contactFields[1]);
				Intent i = new Intent(Intent.ACTION_SEND);
		    	i.setType("message/rfc822");
		    	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{sponsor.getContactInfoEmail()});
		    	try {
		    	    startActivity(createEmailOnlyChooserIntent(i, "Send via email"));
		    	} catch (ActivityNotFoundException ex) {
		    	    Toast.makeText(SponsorDetailsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    	}
			}
		 });
		 
		 MenuItem shareitem = menu.findItem(R.id.share);
		 RelativeLayout shareLayout =  (RelativeLayout) MenuItemCompat.getActionView(shareitem);
		 TextView shareicon = (TextView) shareLayout.findViewById(R.id.actionbar_menu_icon);
		  shareicon.setText(res.getText(R.string.icon_share_2));
		 shareicon.setTypeface(font);
		 shareicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The "sponsors" value becomes a path segment of the shared address; the share is
				// then tracked with the same ids as the open event.
				invokeShare(sponsor.getId(),eventHashtag,sponsor.getName(),event.getName(),"sponsors",event.getId());
				HashMap<String , Object> shareeventData = new HashMap<String, Object>();
				shareeventData.put("eventId", event.getId());
				shareeventData.put("userId", user.getId());
				shareeventData.put("sponsorId", sponsor.getId());
				new TrackeventAsyncTask(SponsorDetailsActivity.this, shareeventData, "client.android.event.sponsor.share", "sponsor share").execute();
			}
		 });
		 
		 return true;
	
	}
	
	/**
	 * Fills the views from sponsor and sponsorLevel, hiding empty fields, and starts the
	 * asynchronous links fetch that calls setLinks later.
	 */
	private void setData(){
		
		
		// phoneicon and mailicon are set only in onCreateOptionsMenu; while they are null, these
		// checks skip them.
		if (phoneicon!=null&&UtilFunctions.stringIsNotEmpty((sponsor.getContactInfoTelephone())))
			phoneicon.setVisibility(View.VISIBLE);
		if (mailicon!=null&&UtilFunctions.stringIsNotEmpty((sponsor.getContactInfoEmail())))
			mailicon.setVisibility(View.VISIBLE);
		
		if (UtilFunctions.stringIsNotEmpty(sponsorLevel.getName())){
			level.setText(sponsorLevel.getName().toUpperCase());
			// The level view's background must be a GradientDrawable for this cast, and a color
			// string that parseColor cannot read throws here.
			GradientDrawable backgroundGradient = (GradientDrawable)level.getBackground();
			backgroundGradient.setColor(Color.parseColor(sponsorLevel.getColor()));
		}else{
			level.setVisibility(View.GONE);
		}
		
		if (UtilFunctions.stringIsNotEmpty(sponsor.getName())){
			name.setText(sponsor.getName());
		}else{
			name.setVisibility(View.GONE);
		}
		
		if (UtilFunctions.stringIsNotEmpty(sponsor.getHeadline())){
			headline.setText(sponsor.getHeadline());
		}else{
			headline.setVisibility(View.GONE);
		}
		
		// The download row appears only when both the link and its label are non-empty.
		if (UtilFunctions.stringIsNotEmpty(sponsor.getMaterialLink())&&
				UtilFunctions.stringIsNotEmpty(sponsor.getMaterialLabel())){
			
			
			downloadLayout.setVisibility(View.VISIBLE);
			
			material.setText(sponsor.getMaterialLabel());
			
			
			downloadLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMenu(sponsor.getMaterialLabel(), sponsor.getMaterialLink(),event.getId(), sponsor.getId(), "sponsors");
				}
			});
			
		}
		
		if (UtilFunctions.stringIsNotEmpty(sponsor.getBio())){
		     	bio.setText(UtilFunctions.stripHtml(sponsor.getBio().trim()));
		    	ViewTreeObserver vto = bio.getViewTreeObserver(); 
		    	// The line count is known only after layout, so the check waits for the first
		    	// global layout and then removes the listener so it runs once. The removal method
		    	// has a different name before Jelly Bean.
		    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		     	
		     	@SuppressWarnings("deprecation") 	
		     	@Override 
		    	      public void onGlobalLayout() { 
		    	      	ViewTreeObserver obs = bio.getViewTreeObserver(); 
		    	      	
		    	      	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    	      	    obs.removeGlobalOnLayoutListener(this);
		    	      	} else {
		    	      	    obs.removeOnGlobalLayoutListener(this);
		    	      	}
		    	      	// A bio longer than six lines shows the shadow and keeps max at 6. A
		    	      	// shorter one sets max to its real count.
		    	      	if(bio.getLineCount()>6)
		    	      	    shadow.setVisibility(View.VISIBLE);
		    	      	else
		    	      		max = bio.getLineCount();
		    	      } 
		    	    }); 
		}else{
			bio.setVisibility(View.GONE);
			bioSep.setVisibility(View.GONE);
		}
		
		if (UtilFunctions.stringIsNotEmpty(sponsor.getBoothNumber())){
			booth.setText(sponsor.getBoothNumber());
		}else{
			booth.setVisibility(View.GONE);
		}
		
		
		imageLoader.displayImage(sponsor.getLogoUrl(), image,roundesOptions);
		
		linksService = new GetExhibitorLinksService(this,event.getId(),sponsor.getId(),"sponsors");
		linksService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			@Override
			public void onTaskFinishedListener() {
				// A flag of 0 means success. Otherwise a toast is shown, and the links section
				// stays hidden.
				if(linksService.getStatusErrorFlag()==0){
					linkList = linksService.getSponsoreLinksResult();
					if (UtilFunctions.stringIsNotEmpty(sponsor.getContactInfoWebsite())){
						// The website is inserted at index 0 so it is listed first, with both its
						// name and its URL set to the address.
						SponsorLink website = new SponsorLink(0);
						website.setIconUnicode(getString(R.string.icon_globe));
						website.setName(sponsor.getContactInfoWebsite());
						website.setUrl(sponsor.getContactInfoWebsite());
						linkList.add(0, website);
					}
					
					// setLinks runs only for a non-empty list, so the separator and heading stay
					// hidden when there are no links.
					if (linkList.size()>0){
						setLinks();
					}
				}else{
					Toast.makeText(SponsorDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		linksService.execute();
		
		
	}
	
	private void init(){
		
		// findus and links are inherited fields that setLinks uses; they must be bound before
		// setData can reach setLinks.
		findus = (TextView) findViewById(R.id.findus_txt);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		headline = (TextView) findViewById(R.id.headline);
		level = (TextView) findViewById(R.id.level);
		bio = (TextView) findViewById(R.id.bio);
		bioSep = findViewById(R.id.bio_sep);
		booth = (TextView) findViewById(R.id.booth);
		downloadLayout =(LinearLayout) findViewById(R.id.download_layout);
		material = (TextView) findViewById(R.id.material);
		parent = (ScrollView) findViewById(R.id.parent);
		shadow = (TextView) findViewById(R.id.shadow);
		TextView download = (TextView) findViewById(R.id.download);
		download.setTypeface(font);
		
		links = (LinearLayout) findViewById(R.id.links_layout);
		bio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A value of 6 or less means collapsed or short, so the tap expands to the full
				// count. A larger value means expanded, so the tap collapses to six lines.
				if (max<=6){
					max = bio.getLineCount();
					bio.setMaxLines(max);
					shadow.setVisibility(View.GONE);
				}else{
					max = 6;
					bio.setMaxLines(max);
					shadow.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		setData();

	}
	
	/**
	 * Reports a contact tap for this sponsor under the "sponsors" kind, with field taken from
	 * contactFields.
	 */
	void incrementContact(String field){
		GetEventExhibitorsInterface incrementContactcall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, SponsorDetailsActivity.this);
		RequestData data = new RequestData();
		data.setField(field);
		// Retrofit sends only calls that have a callback; nothing is read from the answer.
		incrementContactcall.incrementContact(event.getId(), "sponsors",sponsor.getId(), data, new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}
	
	
}
