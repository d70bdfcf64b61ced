/*
 * Runs a settings screen: it links Facebook and Twitter accounts, toggles push notifications,
 * clears the image cache, and opens the about, terms, privacy, share, feedback and sign-out
 * actions. The linked state is read from SessionPrefs, and a linked account's row is dimmed and
 * its button disabled. Both rows are checked in onCreate; Twitter is checked again in onResume
 * because it is linked in another activity. Facebook is linked in this activity: a FacebookLogin
 * helper runs the login, gets its results through onActivityResult, and a FacebookLinkRequest
 * saves the id once it completes. The push toggle is applied only in onDestroy, by comparing it
 * with the value read at creation.
 */
package com.brilatec.brainscape.activities;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.facebook.ErrorListener;
import com.brilatec.brainscape.facebook.FacebookLogin;
import com.brilatec.brainscape.facebook.LoginListener;
import com.brilatec.brainscape.facebook.ProgressListener;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.FacebookLinkRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends KitkatStatusBarActivity {
	/**
	 * Row views of the settings layout, looked up in onCreate; the icon ones get the icon font.
	 */
	TextView facebookTitle, twitterHandle, facebookStatus, twitterTitle, facebookIcon, aboutIcon, termsIcon, privacyIcon;
	Typeface iconFont;
	LinearLayout facebookButton, twitterButton;
	/**
	 * Created on the first Facebook connect and then reused; it is shown until the login fails or
	 * the link request completes.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Built once and kept, so its listeners are registered a single time and onActivityResult has
	 * a helper to forward results to.
	 */
	FacebookLogin facebookHelper;
	private ToggleButton pushToggle;
	/**
	 * The push setting as read in onCreate; onDestroy compares the toggle with it to tell whether
	 * the user changed anything.
	 */
	private boolean pushEnabled;
	ScrollView settingsScroll;
	
	int attemptCount = 0;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the inherited kitkatLayoutParams on API 19 and later, as onCreate does.
		if(Build.VERSION.SDK_INT >= 19){
			settingsScroll.setLayoutParams(kitkatLayoutParams);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.search_hint));
		// Must come before the findViewById calls, which find nothing until a content view is set.
		setContentView(R.layout.session_comments_list);
		facebookTitle = (TextView)findViewById(R.id.timeline_actions);
		twitterHandle = (TextView)findViewById(R.id.icon_camera);
		facebookStatus = (TextView)findViewById(R.id.timeline_progressbar);
		twitterTitle = (TextView)findViewById(R.id.all_feed_layout);
		facebookButton = (LinearLayout)findViewById(R.id.timeline_Text);
		twitterButton = (LinearLayout)findViewById(R.id.timeline_layout);
		facebookIcon=(TextView)findViewById(R.id.retry_icon);
		aboutIcon=(TextView)findViewById(R.id.retry);
		termsIcon=(TextView)findViewById(R.id.icon_open_poll);
		privacyIcon=(TextView)findViewById(R.id.option_name);
		iconFont=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		facebookIcon.setTypeface(iconFont);
		aboutIcon.setTypeface(iconFont);
		termsIcon.setTypeface(iconFont);
		privacyIcon.setTypeface(iconFont);
		facebookStatus.setTypeface(iconFont);
		twitterTitle.setTypeface(iconFont);
		// A stored Facebook id counts as linked, so the row is dimmed and the button disabled to
		// stop a second link.
		if(SessionPrefs.hasFacebookId(this)) {
			facebookTitle.setTextColor(resources.getColor(R.color.gray_btn_selector));
			facebookStatus.setTextColor(resources.getColor(R.color.dim_foreground_material_light));
			facebookButton.setEnabled(false);
		}
		else {
			facebookButton.setEnabled(true);
		}
		
		// A non-blank handle counts as linked and is shown with an @ prefix, so a stored handle of
		// name reads @name.
		if(CommonUtils.isNotNullOrBlank(SessionPrefs.getTwitterHandle(this))) {
			twitterHandle.setTextColor(resources.getColor(R.color.gray_btn_selector));
			twitterTitle.setTextColor(resources.getColor(R.color.background_material_light));
			twitterButton.setEnabled(false);
			twitterHandle.setText("@" + SessionPrefs.getTwitterHandle(this));
		}
		else {
			twitterButton.setEnabled(true);
		}
		
		settingsScroll = (ScrollView)findViewById(R.id.send_message);
		pushToggle = (ToggleButton) findViewById(R.id.gallery);
		// Kept in pushEnabled so that onDestroy can detect a change.
		pushEnabled = SessionPrefs.isPushEnabled(this);
		pushToggle.setChecked(pushEnabled);
		
		if(Build.VERSION.SDK_INT >= 19){
			settingsScroll.setLayoutParams(kitkatLayoutParams);
		}
	}
	
	public void connectFB(View v) {
		if(CommonUtils.isNetworkAvailable(this))
		{	
			// One dialog is reused across taps instead of a new one being made on each connect.
			if(loadingDialog == null)
			{
				loadingDialog = new ProgressDialog(this);	
				loadingDialog.setMessage("Loading. Please wait...");
			}
			loadingDialog.show();			
			
			if(facebookHelper == null)
			{
				facebookHelper = new FacebookLogin(this);
				// No progress callbacks are handled; the dialog shown above stays up until an
				// error or the link completes.
				facebookHelper.setProgressListener(new ProgressListener()
				{
				});
				facebookHelper.setErrorListener(new ErrorListener()
				{
					@Override
					public void onError()
					{
						dismissLoadingDialog();
					}
				});
				// A successful login hands the token and user id to a FacebookLinkRequest, and the
				// id is saved only after that request completes.
				facebookHelper.setLoginListener(new LoginListener()
				{
					@Override
					public void onLoginSucceeded()
					{
						FacebookLinkRequest fb = new FacebookLinkRequest(SettingActivity.this, facebookHelper.getAccessToken(), facebookHelper.getUserId());
						fb.setListener(new Listener()
						{
							@Override
							public void onComplete()
							{
								// Saving the id keeps the row shown as linked on later visits; the
								// row is dimmed here directly because onCreate will not run again
								// for this screen.
								SessionPrefs.setFacebookId(facebookHelper.getUserId(), getApplicationContext());
								facebookTitle.setTextColor(resources.getColor(R.color.gray_btn_selector));
								facebookStatus.setTextColor(resources.getColor(R.color.dim_foreground_material_light));
								facebookButton.setEnabled(false);
								
								dismissLoadingDialog();
							}
						});
						fb.linkFacebook();
					}
				});
			}
			// The login runs on every tap, whether the helper is new or reused.
			facebookHelper.login();
		}
		else
			CommonUtils.showNoInternetMessage(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume because linking happens in LinkTwitterActivity, started by
		// connectTwitter, and this screen resumes when it closes.
		if(CommonUtils.isNotNullOrBlank(SessionPrefs.getTwitterHandle(this))) {
			twitterHandle.setTextColor(resources.getColor(R.color.gray_btn_selector));
			twitterTitle.setTextColor(resources.getColor(R.color.background_material_light));
			twitterButton.setEnabled(false);
			twitterHandle.setText("@" + SessionPrefs.getTwitterHandle(this));
		}
		else {
			twitterButton.setEnabled(true);
		}
	}
	
	public void connectTwitter(View v) {
		if(CommonUtils.isNetworkAvailable(this))
		{
			Intent i = new Intent(this, LinkTwitterActivity.class);
			startActivity(i);
		}
		else
			CommonUtils.showNoInternetMessage(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the Facebook helper so it can finish its login; before the first connect
		// there is no helper, so nothing is forwarded.
		if(facebookHelper != null)
			facebookHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public final void dismissLoadingDialog()
	{
		// Safe to call before any connect, since the dialog exists only after the first one.
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the activity's window.
		if(loadingDialog != null)
			loadingDialog.dismiss();
		// The toggle is read only here, so a change takes effect when the screen closes; flipping
		// it on and back off before closing changes nothing and logs nothing.
		boolean currentChecked = pushToggle.isChecked();
		// apply the push setting only when the toggle changed
		if(currentChecked != pushEnabled) {
			// Turning push on registers through the application and logs the change; turning it
			// off unregisters and logs the false value.
			if(currentChecked) {
				((BrilatecApplication) getApplication()).registerPush();
				
				try{
					Map<String, String> flurryParameters = new HashMap<String, String>();
					flurryParameters.put("enable", "true");
					
					FlurryAgent.logEvent("Settings_Push_Notifications", flurryParameters);
				} catch(Exception ex) {
					// analytics failures are ignored
				}
			}
			else {
				((BrilatecApplication) getApplication()).unregisterPush();
				
				try{
					Map<String, String> flurryParameters = new HashMap<String, String>();
					flurryParameters.put("enable", "false");
					
					FlurryAgent.logEvent("Settings_Push_Notifications", flurryParameters);
				} catch(Exception ex) {
					// analytics failures are ignored
				}
			}
		}
	}
	
	public void editProfile(View v) {
		Intent i = new Intent(SettingActivity.this, EditProfileActivity.class);
		startActivity(i);
	}
	
	public void preferences(View v) {
		Intent i = new Intent(SettingActivity.this, PreferencesActivity.class);
		startActivity(i);
	}
	
	public void clearCache(View v) {
		// Both the memory cache and the disk cache of the shared image loader are cleared before
		// the toast is shown.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		Toast.makeText(this, "Cache is cleared", Toast.LENGTH_SHORT).show();
	}
	
	public void aboutOnClick(View v) {
		Intent viewIntent = new Intent();
		// A VIEW action with the BROWSABLE category opens the page in an app that can show web
		// links.
		viewIntent.setAction("android.intent.action.VIEW");
		viewIntent.addCategory("android.intent.category.BROWSABLE");
		viewIntent.setData(Uri.parse("http://www.client.example/home.aspx"));
		startActivity(viewIntent);
	}
	
	public void termsOnClick(View v) {
		Intent viewIntent = new Intent();
		viewIntent.setAction("android.intent.action.VIEW");
		viewIntent.addCategory("android.intent.category.BROWSABLE");
		viewIntent.setData(Uri.parse("http://vendor.example/page/terms"));
		startActivity(viewIntent);
	}
	
	public void privacyOnClick(View v) {
		Intent viewIntent = new Intent();
		viewIntent.setAction("android.intent.action.VIEW");
		viewIntent.addCategory("android.intent.category.BROWSABLE");
		viewIntent.setData(Uri.parse("http://vendor.example/page/privacy"));
		startActivity(viewIntent);
	}
	
	public void shareOnClick(View v) {
		// The share text goes through a chooser, so the user picks the app that sends it.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);  
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, "Check the event app for Android https://play.google.com/store/apps/details?id=com.example.eventapp");
		startActivity(Intent.createChooser(i,"Share"));	
	}
	
	/**
	 * Sign-out asks for confirmation; confirming logs out through the application and starts
	 * SplashActivity with NEW_TASK and CLEAR_TASK, which drop the existing back stack so Back
	 * cannot return to signed-in screens.
	 */
	public void signoutOnClick(View v) {
		AlertDialog.Builder helpDialogDeligate;
		// The holo light dialog theme constant exists only from API 11, so older versions use the
		// default builder.
		if(Build.VERSION.SDK_INT<11)
			helpDialogDeligate = new AlertDialog.Builder(SettingActivity.this);
		else
			helpDialogDeligate = new AlertDialog.Builder(SettingActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		helpDialogDeligate
				.setMessage(getString(R.string.server_error_msg)).setPositiveButton(
						getString(R.string.send_via_mail),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								((BrilatecApplication)getApplication()).logout();
								Intent i = new Intent(SettingActivity.this, SplashActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Choosing No only closes the dialog and leaves the session signed in.
					dialog.cancel();
				}
			});	
		helpDialogDeligate.create().show();
	}

	/**
	 * Prefills a mail to the support address with a subject from resources and two blank lines as
	 * the body, offered through a chooser.
	 */
	public void feedbackOnClick(View v) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		String[] defaultEmail = { "support@vendor.example" };
		String defaultSubject = getString(R.string.enter_displayname);
		String defaultMessage = "\n\n";
		i.putExtra(Intent.EXTRA_EMAIL, defaultEmail);
		i.putExtra(Intent.EXTRA_SUBJECT, defaultSubject);
		i.putExtra(Intent.EXTRA_TEXT, defaultMessage);
		startActivity(Intent.createChooser(i, "Send mail..."));
	}
}
