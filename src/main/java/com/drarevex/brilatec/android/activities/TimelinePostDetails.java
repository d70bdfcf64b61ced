/*
 * Shows one timeline post or check-in, which the caller must pass as the "post" and "event-basic"
 * intent extras: an author header, a description line, an optional photo, an optional session name
 * and link-enabled text. onCreate reads the extras, sets up the image options and fills every
 * view, and its click handlers read the shared post, event, owner and isLoggedInUser fields.
 * onCreateOptionsMenu builds the trash and share action views and assigns the delete and
 * progressBar fields. delete() needs both fields, so it only works after the menu exists. It asks
 * for confirmation, runs DeletePostService and, on success, returns the post id with RESULT_OK.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.DeletePostService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.drarevex.brilatec.android.widget.LinkEnabledTextView;
import com.drarevex.brilatec.android.widget.TextLinkClickListener;

public class TimelinePostDetails extends KitkatStatusBarActivity implements
		ApplicationConstants {
	LayoutInflater mInflater;

	LinkEnabledTextView feedText;

	ImageView userImage;
	ImageView postImage;

	TextView userName;
	TextView feedTime;
	TextView sessionName;

	TextView mentionIcon;
	TextView mentionText;

	ProgressBar progressBar;

	TextView description;
	TextView delete;
	RelativeLayout parent;

	/**
	 * True when the post's owner is the signed-in user. It hides the mention actions, keeps the
	 * trash icon visible and sends openUser to the user's own profile.
	 */
	boolean isLoggedInUser;

	User owner;
	EventPostItem post;
	EventBasic event;
	BrilatecApplication app;
	Typeface font;
	ImageLoader imageLoader;
	/**
	 * Used for the author avatar; the post photo uses the square Options below.
	 */
	DisplayImageOptions roundesOptions;
	DisplayImageOptions Options;
	DeletePostService deletePostService;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Re-applies the inherited params after a configuration change, on KitKat and later
			// only, matching the last step of onCreate.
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

		// The corner radius is half the avatar size, which turns a square avatar into a circle; a
		// 48px size gives a 24px radius.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(getResources()
								.getDimensionPixelSize(
										R.dimen.feed_user_iamge_size) / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.circle_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565).build();

		Options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// A missing "post" extra leaves post null, and the getFeedType call below then throws, so
		// callers must always supply it.
		post = (EventPostItem) getIntent().getSerializableExtra("post");

		if (post.getFeedType() == EventPostType.CHECKIN) {
			getSupportActionBar().setTitle("Check-in");
		} else {
			getSupportActionBar().setTitle("Post");
		}

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		feedText = (LinkEnabledTextView) findViewById(R.id.text);
		postImage = (ImageView) findViewById(R.id.post_image);

		sessionName = (TextView) findViewById(R.id.session_name);

		userImage = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		feedTime = (TextView) findViewById(R.id.time);

		mentionIcon = (TextView) findViewById(R.id.icon_comment);
		mentionText = (TextView) findViewById(R.id.comment_text);

		description = (TextView) findViewById(R.id.description);

		mentionIcon.setTypeface(font);

		// The event is read here but first used in the description below; every description branch
		// calls event.getName(), so this extra is required too.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");

		owner = post.getOwner();
		imageLoader.displayImage(owner.getImageUrl(), userImage,
				roundesOptions);
		// Both names are HTML-escaped before being wrapped in markup, so a name such as "A<b"
		// appears literally as "A<b" and is not parsed as a tag.
		userName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(owner.getDisplayName()) + "</b>"
				+ "  <font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(owner.getUserName())
				+ "</font>"));

		app = (BrilatecApplication) getApplicationContext();

		// Compares the owner's id with the signed-in account; the result decides the visible
		// actions here, in openUser and in onCreateOptionsMenu.
		isLoggedInUser = app.isLoggedInUser(owner.getId());

		// On the user's own post the action row and its shadow are removed, since mentioning
		// yourself is not offered.
		if (isLoggedInUser) {
			findViewById(R.id.actions).setVisibility(View.GONE);
			findViewById(R.id.shadow_line).setVisibility(View.GONE);
		} else {
			mentionIcon.setVisibility(View.VISIBLE);
			mentionText.setVisibility(View.VISIBLE);
		}

		feedTime.setText(DateUtils.getRelativeTimeSpanStringGMT(post.getTime()));

		// Picks the verb: a check-in says "checked in"; another post with a large image says
		// "uploaded a new photo"; anything else says "posted".
		if (post.getFeedType() == EventPostType.CHECKIN) {
			description.setText(Html.fromHtml("checked in <b>"
					+ event.getName() + "</b>"));
		} else {
			if (!UtilFunctions.stringIsEmpty(post.getImageLarge())) {
				description.setText(Html.fromHtml("uploaded a new photo in <b>"
						+ event.getName() + "</b>"));

			} else {
				description.setText(Html.fromHtml("posted in <b>"
						+ event.getName() + "</b>"));
			}
		}

		// The same non-empty image test as the description decides whether the photo view is shown
		// and loaded.
		if (!UtilFunctions.stringIsEmpty(post.getImageLarge())) {
			postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(post.getImageLarge(), postImage, Options);
		} else {
			postImage.setVisibility(View.GONE);
		}

		// An empty session name hides the line; "Keynote" would display as "at Keynote session".
		if (UtilFunctions.stringIsEmpty(post.getSessionName())) {
			sessionName.setVisibility(View.GONE);
		} else if (sessionName != null) {
			sessionName.setVisibility(View.VISIBLE);
			sessionName.setText("at " + post.getSessionName() + " session");
		}

		String text = post.getFeedText();
		if (UtilFunctions.stringIsEmpty(text)) {
			feedText.setVisibility(View.GONE);
		} else {

			// On a mention tap, the signed-in user's own name opens MyProfileActivity. Any other
			// name opens UserProfileActivity with the first character dropped, so "@sam" passes
			// "sam". Any exception, such as no activity being found, is dropped silently.
			feedText.setOnMentionClickListener(new TextLinkClickListener() {

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {
						Intent i;

						if (app.isLoggedInUserName(clickedString)) {
							i = new Intent(TimelinePostDetails.this,
									MyProfileActivity.class);

						} else {
							i = new Intent(TimelinePostDetails.this,
									UserProfileActivity.class);
							i.putExtra("user-name",
									clickedString.substring(1));

						}
						startActivity(i);

					} catch (Exception e) {

					}

				}
			});
			// An empty link string is ignored; anything else is opened with ACTION_VIEW on the
			// parsed URI.
			feedText.setOnLinkClickListener(new TextLinkClickListener() {

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {

						if (UtilFunctions.stringIsNotEmpty(clickedString)) {
							Intent myIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(clickedString));
							startActivity(myIntent);

						}

					} catch (Exception e) {

					}

				}
			});

			// replace strips every '#', so "#java" is passed on as "java".
			feedText.setOnHashtagClickListener(new TextLinkClickListener() {
				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					try {
						TwitterUtil.openHashtag(clickedString.replace("#", ""),
								TimelinePostDetails.this);
					} catch (Exception e) {
					}

				}
			});

			// The three listeners are registered before the links are gathered from the text.
			feedText.gatherLinksForText(text);
			feedText.setLinkTextColor(getResources().getColor(R.color.green));
			// Clickable spans in a TextView only react to taps under a LinkMovementMethod, so one
			// is installed here unless it is already present or links are disabled.
			MovementMethod m = feedText.getMovementMethod();
			if ((m == null || !(m instanceof LinkMovementMethod))) {
				if (feedText.getLinksClickable()) {
					feedText.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

		}

		// The listener is attached even when the photo is GONE; a GONE view receives no taps, so
		// it only fires when an image exists.
		postImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelinePostDetails.this,
						ImageViewActivity.class);
				intent.putExtra("img_url", post.getImageLarge());
				startActivity(intent);
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	/**
	 * Opens the event's detail screen, passing on the same EventBasic received by this activity.
	 */
	public void openEvent(View v) {
		Intent eventDetailsIntent = new Intent(this,
				EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", event);
		startActivity(eventDetailsIntent);
	}

	/**
	 * Your own avatar opens your profile. Another user's opens their event card, which needs both
	 * the event and the owner.
	 */
	public void openUser(View v) {
		Intent i;

		if (isLoggedInUser) {
			i = new Intent(this, MyProfileActivity.class);
		} else {
			i = new Intent(this, UserEventCardActivity.class);
			i.putExtra("event-basic", event);
			i.putExtra("user", owner);
		}
		this.startActivity(i);
	}

	public void mention(View v) {

		String data = "@" + owner.getUserName() + " ";
		Intent i = new Intent(this, AddPostActivity.class);
		i.putExtra("text", data);
		i.putExtra("event-basic", event);
		startActivity(i);
	}

	/**
	 * Shares a plain-text line that embeds the event id and post id through the system chooser.
	 */
	public void share() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(
				android.content.Intent.EXTRA_TEXT,
				"Check out this post http://share.example/event/"
						+ event.getId() + "/status/" + post.getId());
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	public void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this post?")
				.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								// The spinner replaces the trash icon while the request runs, so
								// the delete cannot be started twice.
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
												// An error flag of 0 means the server accepted the
												// delete. The id is returned to the starting
												// activity, and this screen closes because the post
												// no longer exists.
												if (deletePostService
														.getStatusErrorFlag() == 0) {
													Intent data = new Intent();
													data.putExtra("post_id",
															post.getId());
													setResult(RESULT_OK, data);
													finish();
												} else {
													// Any non-zero flag leaves the screen open with the
													// trash icon restored, so the user can try again.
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

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// user canceled the dialog
								dialog.cancel();
							}
						});
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menu items use custom action views, so the icons, clicks and spinner are wired by
		// hand here rather than in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout deleteLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);

		delete = (TextView) deleteLayout.findViewById(R.id.done_icon);
		// Only the owner keeps the trash icon; for everyone else it stays hidden.
		if (!isLoggedInUser) {
			delete.setVisibility(View.GONE);
		}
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
		// MULTIPLY with white tints the spinner's drawable to the white used by the icons.
		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.MULTIPLY);

		MenuItem shareitem = menu.findItem(R.id.share_item);

		RelativeLayout layout = (RelativeLayout) MenuItemCompat
				.getActionView(shareitem);
		TextView share = (TextView) layout
				.findViewById(R.id.actionbar_menu_icon);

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

}
