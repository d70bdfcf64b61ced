/*
 * Shows the details of the event passed in the "event-details" extra: name, date and time,
 * location with a static map, an HTML description, an optional video thumbnail, and Facebook,
 * Twitter, website and hashtag links. init binds the views and wires the video and map taps, then
 * onCreate fills the views. Each optional section is changed only when its value is present: the
 * link rows are made visible, the description and map sections are hidden when absent. The
 * description opens collapsed to 8 lines and is measured after its first layout, so max and
 * lineCount carry state between the layout listener and the tap handler.
 */
package com.brilatec.whitelabeled.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventDetails;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.TwitterUtil;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EventInformationActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	LinearLayout locationCard;
	ImageView mapStaticImageView;
	ImageView videoStaticImageView;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String mapStaticImageUrl;
	String videoUrl;
	ScrollView parent;
	EventBasic eventBasic;
	Typeface font;
	LinearLayout aboutCard;
	LinearLayout fbLayout;
	LinearLayout twitterLayout;
	LinearLayout websiteLayout;
	LinearLayout hashtagLayout;
	TextView hashtag;
	TextView twitterIcon;
	TextView fbIcon;
	TextView websiteIcon;

	TextView eventName;
	TextView eventDesc;
	TextView shadow;
	TextView eventDate;
	TextView eventLocation;

	/**
	 * max holds the description's current maximum line count, 8 when collapsed; lineCount holds
	 * the full count measured after layout.
	 */
	int max = 8;
	int lineCount;

	TextView iconDate;
	TextView iconLoc;
	TextView mapIcon;
	TextView video_icon;
	EventDetails event;
	RelativeLayout videoLayout;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {

			parent.setLayoutParams(params);

		}

	}

	/**
	 * The intent must carry a non-null "event-details" extra; eventBasic and every section below
	 * are read from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_info_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.information));

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.listviewplaceholder)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		event = (EventDetails) getIntent().getSerializableExtra("event-details");
		eventBasic = event.getEventBasic();
		videoUrl = eventBasic.getVideoUrl();

		// init must come after the font is loaded, because it applies the font to the icon views.
		init();

		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);

		}

		// A missing URL and the literal text "null" are both treated as no video.
		if (!UtilFunctions.stringIsEmpty(videoUrl) && !videoUrl.equalsIgnoreCase("null")) {
			videoLayout.setVisibility(View.VISIBLE);
			String VIDEO_ID = UtilFunctions.getYoutubeVideoId("http://" + videoUrl);
			String youtubeThumbnailURL = "http://img.youtube.com/vi/" + VIDEO_ID + "/default.jpg";
			imageLoader.displayImage(youtubeThumbnailURL, videoStaticImageView, options);

		}

		eventName.setText(eventBasic.getName());
		eventDate.setText(eventBasic.getDateFormatted2() + "\n" + eventBasic.getTimeFormatted2());

		// A tap expands the description to its measured length and hides the shadow: with 12
		// lines, max goes from 8 to 12; with 5 lines, layout already set max to 5, so the tap
		// leaves it at 5.
		eventDesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (max <= 8) {

					max = lineCount;
					eventDesc.setMaxLines(max);
					shadow.setVisibility(View.GONE);

				} else {
					max = 8;
					eventDesc.setMaxLines(max);
					shadow.setVisibility(View.VISIBLE);
				}

				// Removing the listener makes the first tap final, so the description cannot be
				// collapsed again.
				eventDesc.setOnClickListener(null);
			}
		});
		eventLocation.setText(eventBasic.getLocation());

		// Hiding both map views when there is no coordinate keeps their tap handlers, which read
		// the coordinate without a check, from running.
		if (eventBasic.getLocationCoordinate() != null) {
			LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
			// A 200x200 static map at zoom 15, centred on the event's coordinate.
			mapStaticImageUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + toPosition.latitude + "," + toPosition.longitude
					+ "&zoom=15&size=200x200&sensor=false";

			imageLoader.displayImage(mapStaticImageUrl, mapStaticImageView, options);
			mapStaticImageView.setVisibility(View.VISIBLE);
		} else {
			mapStaticImageView.setVisibility(View.GONE);
			mapIcon.setVisibility(View.GONE);
		}

		if (UtilFunctions.stringIsNotEmpty(event.getInfo())) {

			Log.i("info", event.getInfo().trim());
			eventDesc.setText(Html.fromHtml(event.getInfo().trim()));

			// The line count is only known after layout, so it is read in a layout listener that
			// removes itself first and so runs once; below API 16 the older method name is used.
			final ViewTreeObserver vto = eventDesc.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					final ViewTreeObserver obs = eventDesc.getViewTreeObserver();
					if (Build.VERSION.SDK_INT < 16) {
						obs.removeGlobalOnLayoutListener(this);
					} else {
						obs.removeOnGlobalLayoutListener(this);
					}
					lineCount = eventDesc.getLineCount();
					// Over 8 lines, the text is clamped to 8 and the shadow shown; otherwise max
					// takes the real count, so the tap handler's expand changes nothing visible.
					if (eventDesc.getLineCount() > 8) {
						shadow.setVisibility(View.VISIBLE);
						eventDesc.setMaxLines(8);
					} else
						max = eventDesc.getLineCount();
				}

			});
		}

		else {
			// Without info text the whole about card is hidden.
			aboutCard.setVisibility(View.GONE);
		}

		// Each link row below is made visible and tappable only when its value is non-empty.
		if (!UtilFunctions.stringIsEmpty(event.getFbPage())) {
			fbLayout.setVisibility(View.VISIBLE);
			fbLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openfb(event);

				}
			});
		}

		if (!UtilFunctions.stringIsEmpty(event.getTwitterAccount())) {
			twitterLayout.setVisibility(View.VISIBLE);
			twitterLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					opentwitter(event);

				}
			});
		}
		if (!UtilFunctions.stringIsEmpty(event.getWebsite())) {
			websiteLayout.setVisibility(View.VISIBLE);
			websiteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openExternalLink(event);

				}
			});

		}

		if (!UtilFunctions.stringIsEmpty(event.getHashtag())) {
			hashtagLayout.setVisibility(View.VISIBLE);
			// The hashtag is shown with a leading "#", while openHashtag receives the raw value.
			hashtag.setText("#" + event.getHashtag());
			hashtag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openHashtag(event);

				}
			});
		}

	}

	/**
	 * Opens the website string as a URI with ACTION_VIEW; any exception, such as no app to handle
	 * it, is swallowed.
	 */
	public void openExternalLink(EventDetails event) {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getWebsite()));
			startActivity(i);
		} catch (Exception e) {

		}

	}

	public void openHashtag(EventDetails event) {
		TwitterUtil.openHashtag(event.getHashtag(), EventInformationActivity.this);
	}

	public void openfb(EventDetails event) {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getFbPage()));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	public void opentwitter(EventDetails event) {
		try {
			TwitterUtil.openAccount(event.getTwitterAccount(), EventInformationActivity.this);

		} catch (Exception e) {

		}

	}

	private void init() {

		aboutCard = (LinearLayout) findViewById(R.id.about_card);
		fbLayout = (LinearLayout) findViewById(R.id.fb_layout);
		twitterLayout = (LinearLayout) findViewById(R.id.tw_layout);
		websiteLayout = (LinearLayout) findViewById(R.id.website_layout);
		hashtagLayout = (LinearLayout) findViewById(R.id.hash_layout);

		hashtag = (TextView) findViewById(R.id.hashtag);
		fbIcon = (TextView) findViewById(R.id.fb_icon);
		twitterIcon = (TextView) findViewById(R.id.tw_icon);
		websiteIcon = (TextView) findViewById(R.id.website_icon);

		fbIcon.setTypeface(font);
		twitterIcon.setTypeface(font);
		websiteIcon.setTypeface(font);

		locationCard = (LinearLayout) findViewById(R.id.location_card);
		parent = (ScrollView) findViewById(R.id.parent);
		eventName = (TextView) findViewById(R.id.info_event_name);
		eventDesc = (TextView) findViewById(R.id.event_description);
		eventDesc.setMovementMethod(LinkMovementMethod.getInstance());
		shadow = (TextView) findViewById(R.id.shadow);
		iconDate = (TextView) findViewById(R.id.icon_date);
		iconDate.setTypeface(font);

		eventDate = (TextView) findViewById(R.id.event_date);
		eventLocation = (TextView) findViewById(R.id.event_location);
		mapStaticImageView = (ImageView) findViewById(R.id.map_image);
		mapIcon = (TextView) findViewById(R.id.map_icon);
		mapIcon.setTypeface(font);

		iconLoc = (TextView) findViewById(R.id.icon_loc);
		iconLoc.setTypeface(font);

		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		video_icon = (TextView) findViewById(R.id.video_icon);
		videoStaticImageView = (ImageView) findViewById(R.id.video_image);
		video_icon.setTypeface(font);
		// The video tap hands the stored URL to PlayVideoActivity under the "url" key.
		videoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EventInformationActivity.this, PlayVideoActivity.class);
				i.putExtra("url", videoUrl);
				startActivity(i);

			}
		});
		// Builds a directions request with the coordinate as daddr and sets an explicit component
		// so that the Google Maps activity handles it; only the Flurry call is inside the try.
		mapStaticImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="
						+ toPosition.latitude + "," + toPosition.longitude));
				intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				startActivity(intent);
				try {
					FlurryAgent.logEvent("Get_Directions");
				} catch (Exception e) {
				}

			}
		});
		// The map icon repeats the map image's directions action.
		mapIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="
						+ toPosition.latitude + "," + toPosition.longitude));
				intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				startActivity(intent);
				try {
					FlurryAgent.logEvent("Get_Directions");
				} catch (Exception e) {
				}

			}
		});

	}
}
