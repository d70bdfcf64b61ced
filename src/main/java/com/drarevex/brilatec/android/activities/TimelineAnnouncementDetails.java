/*
 * Shows one event announcement: the event's image and name as its author, the post's relative
 * time, an optional large image, and its text with clickable mentions, links and hashtags. The
 * event and post come from the "event-basic" and "post" extras, and onCreate reads both before
 * filling any view. The action bar holds a share button that sends a plain-text link built from
 * both ids. openEvent leads back to the full event screen.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.drarevex.brilatec.android.widget.LinkEnabledTextView;
import com.drarevex.brilatec.android.widget.TextLinkClickListener;

public class TimelineAnnouncementDetails extends KitkatStatusBarActivity implements ApplicationConstants{
	TextView announcIcon,feedTime,userName;
	LinkEnabledTextView feedText;
	EventPostItem post;
	ImageView userImage;
	EventBasic event;
	ImageLoader imageLoader;
	Typeface font;
	/**
	 * roundedOptions draws the author image with rounded corners sized by a dimension resource;
	 * Options loads the post image without styling.
	 */
	DisplayImageOptions roundedOptions,Options;
	RelativeLayout parent;
	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies params to the root view on API 19 and above after a configuration change,
		// matching the end of onCreate.
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT>=19){
			parent.setLayoutParams(params);
		}
	}
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Icon font used by both the announcement icon and the share button, which show glyphs
		// from it.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Announcement");
		imageLoader = ImageLoader.getInstance();
		// Both option sets cache in memory and on disc and decode as RGB_565, two bytes per pixel
		// instead of four.
		roundedOptions = new DisplayImageOptions.Builder()
		.displayer(
				new RoundedBitmapDisplayer(
						res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true).cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		Options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.showImageOnLoading(R.drawable.image_icon)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Both extras must be present, because event and post are dereferenced below without
		// checks.
		event = (EventBasic)getIntent().getSerializableExtra("event-basic");
		post=(EventPostItem)getIntent().getSerializableExtra("post");
		setContentView(R.layout.announcement_details);
		parent = (RelativeLayout) findViewById(R.id.parent);
	
		announcIcon = (TextView) findViewById(R.id.announce_icon);
		feedText = (LinkEnabledTextView) findViewById(R.id.text);
		announcIcon.setTypeface(font);
		
		userImage = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		feedTime = (TextView) findViewById(R.id.time);
		
		imageLoader.displayImage(event.getImageUrl(), userImage,
				roundedOptions);
		userName.setText(event.getName());
		feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(post.getTime()));
		
		ImageView postImage = (ImageView) findViewById(R.id.post_image);
		// The large image view is shown only when a large image URL exists. Tapping it opens the
		// image viewer with that same URL under "img_url".
		if(!UtilFunctions.stringIsEmpty(post.getImageLarge())){
			postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(post.getImageLarge(), postImage,
					Options);
			postImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TimelineAnnouncementDetails.this,
							ImageViewActivity.class);
					intent.putExtra("img_url", post.getImageLarge());
					startActivity(intent);
				}
			});
		}
		//set text
		feedText
					.setOnMentionClickListener(new TextLinkClickListener() {
						@Override
						public void onTextLinkClick(View textView,
								String clickedString) {
							try {
								BrilatecApplication app = (BrilatecApplication) getApplicationContext();
								Intent i;
								// A name matching the signed-in user opens their own profile. Any
								// other name opens a user profile with its first character
								// dropped, so "@someone" is passed as "someone".
								if (app.isLoggedInUserName(clickedString)) {
									i = new Intent(TimelineAnnouncementDetails.this,
											MyProfileActivity.class);
	
								} else {
									i = new Intent(TimelineAnnouncementDetails.this,
											UserProfileActivity.class);
									i.putExtra("user-name",
											clickedString.substring(1));
								}
								startActivity(i);
							} catch (Exception e) {
								// nothing
							}
	
						}
					});
			feedText.setOnLinkClickListener(new TextLinkClickListener() {
	
				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {
						// Empty link strings are ignored, and failures such as no app for the URL
						// are swallowed.
						if (UtilFunctions.stringIsNotEmpty(clickedString)) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(clickedString));
							startActivity(myIntent);
						}
	
					} catch (Exception e) {
						// Nothing
					}
	
				}
			});
	
			feedText
					.setOnHashtagClickListener(new TextLinkClickListener() {
	
						@Override
						public void onTextLinkClick(View textView,
								String clickedString) {
							try {
								// Every '#' is removed before opening, so "#music" opens the
								// hashtag "music".
								TwitterUtil.openHashtag(clickedString
										.replace("#", ""),
										TimelineAnnouncementDetails.this);
							} catch (Exception e) {
								// Nothing
							}
						}
					});
					// The post text is handed over only after all three click listeners are
					// attached.
					feedText.gatherLinksForText(post.getFeedText());
			feedText .setLinkTextColor(res.getColor(R.color.green));
			MovementMethod m = feedText.getMovementMethod();
			// Without LinkMovementMethod, taps would not reach the link spans. It is installed
			// only when no such method is already set and links are clickable.
			if ((m == null || !(m instanceof LinkMovementMethod))
					&& feedText.getLinksClickable()) {
				feedText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		if(Build.VERSION.SDK_INT>=19){
			parent.setLayoutParams(params);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        // The menu item's action view is a layout whose text view shows the share glyph in the
        // icon font and acts as the button.
        MenuItem shareitem = menu.findItem(R.id.item);
    	RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat.getActionView(shareitem);
    	TextView share = (TextView) shareLayout.findViewById(R.id.actionbar_menu_icon);
    	share.setText(getResources().getString(R.string.icon_share_2));
    	share.setTypeface(font);
    	share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
				
			}
		});
		return true;
	}
	public void share(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Example: event 42 and post 9 give .../event/42/status/9 after the fixed message.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this post http://events-portal.example/event/"+event.getId()+"/status/"+post.getId());
		// A chooser lets the user pick the target app each time.
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	/**
	 * Takes a View so it can serve as a click handler; the view is ignored and the same EventBasic
	 * is passed on under "event-basic".
	 */
	public void openEvent(View v){
		Intent eventDetailsIntent = new Intent(TimelineAnnouncementDetails.this,EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent);
	}
}
