/*
 * Shows a single announcement from an event's timeline: the event's image and name as the author
 * line, the post's age, an optional large picture and link-aware text. The event and the post
 * arrive as the serializable extras "event-basic" and "post", and onCreate draws everything from
 * them in one pass. The text view's listeners open tapped URLs and hashtags. The share action in
 * the menu and openEvent reuse the same event and post.
 */
package com.brilatec.whitelabeled.activities;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.TwitterUtil;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.brilatec.whitelabeled.widget.LinkEnabledTextView;
import com.brilatec.whitelabeled.widget.TextLinkClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the whole view of an announcement in the event timeline wall.
 */
public class TimelineAnnouncementDetails extends KitkatStatusBarActivity implements ApplicationConstants {

	DisplayImageOptions roundedOptions ;
	/**
	 * Unlike roundedOptions, this set has no rounding or stretching and uses an image placeholder
	 * while loading. It is used for the post's large picture.
	 */
	DisplayImageOptions Options;
	Typeface font;
	ImageView userImage;
	EventBasic event;
	EventPostItem post;
	TextView userName, feedTime;
	ImageLoader imageLoader;
	LinkEnabledTextView feedText;
	TextView announcIcon;
	RelativeLayout parent;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API 19 and later the inherited params are applied again after a configuration change,
		// matching the end of onCreate.
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_default, menu);
		MenuItem shareitem= menu.findItem(R.id.item);
		RelativeLayout menuLayout =(RelativeLayout) MenuItemCompat.getActionView(shareitem);
		TextView share = (TextView) menuLayout.findViewById(R.id.actionbar_menu_icon);
		// The share icon is a glyph from the icon font loaded in onCreate, which runs before the
		// menu is built.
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

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Announcement");
		imageLoader=ImageLoader.getInstance();

		roundedOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		Options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.image_icon)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// Both extras must be present, since event and post are read as soon as the views below
		// are found.
		event= (EventBasic) getIntent().getSerializableExtra("event-basic");
		post =(EventPostItem) getIntent().getSerializableExtra("post");

		setContentView(R.layout.announcement_details);
		parent = (RelativeLayout)findViewById(R.id.parent);

		announcIcon = (TextView) findViewById(R.id.announce_icon);
		feedText =(LinkEnabledTextView)findViewById(R.id.text);


		announcIcon.setTypeface(font);
		userImage =(ImageView) findViewById(R.id.user_image);
		userName = (TextView)findViewById(R.id.user_name) ;
		feedTime = (TextView) findViewById(R.id.time) ;


		// The author line shows the event, not a person: its image with rounded corners, and its
		// name.
		imageLoader.displayImage(event.getImageUrl(), userImage, roundedOptions);
		userName.setText(event.getName());
		feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(post.getTime()));


		ImageView postImage =(ImageView)findViewById(R.id.post_image);
		// The large picture is shown only when its URL is non-empty, and only then can it be
		// tapped to open full screen in ImageViewActivity. Otherwise the view keeps the visibility
		// set in the layout.
		if (!UtilFunctions.stringIsEmpty(post.getImageLarge())){
			postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(post.getImageLarge(), postImage, Options);
			postImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent= new Intent(TimelineAnnouncementDetails.this, ImageViewActivity.class);
					intent.putExtra("img_url", post.getImageLarge());
					startActivity(intent);
				}
			});
		}


		feedText.setOnMentionClickListener(new TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View textView, final String clickedString) {



			}
		});



		feedText.setOnLinkClickListener(new TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				try {
					if (UtilFunctions.stringIsNotEmpty(clickedString)){
						// Empty strings are skipped. The link is opened as written, and any
						// exception such as no app for the URI is ignored.
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedString));
						startActivity(myIntent);
					}
				}
				catch (Exception e){
				}
			}
		});


		feedText.setOnHashtagClickListener(new TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View textView, final String clickedString) {
				try
				{
					// Every '#' is removed before the tag goes to TwitterUtil, so "#demo" becomes
					// "demo". Any exception is swallowed.
					TwitterUtil.openHashtag(clickedString.replace("#", ""), TimelineAnnouncementDetails.this);
				}
				catch (Exception e) {

				}
			}
		});

		// The listeners are registered before the post text is parsed into links.
		feedText.gatherLinksForText(post.getFeedText());
		feedText.setLinkTextColor(res.getColor(R.color.yellow));

		MovementMethod m = feedText.getMovementMethod();
		// ClickableSpan taps only register under a LinkMovementMethod. One is installed when none
		// is set and the view allows clickable links.
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			if (feedText.getLinksClickable()) {
				feedText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}





		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}


	/**
	 * Gives the ability to share a post via any of the social media {@link Intent}s
	 */
	public void share(){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The event id and post id go into the status path, so event 7 and post 99 give a path
		// ending in /event/7/status/99.
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this post http://eventsite.example/event/"+event.getId()+"/status/"+post.getId() );
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	/**
	 * Opens the event in {@link EventDetailsActivityNew}
	 * @param v
	 */
	public void openEvent(View v){
		Intent eventDetailsIntent= new Intent(this, EventDetailsActivityNew.class);
		// The event is passed under "event-basic", the same key the ticket screen uses for
		// EventDetailsActivityNew.
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent);
	}
}
