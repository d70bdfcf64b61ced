/*
 * Shows the details of one event taken from the intent as "event-details". onCreate builds the
 * image options and icon font, binds views through init, then fills the name, date, location, a
 * YouTube thumbnail and a static map when present, and an HTML description. Facebook, Twitter,
 * website and hashtag rows are made visible and clickable only when their value is not empty.
 * After its first layout the description is measured; it is clamped to 8 lines under a shadow, and
 * one tap expands it. The map image and map icon both open driving directions in the Google Maps
 * app, and the video card opens PlayVideoActivity.
 */
package com.drarevex.brilatec.android.activities;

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

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class EventInformationActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	TextView eventName;
	TextView eventDesc;
	EventDetails event;
	TextView eventLocation;
	TextView eventDate;
	TextView iconLoc;
	TextView iconDate;
	EventBasic eventBasic;
	String mapStaticImageUrl;
	LinearLayout aboutCard;
	LinearLayout locationCard;
	TextView shadow;
	/**
	 * lineCount is the description's full line count, measured after layout; max is the current
	 * line limit and starts at 8.
	 */
	int lineCount, max = 8;
	RelativeLayout videoLayout;
	TextView video_icon,websiteIcon,fbIcon,twitterIcon,mapIcon,hashtag;
	String videoUrl;
	Typeface font;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageView mapStaticImageView,videoStaticImageView;
	LinearLayout fbLayout,twitterLayout,websiteLayout,hashtagLayout;
	ScrollView parent;
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_info_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.information));
		
		imageLoader = ImageLoader.getInstance();
		// Shared by the thumbnail and the map: memory and disk caching, a placeholder while
		// loading, and RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.listviewplaceholder).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must exist before init, which applies it to the icon text views.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		event = (EventDetails) getIntent().getSerializableExtra("event-details");
		// The intent must carry "event-details"; every later step reads event or eventBasic.
		eventBasic = event.getEventBasic();
		videoUrl = eventBasic.getVideoUrl();
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
		// The literal string "null" counts as no video, the same as an empty value.
		if (!UtilFunctions.stringIsEmpty(videoUrl) && !videoUrl.equalsIgnoreCase("null")) {
			videoLayout.setVisibility(View.VISIBLE);
			String VIDEO_ID = UtilFunctions.getYoutubeVideoId("http://"+videoUrl);
			// Builds the thumbnail address from the extracted id with the default.jpg image.
			String youtubeThumbnailURL = "http://img.youtube.com/vi/"+VIDEO_ID+"/default.jpg";
			imageLoader.displayImage(youtubeThumbnailURL, videoStaticImageView, options);
		} 
		
		eventName.setText(eventBasic.getName());
		eventDate.setText(eventBasic.getDateFormatted2()+"\n"+eventBasic.getTimeFormatted2());
		// max is at most 8 on the first tap, so that tap sets the limit to lineCount and hides the
		// shadow; the listener then removes itself. Example: a 12-line text shows 8 lines, and a
		// tap sets max to 12.
		eventDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (max <= 8) {
					max = lineCount ;
					eventDesc.setMaxLines(max);
					shadow.setVisibility(View.GONE);
				} else {
					max = 8;
					eventDesc.setMaxLines(max);
					shadow.setVisibility(View.VISIBLE);
				}
				eventDesc.setOnClickListener(null);
			}
		});
		eventLocation.setText(eventBasic.getLocation());
		if (eventBasic.getLocationCoordinate()!=null){
			LatLng toPosition=eventBasic.getLocationCoordinate().getGeoPoint();
			// Centers a 200x200 static map on the event's coordinate at zoom 15.
			mapStaticImageUrl="http://maps.googleapis.com/maps/api/staticmap?center="+toPosition.latitude+","+toPosition.longitude+"&zoom=15&size=200x200&sensor=false";
			imageLoader.displayImage(mapStaticImageUrl, mapStaticImageView, options);
			mapStaticImageView.setVisibility(View.VISIBLE);
		}else{
			// Hiding both views when there is no coordinate keeps their click handlers, which read
			// the coordinate, from being reached.
			mapStaticImageView.setVisibility(View.GONE);
			mapIcon.setVisibility(View.GONE);
		}
		if (UtilFunctions.stringIsNotEmpty(event.getInfo())) {
			Log.i("info",event.getInfo().trim());
			eventDesc.setText(Html.fromHtml(event.getInfo().trim()));
			// The line count is only known after layout, so it is read in a one-shot layout
			// listener; before Jelly Bean the removal method has its older name.
			ViewTreeObserver vto = eventDesc.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = eventDesc.getViewTreeObserver();
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						obs.removeGlobalOnLayoutListener(this);
					} else {
						obs.removeOnGlobalLayoutListener(this);
					}
					lineCount = eventDesc.getLineCount();
					// Longer text is clamped to 8 lines with the shadow shown; shorter text keeps
					// max equal to its real count, e.g. 5.
					if (eventDesc.getLineCount() > 8) {
						shadow.setVisibility(View.VISIBLE);
						eventDesc.setMaxLines(8);
					} else {
						max = eventDesc.getLineCount();
					}
				}
			});
		} else {
			// With no info text the whole About card is hidden.
			aboutCard.setVisibility(View.GONE);
		}
		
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
			// Displayed with a leading "#"; the value passed to TwitterUtil has no "#".
			hashtag.setText("#"+event.getHashtag());
			hashtag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openHashtag(event);
				}
			});
		}
	}
	
	public void openExternalLink(EventDetails event) {
        try {
        	// The URL is opened as written. Any exception, such as no app to handle the link, is
        	// ignored.
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getWebsite())));
        } catch (Exception e) {
        	
        }

	}
	
	public void openHashtag(EventDetails event) {
        TwitterUtil.openHashtag(event.getHashtag(), EventInformationActivity.this);
	}

	/**
	 * The Facebook page URL is opened as stored, and any exception is ignored.
	 */
	public void openfb(EventDetails event) {
        try {
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getFbPage())));
        } catch (Exception e) {
        	
        }
	}

	/**
	 * Exceptions from opening the account are ignored; openHashtag has no such guard.
	 */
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
		fbIcon =(TextView) findViewById(R.id.fb_icon);
		twitterIcon =(TextView) findViewById(R.id.tw_icon);
		websiteIcon =(TextView) findViewById(R.id.website_icon);
		fbIcon.setTypeface(font);
		twitterIcon.setTypeface(font);
		websiteIcon.setTypeface(font);
		locationCard = (LinearLayout) findViewById(R.id.location_card);
		parent = (ScrollView) findViewById(R.id.parent);
		eventName = (TextView) findViewById(R.id.info_event_name);
		eventDesc = (TextView) findViewById(R.id.event_description);
		// Makes links inside the HTML description clickable.
		eventDesc.setMovementMethod(LinkMovementMethod.getInstance());
		shadow = (TextView) findViewById(R.id.shadow);
		iconDate = (TextView) findViewById(R.id.icon_date);
		iconDate.setTypeface(font);
		eventDate = (TextView) findViewById(R.id.event_date);
		eventLocation = (TextView) findViewById(R.id.event_location);
		mapStaticImageView = (ImageView) findViewById(R.id.map_image);
		mapIcon=(TextView) findViewById(R.id.map_icon);
		mapIcon.setTypeface(font);
		iconLoc = (TextView) findViewById(R.id.icon_loc);
		iconLoc.setTypeface(font);
	
		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		video_icon = (TextView) findViewById(R.id.video_icon);
		videoStaticImageView = (ImageView) findViewById(R.id.video_image);
		video_icon.setTypeface(font);
		
		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EventInformationActivity.this, PlayVideoActivity.class);
				i.putExtra("url", videoUrl);
				startActivity(i);
			}
		});
		
		// The daddr parameter sets the destination. The explicit component sends the intent to the
		// Google Maps app instead of letting the system choose, and the analytics event is logged
		// after startActivity returns.
		mapStaticImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse("http://maps.google.com/maps?f=d&daddr=" + toPosition.latitude + "," + toPosition.longitude));
				intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				startActivity(intent);
				try {
					FlurryAgent.logEvent("Get_Directions");
				} catch (Exception e) {
				}

			}
		});
		
		// Does the same as the map image, so the icon and the image lead to the same directions.
		mapIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LatLng toPosition = eventBasic.getLocationCoordinate().getGeoPoint();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse("http://maps.google.com/maps?f=d&daddr=" + toPosition.latitude + "," + toPosition.longitude));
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
