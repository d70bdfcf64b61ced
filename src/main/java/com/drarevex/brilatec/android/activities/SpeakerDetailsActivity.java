/*
 * Shows one speaker's profile, read from a serialized Speaker extra, together with the EventBasic
 * extra that identifies the event. onCreate starts loading the speaker's sessions through
 * GetSpeakerSessionsService and logs an open event. It then fills the text and image views and
 * reveals only the social links the speaker has. When the speaker has a Brilatec user name other
 * than the logged-in user's, mention and follow buttons appear. Follow and unfollow run through
 * services whose finish listeners restore the button and update the shared speaker's following
 * flag, and onStart reports a Flurry event whenever the screen becomes visible.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.asynctask.TrackeventAsyncTask;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.retrofitservices.GetSpeakerSessionsService;
import com.drarevex.brilatec.android.retrofitservices.UnFollowService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.TwitterUtil;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.HashMap;
import java.util.Map;

public class SpeakerDetailsActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {

	/**
	 * Read from the intent in onCreate. Its following flag is changed in place after a successful
	 * follow or unfollow, so the button style and the next tap both read the same state.
	 */
	Speaker speaker;
	TextView fb, external_link, twitter, linkedin, bio, name, title, company;
	ImageView user_image;
	Typeface font;
	DisplayImageOptions circleOptions;
	ImageLoader imageLoader;
	int width;
	EventBasic eventBasic;
	User user;
	ScrollView parent;

	Button mention;
	Button follow;
	/**
	 * A new service object is created for each follow or unfollow attempt, and the finish
	 * listeners read the error flag back through these fields.
	 */
	FollowService followSevice;
	UnFollowService unfollowService;
	ProgressBar follow_progressBar;

	/**
	 * After a configuration change, reapplies params to the root scroll view on API 19 and above,
	 * the same step that ends onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBasic = (EventBasic) getIntent().getSerializableExtra(
				"event-basic");
		user = ((BrilatecApplication) getApplication()).getLoggedInUser();
		// The rounded displayer below uses half this size as its corner radius, so a square image
		// of this size is drawn as a circle; for a 100 px size the radius is 50.
		width = res.getDimensionPixelSize(R.dimen.profile_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		setContentView(R.layout.speaker_details_layout);
		parent = (ScrollView) findViewById(R.id.parent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.speaker));

		// Neither extra is checked for null: eventBasic and speaker must both be present, since
		// getId is called on each right below.
		speaker = (Speaker) getIntent().getSerializableExtra("speaker");

		GetSpeakerSessionsService getSessionsService = new GetSpeakerSessionsService(
				this, eventBasic.getId(), speaker.getId());
		getSessionsService.execute();

		// Track speaker open
		HashMap<String, Object> openeventData = new HashMap<String, Object>();
		openeventData.put("eventId", eventBasic.getId());
		openeventData.put("userId", user.getId());
		openeventData.put("speakerId", speaker.getId());
		new TrackeventAsyncTask(this, openeventData,
				"client.android.event.agenda.speaker.open", "speaker open")
				.execute();
		

		follow_progressBar = (ProgressBar) findViewById(R.id.follow_progressBar);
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
		follow = (Button) findViewById(R.id.follow);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		fb.setTypeface(font);
		twitter.setTypeface(font);
		external_link.setTypeface(font);
		linkedin.setTypeface(font);
		name.setText(speaker.getName());
		// An empty bio leaves the view with whatever text the layout gives it, while an empty
		// title or company removes that view with GONE.
		if (!UtilFunctions.stringIsEmpty(speaker.getBio())) {
			
		bio.setText(speaker.getBio());
		}
		if (!UtilFunctions.stringIsEmpty(speaker.getTitle())) {
			title.setText(speaker.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
		if (!UtilFunctions.stringIsEmpty(speaker.getCompany())) {
			company.setText(speaker.getCompany());
		} else {
			company.setVisibility(View.GONE);
		}
		// The link icons are only ever made visible here, so the layout decides whether they start
		// hidden.
		if (!UtilFunctions.stringIsEmpty(speaker.getFacebook())) {
			fb.setVisibility(View.VISIBLE);
		}
		if (!UtilFunctions.stringIsEmpty(speaker.getTwitter())) {
			twitter.setVisibility(View.VISIBLE);
		}
		if (!UtilFunctions.stringIsEmpty(speaker.getWebsite())) {
			external_link.setVisibility(View.VISIBLE);
		}
		if (!UtilFunctions.stringIsEmpty(speaker.getLinkedin())) {
			linkedin.setVisibility(View.VISIBLE);
		}
		
		// Profile navigation, mention and follow all need an Brilatec user name. When the speaker
		// is the logged-in user, mention and follow stay hidden and a tap opens MyProfileActivity
		// instead.
		if (!UtilFunctions.stringIsEmpty(speaker.getBrilatecUserName())){
			String userNAme = speaker.getBrilatecUserName();
			BrilatecApplication app = (BrilatecApplication) getApplicationContext();
			// Declared final so the click listeners below can capture it; it chooses between
			// MyProfileActivity and UserProfileActivity.
			final boolean isLoggedinUser = app.isLoggedInUserName(userNAme);
			
			if (!isLoggedinUser) {
				mention.setVisibility(View.VISIBLE);
				follow.setVisibility(View.VISIBLE);
				// An already followed speaker starts with the Following style; otherwise the
				// button keeps the look set in the layout.
				if (speaker.isFollowing()) {
					setToFollowingButton();
				}
				setFollowBtnListener();
			}
		
			user_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = null;
					if (isLoggedinUser) {
						i = new Intent(SpeakerDetailsActivity.this,
								MyProfileActivity.class);
					} else {
						i = new Intent(SpeakerDetailsActivity.this,
								UserProfileActivity.class);
						// UserProfileActivity is given the Brilatec id, not the user name checked
						// above.
						i.putExtra("user-id", speaker.getBrilatecId());
					}
					startActivity(i);
				}
			});
			name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = null;
					if (isLoggedinUser) {
						i = new Intent(SpeakerDetailsActivity.this,
								MyProfileActivity.class);
					} else {
						i = new Intent(SpeakerDetailsActivity.this,
								UserProfileActivity.class);
						i.putExtra("user-id", speaker.getBrilatecId());
					}
					startActivity(i);
				}
			});	
		}
		

		// The links are opened as written. Any exception, such as a null link or no app to handle
		// it, is swallowed, so the tap does nothing.
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(speaker.getFacebook())));
				} catch (Exception e) {

				}
			}
		});
		external_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(speaker.getWebsite())));
				} catch (Exception e) {

				}
			}
		});
		linkedin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(speaker.getLinkedin())));
				} catch (Exception e) {

				}
			}
		});
		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Twitter goes through TwitterUtil with the stored handle rather than through a
				// plain ACTION_VIEW intent like the other links.
				TwitterUtil.openAccount(speaker.getTwitter(),
						SpeakerDetailsActivity.this);
			}
		});
		imageLoader.displayImage(speaker.getImageUrl(), user_image,
				circleOptions);
		// The listener is attached even when the button stays hidden, which is the case when there
		// is no user name or the speaker is the logged-in user.
		mention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For the user name speaker1, the post text starts as "@speaker1 ", and the
				// trailing space lets typing continue after the handle.
				String mention = "@" + speaker.getBrilatecUserName() + " ";
				Intent addPostIntent = new Intent(
						SpeakerDetailsActivity.this, AddPostActivity.class);
				addPostIntent.putExtra("text", mention);
				Log.i("event", (eventBasic == null) + "");
				addPostIntent.putExtra("event-basic", eventBasic);
				startActivity(addPostIntent);
			}
		});

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/*-------------- Flurry --------------------*/
		try {
			// Any exception here, such as one from a null eventBasic, is caught, so a reporting
			// failure never stops the screen from starting.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			articleParams.put("Speaker_Name", speaker.getName());
			articleParams.put("Speaker_Id",  speaker.getId());
			FlurryAgent.logEvent("Speaker_Details", articleParams);
		} catch (Exception ex) {

		}
		
	}


	/**
	 * Installs one listener that branches on the current following flag. Unfollowing asks for
	 * confirmation in a dialog first, while following starts at once. Without a network
	 * connection, neither path runs and a no-internet message is shown instead.
	 */
	private void setFollowBtnListener() {

		OnClickListener onClickFollowBtnListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()) {

					if (speaker.isFollowing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SpeakerDetailsActivity.this);

						builder.setMessage(getString(R.string.unfolow_conf))
								.setPositiveButton("Unfolllow",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												unfollowService = new UnFollowService(
														SpeakerDetailsActivity.this,
														speaker.getBrilatecId());
												performUnfollow();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						followSevice = new FollowService(
								SpeakerDetailsActivity.this,
								speaker.getBrilatecId());
						// The listener is attached before execute so that the finish callback is
						// in place. The button is re-enabled in every case, but it switches to
						// Following only when the error flag is 0.
						followSevice
								.setOnTaskFinishedListener(new OnTaskFinishedListener() {

									@Override
									public void onTaskFinishedListener() {
										enableView(follow);
										follow_progressBar
												.setVisibility(View.GONE);

										if (followSevice
												.getStatusErrorFlag() == 0) {
											speaker.setFollowing(true);
											setToFollowingButton();
										}

									}
								});

						// Disabling the button while the request runs keeps a second tap from
						// starting another follow.
						follow_progressBar.setVisibility(View.VISIBLE);
						disableView(follow);
						followSevice.execute();
					}
				} else {

					UtilFunctions.noInternetMessage(SpeakerDetailsActivity.this);
				}

			}
		};
		follow.setOnClickListener(onClickFollowBtnListener);
	}

	/**
	 * Called only after the dialog confirms, and needs unfollowService to have been assigned just
	 * before. It mirrors the follow flow: the progress bar shows and the button stays disabled
	 * until the listener fires, and the flag is cleared only when the error flag is 0.
	 */
	private void performUnfollow() {
		follow_progressBar.setVisibility(View.VISIBLE);
		disableView(follow);
		unfollowService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						follow_progressBar.setVisibility(View.GONE);
						enableView(follow);
						if (unfollowService.getStatusErrorFlag() == 0) {
							speaker.setFollowing(false);
							setToFollowButton();

						}
					}
				});
		unfollowService.execute();
	}

	/**
	 * This method and setToFollowingButton set the same four properties, so either call fully
	 * replaces the other's look; the padding is vertical only.
	 */
	private void setToFollowButton() {

		follow.setBackgroundResource(R.drawable.twitter_rounded_bk);
		follow.setText(getString(R.string.follow_txt));
		follow.setTextColor(res.getColor(R.color.white));
		int padding6 = res.getDimensionPixelSize(R.dimen.padding_8);
		follow.setPadding(0, padding6, 0, padding6);
	}

	private void setToFollowingButton() {

		follow.setBackgroundResource(R.drawable.rounded_with_blue_border);
		follow.setText(getString(R.string.following));
		follow.setTextColor(res.getColor(R.color.btn_blue));
		int padding6 = res.getDimensionPixelSize(R.dimen.padding_8);
		follow.setPadding(0, padding6, 0, padding6);
	}

	/**
	 * Changes the enabled state and the UtilFunctions styling together; enableView reverses both.
	 */
	private void disableView(View v) {
		v.setEnabled(false);
		UtilFunctions.disableView(v);
	}

	private void enableView(View v) {
		v.setEnabled(true);
		UtilFunctions.enableView(v);
	}

}
