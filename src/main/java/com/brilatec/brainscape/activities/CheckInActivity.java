/*
 * Runs a check-in screen for one event: the user writes a message, may attach an image, chooses
 * Facebook and Twitter sharing, and sends everything as one PostToEventRequest. onCreate binds the
 * views and either the switch widgets (API 14 and above) or the toggle widgets (below). Every
 * later read of those widgets branches on SDK_INT the same way. onCreateOptionsMenu decides from
 * the event times whether check-in is open, and only then wires the done icon to post(). The
 * Facebook connect flow chains FacebookLogin, then FacebookLinkRequest, then storing the id in
 * SessionPrefs. Leaving with non-blank text asks the user to confirm discarding it.
 */
package com.brilatec.brainscape.activities;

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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.facebook.ErrorListener;
import com.brilatec.brainscape.facebook.FacebookLogin;
import com.brilatec.brainscape.facebook.LoginListener;
import com.brilatec.brainscape.facebook.ProgressListener;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.FacebookLinkRequest;
import com.brilatec.brainscape.loaders.PostToEventRequest;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.brainscape.widget.FacebookSwitch;
import com.brilatec.brainscape.widget.FacebookSwitchListener;
import com.brilatec.brainscape.widget.FacebookToggle;
import com.brilatec.brainscape.widget.FacebookToggleListener;
import com.brilatec.brainscape.widget.TwitterSwitch;
import com.brilatec.brainscape.widget.TwitterToggle;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CheckInActivity extends MediaAbstractFragmentActivity implements
		OnClickListener {

	ProgressBar progressBar;
	TextView doneIcon;
	TextView tagFriendsIcon;
	TextView locationIcon;

	TextView removeImageIcon;
	EditText messageInput;
	protected ImageView imagePreview;

	/**
	 * Only one widget pair is ever bound. On API 14 and above the switches are set and the toggles
	 * stay null; below that it is the other way round.
	 */
	FacebookSwitch facebookSwitch;
	TwitterSwitch twitterSwitch;
	/**
	 * Event being checked in to, read from the "event-basic" intent extra; it is null when the
	 * extra is absent.
	 */
	TimeSlot eventBasic;

	protected FacebookToggle facebookToggle;
	protected TwitterToggle twitterToggle;

	PostToEventRequest checkInRequest;
	Typeface iconTypeface;
	/**
	 * Share target code sent with the request, recomputed in post(): 0 none, 1 Facebook only, 2
	 * Twitter only, 3 both.
	 */
	int shareType = 0;
	ScrollView scrollView;

	/**
	 * Kept as a field so onActivityResult can forward results to it. It stays null until a
	 * Facebook connect is attempted with network available.
	 */
	protected FacebookLogin facebookHelper;
	protected ProgressDialog progressDialog;
	/**
	 * Starts false and is set only when the event has both times, so an event without them is
	 * treated as not live.
	 */
	private boolean isLive;
	FacebookLinkRequest facebookPostTask;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With non-blank text, a dialog offers Cancel (closes the dialog and keeps the
                // text) or Discard (finishes the activity). Blank text finishes at once.
                // onBackPressed repeats this logic.
                if (CommonUtils.isNotNullOrBlank(messageInput.getEditableText().toString())) {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT < 11)
                        builder = new AlertDialog.Builder(this);
                    else
                        builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Do you want to discard this post?").setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.cancel();
                        }
                    }).setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
	public void onConfigurationChanged(Configuration config) {
		// On API 19 and above the inherited layoutParams are reapplied to the scroll view after a
		// configuration change, as at the end of onCreate.
		super.onConfigurationChanged(config);
		if (Build.VERSION.SDK_INT >= 19)
			scrollView.setLayoutParams(layoutParams);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.checkin));

		// Read before setContentView; later, onCreateOptionsMenu and post() use it for the time
		// window and the event id.
		eventBasic = (TimeSlot) getIntent().getSerializableExtra("event-basic");

		setContentView(R.layout.attendee_imageview);
		scrollView = (ScrollView) findViewById(R.id.description);
		messageInput = (EditText) findViewById(R.id.delete_image);
		tagFriendsIcon = (TextView) findViewById(R.id.com_facebook_body_frame);
		locationIcon = (TextView) findViewById(R.id.event_image_bk);
		imagePreview = (ImageView) findViewById(R.id.forget_password);
		tagFriendsIcon.setVisibility(View.VISIBLE);
		locationIcon.setVisibility(View.VISIBLE);

		removeImageIcon = (TextView) findViewById(R.id.parent);

		// Clears the selection flag so post() no longer attaches actualImageUri. It recycles and
		// drops the bitmap only if one exists, then hides this icon; showAttachedImage shows it
		// again.
		removeImageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isImageSelected = false;
				imagePreview.setImageBitmap(null);
				if (attachedBitmap != null) {
					attachedBitmap.recycle();
					attachedBitmap = null;
				}
				System.gc();
				removeImageIcon.setVisibility(View.GONE);
			}
		});

		tagFriendsIcon.setOnClickListener(this);
		locationIcon.setOnClickListener(this);
		// The same asset font is applied to the icon views and to whichever social widgets are
		// bound.
		iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

		removeImageIcon.setTypeface(iconTypeface);
		tagFriendsIcon.setTypeface(iconTypeface);
		locationIcon.setTypeface(iconTypeface);
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            facebookSwitch = (FacebookSwitch) findViewById(R.id.menu_item_txt);
            twitterSwitch = (TwitterSwitch) findViewById(R.id.sponsor_image2);

            // Connect first checks for network; without it only the no-internet message is shown.
            // The progress and error listeners are empty, so nothing happens on those events.
            facebookSwitch.setOnConnectListener(new FacebookSwitchListener() {

                @Override
                public void onConnect() {
                    if (CommonUtils.isNetworkAvailable(CheckInActivity.this)) {
                        facebookHelper = new FacebookLogin(CheckInActivity.this);
                        facebookHelper.setProgressListener(new ProgressListener() {


                        });

                        facebookHelper.setErrorListener(new ErrorListener() {
                            @Override
                            public void onError() {

                            }
                        });

                        facebookHelper.setLoginListener(new LoginListener() {
                            @Override
                            public void onLoginSucceeded() {

                                // After login, the access token and user id are sent in a link
                                // request; the helper must still hold these when this runs.
                                facebookPostTask = new FacebookLinkRequest(CheckInActivity.this, facebookHelper.getAccessToken(),
                                        facebookHelper.getUserId());

                                facebookPostTask.setListener(new Listener() {

                                    @Override
                                    public void onComplete() {
                                        // Status 0 means the link succeeded: the Facebook id is
                                        // saved, then the widget rechecks its logged-in state. Any
                                        // other status shows the retry message. The progress
                                        // dialog is dismissed in both cases when it is non-null.
                                        if (facebookPostTask.getStatus() == 0) {
                                            SessionPrefs.setFacebookId(facebookHelper.getUserId(),
                                                    getApplicationContext());

                                            if (android.os.Build.VERSION.SDK_INT >= 14)
                                                facebookSwitch.uncheckIfNotLoggedIn();
                                            else
                                                facebookToggle.uncheckIfNotLoggedIn();
                                        } else {
                                            Toast.makeText(CheckInActivity.this, R.string.retry_msg,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }

                                });
                                facebookPostTask.linkFacebook();
                            }

                        });

                        facebookHelper.login();
                    } else
                        CommonUtils.showNoInternetMessage(CheckInActivity.this);
                }
            });


			facebookSwitch.setSwitchTypeface(iconTypeface);
			twitterSwitch.setSwitchTypeface(iconTypeface);
        } else {
            // Pre-14 branch: the same connect flow as above, wired to the toggle widgets instead
            // of the switches.
            facebookToggle = (FacebookToggle) findViewById(R.id.menu_item_txt);
            twitterToggle = (TwitterToggle) findViewById(R.id.sponsor_name);
            facebookToggle.setOnConnectListener(new FacebookToggleListener() {
                @Override
                public void onConnect() {

                    if (CommonUtils.isNetworkAvailable(CheckInActivity.this)) {
                        facebookHelper = new FacebookLogin(CheckInActivity.this);
                        facebookHelper.setProgressListener(new ProgressListener() {


                        });

                        facebookHelper.setErrorListener(new ErrorListener() {
                            @Override
                            public void onError() {

                            }
                        });

                        facebookHelper.setLoginListener(new LoginListener() {
                            @Override
                            public void onLoginSucceeded() {

                                facebookPostTask = new FacebookLinkRequest(CheckInActivity.this, facebookHelper.getAccessToken(),
                                        facebookHelper.getUserId());

                                facebookPostTask.setListener(new Listener() {

                                    @Override
                                    public void onComplete() {
                                        if (facebookPostTask.getStatus() == 0) {
                                            SessionPrefs.setFacebookId(facebookHelper.getUserId(),
                                                    getApplicationContext());

                                            if (android.os.Build.VERSION.SDK_INT >= 14)
                                                facebookSwitch.uncheckIfNotLoggedIn();
                                            else
                                                facebookToggle.uncheckIfNotLoggedIn();
                                        } else {
                                            Toast.makeText(CheckInActivity.this, R.string.retry_msg,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }

                                });
                                facebookPostTask.linkFacebook();
                            }

                        });

                        facebookHelper.login();
                    } else
                        CommonUtils.showNoInternetMessage(CheckInActivity.this);
                }
            });
        }
        // Applies the inherited layoutParams to the scroll view on API 19 and above;
        // onConfigurationChanged repeats this.
        if (Build.VERSION.SDK_INT >= 19)
            scrollView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Both icons registered in onCreate route here: one calls the inherited
		// loadImageFromGallery, the other clickPicture.
		if (v.getId() == R.id.com_facebook_body_frame) {
			loadImageFromGallery();
		} else if (v.getId() == R.id.event_image_bk) {
			clickPicture();
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the attached bitmap's memory before the activity is torn down; a null bitmap is
		// skipped.
		if (attachedBitmap != null) {
			attachedBitmap.recycle();
			attachedBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The done icon and progress bar live inside the menu item's action view. post() swaps
		// their visibility while a request is in flight.
		RelativeLayout myView = (RelativeLayout) MenuItemCompat.getActionView(menu
				.findItem(R.id.tag_edittext));
		doneIcon = (TextView) myView.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) myView.findViewById(R.id.progressBar);
		// MULTIPLY tints the spinner's indeterminate drawable with the given colour.
		progressBar.getIndeterminateDrawable().setColorFilter(
				resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
				PorterDuff.Mode.MULTIPLY);

		Typeface iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		doneIcon.setTypeface(iconTypeface);

		if (eventBasic != null && eventBasic.getStart() != null
				&& eventBasic.getEnd() != null) {
			// Check-in is open from three hours before the start until three hours after the end
			Calendar start = Calendar.getInstance();
			start.setTime(eventBasic.getStart());
			// Example: start 18:00 and end 20:00 give an open window from 15:00 to 23:00, checked
			// by DateHelper.isNowBetween.
			start.add(Calendar.HOUR, -3);
			Calendar end = Calendar.getInstance();
			end.setTime(eventBasic.getEnd());
			end.add(Calendar.HOUR, 3);

			isLive = DateHelper.isNowBetween(start, end);
			if (!isLive)
				findViewById(R.id.announce_icon).setVisibility(View.VISIBLE);
		}
		// When not live, the done icon is recoloured and gets no click listener, so tapping it
		// does nothing and post() cannot run. isLive becomes true only with a non-null eventBasic,
		// so post() can rely on the event being present.
		if (!isLive) {
			hideKeyboard();
			Toast.makeText(CheckInActivity.this,
					resources.getString(R.string.checkin_not_live), Toast.LENGTH_LONG)
					.show();
			doneIcon.setTextColor(resources.getColor(R.color.fb_color));
		} else {

			doneIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard();
					post();
				}
			});
		}
		return true;
	}

	/**
	 * Builds and sends the check-in request, or only shows the no-internet message when offline.
	 */
	public void post() {
		if (CommonUtils.isNetworkAvailable(CheckInActivity.this)) {

			boolean isFacebookChecked;
			boolean isTwitterChecked;

			if (android.os.Build.VERSION.SDK_INT >= 14) {
				isFacebookChecked = facebookSwitch.isChecked();
				isTwitterChecked = twitterSwitch.isChecked();
			} else {
				isFacebookChecked = facebookToggle.isChecked();
				isTwitterChecked = twitterToggle.isChecked();
			}
			// Example: Facebook on and Twitter off gives 1; both on gives 3; both off gives 0.
			if (isFacebookChecked)
				if (isTwitterChecked)
					shareType = 3;
				else
					shareType = 1;
			else if (isTwitterChecked)
				shareType = 2;
			else
				shareType = 0;
			hideKeyboard();
			// The spinner replaces the done icon until the listener restores it, so the icon
			// cannot be tapped again mid-request.
			progressBar.setVisibility(View.VISIBLE);
			doneIcon.setVisibility(View.GONE);

			checkInRequest =
					new PostToEventRequest(CheckInActivity.this,
							eventBasic.getId(), messageInput.getText()
							.toString(), shareType);

			checkInRequest.setListener(new Listener() {

				@Override
				public void onComplete() {
					// The done icon is restored first so the user can retry after an error. Status
					// 0 closes the screen. CHECKEDIN_BEFORE_ERROR shows the already-checked-in
					// message, and any other status shows the retry message.
					progressBar.setVisibility(View.GONE);
					doneIcon.setVisibility(View.VISIBLE);
					if (checkInRequest.getStatus() == 0)
						CheckInActivity.this.finish();
					else if (checkInRequest.getStatus() == CallFlags.CHECKEDIN_BEFORE_ERROR)
						Toast.makeText(CheckInActivity.this,
								R.string.checkedin_before, Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(CheckInActivity.this, R.string.retry_msg,
								Toast.LENGTH_SHORT).show();
				}
			});
			// The image path is attached only while an image is selected; removing the preview
			// clears the flag.
			if (isImageSelected)
				checkInRequest.setImagePath(actualImageUri);
			System.gc();
			checkInRequest.sendRequest();
			// Analytics are logged after the request is already sent, and any exception here is
			// ignored, so it cannot affect posting. With both networks on, the second put replaces
			// the first and "Social" holds "Twitter".
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Event_Id", eventBasic.getId());
				if (isFacebookChecked)
					map.put("Social", "Facebook");
				if (isTwitterChecked)
					map.put("Social", "Twitter");
				FlurryAgent.logEvent("Checkin", map);
			} catch (Exception e) {
			}
		} else {
			CommonUtils.showNoInternetMessage(CheckInActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Forwards activity results to the Facebook login helper only once a connect attempt has
		// created it.
		if (facebookHelper != null)
			facebookHelper.onActivityResult(requestCode, resultCode,
					imageReturnedIntent);
	}

	@Override
	protected final void showAttachedImage() {
		// Shows the inherited attachedBitmap in the preview and reveals the remove icon that
		// clears it.
		imagePreview.setImageBitmap(attachedBitmap);
		removeImageIcon.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		// Refreshes the Twitter widget's checked state each time the screen starts, branching by
		// SDK_INT like the rest of the widget code.
		if (Build.VERSION.SDK_INT >= 14)
			twitterSwitch.uncheckIfNotLoggedIn();
		else
			twitterToggle.uncheckIfNotLoggedIn();
		super.onStart();
	}

    @Override
    public void onBackPressed() {
        // Same discard check as for the home button. With blank text it falls through to the
        // default back behaviour rather than calling finish() directly.
        if (CommonUtils.isNotNullOrBlank(messageInput.getEditableText().toString())) {
            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT < 11)
                builder = new AlertDialog.Builder(this);
            else
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("Do you want to discard this post?").setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.cancel();
                }
            }).setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else super.onBackPressed();
    }
}
