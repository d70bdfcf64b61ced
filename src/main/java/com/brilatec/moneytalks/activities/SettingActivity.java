/*
 * Runs the settings screen, where the user links Facebook and Twitter, switches push
 * notifications, clears the image cache, opens legal and about pages, shares the app, signs out or
 * sends feedback. Most public methods taking a View are click handlers; each starts an Activity or
 * a dialog. Facebook linking runs in stages: connectFB lazily builds a FacebookLoginHelper,
 * onActivityResult forwards login results to it, and its success listener sends a
 * FacebookLinkRequest whose completion updates the row. The push toggle is not applied on each
 * tap; onDestroy compares it with the value read in onCreate and registers or unregisters once.
 */
package com.brilatec.moneytalks.activities;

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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.FacebookLinkRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.facebook.FacebookLoginHelper;
import com.brilatec.moneytalks.facebook.LoginErrorListener;
import com.brilatec.moneytalks.facebook.LoginStartListener;
import com.brilatec.moneytalks.facebook.LoginSuccessListener;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends KitkatStatusBarActivity {

	TextView facebookText, twitterText, facebookIcon, twitterIcon;
	LinearLayout facebookLayout, twitterLayout;
	TextView arrow1, arrow2, arrow4, arrow8;
	Typeface iconTypeface;
	ProgressDialog progressDialog;
	int ignored = 0;
	ScrollView settingsScrollView;
	/**
	 * Created on the first connectFB call and kept for later taps; stays null until then, which
	 * onActivityResult checks.
	 */
	FacebookLoginHelper facebookSession;
	private ToggleButton pushToggle;
	/**
	 * Saved push preference as read in onCreate; onDestroy compares the toggle against it, so
	 * registration only changes when the final state differs.
	 */
	private boolean pushEnabledAtStart;

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		// statusBarLayoutParams comes from KitkatStatusBarActivity; it is reapplied after a
		// configuration change so the scroll view keeps its status-bar layout on API 19 and later.
		if (Build.VERSION.SDK_INT >= 19) {
			settingsScrollView.setLayoutParams(statusBarLayoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.settings));

		setContentView(R.layout.setting_activity);
		facebookText = (TextView) findViewById(R.id.facebook);
		twitterText = (TextView) findViewById(R.id.twitter);
		facebookIcon = (TextView) findViewById(R.id.fb_icon);
		twitterIcon = (TextView) findViewById(R.id.tw_icon);
		facebookLayout = (LinearLayout) findViewById(R.id.fb_layout);
		twitterLayout = (LinearLayout) findViewById(R.id.tw_layout);
		arrow1 = (TextView) findViewById(R.id.arrow1);
		arrow2 = (TextView) findViewById(R.id.arrow2);
		arrow4 = (TextView) findViewById(R.id.arrow4);
		arrow8 = (TextView) findViewById(R.id.arrow8);

		iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

		arrow1.setTypeface(iconTypeface);
		arrow2.setTypeface(iconTypeface);
		arrow4.setTypeface(iconTypeface);
		arrow8.setTypeface(iconTypeface);
		facebookIcon.setTypeface(iconTypeface);
		twitterIcon.setTypeface(iconTypeface);

		// A Facebook account that is already available greys the row and disables its layout, so
		// it cannot start a second link.
		if (UserSession.isFacebookAvailable(this)) {
			facebookText.setTextColor(appResources.getColor(R.color.gray_main));
			facebookIcon.setTextColor(appResources.getColor(R.color.fb_color));
			facebookLayout.setEnabled(false);
		} else {
			facebookLayout.setEnabled(true);
		}

		// A stored Twitter handle is shown as "@" plus the handle, with the row disabled; onResume
		// repeats this check so the row updates after returning from LinkTwitterActivity.
		if (StringUtil.isValidText(UserSession.restoreUserTwitter(this))) {
			twitterText.setTextColor(appResources.getColor(R.color.gray_main));
			twitterIcon.setTextColor(appResources.getColor(R.color.blue_handshakes));
			twitterLayout.setEnabled(false);
			twitterText.setText("@" + UserSession.restoreUserTwitter(this));
		} else {
			twitterLayout.setEnabled(true);
		}
		settingsScrollView = (ScrollView) findViewById(R.id.setting_layout);

		pushToggle = (ToggleButton) findViewById(R.id.push_toggle);
		pushEnabledAtStart = UserSession.restorePushEnabled(SettingActivity.this);
		pushToggle.setChecked(pushEnabledAtStart);

		if (Build.VERSION.SDK_INT >= 19) {
			settingsScrollView.setLayoutParams(statusBarLayoutParams);
		}
	}

	/**
	 * Shows a progress dialog, then opens a Facebook session. The error listener and the link
	 * request's completion both close the dialog through dismissProgress. Offline, only a toast is
	 * shown.
	 */
	public void connectFB(View v) {

		if (StringUtil.isNetworkAvailable(this)) {
			// The dialog is built once and reused on later taps.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading. Please wait...");
			}
			progressDialog.show();

			// Listeners are attached only when the helper is first built; later taps reuse the
			// same helper and just reopen the session.
			if (facebookSession == null) {
				facebookSession = new FacebookLoginHelper(SettingActivity.this);
				facebookSession.setStartListener(new LoginStartListener() {

				});
				facebookSession.setErrorListener(new LoginErrorListener() {

					@Override
					public void onError() {
						dismissProgress();
					}
				});
				facebookSession.setSuccessListener(new LoginSuccessListener() {

					@Override
					public void onSuccess() {
						// Sends the token and id from the helper so the server can link this
						// Facebook account to the signed-in user.
						FacebookLinkRequest r = new FacebookLinkRequest(
								SettingActivity.this,
								facebookSession.getAccessToken(),
								facebookSession.getFacebookId());
						r.setListener(new Callback2() {

							@Override
							public void onComplete() {
								// On completion the Facebook id is saved, the row gets the same
								// linked styling as in onCreate, and the dialog closes.
								UserSession.saveUserFb(
										facebookSession.getFacebookId(),
										getApplicationContext());
								facebookText.setTextColor(appResources.getColor(R.color.gray_main));
								facebookIcon.setTextColor(appResources.getColor(R.color.fb_color));
								facebookLayout.setEnabled(false);
								dismissProgress();
							}
						});
						r.linkFacebook();
					}
				});

			}
			// Called on every tap, including when the helper already existed; login results come
			// back through onActivityResult.
			facebookSession.openSession();
		} else {
			StringUtil.showNoInternetToast(this);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (StringUtil.isValidText(UserSession.restoreUserTwitter(this))) {
			twitterText.setTextColor(appResources.getColor(R.color.gray_main));
			twitterIcon.setTextColor(appResources.getColor(R.color.blue_handshakes));
			twitterLayout.setEnabled(false);
			twitterText.setText("@" + UserSession.restoreUserTwitter(this));
		} else {
			twitterLayout.setEnabled(true);
		}
	}

	public void connectTwitter(View v) {

		if (StringUtil.isNetworkAvailable(this)) {
			startActivity(new Intent(this, LinkTwitterActivity.class));
		} else {
			StringUtil.showNoInternetToast(this);
		}

	}

	/**
	 * The login flow reports back here, so the helper only finishes when its results are forwarded
	 * to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (facebookSession != null) {
			facebookSession.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing if connectFB never created the dialog.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closing the dialog here keeps it from outliving the Activity window.
		if (progressDialog != null)
			progressDialog.dismiss();

		// Example: the toggle was on at start and off now, so unregisterPush runs and an event
		// with "enable" = "false" is logged; if both values match, nothing is sent.
		boolean pushEnabledAtEnd = pushToggle.isChecked();
		if (pushEnabledAtEnd != pushEnabledAtStart) {
			if (pushEnabledAtEnd) {
				((BrilatecApplication) getApplication()).registerPush();
                // Any exception from building or logging the analytics event is swallowed, so it
                // cannot disturb the push change made just before.
                try {
                    Map<String, String> flurryEvent = new HashMap<String, String>();
                    flurryEvent.put("enable", "true");
                    FlurryAgent.logEvent("Settings_Push_Notifications", flurryEvent);
                } catch (Exception e){}
			} else {
				((BrilatecApplication) getApplication()).unregisterPush();
                try {
                    Map<String, String> flurryEvent = new HashMap<String, String>();
                    flurryEvent.put("enable", "false");
                    FlurryAgent.logEvent("Settings_Push_Notifications", flurryEvent);
                } catch (Exception e){}
			}
		}
	}

	public void editProfile(View v) {
		startActivity(new Intent(SettingActivity.this, EditProfileActivity.class));
    }

	public void preferences(View v){
		startActivity(new Intent(SettingActivity.this, PreferencesActivity.class));
	}

	/**
	 * Clears both the in-memory and on-disk caches of the shared ImageLoader instance, then
	 * confirms with a toast.
	 */
	public void clearCache(View v) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		Toast.makeText(SettingActivity.this, "Cache is cleared", Toast.LENGTH_SHORT).show();
	}

	public void aboutOnClick(View v) {
		// TracksActivity receives the page address in the "linkUrl" extra.
		Intent i = new Intent(SettingActivity.this, TracksActivity.class);
		i.putExtra("linkUrl", "http://coinwise.example/");
		startActivity(i);
	}

	public void termsOnClick(View v) {
		// ACTION_VIEW with CATEGORY_BROWSABLE hands the page to an external browser instead of an
		// in-app screen.
		Intent browserIntent = new Intent();
		browserIntent.setAction(Intent.ACTION_VIEW);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browserIntent.setData(Uri.parse("http://gatherly.example/page/terms"));
		startActivity(browserIntent);
	}

	public void privacyOnClick(View v) {
		Intent browserIntent = new Intent();
		browserIntent.setAction(Intent.ACTION_VIEW);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browserIntent.setData(Uri.parse("http://gatherly.example/page/privacy"));
		startActivity(browserIntent);
	}

	public void shareOnClick(View v) {
		// Sends plain share text through a chooser, so the user picks the target app each time.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		//PLAY STORE LINK
		i.putExtra(Intent.EXTRA_TEXT, "Check Gatherly app for Android " + "https://play.google.com/store/apps/details?id=com.example.gatherly");
		startActivity(Intent.createChooser(i, "Share"));
	}

    /**
     * Asks for confirmation first; only the positive button logs out.
     */
    public void signoutOnClick(View view) {
        AlertDialog.Builder builder;
        // The themed Builder constructor needs API 11, so older devices use the default theme.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new AlertDialog.Builder(SettingActivity.this);
        } else {
            builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage(getString(R.string.signout_msg))
                .setPositiveButton(getString(R.string.signout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ((BrilatecApplication) SettingActivity.this.getApplication()).logout();

                                Intent i = new Intent(SettingActivity.this,
                                        StartActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every Activity in the
                                // task, so Back cannot return to screens of the logged-out user.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    /**
                     * What to do if the user presses No.
                     */
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // exit the dialog
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void feedbackOnClick(View view) {
        // Prefills the recipient, subject and a blank body, then lets the user choose a mail app
        // through a chooser.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"coinwise@gatherly.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Coinwise Android App - Feedback");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "\n\n");
        startActivity(Intent.createChooser(emailIntent,
                "Send mail..."));
    }
}
