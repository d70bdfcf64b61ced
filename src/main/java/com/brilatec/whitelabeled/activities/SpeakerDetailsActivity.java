/*
 * Displays one speaker's details screen. onCreate reads the event and speaker extras and the
 * logged-in user, sends a "speaker open" tracking task, and binds the speaker's fields to the
 * views. It also hides empty text rows, reveals only the link icons that have a target, and wires
 * each icon and the mention button to its action. onStart then logs a Flurry event for the same
 * speaker.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.TrackeventAsyncTask;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.TwitterUtil;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one speaker ("speaker" extra) of the event ("event-basic" extra): photo, title, company,
 * bio and social links. A speaker with an account, other than the user, can be mentioned in a
 * post.
 */
public class SpeakerDetailsActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {

	/**
	 * The click listeners read this field when they are clicked, not when they are created, so
	 * each one uses the speaker from the "speaker" extra.
	 */
	Speaker speaker;
	TextView fb, external_link, twitter, linkedin, bio, name, title, company;
	ImageView user_image;
	Typeface font;
	DisplayImageOptions circleOptions;
	ImageLoader imageLoader;
	/**
	 * Pixel size of the profile image. Half of it is the corner radius, so a 120 px image gets a
	 * 60 px radius and is drawn as a full circle.
	 */
	int width;
	EventBasic eventBasic;
	/**
	 * The logged-in user from the application. Its id goes into the open-tracking data, so it must
	 * be non-null here.
	 */
	User user;
	ScrollView parent;
	/**
	 * Shown only for a speaker with a user name that differs from the logged-in user's, so users
	 * cannot mention themselves.
	 */
	Button mention;

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API 19 and up, reapplies the shared params to the root view after a configuration
		// change, as onCreate does.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras must be present, because eventBasic.getId() and speaker.getId() are called
		// below without a null check.
		eventBasic = (EventBasic) getIntent().getSerializableExtra("event-basic");
		speaker = (Speaker) getIntent().getSerializableExtra("speaker");
		user = ((BrilatecApplication) getApplication()).getLoggedInUser();
		width = res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		// Uses a radius of width/2 for the round crop and shows default_profile until the download
		// finishes. Results are cached in memory and on disk. RGB_565 stores 2 bytes per pixel
		// instead of 4.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.showImageOnLoading(R.drawable.default_profile)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The content view must be set before any findViewById call, or those calls return null.
		setContentView(R.layout.speaker_details_layout);
		parent = (ScrollView) findViewById(R.id.parent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.speaker));

		// Track speaker open
		HashMap<String, Object> openeventData = new HashMap<String, Object>();
		openeventData.put("eventId", eventBasic.getId());
		openeventData.put("userId", user.getId());
		openeventData.put("speakerId", speaker.getId());
		new TrackeventAsyncTask(this, openeventData,
				"client.android.event.agenda.speaker.open", "speaker open").execute();

		user_image = (ImageView) findViewById(R.id.user_image);
		fb = (TextView) findViewById(R.id.fb);
		external_link = (TextView) findViewById(R.id.external_link);
		twitter = (TextView) findViewById(R.id.twitter);
		linkedin = (TextView) findViewById(R.id.linkedin);
		bio = (TextView) findViewById(R.id.bio);
		name = (TextView) findViewById(R.id.user_name);
		title = (TextView) findViewById(R.id.title);
		company = (TextView) findViewById(R.id.company);
		mention = (Button) findViewById(R.id.mention);
		// The four link views draw their text with this asset font, so their layout text acts as
		// icons.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		fb.setTypeface(font);
		twitter.setTypeface(font);
		external_link.setTypeface(font);
		linkedin.setTypeface(font);

		name.setText(speaker.getName());
		// An empty bio keeps the layout's default text. Unlike title and company, the bio view is
		// never hidden.
		if (!UtilFunctions.stringIsEmpty(speaker.getBio()))
			bio.setText(speaker.getBio());
		if (!UtilFunctions.stringIsEmpty(speaker.getTitle()))
			title.setText(speaker.getTitle());
		else
			title.setVisibility(View.GONE);
		if (!UtilFunctions.stringIsEmpty(speaker.getCompany()))
			company.setText(speaker.getCompany());
		else
			company.setVisibility(View.GONE);
		// Each link shows only when the speaker has one.
		if (!UtilFunctions.stringIsEmpty(speaker.getFacebook()))
			fb.setVisibility(View.VISIBLE);
		if (!UtilFunctions.stringIsEmpty(speaker.getTwitter()))
			twitter.setVisibility(View.VISIBLE);
		if (!UtilFunctions.stringIsEmpty(speaker.getWebsite()))
			external_link.setVisibility(View.VISIBLE);
		if (!UtilFunctions.stringIsEmpty(speaker.getLinkedin()))
			linkedin.setVisibility(View.VISIBLE);

		// isLoggedInUserName returns false for null, but the empty check here also rules out ""
		// before the comparison.
		if (!UtilFunctions.stringIsEmpty(speaker.getBrilatecUserName())
				&& !((BrilatecApplication) getApplication()).isLoggedInUserName(speaker.getBrilatecUserName()))
			mention.setVisibility(View.VISIBLE);

		fb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the link cannot be opened, nothing happens, because openLink swallows the
				// failure.
				openLink(speaker.getFacebook());
			}
		});
		external_link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openLink(speaker.getWebsite());
			}
		});
		linkedin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openLink(speaker.getLinkedin());
			}
		});
		twitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Twitter is passed to TwitterUtil as an account value rather than opened as a URL
				// through openLink.
				TwitterUtil.openAccount(speaker.getTwitter(), SpeakerDetailsActivity.this);
			}
		});
		// Loads the image asynchronously. The placeholder set in circleOptions stays visible until
		// the download finishes or if it fails.
		imageLoader.displayImage(speaker.getImageUrl(), user_image, circleOptions);
		mention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent addPostIntent = new Intent(SpeakerDetailsActivity.this, AddPostActivity.class);
				// Prefills the post with "@" plus the user name and a trailing space, e.g. "@jane
				// ", so typing continues after the mention.
				addPostIntent.putExtra("text", "@" + speaker.getBrilatecUserName() + " ");
				addPostIntent.putExtra("event-basic", eventBasic);
				startActivity(addPostIntent);
			}
		});

		// Same root layout params that onConfigurationChanged reapplies, on API 19 and up only.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	/**
	 * A link that can't be opened is ignored.
	 */
	private void openLink(String link) {
		try {
			// Any exception from parsing or starting the view intent, such as no app handling the
			// URI, is caught below.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to this screen logs again. Exceptions are swallowed
		// so analytics cannot stop the screen.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			articleParams.put("Speaker_Name", speaker.getName());
			articleParams.put("Speaker_Id", speaker.getId());
			FlurryAgent.logEvent("Speaker_Details", articleParams);
		} catch (Exception ex) {
		}
	}
}
