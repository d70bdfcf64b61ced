/*
 * Lets the user write a check-in for the event passed in the launching intent as "event-basic",
 * optionally attach a photo, choose Facebook and Twitter sharing, and send it through
 * CheckinService. From API 14 the screen uses FacebookSwitch and TwitterSwitch, and below that
 * FacebookToggle and TwitterToggle, so the methods that touch these widgets repeat the same
 * version check. The send icon sits in the action bar and is wired in onCreateOptionsMenu only
 * when checkinAvailable() finds the event window open. Connecting Facebook runs FBLogin, then
 * LinkFbService, then refreshes the widget. Leaving with typed text asks for confirmation first.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.facebook.FBLogin;
import com.drarevex.brilatec.android.retrofitservices.CheckinService;
import com.drarevex.brilatec.android.retrofitservices.LinkFbService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.drarevex.brilatec.android.widget.FacebookSwitch;
import com.drarevex.brilatec.android.widget.FacebookToggle;
import com.drarevex.brilatec.android.widget.TwitterSwitch;
import com.drarevex.brilatec.android.widget.TwitterToggle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * activity to post a check-in to an event, optionally with an image
 * and shared to Facebook and Twitter.
 */
public class CheckInActivity extends MediaAbstractFragmentActivity implements
		ApplicationConstants, View.OnClickListener {

	// post check-in
	EditText msg;
	/**
	 * Set by checkinAvailable() while the menu is built; stays false when the event or either date
	 * is null, so the send icon is then never wired.
	 */
	private boolean checkinAvailable;
	/**
	 * Code passed to CheckinService and computed in post(): 0 for none, 1 for Facebook only, 2 for
	 * Twitter only, 3 for both.
	 */
	int shareToSocial = 0;// the integer to check which social to share
	// with

	EventBasic event;
	// fb login
	protected FacebookToggle fbBtn;
	protected TwitterToggle twitterBtn;
	/**
	 * A new instance is created on each connect request; onActivityResult forwards results to it
	 * only once one exists.
	 */
	protected FBLogin fbLogin;
	ProgressBar progressBar;
	TextView tv;
	LinkFbService linkFbService;
	/**
	 * Created at the first Facebook loading callback and reused afterwards; dismissed when the
	 * link request completes.
	 */
	protected ProgressDialog dialog;
	CheckinService checkinService;
	FacebookSwitch facebookSwitch;
	TwitterSwitch twitterSwitch;
	ScrollView parent;
	protected ImageView imagePreview;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation behaves like onBackPressed: with non-empty text the user must confirm,
			// otherwise the screen closes at once.
			if (UtilFunctions.stringIsNotEmpty(msg.getEditableText().toString())) {

				AlertDialog.Builder builder;
				// The themed Builder constructor needs Honeycomb, so older releases get the
				// default dialog.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(this);
				} else {
					builder = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_LIGHT);
				}
				// The positive "Cancel " button only closes the dialog and keeps the draft, while
				// the negative "Discard" button finishes the activity.
				builder.setMessage("Do you want to discard this post?")
						.setPositiveButton("Cancel ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								})
						.setNegativeButton("Discard",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			} else {

				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// From API 19 the root gets the inherited params again after a configuration change, the
		// same step onCreate ends with.
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.checkin));

		// May be null; checkinAvailable() then leaves check-in unavailable, so post(), which reads
		// event.getId(), stays unreachable.
		event = (EventBasic) this.getIntent().getSerializableExtra(
				"event-basic");

		setContentView(R.layout.check_in_activity);
		// Must run before the branch below, because setSwitchTypeface uses the font that init
		// loads and the final step uses parent.
		init();
		// Only one widget pair is looked up, and the other pair's fields stay null, which is why
		// later code checks the version again.
		if (Build.VERSION.SDK_INT >= 14) {
			facebookSwitch = (FacebookSwitch) this.findViewById(R.id.fb_switch);
			twitterSwitch = (TwitterSwitch) this.findViewById(R.id.twitter_switch);
			facebookSwitch.setOnConnectListener(new FacebookSwitch.OnConnectionListener() {

				@Override
				public void onConnect() {

					// A fresh FBLogin gets its listeners before Authenticate, so the loading and
					// finish callbacks are in place when login starts.
					if (isNetworkAvailable()) {
						fbLogin = new FBLogin(CheckInActivity.this);
						addFbLoginListeners();
						fbLogin.Authenticate();
					} else {
						noInternetMessage();
					}
				}
			});
			facebookSwitch.setSwitchTypeface(font);
			twitterSwitch.setSwitchTypeface(font);
		} else {
			fbBtn = (FacebookToggle) this.findViewById(R.id.fb_switch);
			twitterBtn = (TwitterToggle) this.findViewById(R.id.toggle_twitter);
			fbBtn.setOnConnectListener(new FacebookToggle.OnConnectListener() {

				@Override
				public void onConnect() {

					if (isNetworkAvailable()) {
						fbLogin = new FBLogin(CheckInActivity.this);
						addFbLoginListeners();
						fbLogin.Authenticate();
					} else {
						noInternetMessage();
					}
				}
			});
		}

       if(Build.VERSION.SDK_INT >= 19){
			
			parent.setLayoutParams(params);
		}
		
	}

	/**
	 * initializing views
	 */
	TextView camera;
	TextView gallery;
	TextView deleteImage;
	Typeface font;

	/**
	 * Finds the views, routes camera and gallery clicks to this activity's onClick, and loads the
	 * icon font shared with the switches.
	 */
	private void init() {

		parent=(ScrollView)findViewById(R.id.root);
		msg = (EditText) this.findViewById(R.id.msg);
		camera = (TextView) this.findViewById(R.id.camera);
		gallery = (TextView) this.findViewById(R.id.gallery);
		imagePreview = (ImageView) this.findViewById(R.id.img_preview);
		camera.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.VISIBLE);
		deleteImage = (TextView) this.findViewById(R.id.delete_image);
		deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing _taken stops post() from attaching selectedImagePath; nulling bitmap
				// makes the null check in onDestroy skip it.
				_taken = false;
				imagePreview.setImageBitmap(null);
				if (bitmap != null) {

					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				deleteImage.setVisibility(View.GONE);
			}
		});
		camera.setOnClickListener(this);
		gallery.setOnClickListener(this);
		font = Typeface.createFromAsset(this.getAssets(),
				"fontawesome-webfont.ttf");

		deleteImage.setTypeface(font);
		camera.setTypeface(font);
		gallery.setTypeface(font);
	}

	/**
	 * when clicking on camera or gallery
	 */
	@Override
	public void onClick(View view) {

		// onPhotoTaken below shows the image and the delete control once a picture is set.
		if (view.getId() == R.id.camera) {
			this.startCameraActivity();

		} else if (view.getId() == R.id.gallery) {
			this.openGallery();
		}

	}

	@Override
	protected void onDestroy() {
		// The same release as the delete control, done before the base class tears down.
		if (bitmap != null) {

			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	// check in tab
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		// tv and progressBar exist only from here on; post() touches both and is reachable only
		// through tv's listener.
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) menuLayout
				.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		// set action bar icon font
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		tv.setTypeface(font);
		// check if it's time for check-in
		checkinAvailable();
		// When check-in is closed, the icon is grayed and gets no listener, so nothing can be
		// posted.
		if (!checkinAvailable) {

			this.closeKeyboard();

			Toast.makeText(this, res.getString(R.string.checkin_not_live),
					Toast.LENGTH_LONG).show();
			tv.setTextColor(res.getColor(R.color.gray_body));
		} else {
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					closeKeyboard();
					post();
				}
			});
		}
		return true;
	}

	// post check-in
	public void post() {
		if (this.isNetworkAvailable()) {
			boolean shareOnFacebook;
			boolean shareOnTwitter;
			// Reads whichever widget pair onCreate set up for this API level.
			if (Build.VERSION.SDK_INT >= 14) {
				shareOnFacebook = facebookSwitch.isChecked();
				shareOnTwitter = twitterSwitch.isChecked();

			} else {
				shareOnFacebook = fbBtn.isChecked();
				shareOnTwitter = twitterBtn.isChecked();
			}
			// For example, Facebook on and Twitter off gives 1, and both on give 3.
			if (shareOnFacebook) {

				if (shareOnTwitter) {
					shareToSocial = 3;

				} else {
					shareToSocial = 1;
				}

			} else if (shareOnTwitter) {
				shareToSocial = 2;
			} else {
				shareToSocial = 0;
			}
			closeKeyboard();
			// The spinner replaces the send icon while the request runs; the finish listener swaps
			// them back whatever the outcome.
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			checkinService = new CheckinService(this, event.getId(), msg
					.getText().toString(), shareToSocial);
			checkinService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							progressBar.setVisibility(View.GONE);
							tv.setVisibility(View.VISIBLE);
							// 0 means success and closes the screen. 103004 is shown as "already
							// checked in".
							if (checkinService.getStatusErrorFlag() == 0) {

								finish();
							} else {
								// CHECKEDIN_BEFORE_ERROR gets its own message and any other
								// nonzero flag gets the generic server error; in both cases the
								// screen stays open.
								if (checkinService.getStatusErrorFlag() == CheckinService.CHECKEDIN_BEFORE_ERROR) {

									Toast.makeText(CheckInActivity.this,
											R.string.checkedin_before,Toast.LENGTH_SHORT).show();
								} else {

									Toast.makeText(
											CheckInActivity.this,
											R.string.server_error_msg,Toast.LENGTH_SHORT).show();
								}

							}
						}
					});
			// The image path is sent only while _taken holds, which the delete control clears.
			if (_taken) {

				checkinService.setImage(selectedImagePath);

			}
			System.gc();
			// Runs after the finish listener and the image are set, so the callback is attached
			// before the request starts.
			checkinService.execute();
			
			// Analytics errors are swallowed so they cannot disturb the request already started;
			// with both networks chosen, "Social" ends as "Twitter" because the second put
			// replaces the first.
			try{
				
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Event_Id", event.getId());
				if (shareOnFacebook) {
					
					articleParams.put("Social", "Facebook");
				}
				if (shareOnTwitter) {

					articleParams.put("Social", "Twitter");
				}
				FlurryAgent.logEvent("Checkin", articleParams);
			}catch(Exception e){
				
			}

		} else {
			this.noInternetMessage();
		}

	}

	/**
	 * adding listeners to FBLogin
	 * 
	 */
	private void addFbLoginListeners() {
		// if we are writing app that uses facebook login we must set
		// what to do when user finished Login action.
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {

			@Override
			public void onStartLoading() {
				if (CheckInActivity.this != null) {
					// Built once and then shown again on later connection attempts.
					if (dialog == null) {

						dialog = new ProgressDialog(CheckInActivity.this);
						dialog.setMessage(CheckInActivity.this
								.getString(R.string.fb_connection_msg));
					}
					dialog.show();
				}
			}
		});

		fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {

			@Override
			public void onStopLoading() {
			}
		});

		// The token and id go to LinkFbService; on status 0 the id is saved in UserSession and the
		// widget is refreshed, otherwise a server error is shown, and the dialog is dismissed in
		// both cases.
		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {

			@Override
			public void onFinish() {

				// send request to back-end with fb token

				linkFbService = new LinkFbService(CheckInActivity.this,
						fbLogin.getFbToken(), fbLogin.getFbId());
				linkFbService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {

								if (linkFbService.getStatusErrorFlag() == 0) {
									UserSession.saveUserFb(fbLogin.getFbId(),
											CheckInActivity.this
													.getApplicationContext());

									if (Build.VERSION.SDK_INT >= 14) {
										facebookSwitch.updateState();
									} else {
										fbBtn.updateState();
									}

								} else {
									Toast.makeText(CheckInActivity.this,
											R.string.server_error_msg,Toast.LENGTH_SHORT).show();
								}
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				linkFbService.execute();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results reach fbLogin only after a Facebook connect created it; everything else goes
		// only to the base class.
		if (fbLogin != null) {
			fbLogin.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPhotoTaken() {
		imagePreview.setImageBitmap(bitmap);
		deleteImage.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {

		if (Build.VERSION.SDK_INT >= 14) {
			// Refreshes the Twitter widget every time the screen starts, before super.onStart.
			twitterSwitch.updateState();
		} else {
			twitterBtn.updateState();
		}
		super.onStart();
	}

	/**
	 * method to check check-in start date
	 */
	private void checkinAvailable() {

		// Example: start 18:00 opens the window at 15:00, and end 22:00 closes it at 01:00 the
		// next day; DateUtils.isTodayWithinDays then decides against the current time.
		if (event != null && event.getStartDate() != null
				&& event.getEndDate() != null) {

			Calendar startCal = Calendar.getInstance();
			startCal.setTime(event.getStartDate());
			startCal.add(Calendar.HOUR, -3);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(event.getEndDate());
			endCal.add(Calendar.HOUR, 3);
			checkinAvailable = DateUtils.isTodayWithinDays(startCal, endCal);
			// The layout notice is shown in addition to the toast from onCreateOptionsMenu.
			if (!checkinAvailable) {
				this.findViewById(R.id.checkin_msg).setVisibility(
						View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Same confirmation as the up button; with no text, default back handling finishes the
		// screen.
		if (UtilFunctions.stringIsNotEmpty(msg.getEditableText().toString())) {

			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this);
			} else {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			}
			builder.setMessage("Do you want to discard this post?")
					.setPositiveButton("Cancel ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton("Discard",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} else {

			super.onBackPressed();
		}
	}
}
