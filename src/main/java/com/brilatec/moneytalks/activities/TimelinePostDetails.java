/*
 * Shows one timeline post passed in the launching intent: author avatar and name, relative time, a
 * line describing the kind of post, an optional image and session, and text with clickable links,
 * mentions and hashtags. The owner field, set in onCreate, decides whether the comment action or
 * the trash action appears. Deleting asks for confirmation, runs DeletePost, and on status 0
 * returns RESULT_OK with "post_id" so the caller can drop the post. A share action sends a link
 * built from the event and post ids.
 */
package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.DeletePost;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.HashtagUtils;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.widget.LinkClickListener;
import com.brilatec.moneytalks.widget.LinkEnabledTextView;

@SuppressWarnings("deprecation")
public class TimelinePostDetails extends KitkatStatusBarActivity {
	Post post;
	DeletePost deleteTask;
	LayoutInflater inflater;
	TextView trashIcon;
	Typeface iconFont;
	RelativeLayout parentLayout;
	ImageLoader imageLoader;
	DisplayImageOptions avatarOptions;
	DisplayImageOptions postImageOptions;
	Event event;
	BrilatecApplication app;
	
	/**
	 * Reapplies the status bar layout parameters inherited from KitkatStatusBarActivity on API 19
	 * and later, matching the same step at the end of onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
		    parentLayout.setLayoutParams(statusBarLayoutParams);
		}
	}



	TextView sessionName,commentIcon,commentText, userName, time, description;
	LinkEnabledTextView postText;
	ImageView postImage, userImage;
	User user;
	
	/**
	 * Set in onCreate and read in onCreateOptionsMenu to hide the trash icon. This relies on the
	 * menu being built after onCreate has run.
	 */
	boolean owner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.timeline_post_details_activity);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();
		// The corner radius is half the avatar size, so a square avatar is drawn as a circle;
		// RGB_565 uses two bytes per pixel instead of four.
		avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2)).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.circle_background).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
		postImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.image_icon).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		// The "post" and "event-basic" extras are read without null checks. post.getType(),
		// post.getAuthor() and event.getName() are used below, so a launching intent must carry
		// both.
		post = (Post) getIntent().getSerializableExtra("post");
		if(post.getType() == PostType.CHECKIN){
			getSupportActionBar().setTitle("Check-in");	
		}else{
			getSupportActionBar().setTitle("Post");
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		postText = (LinkEnabledTextView) findViewById(R.id.text);
		postImage = (ImageView) findViewById(R.id.post_image);
		sessionName = (TextView) findViewById(R.id.session_name);
		userImage = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		time = (TextView) findViewById(R.id.time);
		commentIcon = (TextView) findViewById(R.id.icon_comment);
		commentText = (TextView) findViewById(R.id.comment_text);
		description = (TextView) findViewById(R.id.description);
		commentIcon.setTypeface(iconFont);
		event = (Event) getIntent().getSerializableExtra("event-basic");
		
		user = post.getAuthor();
		imageLoader.displayImage(user.getPhotoUrl(), userImage, avatarOptions);
		// Name and username are HTML-escaped before being embedded in the markup, so characters
		// such as "<" or "&" show as text instead of being read as tags.
		String userNameHTML  = "<b>"+TextUtils.htmlEncode(user.getName())+"</b> " + " <font color=\"#aaaaaa\">@"+TextUtils.htmlEncode(user.getUsername())+"</font>";
		userName.setText(Html.fromHtml(userNameHTML));
		app = (BrilatecApplication) getApplicationContext();
		owner = app.isCurrentUser(user.getId());
		// Owners lose the actions row and its shadow line; other users get the comment icon and
		// label made visible.
		if (owner)
		{
			findViewById(R.id.actions).setVisibility(View.GONE);
			findViewById(R.id.shadow_line).setVisibility(View.GONE);
		}else{
			commentIcon.setVisibility(View.VISIBLE);
			commentText.setVisibility(View.VISIBLE);
		}
		time.setText(DateUtil.toRelativeTime(post.getCreatedAt()));
		// Check-ins read "checked in <event>". Other posts read "uploaded a new photo in <event>"
		// when an image URL is present, or "posted in <event>" when it is not.
		if(post.getType() == PostType.CHECKIN){
			String htmlString = "checked in <b>"+event.getName()+"</b>";
			description.setText(Html.fromHtml(htmlString));
		}else{
			if(!StringUtil.isEmpty(post.getImageUrl())){
				String htmlString = "uploaded a new photo in <b>"+event.getName()+"</b>";
				description.setText(Html.fromHtml(htmlString));
			}else{
				String htmlString = "posted in <b>"+event.getName()+"</b>";
				description.setText(Html.fromHtml(htmlString));
			}
		}
		
        if (!StringUtil.isEmpty(post.getImageUrl())) {
        	postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(post.getImageUrl(), postImage, postImageOptions);
		} else {
			postImage.setVisibility(View.GONE);
		}
        
        if (StringUtil.isEmpty(post.getSessionName())){
        	sessionName.setVisibility(View.GONE);
        }else{
        	if(sessionName != null){
        		sessionName.setVisibility(View.VISIBLE);
        		// For a session named "Keynote" this shows "at Keynote session".
        		sessionName.setText("at "+post.getSessionName()+" session");
	        }
        }
        String postTxt = post.getText();
        if (StringUtil.isEmpty(postTxt))
        	postText.setVisibility(View.GONE);
		else {
			// Clicking a mention does nothing in this screen.
			postText.setOnMentionClickListener(new LinkClickListener() {
				@Override
				public void onLinkClicked(String text) {
				}
			});
			postText.setOnLinkClickListener(new LinkClickListener() {
				@Override
				public void onLinkClicked(String text) {
					try{
						if (StringUtil.isValidText(text))
						{
				    		// The URL is opened as written. Any
				    		// exception, such as no app handling the URI, is swallowed, so the
				    		// click does nothing.
				    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
				    		startActivity(browserIntent);
				    	}
			    	}catch(Exception exp){
			    	}
				}
			});
			postText.setOnHashtagClickListener(new LinkClickListener() {
				@Override
				public void onLinkClicked(String text) {
					try{
						// Removes every "#" in the clicked text, so "#budget" opens the hashtag
						// "budget". Any exception is swallowed.
						String hashTag = text.replace("#", "");
						HashtagUtils.openHashtag(hashTag, TimelinePostDetails.this);
					}catch(Exception exp){
					}
				}
			});
			postText.setTextWithLinks(postTxt);
			postText.setLinkTextColor(getResources().getColor(R.color.main_color));
			// Spans in a TextView only react to touches under LinkMovementMethod, so it is
			// installed unless already present, and only when links are marked clickable.
			MovementMethod m = postText.getMovementMethod();
			if ((m == null || !(m instanceof LinkMovementMethod))) {
				if (postText.getLinksClickable()) {
					postText.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		}
        
        // Attached even when the image is GONE, which is harmless because a GONE view receives no
        // clicks.
        postImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelinePostDetails.this,ImageViewActivity.class);
				intent.putExtra("img_url", post.getImageUrl());
				startActivity(intent);
			}
		});
		if (android.os.Build.VERSION.SDK_INT >= 19) {
		    parentLayout.setLayoutParams(statusBarLayoutParams);
		}
	}

	/**
	 * Takes a View so it can act as a click handler. It forwards the same event extra to the event
	 * details screen.
	 */
	public void openEvent(View v)
	{
		Intent intent = new Intent(this, EventDetailsActivityNew.class);
		intent.putExtra("event-basic", event);
		startActivity(intent);
	}

	public void openUser(View v)
	{
	}

	public void mention(View v)
	{
		String text = "@" + user.getUsername() + " ";
		Intent intent = new Intent(this, AddPostActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("event-basic", event);
		startActivity(intent);
	}
	
	/**
	 * Assigned near the end of onCreateOptionsMenu, after the trash listener is created. The
	 * listener only touches it on a later click, so it is set by then.
	 */
	ProgressBar progressBar;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);

		MenuItem item = menu.findItem(R.id.item);
		RelativeLayout actionBarSwitch = (RelativeLayout) MenuItemCompat.getActionView(item);
		trashIcon = (TextView) actionBarSwitch.findViewById(R.id.done_icon);
		if (!owner)
			trashIcon.setVisibility(View.GONE);
		trashIcon.setText(getResources().getString(R.string.icon_trash));
		trashIcon.setTypeface(iconFont);
		final Activity activity = this;
		trashIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    builder.setMessage("Are you sure you want to delete this post?")
			        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) 
				    	{
			            	// During the delete the spinner replaces the trash icon. onComplete
			            	// swaps them back before checking the status.
			            	progressBar.setVisibility(View.VISIBLE);
			            	trashIcon.setVisibility(View.GONE);
		    	    		deleteTask = new DeletePost(activity, post.getId());
		    	    		deleteTask.setListener(new Callback2() {
								
								@Override
								public void onComplete() {
									progressBar.setVisibility(View.GONE);
			            			trashIcon.setVisibility(View.VISIBLE);
			            			// Status 0 means the server deleted the post. The id is
			            			// returned with RESULT_OK and the screen closes; any other
			            			// status shows a toast and stays open.
			            			if (deleteTask.getStatus() == 0)
			            			{
			            				Intent intent = new Intent();
			            				intent.putExtra("post_id", post.getId());
			            				setResult(Activity.RESULT_OK, intent);
			            				finish();
			            			}
			            			else
			            				Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
								}
							});
		    	    		deleteTask.execute();
				    	}
	            	});
			        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			            }
			        });
			    AlertDialog dialog = builder.create();
			    dialog.show();
			}
		});
		progressBar = (ProgressBar)actionBarSwitch.findViewById(R.id.progressBar);
		// MULTIPLY with white tints the indeterminate spinner drawable.
		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.white),
				android.graphics.PorterDuff.Mode.MULTIPLY);
		
		MenuItem shareItem = menu.findItem(R.id.share_item);
		RelativeLayout shareActionBarSwitch = (RelativeLayout) MenuItemCompat.getActionView(shareItem);
		TextView shareIcon = (TextView) shareActionBarSwitch.findViewById(R.id.actionbar_menu_icon);
		shareIcon.setText(getResources().getString(R.string.icon_share_2));
		shareIcon.setTypeface(iconFont);
		shareIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The shared text embeds the event id and the post id in the web link.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this post http://events.example/event/"+event.getId()+"/status/"+post.getId());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		});


		// Returning true makes the menu display.
		return true;
	}

}
