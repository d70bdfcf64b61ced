/*
 * Shows one speaker's profile: name, photo, bio, title, company and social links, with each link
 * icon shown only when the matching field has a value. onCreate reads the speaker and the event
 * from the launching intent and the current user from the application, then logs an open event. It
 * then binds the views, wires the link taps and starts loading the photo. onStart sends a Flurry
 * view event each time the screen starts, and mention() opens AddPostActivity with a pre-filled
 * @username for the same event.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.AsyncLogTask;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.HashtagUtils;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SpeakerDetailsActivity extends KitkatStatusBarActivity {
	ImageView userImageView;
	TextView facebookView,twitterView,externalLinkView,mentionIconView,linkedinView;
	int profileImageSize;
	DisplayImageOptions displayOptions;
	TextView bioView,userNameView,titleView,companyView;
	Speaker speaker;
	ImageLoader imageLoader;
	Typeface iconTypeface;
	RelativeLayout parentLayout;
	User session;
	Event event;
	LinearLayout actionsLayout;

	/**
	 * On SDK 19 and above, reapplies the parent class's kitkatLayoutParams to the root layout
	 * after a configuration change, matching what onCreate does at the end.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry both "event-basic" and "speaker", because event, session and
		// speaker are dereferenced below without a null check.
		event = (Event) getIntent().getSerializableExtra("event-basic");

		session=((BrilatecApplication)this.getApplication()).getCurrentUser();


		profileImageSize = this.getResources().getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		imageLoader=ImageLoader.getInstance();
		// Round the profile picture into a circle of the image's size
		displayOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(profileImageSize / 2))
		.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The content view has to be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.speaker_details_layout);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Speaker");
		speaker = (Speaker) getIntent().getSerializableExtra("speaker");
		// Log payload for this open: event, user and speaker ids, sent with a fixed event key and
		// label. One task is started on each onCreate.
		HashMap<String,Object> data = new HashMap<String,Object>();
		data.put("eventId", event.getId());
		data.put("userId", session.getId());
		data.put("speakerId", speaker.getId());
		AsyncLogTask task = new AsyncLogTask(this,data,"client.android.event.agenda.speaker.open","speaker open") ;
		task.execute();

		mentionIconView =(TextView) findViewById(R.id.icon_mention);
		actionsLayout = (LinearLayout) findViewById(R.id.actions);
		// The actions row is made visible only when the speaker has a username. Otherwise it keeps
		// its layout default, since the mention action needs a username.
		if(StringUtil.hasValue(speaker.getUsername()))
			actionsLayout.setVisibility(View.VISIBLE);

		userImageView = (ImageView) findViewById(R.id.user_image);
		facebookView=(TextView) findViewById(R.id.fb);
		externalLinkView=(TextView) findViewById(R.id.external_link);
		twitterView=(TextView) findViewById(R.id.twitter);
		linkedinView=(TextView) findViewById(R.id.linkedin);

		bioView=(TextView) findViewById(R.id.bio);
		userNameView=(TextView) findViewById(R.id.user_name);
		titleView=(TextView) findViewById(R.id.title);
		companyView=(TextView) findViewById(R.id.company);
		// The icon TextViews use this font so their text shows as glyphs. It must be set before
		// the views are shown.
		iconTypeface=Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		facebookView.setTypeface(iconTypeface);
		twitterView.setTypeface(iconTypeface);
		externalLinkView.setTypeface(iconTypeface);
		mentionIconView.setTypeface(iconTypeface);
		linkedinView.setTypeface(iconTypeface);
		userNameView.setText(speaker.getName());
		// An empty bio leaves the layout's default text in place, while an empty title or company
		// hides its view entirely.
		if(!StringUtil.isEmpty(speaker.getBio()))
			bioView.setText(speaker.getBio());
		if(!StringUtil.isEmpty(speaker.getTitle()))
			titleView.setText(speaker.getTitle());
		else
			titleView.setVisibility(View.GONE);
		if(!StringUtil.isEmpty(speaker.getCompany()))
			companyView.setText(speaker.getCompany());
		else
			companyView.setVisibility(View.GONE);
		// Each social icon is only ever switched to VISIBLE here, never hidden, so a speaker
		// without that link keeps the layout's default visibility.
		if(!StringUtil.isEmpty(speaker.getFacebook()))
			facebookView.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(speaker.getTwitter()))
			twitterView.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(speaker.getWebsite()))
			externalLinkView.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(speaker.getLinkedin()))
			linkedinView.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(speaker.getUsername())) {
			String username = speaker.getUsername();
			getApplicationContext();
			BrilatecApplication.checkUsername(username);
		}
		
		// The handlers read speaker fields at tap time, so they reflect the speaker object held by
		// this activity.
		facebookView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					// Any exception is swallowed,
					// including the one thrown when no app can open the URI, so a tap that fails
					// just does nothing.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getFacebook())));
				} catch (Exception e) {
				}
				
			}
		});
		externalLinkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getWebsite())));
				} catch (Exception e) {
				}
				
				
				
			}
		});
		linkedinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getLinkedin())));
					
					
				} catch (Exception e) {}
				
				
			}
		});
		// Twitter taps go through HashtagUtils with this activity as context, with no local
		// try/catch, unlike the three other links.
		twitterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashtagUtils.openTwitterProfile(speaker.getTwitter(), SpeakerDetailsActivity.this);
			}
		});
		// Loads the photo URL into the image view with the rounded, cached, RGB_565 options built
		// above.
		imageLoader.displayImage(speaker.getPhotoUrl(), userImageView, displayOptions);
		if(Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(kitkatLayoutParams);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from other screens, so one visit can log several
		// views. Any failure is ignored so it never blocks the screen.
		try {Map<String,String> map =new HashMap<String,String>();
		map.put("Speaker_Name",speaker.getName());
		map.put("Speaker_Id",speaker.getId());
		FlurryAgent.logEvent("Speaker_View",map);
		}catch(Exception e){
			
		}
	}
	public void mention(View view){
		String text="@"+speaker.getUsername()+" ";
	
		Intent intent=new Intent(this,AddPostActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("event-basic", event);
		startActivity(intent);

	}

}
