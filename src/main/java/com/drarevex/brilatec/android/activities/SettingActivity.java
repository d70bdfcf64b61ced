/*
 * Runs the settings screen: it shows whether Facebook and Twitter are linked, links them, holds
 * the push-notification toggle and offers navigation, web pages, sharing, feedback, cache clearing
 * and sign-out. Facebook linking stays on this screen: connectFB makes one FBLogin, whose start
 * and stop listeners drive the shared ProgressDialog, and whose finish listener sends the token
 * and id to LinkFbService. Twitter linking happens in LinkTwitterActivity, and onResume redraws
 * the Twitter row when that screen returns. The push preference is read in onCreate but only
 * applied in onDestroy, by comparing it with the toggle.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.facebook.FBLogin;
import com.drarevex.brilatec.android.retrofitservices.LinkFbService;
import com.drarevex.brilatec.android.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends KitkatStatusBarActivity{
	
	/**
	 * Arrow glyphs on the settings rows; onCreate gives all eight the icon font.
	 */
	TextView arrow1,arrow2,arrow3,arrow4,arrow5,arrow6,arrow7,arrow8;
	Typeface font;
	TextView twitter, facebook;
	TextView twIcon, fbIcon;
	LinearLayout fbLayout, twLayout;
	private FBLogin fbLogin;
	ProgressDialog dialog;
	/**
	 * Stored push preference as read in onCreate; onDestroy compares the toggle against it to
	 * decide whether anything changed.
	 */
	private boolean isPushEnabled;
	private ToggleButton pushNotification;
	ScrollView settingLayout;
	int actionBarHeight = 0;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On KitKat and later the base-class params are set again after a configuration change,
		// matching what onCreate does.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settingLayout.setLayoutParams(params);
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.settings));
		
		setContentView(R.layout.setting_activity);
		facebook = (TextView) findViewById(R.id.facebook);
		twitter = (TextView) findViewById(R.id.twitter);
		fbIcon = (TextView) findViewById(R.id.fb_icon);
		twIcon = (TextView) findViewById(R.id.tw_icon);
		fbLayout = (LinearLayout) findViewById(R.id.fb_layout);
		twLayout = (LinearLayout) findViewById(R.id.tw_layout);
		
		arrow1=(TextView) findViewById(R.id.arrow1); 
		arrow2=(TextView) findViewById(R.id.arrow2); 
		arrow3=(TextView) findViewById(R.id.arrow3); 
		arrow4=(TextView) findViewById(R.id.arrow4); 
		arrow5=(TextView) findViewById(R.id.arrow5); 
		arrow6=(TextView) findViewById(R.id.arrow6); 
		arrow7=(TextView) findViewById(R.id.arrow7);
		arrow8=(TextView) findViewById(R.id.arrow8);
		
		// The font is loaded from assets once and set on the eight arrows and both account icons.
		font = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
		arrow1.setTypeface(font);
		arrow2.setTypeface(font);
		arrow3.setTypeface(font);
		arrow4.setTypeface(font);
		arrow5.setTypeface(font);
		arrow6.setTypeface(font);
		arrow7.setTypeface(font);
		arrow8.setTypeface(font);
		
		fbIcon.setTypeface(font);
		twIcon.setTypeface(font);
		
		// A linked account gets a grey label, a brand-coloured icon and a disabled row, so tapping
		// the row no longer starts linking.
		if(UserSession.isFacebookAvailable(this)) {
			facebook.setTextColor(res.getColor(R.color.gray_main));
			fbIcon.setTextColor(res.getColor(R.color.fb_color));
			fbLayout.setEnabled(false);
		} else {
			fbLayout.setEnabled(true);
		}

		if(UserSession.isTwitterAvailable(this)) {
			twitter.setTextColor(res.getColor(R.color.gray_main));
			twIcon.setTextColor(res.getColor(R.color.blue_handshakes));
			twLayout.setEnabled(false);
			// The stored Twitter handle is shown with an "@" prefix in place of the row label.
			twitter.setText("@"+UserSession.restoreUserTwitter(this));
		} else {
			twLayout.setEnabled(true);
		}


		settingLayout = (ScrollView) findViewById(R.id.setting_layout);
		pushNotification = (ToggleButton) findViewById(R.id.push_toggle);
		// The toggle starts from the stored preference, so it matches isPushEnabled until the user
		// changes it.
		isPushEnabled = UserSession.restorePushEnabled(this);
		pushNotification.setChecked(isPushEnabled);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settingLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * The dialog is shown before authentication starts. FBLogin and its listeners are created only
	 * on the first tap, so later taps reuse the same instance without registering the listeners
	 * twice. When offline, no dialog is shown and only the message appears.
	 */
	public void connectFB (View v){
		if(isNetworkAvailable()){
			startLoading();
			if(fbLogin == null) {
				fbLogin = new FBLogin(this);
				addFbLoginListeners();
			}
			fbLogin.Authenticate();
		}
		else{
			noInternetMessage();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// Only the Twitter row is checked here, because Twitter is linked in LinkTwitterActivity
		// and this runs when that screen returns. The Facebook row is updated by the LinkFbService
		// listener instead.
		if(UserSession.isTwitterAvailable(this)) {
			twitter.setTextColor(res.getColor(R.color.gray_main));
			twIcon.setTextColor(res.getColor(R.color.blue_handshakes));
			twLayout.setEnabled(false);
			twitter.setText("@"+UserSession.restoreUserTwitter(this));
		} else {
			twLayout.setEnabled(true);
		}


	}
	
	/**
	 * Twitter linking happens in its own activity; the row is refreshed in onResume when it
	 * returns.
	 */
	public void connectTwitter(View v){
		if(isNetworkAvailable()){
			Intent intent = new Intent(this, LinkTwitterActivity.class);
			startActivity(intent);
		}
		else{
			noInternetMessage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fbLogin != null) {
			fbLogin.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The loading callbacks map onto the shared dialog, and the finish callback links the Facebook
	 * token and id with the server.
	 */
	private void addFbLoginListeners(){
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {
			@Override
			public void onStartLoading() {
				startLoading();
			}
		});

		fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {
			@Override
			public void onStopLoading() {
				stopLoading();
			}
		});
		
		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener(){
			@Override
			public void onFinish() {
				LinkFbService task = new LinkFbService(SettingActivity.this, 
						SettingActivity.this.fbLogin.getFbToken(), SettingActivity.this.fbLogin.getFbId());
				task.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						// Only a link the server accepted is saved and mirrors the linked-state UI
						// set in onCreate. Either way the dialog opened by startLoading is closed.
						if (task.getStatusErrorFlag() == 0) {
							UserSession.saveUserFb(fbLogin.getFbId(), getApplicationContext());
							facebook.setTextColor(res.getColor(R.color.gray_main));
							fbIcon.setTextColor(res.getColor(R.color.fb_color));
							fbLayout.setEnabled(false);
						}
						stopLoading();
					}
				});
				
				task.execute();
			}
		});
	}
	
	/**
	 * A single ProgressDialog is created lazily and reused; connectFB and the FBLogin start
	 * listener both show it.
	 */
	public void startLoading() {
		if(dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("Loading. Please wait...");
		}
		dialog.show();
	}

	/**
	 * Does nothing if no dialog was ever created.
	 */
	public void stopLoading() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so its window is not left attached to the destroyed activity.
		if(dialog!=null){
			dialog.dismiss();
		}
		
		
		// The push change is applied only when the screen is destroyed, and only when the toggle
		// differs from the stored value. Example: stored true, toggle now off, so
		// disableNotifications runs and "enable" is logged as "false". Turning the toggle off and
		// back on does nothing.
		boolean isPushEnabledInActivity = pushNotification.isChecked();
		if(isPushEnabledInActivity != isPushEnabled) {
			if(isPushEnabledInActivity) {
				((BrilatecApplication) getApplication()).enablePushNotifications();
				// Analytics errors are caught and ignored; the push change above has already been
				// made.
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("enable","true");
					FlurryAgent.logEvent("Settings_Push_Notifications", articleParams);
				} catch (Exception e) {}
			}
			else {
				((BrilatecApplication) getApplication()).disableNotifications();
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("enable","false");
					FlurryAgent.logEvent("Settings_Push_Notifications", articleParams);
				} catch (Exception e) {}
			}
		}
	}


	public void editProfile(View v) {
		Intent intent = new Intent(this, EditProfileActivity.class);
		startActivity(intent);
	}

	public void preferences(View v) {
		Intent intent = new Intent(this, PreferencesActivity.class);
		startActivity(intent);
	}

	public void location(View v) {
		Intent intent = new Intent(this, CitiesActivity.class);
		startActivity(intent);
	}

	/**
	 * Both the memory and disk caches of the shared ImageLoader are cleared before the toast
	 * confirms it.
	 */
	public void clearCache(View v) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		Toast.makeText(this, "Cache is cleared", Toast.LENGTH_SHORT).show();
	}


	/**
	 * ACTION_VIEW with the BROWSABLE category hands the URL to an app that can open web links.
	 */
	public void aboutOnClick(View v){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://app.example/page/about"));
		startActivity(intent);
	}

	public void termsOnClick(View v){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://app.example/page/terms"));
		startActivity(intent);
	}

	public void privacyOnClick(View v){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://app.example/page/privacy"));
		startActivity(intent);
	}

	public void shareOnClick(View v){
		// Plain text is offered through a chooser, so the user picks the app that receives the
		// share text.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Check Brilatec app for Android https://play.google.com/store/apps/details?id=com.drarevex.brilatec.android");
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	public void signoutOnClick(View v){
		AlertDialog.Builder builder =null;
		// The themed Builder constructor needs Honeycomb, so older versions use the default theme.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			builder= new AlertDialog.Builder(this);
		}
		else{
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		builder.setMessage(getString(R.string.signout_msg))
		.setPositiveButton(getString(R.string.signout), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				BrilatecApplication app = (BrilatecApplication) getApplication();
				// The user is cleared before navigating. NEW_TASK with CLEAR_TASK finishes every
				// activity of the signed-in session, whether or not TourActivity is in the back stack.
				app.clearLoggedInUser();
				Intent intent = new Intent(SettingActivity.this, TourActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling closes the dialog and leaves the user signed in.
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void feedbackOnClick(View v){
		// An email is prefilled with the feedback address, a subject from resources and two blank
		// lines, and the user picks the mail app from a chooser.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.brilatec_feedback));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n" + "\n");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
}
