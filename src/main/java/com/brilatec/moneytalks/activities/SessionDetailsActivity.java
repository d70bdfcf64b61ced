/*
 * Shows one agenda session of an event. onCreate reads the Event and EventSchedule passed as
 * intent extras and binds them to the views through bindSessionDetails. It then starts three
 * requests: a fresher session preview, the session's comments (up to five are shown) and its
 * speakers; each listener fills its part of the layout when it completes. The session field is
 * shared state: the preview may replace it, and the bookmark and like handlers change its
 * published flag, all-day flag and count to match the server. After a bookmark or like tap,
 * leaving by back or home hands the updated session back to the caller.
 */
package com.brilatec.moneytalks.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.AgendaPreviewTask;
import com.brilatec.moneytalks.api.AgendaSessionLikeRequest;
import com.brilatec.moneytalks.api.AgendaSpeakersTask;
import com.brilatec.moneytalks.api.BookmarkSessionRequest;
import com.brilatec.moneytalks.api.GetSessionComments;
import com.brilatec.moneytalks.api.UnbookmarkSessionRequest;
import com.brilatec.moneytalks.api.UnlikeSessionRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionDetailsActivity extends KitkatStatusBarActivity {

	/**
	 * Created only by a bookmark or like tap, even if the request later fails; while it is null,
	 * back and home finish without setting a result.
	 */
	Intent resultIntent;
	/**
	 * Starts as the intent extra and may be replaced by the server preview; the bookmark and like
	 * handlers and the result intent read whichever object is current.
	 */
	EventSchedule session;
	Event eventBasic;
	ArrayList<Speaker> speakers;
	/**
	 * Latest comment list from the server; at most its first five entries are rendered.
	 */
	ArrayList<Post> comments;

	TextView nameText, descriptionText, dateText, timeText, locationText, dateIconText, timeIconText,
			locationIconText, speakerLabel, commentIconText, viewAllCommentsText, likesIconText, likeCountText,
			trackNameText;

	/**
	 * Comes from the action view in onCreateOptionsMenu, so it is still null during onCreate until
	 * the menu has been built.
	 */
	ProgressBar progressBar;

	View trackView;
	TextView bookmarkIconText;
	TextView bookmarkText;
	TextView bookmarkAddIconText;

	AgendaSessionLikeRequest likeTask;
	UnlikeSessionRequest unlikeTask;
	AgendaSpeakersTask speakersTask;
	AgendaPreviewTask sessionTask;
	GetSessionComments commentsTask;

	BookmarkSessionRequest addBookmarkTask;
	UnbookmarkSessionRequest unbookmarkTask;
	Typeface iconTypeface;

	LinearLayout speakersLayout;

	ImageLoader imageLoader;

	DisplayImageOptions userImageOptions;
	DisplayImageOptions coverImageOptions;

	FrameLayout bookmarkLayout;

	TextView doneIcon; // this is the TextView in the action view

	LinearLayout commentsLayout;

	LayoutInflater inflater;

	RelativeLayout parentLayout;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// statusBarLayoutParams comes from the base class; it is reapplied after a configuration
		// change, just as at the end of onCreate.
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parentLayout.setLayoutParams(statusBarLayoutParams);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one post() uses to start AddPostActivity, so this branch reloads
		// the comments after a successful post.
		if (Activity.RESULT_OK == resultCode) {
			// this means that the user just added a comment
			if (requestCode == 1) {
				// The task is replaced with a new one built from the same event and session ids.
				commentsTask = new GetSessionComments(this, eventBasic.getId(), session.getEventId());

				commentsTask.setListener(new Callback2() {

					@Override
					public void onComplete() {
						if (commentsTask.getStatus() == 0) {
							comments = commentsTask.getComments();

							if (comments != null && comments.size() > 0) {

								int size = comments.size();
								// The list is capped at five rows; for example, 12 comments give
								// the view-all label plus 5 post rows.
								if (size > 5) {
									size = 5;
								}

								if (size > 0) {
									commentsLayout.setVisibility(View.VISIBLE);
									// Clearing first makes a reload replace the earlier rows
									// instead of adding to them; the view-all label is put back so
									// it stays on top.
									commentsLayout.removeAllViews();
									commentsLayout.addView(viewAllCommentsText);
								}

								for (int i = 0; i < size; i++) {
									Post post = comments.get(i);
									View view = inflater.inflate(R.layout.timeline_post_layout, null);

									TextView messageText = (TextView) view.findViewById(R.id.text);

									ImageView postImage = (ImageView) view.findViewById(R.id.post_image);
									ImageView userImage = (ImageView) view.findViewById(R.id.user_image);
									TextView userNameText = (TextView) view.findViewById(R.id.user_name);
									TextView postTimeText = (TextView) view.findViewById(R.id.time);
									TextView sessionName = (TextView) view.findViewById(R.id.session_name);
									sessionName.setVisibility(View.GONE);

									messageText.setText(post.getText());
									imageLoader.displayImage(post.getAuthor().getPhotoUrl(), userImage,
											userImageOptions);
									// The name and username are HTML-escaped before being wrapped
									// in bold and grey font markup, so characters such as < in
									// them are shown as text rather than read as tags.
									userNameText.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(post.getAuthor().getName()) + "</b>  "
											+ "<font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(post.getAuthor().getUsername()) + "</font>"));
									postTimeText.setText(DateUtil.toRelativeTime(post.getCreatedAt()));

									if (!StringUtil.isEmpty(post.getImageUrl())) {
										postImage.setVisibility(View.VISIBLE);
										imageLoader.displayImage(post.getImageUrl(), postImage, coverImageOptions);
									} else {
										postImage.setVisibility(View.GONE);
									}

									commentsLayout.addView(view);
								}

								// The whole comments block opens the full timeline, not just the
								// view-all label.
								commentsLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										openAllComments(view);
									}
								});
							} else {
								commentsLayout.setVisibility(View.GONE);
							}
						}
						// The null check covers a completion that arrives before the options menu
						// has created the spinner.
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});

				commentsTask.execute();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Any exception while building the parameters or logging is swallowed, so analytics cannot
		// stop the screen from starting.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Event_Id", eventBasic.getId());
			params.put("Session_Id", session.getEventId());
			params.put("Session_Name", session.getSessionName());

			// Log the Flurry event with parameters
			FlurryAgent.logEvent("Session_View", params);
		} catch (Exception e) {
			// ignore
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field so the comment and speaker listeners can inflate row views later.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.session));

		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		imageLoader = ImageLoader.getInstance();

		// Avatars are clipped to a circle: the corner radius is half the avatar size. Both option
		// sets cache in memory and on disc and decode to RGB_565.
		userImageOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources
						.getDimensionPixelSize(R.dimen.feed_user_iamge_size) / 2))
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.circle_background).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Post images use a fixed corner radius and the rounded placeholder while they load.
		coverImageOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(resources
						.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.drawable.rounded_background).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.session_details_activity);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);

		// The intent should has the session object
		Bundle extras = getIntent().getExtras();
		// Both extras are required. getExtras() returns null when no extras were passed, and then
		// this line throws.
		eventBasic = (Event) extras.get("event-basic");
		this.session = (EventSchedule) extras.get("session");

		// SET THE "BOOKMARKED" INFO
		bookmarkText = (TextView) findViewById(R.id.bookmark_txt);
		bookmarkAddIconText = (TextView) findViewById(R.id.icon_bookmark_add);
		bookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);
		// The tap toggles the bookmark using the published flag: a published session is
		// unbookmarked, otherwise it is bookmarked. The flag and the views change only when the
		// request returns status 0; any other status shows a toast and leaves them unchanged.
		bookmarkLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Creating the result intent here marks the session as changed for onBackPressed
				// and the home button.
				resultIntent = new Intent();
				if (session.isPublished()) {
					progressBar.setVisibility(View.VISIBLE);

					bookmarkIconText.setEnabled(true);
					unbookmarkTask = new UnbookmarkSessionRequest(SessionDetailsActivity.this, eventBasic.getId(),
							session.getEventId());
					unbookmarkTask.setListener(new Callback2() {
						@Override
						public void onComplete() {
							progressBar.setVisibility(View.GONE);

							bookmarkIconText.setEnabled(true);
							if (unbookmarkTask.getStatus() == 0) {
								// The local flag is changed only after the server confirms, so the
								// next tap sends the opposite request.
								session.setPublished(false);
								bookmarkIconText.setTextColor(resources.getColor(R.color.disabled));
								bookmarkAddIconText.setTextColor(resources.getColor(R.color.disabled));
								bookmarkText.setTextColor(resources.getColor(R.color.disabled));
								bookmarkAddIconText.setText(resources.getString(R.string.icon_plus_sign));
								bookmarkText.setText(getString(R.string.add_to_agenda));
							} else {
								Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}

						}
					});
					unbookmarkTask.execute();
				} else {
					// FLURRY
					Map<String, String> params = new HashMap<String, String>();
					params.put("Session", session.getSessionName());
					params.put("Session_Id", session.getEventId());
					params.put("Event_Id", eventBasic.getId());
					params.put("Loc", "Session_Details");
					// Log the Flurry event with parameters
					FlurryAgent.logEvent("Session_Bookmark", params);

					// BOOKMARK THE SESSION
					progressBar.setVisibility(View.VISIBLE);

					// The icon is disabled while the request runs and enabled again in the
					// listener, whatever the status.
					bookmarkIconText.setEnabled(false);
					String hey = eventBasic.getId() + "";
					hey = hey + "hey";

					addBookmarkTask = new BookmarkSessionRequest(SessionDetailsActivity.this, eventBasic.getId(),
							session.getEventId());
					addBookmarkTask.setListener(new Callback2() {
						@Override
						public void onComplete() {
							progressBar.setVisibility(View.GONE);
							bookmarkIconText.setEnabled(true);
							if (addBookmarkTask.getStatus() == 0) {
								// Mirrors the published branch of bindSessionDetails so the views
								// match what a fresh bind would show.
								session.setPublished(true);
								bookmarkIconText.setTextColor(resources.getColor(R.color.main_color));
								bookmarkAddIconText.setTextColor(resources.getColor(R.color.main_color));
								bookmarkAddIconText.setText(resources.getString(R.string.icon_ok_sign));
								bookmarkText.setText(getString(R.string.added_to_agenda));
								bookmarkText.setTextColor(resources.getColor(R.color.main_color));
							} else {
								Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					addBookmarkTask.execute();
				}

			}
		});

		// SET THE TRACK INFO
		trackView = findViewById(R.id.track);
		trackNameText = (TextView) findViewById(R.id.track_name);

		speakersLayout = (LinearLayout) findViewById(R.id.speakers_layout);
		commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		viewAllCommentsText = (TextView) findViewById(R.id.view_all_comments);

		speakerLabel = (TextView) findViewById(R.id.speaker_label);

		nameText = (TextView) findViewById(R.id.name);
		descriptionText = (TextView) findViewById(R.id.session_description);
		timeText = (TextView) findViewById(R.id.session_time);
		dateText = (TextView) findViewById(R.id.session_date);
		locationText = (TextView) findViewById(R.id.session_location);

		dateIconText = (TextView) findViewById(R.id.icon_date);
		locationIconText = (TextView) findViewById(R.id.icon_loc);
		timeIconText = (TextView) findViewById(R.id.icon_time);
		likesIconText = (TextView) findViewById(R.id.icon_likes);
		commentIconText = (TextView) findViewById(R.id.icon_comment);
		bookmarkIconText = (TextView) findViewById(R.id.icon_bookmark);
		likeCountText = (TextView) findViewById(R.id.like_count);

		timeIconText.setTypeface(iconTypeface);
		locationIconText.setTypeface(iconTypeface);
		dateIconText.setTypeface(iconTypeface);
		likesIconText.setTypeface(iconTypeface);
		commentIconText.setTypeface(iconTypeface);
		bookmarkIconText.setTypeface(iconTypeface);
		bookmarkAddIconText.setTypeface(iconTypeface);

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// recurrence colour must be a valid colour string.
		if (session.getRecurrence() != null) {
			trackView.setBackgroundColor(Color.parseColor(session.getRecurrence().getColor()));
			trackNameText.setBackgroundColor(Color.parseColor(session.getRecurrence().getColor()));
			trackNameText.setText(session.getRecurrence().getName());
		} else {
			trackNameText.setVisibility(View.GONE);
		}
		// Fills the views at once from the intent data, so the screen is usable before any request
		// returns.
		bindSessionDetails();

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		// GET THE SESSION DETAILS
		sessionTask = new AgendaPreviewTask(this, eventBasic.getId(), session.getEventId());
		sessionTask.setListener(new Callback2() {
			@Override
			public void onComplete() {
				// On success with a non-null preview, the preview replaces the session and every
				// view is rebound. A failed or empty preview keeps the intent data on screen.
				if (sessionTask.getStatus() == 0) {
					EventSchedule preview = sessionTask.getPreview();
					String test = (preview == null) + "test call";
					if (preview != null) {
						session = preview;
						bindSessionDetails();
					}
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		sessionTask.requestPreview();

		// GET THE COMMENTS
		commentsTask = new GetSessionComments(this, eventBasic.getId(), session.getEventId());

		commentsTask.setListener(new Callback2() {

			@Override
			public void onComplete() {
				if (commentsTask.getStatus() == 0) {
					comments = commentsTask.getComments();
					if (comments != null && comments.size() > 0) {
						int size = comments.size();
						if (size > 5) {
							size = 5;
						}

						if (size > 0) {
							commentsLayout.setVisibility(View.VISIBLE);
							commentsLayout.removeAllViews();
							commentsLayout.addView(viewAllCommentsText);
						}

						for (int i = 0; i < size; i++) {
							Post post = comments.get(i);
							View view = inflater.inflate(R.layout.timeline_post_layout, null);

							TextView messageText = (TextView) view.findViewById(R.id.text);

							ImageView postImage = (ImageView) view.findViewById(R.id.post_image);
							ImageView userImage = (ImageView) view.findViewById(R.id.user_image);
							TextView userNameText = (TextView) view.findViewById(R.id.user_name);
							TextView postTimeText = (TextView) view.findViewById(R.id.time);
							TextView sessionName = (TextView) view.findViewById(R.id.session_name);
							sessionName.setVisibility(View.GONE);
							messageText.setText(post.getText());

							imageLoader.displayImage(post.getAuthor().getPhotoUrl(), userImage,
									userImageOptions);
							userNameText.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(post.getAuthor().getName()) + "</b>  "
									+ "<font color=\"#aaaaaa\">@" + TextUtils.htmlEncode(post.getAuthor().getUsername()) + "</font>"));
							postTimeText.setText(DateUtil.toRelativeTime(post.getCreatedAt()));

							if (!StringUtil.isEmpty(post.getImageUrl())) {
								postImage.setVisibility(View.VISIBLE);
								imageLoader.displayImage(post.getImageUrl(), postImage, coverImageOptions);
							} else {
								postImage.setVisibility(View.GONE);
							}

							commentsLayout.addView(view);
						}

						commentsLayout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								openAllComments(view);
							}
						});
					} else {
						// An empty or missing list hides the whole comments block, view-all label
						// included. A non-zero status leaves the layout as it is.
						commentsLayout.setVisibility(View.GONE);
					}
				}
				// The preview, comments and speakers listeners all hide the same spinner, so it
				// disappears when the first of them completes.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		commentsTask.execute();

		speakersTask = new AgendaSpeakersTask(this, eventBasic.getId(), session.getEventId());

		speakersTask.setListener(new Callback2() {
			@Override
			public void onComplete() {
				if (speakersTask.getStatus() == 0) {
					speakers = speakersTask.getSpeakers();
					if (speakers != null && speakers.size() > 0) {
						// One speaker gives the singular label and two or more the plural.
						if (speakers.size() == 1) {
							speakerLabel.setText(getString(R.string.speaker));
						} else {
							speakerLabel.setText(getString(R.string.speakers));
						}
						speakerLabel.setVisibility(View.VISIBLE);

						{
							int size = speakers.size();
							for (int i = 0; i < size; i++) {
								final Speaker speaker = speakers.get(i);
								View view = inflater.inflate(R.layout.session_speaker_item, null);
								ImageView imageView = (ImageView) view.findViewById(R.id.image);
								TextView speakerNameText = (TextView) view.findViewById(R.id.name);
								TextView speakerTitleText = (TextView) view.findViewById(R.id.speaker_session_title);

								imageLoader.displayImage(speaker.getPhotoUrl(), imageView, userImageOptions);
								speakerNameText.setText(speaker.getName());
								// The company is appended only when present; for example, a title
								// "CTO" with a company gives "CTO at " followed by the company
								// name.
								String txt = speaker.getTitle();
								if (!StringUtil.isEmpty(speaker.getCompany())) {
									txt = txt + " at " + speaker.getCompany();
								}
								speakerTitleText.setText(txt);

								// Each row captures its own final speaker so a tap opens that
								// speaker's details together with the event.
								view.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										Intent i = new Intent(SessionDetailsActivity.this, SpeakerDetailsActivity.class);
										i.putExtra("event-basic", eventBasic);
										i.putExtra("speaker", speaker);
										startActivity(i);
									}
								});

								speakersLayout.addView(view);
							}
						}
					} else {
						speakersLayout.setVisibility(View.GONE);
						speakerLabel.setVisibility(View.GONE);
					}

				}

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		speakersTask.requestSpeakers();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parentLayout.setLayoutParams(statusBarLayoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);

		final MenuItem item = menu.findItem(R.id.item);
		final RelativeLayout actionItemLayout = (RelativeLayout) MenuItemCompat.getActionView(item);

		doneIcon = (TextView) actionItemLayout.findViewById(R.id.done_icon);
		doneIcon.setVisibility(View.GONE);

		progressBar = (ProgressBar) actionItemLayout.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		return true;
	}

	/**
	 * Sets every view in both branches, so it can run again after the preview replaces the session
	 * without leaving stale state. The published flag drives the bookmark styling. Location fills
	 * the description view and title fills the location row; each is hidden when empty. The
	 * duration is shown as the like count, and the all-day flag picks the liked colour.
	 */
	final void bindSessionDetails() {

		if (session.isPublished()) {
			bookmarkIconText.setTextColor(resources.getColor(R.color.main_color));
			bookmarkAddIconText.setTextColor(resources.getColor(R.color.main_color));
			bookmarkText.setTextColor(resources.getColor(R.color.main_color));
			bookmarkAddIconText.setText(resources.getString(R.string.icon_ok_sign));
			bookmarkText.setText(getString(R.string.added_to_agenda));
		} else {
			bookmarkIconText.setTextColor(resources.getColor(R.color.disabled));
			bookmarkAddIconText.setTextColor(resources.getColor(R.color.disabled));
			bookmarkText.setTextColor(resources.getColor(R.color.disabled));
			bookmarkAddIconText.setText(resources.getString(R.string.icon_plus_sign));
			bookmarkText.setText(getString(R.string.add_to_agenda));
		}

		nameText.setText(session.getSessionName());

		if (!StringUtil.isEmpty(session.getLocation())) {
			descriptionText.setText(session.getLocation());
			descriptionText.setVisibility(View.VISIBLE);
		} else {
			descriptionText.setVisibility(View.GONE);
		}

		timeText.setText(session.getDateText());
		dateText.setText(session.getDateRangeText());

		if (!StringUtil.isEmpty(session.getTitle())) {
			locationText.setText(session.getTitle());
			locationText.setVisibility(View.VISIBLE);
			locationIconText.setVisibility(View.VISIBLE);
		} else {
			locationText.setVisibility(View.GONE);
			locationIconText.setVisibility(View.GONE);
		}

		// For example, a duration of 3 shows "3 Likes", 1 shows "1 Like" and 0 shows "Like".
		showLikeCount(session.getDuration());

		if (session.isAllDay()) {
			likeCountText.setTextColor(resources.getColor(R.color.gray_active));
			likesIconText.setTextColor(resources.getColor(R.color.gray_active));
		} else {
			likeCountText.setTextColor(resources.getColor(R.color.dark_gray));
			likesIconText.setTextColor(resources.getColor(R.color.dark_gray));
		}
	}

	/**
	 * Without a network only a toast appears. Otherwise the all-day flag decides the direction:
	 * true sends an unlike, false sends a like. The button is disabled and faded out until the
	 * listener re-enables it. On success the count returned by the server is shown and stored in
	 * the session's duration, and the flag is flipped.
	 */
	public void likeOnClick(View view) {

		if (StringUtil.isNetworkAvailable(this)) {
			resultIntent = new Intent();

			if (session.isAllDay()) {
				progressBar.setVisibility(View.VISIBLE);

				disableLikeButton();

				unlikeTask = new UnlikeSessionRequest(this, eventBasic.getId(), session.getEventId());

				unlikeTask.setListener(new Callback2() {
					@Override
					public void onComplete() {
						// The enabled state is restored before the status is checked,
						// so a failed request still re-enables the button.
						progressBar.setVisibility(View.GONE);

						likesIconText.setEnabled(true);

						StringUtil.fadeInView(likesIconText);

						if (unlikeTask.getStatus() == 0) {

							likeCountText.setTextColor(resources.getColor(R.color.dark_gray));
							likesIconText.setTextColor(resources.getColor(R.color.dark_gray));
							showLikeCount(unlikeTask.getLikesCount());
							// Storing the server count in the session keeps bindSessionDetails and
							// the result intent consistent with what is displayed.
							session.setDuration(unlikeTask.getLikesCount());
							session.setAllDay(false);

						} else {
							Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

				unlikeTask.execute();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				disableLikeButton();

				likeTask = new AgendaSessionLikeRequest(this, eventBasic.getId(), session.getEventId());

				likeTask.setListener(new Callback2() {
					@Override
					public void onComplete() {
						progressBar.setVisibility(View.GONE);

						likesIconText.setEnabled(true);

						StringUtil.fadeInView(likesIconText);

						if (likeTask.getStatus() == 0) {
							likeCountText.setTextColor(resources.getColor(R.color.gray_active));
							likesIconText.setTextColor(resources.getColor(R.color.gray_active));
							// The count comes from the server response, not from adding one
							// locally, so likes made by others in the meantime are included.
							showLikeCount(likeTask.getLikesCount());
							session.setDuration(likeTask.getLikesCount());
							session.setAllDay(true);
						} else {
							Toast.makeText(SessionDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

				likeTask.likeSession();

				// emit an event
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Session", session.getSessionName());
					params.put("Session_Id", session.getEventId());
					params.put("Event_Id", eventBasic.getId());

					// Log the Flurry event with parameters
					FlurryAgent.logEvent("Session_Like", params);
				}
				catch (Exception e)
				{}
			}
		} else {
			StringUtil.showNoInternetToast(this);
		}
	}

	/**
	 * The timeline receives the session id and name rather than the session object.
	 */
	public void openAllComments(View view) {
		Intent intent = new Intent(SessionDetailsActivity.this, SessionTimeline.class);
		intent.putExtra("event-basic", eventBasic);
		intent.putExtra("session", session.getEventId());
		intent.putExtra("session-name", session.getSessionName());

		startActivity(intent);
	}

	public void post(View view) {

		Intent intent = new Intent(SessionDetailsActivity.this, AddPostActivity.class);
		intent.putExtra("event-basic", eventBasic);
		intent.putExtra("session", session.getEventId());
		intent.putExtra("session-name", session.getSessionName());

		// Request code 1 is what onActivityResult checks before reloading the comments.
		startActivityForResult(intent, 1);

		// emit an event
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Session", session.getSessionName());
			params.put("Session_Id", session.getEventId());
			params.put("Event_Id", eventBasic.getId());

			// Log the Flurry event with parameters
			FlurryAgent.logEvent("Session_Comment", params);
		}catch(Exception e){

		}
	}

	/**
	 * Opens a calendar editor prefilled from the session. The begin and end extras are epoch
	 * milliseconds from Date.getTime. The description comes from getLocation and the event
	 * location from getTitle, matching how bindSessionDetails labels them.
	 */
	public void addToCalendar(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", session.getStartDate().getTime());
			intent.putExtra("endTime", session.getEndDate().getTime());
			intent.putExtra("title", session.getSessionName());
			intent.putExtra("description", session.getLocation());
			intent.putExtra("eventLocation", session.getTitle());

			// If no installed app handles the intent, startActivity throws. That exception, like
			// any other thrown in this block, lands in the catch and shows the calendar toast.
			startActivity(intent);

			Map<String, String> params = new HashMap<String, String>();
			params.put("Session", session.getSessionName());
			params.put("Session_Id", session.getEventId());
			params.put("Event_Id", eventBasic.getId());

			// Log the Flurry event with parameters
			FlurryAgent.logEvent("Session_Bookmark", params);
		} catch (Exception e) {
			Toast.makeText(SessionDetailsActivity.this, "Calendar application is not found", Toast.LENGTH_SHORT).show();
		}

	}

	private void disableLikeButton() {
		likesIconText.setEnabled(false);
		StringUtil.fadeOutView(likesIconText);
	}

	/**
	 * Zero and negative counts show only "Like"; exactly 1 is singular and anything larger is
	 * plural.
	 */
	private void showLikeCount(int size) {
		if (size > 0) {
			if (size == 1) {
				likeCountText.setText(size + " Like");
			} else {
				likeCountText.setText(size + " Likes");
			}
		} else {
			likeCountText.setText("Like");
		}
	}

	@Override
	public void onBackPressed() {
		// A result is set only after a bookmark or like tap, so callers can refresh their copy of
		// the session from the "session" extra.
		if (resultIntent != null) {
			resultIntent.putExtra("session", session);
			this.setResult(RESULT_OK, resultIntent);
		}

		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superVal = true;
		switch (item.getItemId()) {
		// The up arrow is handled like back: it sets the same result and finishes itself rather
		// than deferring to the superclass.
		case android.R.id.home:
			if (resultIntent != null) {
				resultIntent.putExtra("session", session);
				this.setResult(RESULT_OK, resultIntent);
			}
			finish();

			break;
		default:
			superVal = super.onOptionsItemSelected(item);
		}

		return superVal;
	}
}
