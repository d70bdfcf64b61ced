/*
 * Shows the details of one exhibitor of an event. onCreate reads the exhibitor, event and hashtag
 * from the intent, fills the name, headline, booth and logo at once, then runs
 * GetEventSingleExhibitorService; on success it swaps in the fetched exhibitor and calls setData,
 * which fills the bio, industry and material download and starts GetExhibitorLinksService to build
 * the link rows. The action-bar items dial, mail or share. Dial and mail also report the contact
 * to the server through incrementContact, and share posts a tracking event. The menu and the fetch
 * can finish in either order, so onCreateOptionsMenu and setData both set phone and mail
 * visibility from the current exhibitor.
 */
package com.drarevex.brilatec.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.asynctask.TrackeventAsyncTask;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.data.RequestData;
import com.drarevex.brilatec.android.data.SponsorLink;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventExhibitorsInterface;
import com.drarevex.brilatec.android.retrofitservices.GetEventSingleExhibitorService;
import com.drarevex.brilatec.android.retrofitservices.GetExhibitorLinksService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExhibitorDetailsActivity extends SponsorExhibitorDetailsActivity implements ApplicationConstants{
	
	/************************************Members*****************************/
	EventBasic event;
	Exhibitor exhibitor;
	User user;

	TextView headline , industry , bio,booth,shadow,material;
	LinearLayout downloadLayout;
	TextView boothSep;
	View bioSep;
	GetEventSingleExhibitorService exhibitorService;
	
	
	ScrollView parent;
	ProgressBar loader;
	ImageView image;
	TextView name;
	/**
	 * Current maximum number of lines for the bio. 6 is the collapsed state; the bio click toggles
	 * it, and setData lowers it to the real line count when the bio is shorter.
	 */
	int max=6;
	/**
	 * Kept so that setData can change their visibility after the fetch; they stay null until
	 * onCreateOptionsMenu has run.
	 */
	MenuItem mailitem,phoneitem;
	GetExhibitorLinksService linksService;
	String eventHashtag;
	/**
	 * Payload for the share tracking event, rebuilt on each share click.
	 */
	HashMap<String, Object> shareeventData;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // On API 19 and later the inherited params are applied to the scroll view again after a
	    // configuration change, as onCreate does.
	    if (Build.VERSION.SDK_INT >= 19)
	    	parent.setLayoutParams(params);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Logs an Exhibitor_View analytics event with the event id and the exhibitor's name and
		// id. Any exception, for example from a null event or exhibitor, is swallowed so that
		// starting the screen never fails here.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			articleParams.put("Exhibitor_Name", exhibitor.getName());
			articleParams.put("Exhibitor_Id", exhibitor.getId() + "");
			FlurryAgent.logEvent("Exhibitor_View", articleParams);
		} catch (Exception e) 
		{

		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_layout);
		user=((BrilatecApplication)getApplication()).getLoggedInUser();
		// These extra keys must match the keys the launching code uses exactly as written; the
		// intent copy of the exhibitor is only a preview until the fetch returns.
		exhibitor=(Exhibitor) getIntent().getSerializableExtra("exhibtors");
		event=(EventBasic) getIntent().getSerializableExtra("event-basic");
		eventHashtag = getIntent().getStringExtra("hashtag");
		// init must run first because setbasicData and the code after it use the views that init
		// binds.
		init();
		setbasicData();
	    if (Build.VERSION.SDK_INT >= 19)
	    	parent.setLayoutParams(params);
	    // The loader stays visible until the single-exhibitor request finishes; the listener hides
	    // it on both success and error.
	    loader.setVisibility(View.VISIBLE);
		exhibitorService = new GetEventSingleExhibitorService(this, event.getId(), exhibitor.getId());
		exhibitorService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			@Override
			public void onTaskFinishedListener() {
				loader.setVisibility(View.GONE);
				// A status flag of 0 means success. On any other value a toast is shown and the
				// preview data from the intent stays on screen.
				if (exhibitorService.getStatusErrorFlag()==0) 
				{
					// Replaces the intent copy, so later menu clicks, the links request and the
					// material download use the fetched values.
					exhibitor= exhibitorService.getExhibtorsResult();
					setData();
				}
				else
				{			
					Toast.makeText(ExhibitorDetailsActivity.this,R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		exhibitorService.execute();
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sponsor_menu, menu);
		phoneitem= menu.findItem(R.id.phone);
		// Each menu item's action view is a RelativeLayout whose actionbar_menu_icon TextView
		// draws an icon glyph in the inherited font.
		RelativeLayout phoneLayout = (RelativeLayout) MenuItemCompat.getActionView(phoneitem);
		TextView phoneicon = (TextView)phoneLayout.findViewById(R.id.actionbar_menu_icon);
		// The phone item is shown only when the exhibitor has a non-empty telephone; setData
		// repeats this check once the full exhibitor arrives.
		if (phoneitem!=null && UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoTelephone())) 
		{
			phoneitem.setVisible(true);
		}
		else
			phoneitem.setVisible(false);
		
		phoneicon.setText(res.getText(R.string.icon_phone));
		phoneicon.setTypeface(font);
		phoneicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the phone contact (contactFields[0]) before the dialer opens; the
				// request does not wait for an answer.
				incrementContact(contactFields[0]);
	            // ACTION_DIAL only opens the dialer with the number filled in, so no call
	            // permission is needed; a device without a dialer just logs a warning.
	            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+exhibitor.getContactInfoTelephone()));
	            try {
	            	startActivity(intent);
	            } catch (ActivityNotFoundException ex) {
	            	Log.w("ExhibitorDetails", "No dialer available", ex);
	            }
			}
		});
		
        mailitem = menu.findItem(R.id.mail);
		RelativeLayout mailLayout = (RelativeLayout) MenuItemCompat.getActionView(mailitem);
		TextView mailicon = (TextView)mailLayout.findViewById(R.id.actionbar_menu_icon);
		mailicon.setText(res.getText(R.string.icon_envelope));
		if (mailitem!=null && UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoEmail())) 
		{
			mailitem.setVisible(true);
		}
		else
			mailitem.setVisible(false);
		mailicon.setTypeface(font);
		mailicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				incrementContact(contactFields[1]);
				// The message/rfc822 type targets mail apps, and createEmailOnlyChooserIntent
				// builds the chooser. If no mail client exists, a toast is shown instead.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{exhibitor.getContactInfoEmail()});
				try {
				    startActivity(createEmailOnlyChooserIntent(i, getString(R.string.send_via_mail)));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(ExhibitorDetailsActivity.this, ExhibitorDetailsActivity.this.getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
				}
			}
		});
		MenuItem shareitem = menu.findItem(R.id.share);
		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat.getActionView(shareitem);
		TextView shareicon = (TextView)shareLayout.findViewById(R.id.actionbar_menu_icon);
		shareicon.setText(res.getText(R.string.icon_share_2));
		shareicon.setTypeface(font);
		shareicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares under the "exhibitors" type with the exhibitor and event ids and names
				// plus the hashtag, then sends a tracking event holding the event, user and
				// exhibitor ids.
				invokeShare(exhibitor.getId(),eventHashtag,exhibitor.getName(),event.getName(),"exhibitors",event.getId());
				shareeventData=new HashMap<>();
				shareeventData.put("eventId",event.getId());
				shareeventData.put("userId",user.getId());
				shareeventData.put("exhibitorId", exhibitor.getId());
				new TrackeventAsyncTask(ExhibitorDetailsActivity.this, shareeventData, "client.android.event.exhibitor.share", "exhibitor share").execute();
			}
		});
		// Returning true makes the inflated menu appear.
		return true;
	}

	/**
	 * Binds every view the activity uses, including the inherited findus and links fields, and
	 * installs the bio expand and collapse toggle.
	 */
	private void init(){
		image=(ImageView)findViewById(R.id.image);
		name=(TextView)findViewById(R.id.name);
		headline=(TextView) findViewById(R.id.headline);
		findus = (TextView) findViewById(R.id.findus_txt);
		material = (TextView) findViewById(R.id.material);
		bioSep = findViewById(R.id.bio_sep);
		boothSep = (TextView) findViewById(R.id.booth_sep);
		industry = (TextView)findViewById(R.id.industry);
		bio= (TextView)findViewById(R.id.bio);
		loader = (ProgressBar)findViewById(R.id.loader);
		booth=(TextView)findViewById(R.id.booth);
		downloadLayout = (LinearLayout)findViewById(R.id.download_layout);
		parent=(ScrollView)findViewById(R.id.parent);
		shadow= (TextView)findViewById(R.id.shadow);
		TextView download =(TextView)findViewById(R.id.download);
		download.setTypeface(font);
		links=(LinearLayout) findViewById(R.id.links_layout);
		// Toggles the bio between collapsed (6 lines) and fully expanded
		bio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("max",""+max);
				// Worked example for a 10-line bio: max is 6, so a click sets max to 10 and hides
				// the shadow; the next click sees 10 > 6 and returns to 6 with the shadow shown.
				if (max<=6) 
				{
					max=bio.getLineCount();
					bio.setMaxLines(max);
					shadow.setVisibility(View.GONE);
				}
				else
				{
					max=6;
					bio.setMaxLines(max);
					shadow.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Fills only fields that the intent copy already carries; an empty name leaves the name view
	 * and the action-bar title unchanged.
	 */
	private void setbasicData(){
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getName())){
			name.setText(exhibitor.getName());
			getSupportActionBar().setTitle(exhibitor.getName());
		}
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getHeadline())){
			headline.setText(exhibitor.getHeadline());
		}else{
			headline.setVisibility(View.GONE);
		}
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber()))
			booth.setText(exhibitor.getBoothNumber());
		else
			booth.setVisibility(View.GONE);
		// Loads the logo through the inherited imageLoader using the rounded display options.
		imageLoader.displayImage(exhibitor.getLogoUrl(),image,roundesOptions);
	}
	
	/**
	 * Runs only after a successful single-exhibitor fetch; the menu items may still be null if the
	 * menu has not been created yet.
	 */
	private void setData(){
		if(phoneitem!=null)
		{
			if (UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoTelephone())) 
			{
				phoneitem.setVisible(true);
			}
			else
				phoneitem.setVisible(false);
		}
		if(mailitem!=null)
		{
			if (UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoEmail())) {
				mailitem.setVisible(true);
			}
			else
				mailitem.setVisible(false);
		}
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getBio())){
			bio.setText(exhibitor.getBio());
			// The line count is known only after layout, so a one-shot global layout listener
			// reads it and removes itself on its first call; API levels below 16 only have the
			// older remove method.
			ViewTreeObserver vto = bio.getViewTreeObserver();
			vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
		        
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = bio.getViewTreeObserver();
					if (Build.VERSION.SDK_INT < 16) {
						obs.removeGlobalOnLayoutListener(this);
					} else {
						obs.removeOnGlobalLayoutListener(this);
					}
					// More than 6 lines shows the fade shadow. Otherwise max becomes the real
					// count, e.g. 4, so the bio click never expands a short bio.
					if (bio.getLineCount()>6) 
						shadow.setVisibility(View.VISIBLE);
					else
					    max = bio.getLineCount();
				}
					    	
			});
			
		}else{
			bio.setVisibility(View.GONE);
			bioSep.setVisibility(View.GONE);
		}
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getIndustryName())){
			industry.setText(exhibitor.getIndustryName());
		}else{
			industry.setVisibility(View.GONE);
		}
		// The booth separator appears only when both the industry and the booth number are shown.
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getIndustryName()) && UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber()))
			boothSep.setVisibility(View.VISIBLE);
		else
			boothSep.setVisibility(View.GONE);
		// The download row is enabled only when both a material link and a label are non-empty;
		// otherwise its visibility is left as the layout sets it.
		if(UtilFunctions.stringIsNotEmpty(exhibitor.getMaterialLink()) && UtilFunctions.stringIsNotEmpty(exhibitor.getMaterialLabel())){
			downloadLayout.setVisibility(View.VISIBLE);
			material.setText(exhibitor.getMaterialLabel());
			
			downloadLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMenu(exhibitor.getMaterialLabel(),exhibitor.getMaterialLink(),event.getId(),exhibitor.getId(),"exhibitors");
				}
			});
		}
		// Requested only after the full exhibitor is known, because the website link below comes
		// from its contact info.
		linksService = new GetExhibitorLinksService(this, event.getId(), exhibitor.getId(), "exhibitors");
		linksService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			@Override
			public void onTaskFinishedListener() {
				if (linksService.getStatusErrorFlag() == 0) {
					linkList = linksService.getSponsoreLinksResult();
					// The website, if present, is inserted as the first link. For example, 2
					// server links plus a website give 3 rows with the website on top; setLinks is
					// skipped when the list is empty.
					if (UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoWebsite())) {
						SponsorLink website = new SponsorLink(0);
						website.setIconUnicode(getString(R.string.icon_globe));
						website.setName(exhibitor.getContactInfoWebsite());
						website.setUrl(exhibitor.getContactInfoWebsite());
						linkList.add(0, website);
					}
					if(linkList.size()>0)
						setLinks();
				} else {

					Toast.makeText(ExhibitorDetailsActivity.this,
							R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		linksService.execute();
		
	}
	
	/**
	 * Tells the server which contact channel was used by putting the given field name into a
	 * RequestData. A new service instance is created on each call, and the outcome is ignored.
	 */
	void incrementContact(String field){
		GetEventExhibitorsInterface incrementContactcall = ServiceGenerator.createService(GetEventExhibitorsInterface.class,this);
		RequestData data = new RequestData();
		data.setField(field);
		// Retrofit sends only calls that have a callback; nothing is read from the answer.
		incrementContactcall.incrementContact(event.getId(), "exhibitors",exhibitor.getId(), data, new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

}
