/*
 * Lets the user write a check-in for one event, attach an optional photo and pick Facebook and
 * Twitter sharing, then sends it through CheckinService. The event arrives as an intent extra in
 * onCreate. onCreateOptionsMenu decides whether check-in is open and, only if it is, wires the
 * done icon to post(). post() swaps the done icon for a spinner until the service's listener
 * reports the result. Connecting Facebook runs FBLogin, then LinkFbService, and refreshes the
 * switch; the API level (14 and up or not) picks switch or toggle widgets throughout.
 */
package com.brilatec.whitelabeled.activities;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.facebook.FBLogin;
import com.brilatec.whitelabeled.retrofitservices.CheckinService;
import com.brilatec.whitelabeled.retrofitservices.LinkFbService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.brilatec.whitelabeled.widget.FacebookSwitch;
import com.brilatec.whitelabeled.widget.FacebookToggle;
import com.brilatec.whitelabeled.widget.TwitterSwitch;
import com.brilatec.whitelabeled.widget.TwitterToggle;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CheckInActivity extends MediaAbstractFragmentActivity implements ApplicationConstants, View.OnClickListener {

	EditText msg;
	TextView camera, gallery, deleteImage;
	ScrollView parent;

	/**
	 * Only set by checkinAvailable(); it stays at its default false when the event or either of
	 * its dates is null.
	 */
	private boolean checkinAvailable;
    // Social Views
    Typeface font;

    // Facebook And Related Vars
    protected FacebookToggle fbBtn;
    protected ImageView imagePreview;
    protected FBLogin fbLogin;
    protected ProgressDialog dialog;
    LinkFbService linkFbService;
    // Twitter And Related Vars
    protected TwitterToggle twitterBtn;
    ProgressBar progressBar;
    FacebookSwitch facebookSwitch;
    TwitterSwitch twitterSwitch;
	/**
	 * Kept as a field because the finish listener reads its status flag after execute() completes.
	 */
	CheckinService checkinService;
	/**
	 * Done icon in the action view; it is null until onCreateOptionsMenu runs, and post() relies
	 * on it and progressBar.
	 */
	TextView tv;
	 EventBasic event;
	 
	 
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     boolean toReturn = false;
		 switch (item.getItemId()) {
		 // Respond to the action bar's Up/Home button
		 case android.R.id.home:
				// A non-empty message asks for confirmation before leaving; onBackPressed applies
				// the same rule.
				if (UtilFunctions.stringIsNotEmpty(msg.getEditableText()
						.toString())) {
					AlertDialog.Builder builder;
					// The Builder constructor that takes a theme exists only from API 11, so older
					// devices use the default theme.
					if (Build.VERSION.SDK_INT < 11) {

						builder = new AlertDialog.Builder(this);

					} else {
						builder = new AlertDialog.Builder(
								this,
								AlertDialog.THEME_HOLO_LIGHT);
					}

					// The button labelled Cancel only closes the dialog and keeps the draft;
					// Discard finishes the activity.
					builder.setMessage("Do you want to discard this post?")
							.setPositiveButton("Cancel ",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton("Discard",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											CheckInActivity.this.finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					finish();
				}
			toReturn = true;
			break;
         default:
             toReturn = super.onOptionsItemSelected(item);
             break;
		 }
		return toReturn;
	}
	
	/**
	 * Share target sent to the server: 0 none, 1 Facebook, 2 Twitter, 3 both.
	 */
	int shareToSocial = 0;

    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Reapplies the inherited params to the scroll view after each configuration change on API
		// 19 and up, matching onCreate.
		if(Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.checkin));
	     // Read before setContentView; post() and checkinAvailable() read its id and dates.
	     event = (EventBasic) getIntent().getSerializableExtra("event-basic");
	     setContentView(R.layout.check_in_activity);
	     
	     
		// Must come after setContentView because it looks up views, and before the switches
		// because it loads the font they use.
		init();
        // API 14 and up uses the switch widgets, older levels use the toggles, so only one pair of
        // fields is non-null; post(), onStart() and the Facebook finish listener branch the same
        // way.
        if(Build.VERSION.SDK_INT >= 14){
        	facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
        	twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);
    		facebookSwitch.setOnConnectListener(new FacebookSwitch.OnConnectionListener(){
    			
    			@Override
    			public void onConnect() {
    				// A new FBLogin is built on each connect, and its listeners must be attached
    				// before Authenticate() starts.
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

        } else{
		fbBtn = (FacebookToggle) findViewById(R.id.fb_switch);
		twitterBtn =  (TwitterToggle) findViewById(R.id.toggle_twitter);
		// Click on Facebook Button //
		fbBtn.setOnConnectListener(new FacebookToggle.OnConnectListener() {

			public void onConnect() {
				if (isNetworkAvailable()) {
					// show facebook dialog
					fbLogin = new FBLogin(CheckInActivity.this);
					addFbLoginListeners();
					fbLogin.Authenticate();
				} else {
					noInternetMessage();
				}

			}

		});
        }
        if(Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);

		}
	}
	
	private void init(){
		parent = (ScrollView) findViewById(R.id.root);
		msg = (EditText) findViewById(R.id.msg);

		camera = (TextView) findViewById(R.id.camera);
		gallery = (TextView) findViewById(R.id.gallery);
		
		imagePreview = (ImageView) findViewById(R.id.img_preview);
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
		
		deleteImage = (TextView) findViewById(R.id.delete_image);
		deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the photo flag so post() no longer attaches selectedImagePath, and
				// recycles the bitmap to free its memory.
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

		
		 // Icon font from assets, used for the camera, gallery and delete glyphs and later for the
		 // switches.
		 font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		deleteImage.setTypeface(font);
		camera.setTypeface(font);
		gallery.setTypeface(font);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.camera) {
			startCameraActivity();
		} else if (view.getId() == R.id.gallery) {

			openGallery();
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();


		super.onDestroy();

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.menu2, menu);

		MenuItem menuitem = menu.findItem(R.id.item);
		// The menu item's action view holds both the done icon and the progress bar that post()
		// toggles.
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);

		 progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		
		
		Typeface font = Typeface.createFromAsset(getAssets(),
					"fontawesome-webfont.ttf");

			tv.setTypeface(font);
		
			// Availability is checked only when the menu is built; when closed, the icon turns
			// gray and gets no click listener, so post() cannot be reached.
			checkinAvailable();

			if(!checkinAvailable){
				closeKeyboard();
				Toast.makeText(this, res.getString(R.string.checkin_not_live), Toast.LENGTH_LONG)
						.show();
				tv.setTextColor(res.getColor(R.color.gray_body));
			}else{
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

	// Check-in is open from 3 hours before the event start until 3 hours after its end
	private void checkinAvailable() {

		if (event != null && event.getStartDate() != null
				&& event.getEndDate() != null) {
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(event.getStartDate());
			// For an event from 18:00 to 22:00 this gives a window of 15:00 to 01:00 the next day,
			// which is passed to DateUtils.isTodayWithinDays.
			startCal.add(Calendar.HOUR, -3);

			Calendar endCal = Calendar.getInstance();
			endCal.setTime(event.getEndDate());
			endCal.add(Calendar.HOUR, 3);

			checkinAvailable = DateUtils.isTodayWithinDays(startCal, endCal);
			
			
			// Reveals the inline notice alongside the toast shown by onCreateOptionsMenu.
			if(!checkinAvailable){
				findViewById(R.id.checkin_msg).setVisibility(View.VISIBLE);
			}

		}
	}
    
	
	@Override
	public void onBackPressed() {

		if (UtilFunctions.stringIsNotEmpty(msg.getEditableText()
				.toString())) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT < 11) {

				builder = new AlertDialog.Builder(this);

			} else {
				builder = new AlertDialog.Builder(
						this,
						AlertDialog.THEME_HOLO_LIGHT);
			}

			builder.setMessage("Do you want to discard this post?")
					.setPositiveButton("Cancel ",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton("Discard",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									CheckInActivity.this
											.finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			super.onBackPressed();
		}

	}

	public void post() {
		if (isNetworkAvailable()) {
			
			boolean isApplyToFB = false;
			boolean isApplyToTwitter = false;
			if (Build.VERSION.SDK_INT >= 14) {
				// Reads whichever widget pair onCreate set up for this API level.
				isApplyToFB = facebookSwitch.isChecked();
				isApplyToTwitter = twitterSwitch.isChecked();
			}else{
				isApplyToFB = fbBtn.isChecked();
				isApplyToTwitter = twitterBtn.isChecked();

			}
			
			// 1 = Facebook, 2 = Twitter, 3 = both
			if(isApplyToFB){
				
			
			if(isApplyToTwitter){
				shareToSocial = 3;
			}else{
				shareToSocial = 1;
			}
			}else if (isApplyToTwitter) {
				shareToSocial = 2;

			} else {
				shareToSocial = 0;
			}
			
			
			closeKeyboard();
			
			// The spinner replaces the done icon for the whole request; the finish listener
			// restores both.
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);

			 checkinService = new CheckinService(this, event.getId(),
					msg.getText().toString(), shareToSocial);
			
            checkinService.setOnTaskFinishedListener(new OnTaskFinishedListener(){

				@Override
				public void onTaskFinishedListener() {
		        	progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.VISIBLE);

					// Status 0 is success and closes the screen; an earlier check-in and any other
					// error each show a toast and keep the draft so the user can retry.
					if (checkinService.getStatusErrorFlag() == 0) {
						
						finish();
				  			
					}else if (checkinService.getStatusErrorFlag() == CheckinService.CHECKEDIN_BEFORE_ERROR) {
						Toast.makeText(CheckInActivity.this, R.string.checkedin_before, Toast.LENGTH_SHORT).show();

					} else{
						Toast.makeText(CheckInActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

					}
					
				}
            	
            });
            
			// _taken is cleared by the delete control, so a removed photo is not uploaded.
			if (_taken) {
				checkinService.setImage(selectedImagePath);
			}
			System.gc();

			checkinService.execute();
			// Analytics run after execute() and any exception is swallowed, so a logging failure
			// cannot affect the check-in already started.
			try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());

			if (isApplyToFB) {
				articleParams.put("Social", "Facebook");
			}		
			if (isApplyToTwitter) {
				// Both use the same key, so when both networks are chosen the logged value is
				// Twitter.
				articleParams.put("Social", "Twitter");
			}
			FlurryAgent.logEvent("Checkin", articleParams);

			}catch(Exception e){
				
			}

		} else {
			noInternetMessage();
		}
	}
	
	
	private void addFbLoginListeners() {
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {

			@Override
			public void onStartLoading() {

		        // The progress dialog is created once and reused on later connect attempts.
		        if (CheckInActivity.this != null) {
		            if(dialog  == null){
		            dialog = new ProgressDialog(CheckInActivity.this);
            dialog.setMessage(getString(R.string.fb_connection_msg));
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
		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {

			@Override
			public void onFinish() {
				// After Facebook login, the token and id are sent to the server to link the
				// account to the user.
				linkFbService = new LinkFbService(CheckInActivity.this,
						fbLogin.getFbToken(), fbLogin.getFbId());

				linkFbService.setOnTaskFinishedListener(new OnTaskFinishedListener(){
				
					@Override
					public void onTaskFinishedListener() {
				        if (linkFbService.getStatusErrorFlag() == 0) {
							// The Facebook id is stored in the session only after the server
							// accepts the link, then the widget redraws its connected state.
							UserSession.saveUserFb(fbLogin.getFbId(), getApplicationContext());
				        	if(Build.VERSION.SDK_INT >= 14){
							facebookSwitch.updateState();
				        	}else {
								fbBtn.updateState();
							}

						}else {
							Toast.makeText(CheckInActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

						}
				        // Dismissed on both success and failure so the dialog never stays up.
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// fbLogin is null until the user has tried to connect, so other activity results skip the
		// Facebook callback.
		if (fbLogin != null) {
			fbLogin.authorizeCallback(requestCode, resultCode, data);
		}

	}
	 @Override
	 protected void onPhotoTaken() {
	        // Hook for when the inherited media code has a bitmap ready; it shows the preview and
	        // the delete control.
	        imagePreview.setImageBitmap(bitmap);
	        deleteImage.setVisibility(View.VISIBLE);
	 }
	 
	 @Override
	protected void onStart() {
		 // Refreshes the Twitter widget each time the activity starts; the widget fields exist
		 // because onCreate always runs before onStart.
		 if(Build.VERSION.SDK_INT >= 14){
			 twitterSwitch.updateState();
        	}else {
				twitterBtn.updateState();
			}
		super.onStart();
	}
}
