/*
 * Shows one timeline post for an event. onCreate reads a serialized TimeSlot and Post from the
 * launching intent, loads the event cover and the post's optional image through the shared
 * ImageLoader, and fills in the title, relative date and linkified text. The options menu adds an
 * icon that shares a text link built from the event title and post id, and openEvent passes the
 * same event on to EventDetailsActivityNew. On API 19 and up, the base class's kitkatLayoutParams
 * are applied to the root layout in onCreate and again on each configuration change.
 */
package com.brilatec.brainscape.activities;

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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.HashtagHelper;
import com.brilatec.brainscape.widget.LinkClickListener;
import com.brilatec.brainscape.widget.LinkEnabledTextView;
import com.brilatec.moneytalks.R;

public class TimelineAnnouncementDetails extends KitkatStatusBarActivity {
	
	DisplayImageOptions coverOptions;
	DisplayImageOptions avatarOptions;
	RelativeLayout rootLayout;
	ImageLoader imageLoader;

	
	ImageView coverImage;
	TextView iconView;
	TextView titleView;
	LinkEnabledTextView contentView;

	TextView dateView;
	TimeSlot eventBasic;
	Post post;
	Typeface iconTypeface;

	/**
	 * Only runs for configuration changes the activity handles itself, and it relies on rootLayout
	 * having been set in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Apply the KitKat status bar layout params to the root layout
		if (Build.VERSION.SDK_INT >= 19)
	    {
			rootLayout.setLayoutParams(kitkatLayoutParams);
	    }

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem item = menu.findItem(R.id.tag_edittext);
		RelativeLayout rootView = (RelativeLayout) MenuItemCompat.getActionView(item); 
		TextView iconView = (TextView) rootView.findViewById(R.id.actionbar_menu_icon);
		iconView.setText(getResources().getString(R.string.icon_save));
		// Uses the typeface loaded in onCreate, which runs before the menu is created, so the icon
		// glyph renders.
		iconView.setTypeface(iconTypeface);
		iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this post " + "http://app.example/event/" + eventBasic.getTitle() + "/status/" + post.getPostId());
                startActivity(Intent.createChooser(sharingIntent, "Share"));
				
			}
		});
	
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Announcement");
		
		imageLoader = ImageLoader.getInstance();
		// Cover images get rounded corners sized by a dimension resource, are stretched exactly to
		// the view, are cached in memory and on disc, and are decoded as RGB_565 (2 bytes per
		// pixel, no alpha).
		coverOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.event_cover_image_corner))).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.send).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Post images use the same caching and decoding, without rounding or forced scaling.
		avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.level_bk).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		
		Intent intent = getIntent();
		// The caller must supply both extras under these keys, because the rest of onCreate and
		// the share handler dereference eventBasic and post.
		eventBasic = (TimeSlot) (intent.getSerializableExtra("event-basic"));

		post = (Post) intent.getSerializableExtra("post");

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.agenda_tracks_menu);

		rootLayout = (RelativeLayout) findViewById(R.id.email);
		iconView = (TextView) findViewById(R.id.icon_ends2);
		contentView = (LinkEnabledTextView) findViewById(R.id.agenda_item3);
		
		iconView.setTypeface(iconTypeface);

		coverImage = (ImageView) findViewById(R.id.agenda_title2);

		titleView = (TextView) findViewById(R.id.ends2);

		dateView = (TextView) findViewById(R.id.answers);
		// The cover URL comes from getLabel and the title from getDescription, and the relative
		// date is derived from post.getLink.
		imageLoader.displayImage(eventBasic.getLabel(), coverImage, coverOptions);
		titleView.setText(eventBasic.getDescription());
		dateView.setText(DateHelper.toRelativeTime(post.getLink()));

		final ImageView imageView = (ImageView) findViewById(R.id.time3);
		
		// The image is shown only for a non-blank subtitle; otherwise the view keeps the
		// visibility set in the layout.
		if(!CommonUtils.isBlank(post.getSubtitle())){
			imageView.setVisibility(View.VISIBLE);
    		imageLoader.displayImage(post.getSubtitle(), imageView, avatarOptions);
    		imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TimelineAnnouncementDetails.this, ImageViewActivity.class);
					intent.putExtra("img_url", post.getSubtitle());
					startActivity(intent);
				}
			});
			
    	}

		

		contentView.setOnMentionClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String autorId) {
				// Mentions are not handled on this screen
			}
		});

		contentView.setOnLinkClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String linkText) {
				try {
					// Null or blank links are ignored, and any exception from starting the view
					// intent is swallowed, so a failed tap does nothing.
					if (CommonUtils.isNotNullOrBlank(linkText)) {

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
						startActivity(i);
					}

				} catch (Exception e) {
					
				}

			}
		});
		
		contentView.setOnHashtagClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String hashtag) {

				try{
    				// Strips every '#' before lookup, so "#news" becomes "news".
    				hashtag = hashtag.replace("#", "");
    				
    				HashtagHelper.openHashtag(hashtag, TimelineAnnouncementDetails.this);
    				
    			}catch(Exception e){
    				
    			} 

			}
		});

		contentView.setLinkedText(post.getText());
		contentView.setLinkTextColor(resources.getColor(R.color.gray_sep));
		
		// Make links clickable unless a link movement method is already set
		final MovementMethod m = contentView.getMovementMethod();
		// ClickableSpans only receive taps under a LinkMovementMethod, so one is installed when
		// links are clickable and none is already set.
		if ((m == null || !(m instanceof LinkMovementMethod)) && contentView.getLinksClickable()) {
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		 
		// Same KitKat adjustment as in onConfigurationChanged; it needs rootLayout, which is
		// assigned above.
		if (Build.VERSION.SDK_INT >= 19)
	    {
			rootLayout.setLayoutParams(kitkatLayoutParams);

	    }

	}

	/**
	 * Takes a View so it can serve as a click handler, and forwards the serialized event under the
	 * same "event-basic" key this screen reads.
	 */
	public void openEvent(View view) {
		Intent intent = new Intent(TimelineAnnouncementDetails.this, EventDetailsActivityNew.class);
		intent.putExtra("event-basic", eventBasic);
		startActivity(intent);
	}

}
