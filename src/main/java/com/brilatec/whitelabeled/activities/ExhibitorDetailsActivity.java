/*
 * Shows one exhibitor's details. onCreate reads the exhibitor, event and hashtag from the intent
 * and fills the header from that copy at once. It then fetches the full exhibitor record; when it
 * arrives, setData fills the bio, industry and material download and starts a second fetch for the
 * link list. The action bar offers dial, mail and share actions whose visibility follows the
 * exhibitor's phone and email. Dial and mail taps report a contact count to the server on a
 * background thread, and share also sends a tracking event. Inherited fields such as params, font,
 * res, imageLoader, links and linkList are shared with the parent class.
 */
package com.brilatec.whitelabeled.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.asynctask.TrackeventAsyncTask;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.data.RequestData;
import com.brilatec.whitelabeled.data.SponsorLink;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.whitelabeled.retrofitservices.GetEventSingleExhibitorService;
import com.brilatec.whitelabeled.retrofitservices.GetExhibitorLinksService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ExhibitorDetailsActivity extends SponsorExhibitorDetailsActivity implements
		ApplicationConstants {
	ImageView image;
	/**
	 * shadow is shown over the bio while it is collapsed and hidden once the bio is expanded.
	 */
	TextView name, headline, booth, boothSep, bio, material,industry, shadow;
	View bioSep;
	LinearLayout downloadLayout;
	ProgressBar loader;
	ScrollView parent;
	MenuItem  phoneitem, mailitem;
	Exhibitor exhibitor;
	EventBasic event;
	GetEventSingleExhibitorService exhibitorService;
	GetExhibitorLinksService linksService;
	/**
	 * Line limit for the bio: 6 means collapsed. The bio click listener toggles it, and after
	 * layout it is set to the real line count when the bio has 6 lines or fewer.
	 */
	int max = 6;
	/**
	 * Rebuilt on every share tap with the event, user and exhibitor ids for the tracking call.
	 */
	HashMap<String,Object>shareeventData;
	String eventHashtag;
	User user;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the same layout params as onCreate, on API 19 and later, after a configuration
		// change.
		if (android.os.Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any exception from building or logging the analytics event is swallowed so that starting
		// the screen is not affected.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());
			articleParams.put("Exhibitor_Name", exhibitor.getName());
			articleParams.put("Exhibitor_Id", exhibitor.getId() + "");
			FlurryAgent.logEvent("Exhibitor_View", articleParams);
		} catch (Exception e) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_layout);
		user=((BrilatecApplication)getApplication()).getLoggedInUser();
		// The extra keys must match those the launching code uses.
		exhibitor = (Exhibitor) getIntent().getSerializableExtra("exhibtors");
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		eventHashtag = getIntent().getStringExtra("hashtag");

		init();
		// The header is drawn from the intent copy so that it is visible while the full record
		// loads.
		setbasicData();
		if (android.os.Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
		loader.setVisibility(View.VISIBLE);

		exhibitorService = new GetEventSingleExhibitorService(this,
				event.getId(), exhibitor.getId());
		exhibitorService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						loader.setVisibility(View.GONE);
						// A status flag of 0 means success. The fetched record replaces the
						// exhibitor field, so later menu, share and link actions use the fresh
						// data.
						if (exhibitorService.getStatusErrorFlag() == 0) {

							exhibitor = exhibitorService.getExhibtorsResult();
							setData();
						} else {
							Toast.makeText(ExhibitorDetailsActivity.this,
									R.string.server_error_msg,
									Toast.LENGTH_SHORT).show();

						}

					}
				});
		exhibitorService.execute();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sponsor_menu, menu);
		phoneitem = menu.findItem(R.id.phone);
		RelativeLayout phoneLayout = (RelativeLayout) MenuItemCompat
				.getActionView(phoneitem);
		final TextView phoneicon = (TextView) phoneLayout
				.findViewById(R.id.actionbar_menu_icon);

		// At this point the exhibitor may still be the intent copy; setData checks the phone and
		// email again after the fetch.
		if (phoneitem != null
				&& UtilFunctions.stringIsNotEmpty(exhibitor
						.getContactInfoTelephone()))
			phoneitem.setVisible(true);
		else
			phoneitem.setVisible(false);
		phoneicon.setText(res.getText(R.string.icon_phone));
		phoneicon.setTypeface(font);
		phoneicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// contactFields[0] names the phone counter and contactFields[1] the mail counter
				// sent to the server.
				incrementContact(contactFields[0]);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ exhibitor.getContactInfoTelephone()));

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Log.w("ExhibitorDetails", "No dialer available", ex);
				}

			}
		});
		
		mailitem = menu.findItem(R.id.mail);
		RelativeLayout mailLayout = (RelativeLayout) MenuItemCompat
				.getActionView(mailitem);
		final TextView mailicon = (TextView) mailLayout
				.findViewById(R.id.actionbar_menu_icon);
		mailicon.setText(res.getText(R.string.icon_envelope));
		if (mailitem != null
				&& UtilFunctions.stringIsNotEmpty(exhibitor
						.getContactInfoEmail()))
			mailitem.setVisible(true);
		else
			mailitem.setVisible(false);

		mailicon.setTypeface(font);
		mailicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				incrementContact(contactFields[1]);
				// The message/rfc822 type targets email apps; the intent is wrapped by
				// createEmailOnlyChooserIntent before it is started.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { exhibitor.getContactInfoEmail() });
		
				
				try {
					startActivity(createEmailOnlyChooserIntent(i,
							getString(R.string.send_via_mail)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(ExhibitorDetailsActivity.this,
							getString(R.string.no_mail_clients),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		MenuItem shareitem = menu.findItem(R.id.share);
		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat
				.getActionView(shareitem);
		final TextView shareicon = (TextView) shareLayout
				.findViewById(R.id.actionbar_menu_icon);
		shareicon.setText(res.getText(R.string.icon_share_2));
		shareicon.setTypeface(font);
		shareicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invokeShare(exhibitor.getId(), eventHashtag,
						exhibitor.getName(), event.getName(), "exhibitors",event.getId());
				
				shareeventData = new HashMap<String, Object>();
				shareeventData.put("eventId",event.getId());
				 	shareeventData.put("userId",user.getId());
					shareeventData.put("exhibitorId", exhibitor.getId());
				
	            // Sends a share tracking event with the ids collected above, after the share
	            // itself has been invoked.
	            new TrackeventAsyncTask(ExhibitorDetailsActivity.this,shareeventData,"client.android.event.exhibitor.share","exhibitor share").execute();	
				
					
				
			}
		});
		return true;
	}

	private void init() {
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		headline = (TextView) findViewById(R.id.headline);
		findus = (TextView) findViewById(R.id.findus_txt);
		material = (TextView) findViewById(R.id.material);
		bioSep = findViewById(R.id.bio_sep);
		boothSep = (TextView) findViewById(R.id.booth_sep);
		industry=(TextView) findViewById(R.id.industry);
		bio = (TextView) findViewById(R.id.bio);
		loader = (ProgressBar) findViewById(R.id.loader);
		// On API 19 and later, a lighting filter that multiplies by black and adds white sets
		// every channel to 255, which draws the spinner in white. Older versions use a multiply
		// filter with the white colour.
		if (android.os.Build.VERSION.SDK_INT >= 19){
			loader.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(Color.BLACK, res
							.getColor(R.color.white)));
		} else {
			loader.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		}
		booth = (TextView) findViewById(R.id.booth);
		downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		parent = (ScrollView) findViewById(R.id.parent);

		shadow = (TextView) findViewById(R.id.shadow);

		((TextView) findViewById(R.id.download)).setTypeface(font);
		links = (LinearLayout) findViewById(R.id.links_layout);
		// Tapping the bio toggles it. Example: a 10-line bio with max 6 expands to 10 lines, and
		// the next tap, with 10 > 6, collapses it back to 6. A 4-line bio had max set to 4 after
		// layout, so it stays at 4.
		bio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("max", max + "");
				if (max <= 6) {
					max = bio.getLineCount();
					bio.setMaxLines(max);
					shadow.setVisibility(View.GONE);
				} else {

					max = 6;
					bio.setMaxLines(max);
					shadow.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Fills only the fields that the intent copy already carries. An empty headline or booth
	 * number hides its view.
	 */
	private void setbasicData() {
		if (UtilFunctions.stringIsNotEmpty(exhibitor.getName())) {
			name.setText(exhibitor.getName());
			getSupportActionBar().setTitle(exhibitor.getName());
		}

		if (UtilFunctions.stringIsNotEmpty(exhibitor.getHeadline()))
			headline.setText(exhibitor.getHeadline());
		else
			headline.setVisibility(View.GONE);

		if (UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber()))
			booth.setText(exhibitor.getBoothNumber());
		else {
			booth.setVisibility(View.GONE);
			
		}
		imageLoader.displayImage(exhibitor.getLogoUrl(), image, roundesOptions);
	}

	/**
	 * Runs only after the exhibitor fetch succeeds. The menu may already exist by then, so item
	 * visibility is updated here.
	 */
	private void setData() {

		// The item is null when the menu has not been created yet; onCreateOptionsMenu then
		// applies the same check itself.
		if (phoneitem != null) {
			if (UtilFunctions.stringIsNotEmpty(exhibitor
					.getContactInfoTelephone()))
				phoneitem.setVisible(true);
			else
				phoneitem.setVisible(false);
		}
		
	
		if (mailitem != null) {
			if (UtilFunctions.stringIsNotEmpty(exhibitor.getContactInfoEmail()))
				mailitem.setVisible(true);
			else
				mailitem.setVisible(false);
		}
		
		
		
		if (UtilFunctions.stringIsNotEmpty(exhibitor.getBio())) {
			bio.setText(exhibitor.getBio());
			// The line count is only known after layout, so the check waits for the next layout
			// pass.
			ViewTreeObserver vto = bio.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					ViewTreeObserver obs = bio.getViewTreeObserver();
					// Removes itself so the check runs once; API levels below Jelly Bean only have
					// the older method name.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						obs.removeGlobalOnLayoutListener(this);
					} else {
						obs.removeOnGlobalLayoutListener(this);
					}
					// More than 6 lines shows the shadow. Otherwise max takes the real count, so a
					// tap on the bio keeps it unchanged.
					if (bio.getLineCount() > 6)
						shadow.setVisibility(View.VISIBLE);
					else {

						max = bio.getLineCount();
					}
				}

			});

		} else {
			bio.setVisibility(View.GONE);
			bioSep.setVisibility(View.GONE);
		}
		if (UtilFunctions.stringIsNotEmpty(exhibitor.getIndustryName())) {
				industry.setText(exhibitor.getIndustryName());
		} else {
			industry.setVisibility(View.GONE);
		}
		// The separator between industry and booth is shown only when both are present.
		if (UtilFunctions.stringIsNotEmpty(exhibitor.getIndustryName())
				&& UtilFunctions.stringIsNotEmpty(exhibitor.getBoothNumber())) {

			boothSep.setVisibility(View.VISIBLE);

		} else {

			boothSep.setVisibility(View.GONE);
		}
		// The download row needs both a link and a label. Its click hands them to the inherited
		// showMenu.
		if (UtilFunctions.stringIsNotEmpty(exhibitor.getMaterialLink())
				&& UtilFunctions.stringIsNotEmpty(exhibitor.getMaterialLabel())) {

			downloadLayout.setVisibility(View.VISIBLE);
			material.setText(exhibitor.getMaterialLabel());
			downloadLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMenu(exhibitor.getMaterialLabel(),
							exhibitor.getMaterialLink(), event.getId(),
							exhibitor.getId(), "exhibitors");

				}
			});

		}

		// The link fetch starts only from setData, which means only after the exhibitor fetch has
		// succeeded.
		linksService = new GetExhibitorLinksService(
				ExhibitorDetailsActivity.this, event.getId(),
				exhibitor.getId(), "exhibitors");
		linksService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {

				if (linksService.getStatusErrorFlag() == 0) {
					linkList = linksService.getSponsoreLinksResult();
					if (UtilFunctions.stringIsNotEmpty(exhibitor
							.getContactInfoWebsite())) {
						SponsorLink website = new SponsorLink(0);
						website.setIconUnicode(getString(R.string.icon_globe));
						website.setName(exhibitor.getContactInfoWebsite());
						website.setUrl(exhibitor.getContactInfoWebsite());
						// The website is inserted at index 0 so that it is listed first, ahead of
						// the fetched links.
						linkList.add(0, website);
					}
					// With no fetched links and no website, setLinks is not called and the links
					// layout stays unfilled.
					if (linkList.size() > 0)
						setLinks();
				} else
					Toast.makeText(ExhibitorDetailsActivity.this,
							R.string.server_error_msg, Toast.LENGTH_SHORT)
							.show();

			}
		});
		linksService.execute();

	}

	/**
	 * Builds the Retrofit interface through ServiceGenerator. field chooses which contact counter
	 * the server increments for this exhibitor.
	 */
	void incrementContact(String field){
		GetEventExhibitorsInterface incrementContactcall=ServiceGenerator.createService(GetEventExhibitorsInterface.class
				, this);
		RequestData data=new RequestData();
		data.setField(field);
		// A synchronous call, so it runs off the main thread; its answer and failure are ignored.
		new Thread(new Runnable() { public void run() { try {
		incrementContactcall.incrementContact(event.getId(), "exhibitors"
			, exhibitor.getId(), data);
		} catch (Exception e) { } } }).start();

	}
}
