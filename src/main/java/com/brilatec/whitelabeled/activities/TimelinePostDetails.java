/*
 * Shows one timeline post (a check-in or a regular post) that arrives in the intent, together with
 * the event it belongs to. onCreate reads the "post" and "event-basic" extras and fills in the
 * avatar, the name line, the relative time, a description naming the event, an optional image, an
 * optional session line and link-aware text. onCreateOptionsMenu builds custom action views for
 * delete and share, and delete() later uses the progressBar and delete views that the menu
 * assigned. A confirmed delete runs DeletePostService. When its error flag is 0, the screen
 * returns RESULT_OK with the post id and finishes. The owner's own posts hide the actions row and
 * show the trash icon, and other users' posts show the mention controls.
 */
package com.brilatec.whitelabeled.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.DeletePostService;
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

public class TimelinePostDetails extends KitkatStatusBarActivity implements
		ApplicationConstants {
	/**
	 * Assigned only in onCreateOptionsMenu; delete() swaps the visibility of these two views while
	 * the request runs.
	 */
	ProgressBar progressBar;
	TextView delete;
	/**
	 * Comes from the "event-basic" extra: its name fills the description, and its id goes into the
	 * share text and into the intents this screen starts.
	 */
	EventBasic event;
	Typeface font;
	LinkEnabledTextView feedText;
	RelativeLayout parent;
	ImageLoader imageLoader;
	TextView sessionName, description;
	/**
	 * roundesOptions draws the circular avatar and Options draws the full post image; both cache
	 * in memory and on disc.
	 */
	DisplayImageOptions roundesOptions, Options;
	ImageView userImage;
	BrilatecApplication app;
	User owner;
	/**
	 * True when the application reports the post owner as the signed-in user; it decides both the
	 * actions row and the trash icon.
	 */
	boolean isLoggedInUser;
	TextView userName;
	TextView feedTime, mentionIcon;
	TextView mentionText;
	LayoutInflater mInflater;
	ImageView postImage;
	EventPostItem post;
	/**
	 * Held in a field so that the completion listener can read its error flag after execute().
	 */
	DeletePostService deletePostService;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the params inherited from the base activity to the root layout on KitKat and
		// newer, which is the same step onCreate ends with.
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.timeline_post_details_activity);
		parent = (RelativeLayout) findViewById(R.id.parent);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();

		// The corner radius is half the avatar dimension, so a square avatar becomes a circle: a
		// size of 48 px gives a radius of 24 px. RGB_565 stores 2 bytes per pixel instead of 4.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(getResources()
								.getDimensionPixelSize(
										R.dimen.feed_user_iamge_size) / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.circle_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		Options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The "post" extra is required, because its feed type is read straight away to pick the
		// title: CHECKIN gives "Check-in" and any other type gives "Post".
		post = (EventPostItem) getIntent().getSerializableExtra("post");
		if (post.getFeedType() == EventPostType.CHECKIN)
			getSupportActionBar().setTitle("Check-in");
		else
			getSupportActionBar().setTitle("Post");
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		feedText = (LinkEnabledTextView) findViewById(R.id.text);
		postImage = (ImageView) findViewById(R.id.post_image);
		sessionName = (TextView) findViewById(R.id.session_name);
		userImage = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		feedTime = (TextView) findViewById(R.id.time);
		mentionIcon = (TextView) findViewById(R.id.icon_comment);
		mentionText = (TextView) findViewById(R.id.comment_text);
		description = (TextView) this.findViewById(R.id.description);
		mentionIcon.setTypeface(font);

		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		owner = post.getOwner();
		imageLoader.displayImage(owner.getImageUrl(), userImage, roundesOptions);
		// Both names are HTML-escaped before they are placed in the markup, so a name that
		// contains < or & shows literally instead of being read as tags.
		userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(owner.getDisplayName())
				+ "</b>  <font color=\"#90a297\">@" + TextUtils.htmlEncode(owner.getUserName())
				+ "</font>"));

		app = (BrilatecApplication) getApplicationContext();
		isLoggedInUser = app.isLoggedInUser(owner.getId());
		// On the owner's own post the actions row and its shadow are removed; on anyone else's
		// post the mention icon and text are shown instead.
		if (isLoggedInUser) {
			findViewById(R.id.actions).setVisibility(View.GONE);
			findViewById(R.id.shadow_line).setVisibility(View.GONE);

		} else {
			mentionIcon.setVisibility(View.VISIBLE);
			mentionText.setVisibility(View.VISIBLE);
		}

		feedTime.setText(DateUtils
				.getRelativeTimeSpanStringGMT(post.getTime()));

		// Check-ins read "checked in <event>". Other posts read "uploaded a new photo in <event>"
		// when a large image URL exists, and "posted in <event>" when it does not.
		if (post.getFeedType() == EventPostType.CHECKIN)
			description.setText(Html.fromHtml("checked in <b>" + event.getName()
					+ "</b>"));
		else {
			if (!UtilFunctions.stringIsEmpty(post.getImageLarge()))
				description.setText(Html
						.fromHtml("uploaded a new photo in <b>"
								+ event.getName() + "</b>"));
			else
				description.setText(Html.fromHtml("posted in <b>"
						+ event.getName() + "</b>"));
		}

		// The image view is shown and loaded only for a non-empty large image URL; otherwise it
		// takes no space.
		if (!UtilFunctions.stringIsEmpty(post.getImageLarge())) {
			postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(post.getImageLarge(), postImage, Options);
		} else
			postImage.setVisibility(View.GONE);

		// An empty session name hides the line; for example, a session named "Keynote" shows "at
		// Keynote session".
		if (UtilFunctions.stringIsEmpty(post.getSessionName())) {
			sessionName.setVisibility(View.GONE);
		} else if (sessionName != null) {
			sessionName.setVisibility(View.VISIBLE);
			sessionName.setText("at " + post.getSessionName() + " session");
		}
		// Empty text hides the view. Otherwise the link, mention and hashtag listeners are set,
		// and then the text is handed to the view.
		String text = post.getFeedText();
		if (UtilFunctions.stringIsEmpty(text))
			feedText.setVisibility(View.GONE);
		else {
			feedText.setOnMentionClickListener(new TextLinkClickListener() {

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
				}
			});
			feedText.setOnLinkClickListener(new TextLinkClickListener() {

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {
						if (UtilFunctions.stringIsNotEmpty(clickedString)) {
							// The URL is opened as written. Any failure, such
							// as no app being able to handle it, is swallowed, so a tap may
							// silently do nothing.
							Intent myIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(clickedString));

							startActivity(myIntent);

						}

					} catch (Exception e) {
					}
				}
			});

			// replace strips every '#', not only the leading one, so "#android" becomes "android"
			// before TwitterUtil opens it; any exception is ignored.
			feedText.setOnHashtagClickListener(new TextLinkClickListener() {

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {
						TwitterUtil.openHashtag(
								clickedString.replace("#", ""),
								TimelinePostDetails.this);
					} catch (Exception e) {
					}
				}
			});

			feedText.gatherLinksForText(text);
			// Links are drawn in the yellow colour resource.
			feedText.setLinkTextColor(getResources().getColor(R.color.yellow));
			MovementMethod m = feedText.getMovementMethod();

			// Links only respond to taps with a LinkMovementMethod attached
			if ((m == null || !(m instanceof LinkMovementMethod))
					&& (feedText.getLinksClickable())) {
				feedText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// Opens ImageViewActivity with the large image URL under "img_url"; a view marked GONE
		// receives no taps, so this fires only when an image is shown.
		postImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelinePostDetails.this,
						ImageViewActivity.class);
				intent.putExtra("img_url", post.getImageLarge());
				startActivity(intent);
			}
		});
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	/**
	 * The View parameter lets layout XML wire this as an onClick handler; it opens event details
	 * for the same event extra.
	 */
	public void openEvent(View v) {
		Intent eventDetailsIntent = new Intent(this,
				EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent);
	}

	public void openUser(View v) {
	}

	public void mention(View v) {
		String data = "@" + owner.getUserName() + " ";
		Intent i = new Intent(this, AddPostActivity.class);
		i.putExtra("text", data);
		i.putExtra("event-basic", event);
		startActivity(i);
	}

	/**
	 * Sends a plain-text message through the system chooser; the text carries the event id and the
	 * post id.
	 */
	public void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(
				Intent.EXTRA_TEXT,
				"Check out this post http://events.example/event/" + event.getId()
						+ "/status/" + post.getId());
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	/**
	 * Asks for confirmation first. Only the Delete button starts the request, and Cancel just
	 * closes the dialog.
	 */
	public void delete() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this post?")
				.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// While the request runs, the spinner replaces the trash icon; the
								// listener below swaps them back whatever the outcome.
								progressBar.setVisibility(View.VISIBLE);
								delete.setVisibility(View.GONE);
								deletePostService = new DeletePostService(
										TimelinePostDetails.this, post.getId());
								deletePostService
										.setOnTaskFinishedListener(new OnTaskFinishedListener() {

											@Override
											public void onTaskFinishedListener() {
												progressBar
														.setVisibility(View.GONE);
												delete.setVisibility(View.VISIBLE);
												// An error flag of 0 counts as success; any other
												// value keeps the screen open and shows the server
												// error toast.
												if (deletePostService
														.getStatusErrorFlag() == 0) {
													Intent data = new Intent();
													data.putExtra("post_id",
															post.getId());
													// The caller receives the deleted post's id under
													// "post_id" in the result data.
													setResult(
															Activity.RESULT_OK,
															data);
													finish();
												} else {
													Toast.makeText(
															TimelinePostDetails.this,
															R.string.server_error_msg,
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
								deletePostService.execute();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Both items use custom action views, so their taps go to the listeners set here, not to
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
		MenuItem menuitem = menu.findItem(R.id.item);

		RelativeLayout deleteLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		delete = (TextView) deleteLayout.findViewById(R.id.done_icon);
		// The trash icon is hidden on posts owned by other users, so delete() can only be reached
		// from the owner's own post.
		if (!isLoggedInUser)
			delete.setVisibility(View.GONE);
		delete.setText(getResources().getString(R.string.icon_trash));
		delete.setTypeface(font);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		progressBar = (ProgressBar) deleteLayout
				.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		MenuItem shareitem = menu.findItem(R.id.share_item);
		RelativeLayout shareLayout = (RelativeLayout) MenuItemCompat
				.getActionView(shareitem);
		TextView share = (TextView) shareLayout
				.findViewById(R.id.actionbar_menu_icon);
		share.setText(getResources().getString(R.string.icon_share_2));
		share.setTypeface(font);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		// Returning true makes the menu show.
		return true;
	}
}
