/*
 * Shares one event, read from the "event-basic" extra, with a typed message, reusing the check-in
 * layout with its camera and gallery entries hidden. The Android version picks the widgets: from
 * Ice Cream Sandwich on, FacebookSwitch and TwitterSwitch; below it, FacebookToggle and
 * TwitterToggle. share reads the checked state of whichever pair exists and sends it to
 * EventShareService as a numeric code. The Facebook widget's connect callback runs FBLogin and
 * then LinkFbService, and refreshes the widget on success. The Twitter widget is refreshed in
 * onStart, and tapping the done icon in the action bar sends the share.
 */
package com.drarevex.brilatec.android.activities;

import android.app.ProgressDialog;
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
import com.drarevex.brilatec.android.retrofitservices.EventShareService;
import com.drarevex.brilatec.android.retrofitservices.LinkFbService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.widget.FacebookSwitch;
import com.drarevex.brilatec.android.widget.FacebookToggle;
import com.drarevex.brilatec.android.widget.TwitterSwitch;
import com.drarevex.brilatec.android.widget.TwitterToggle;

import java.util.HashMap;
import java.util.Map;

public class ShareEventActivity extends KitkatStatusBarActivity implements ApplicationConstants{

	EventBasic event;
	EditText msg;
	/**
	 * Target code from share: 0 none, 1 Facebook, 2 Twitter, 3 both.
	 */
	int shareToSocial;
	Typeface font;
	TextView gallery, camera;
	ScrollView parent;
	/**
	 * Only one widget pair is assigned, depending on the Android version, and the other stays
	 * null. Every use checks the version the same way.
	 */
	protected FacebookToggle fbBtn;
	protected TwitterToggle twitterBtn;
	EventShareService shareService;
	ProgressBar progressBar;
	TextView tv;
	protected FBLogin fbLogin;
	protected ProgressDialog dialog;
	LinkFbService linkFbService;
	FacebookSwitch facebookSwitch;
	TwitterSwitch twitterSwitch;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.share_event));
		setContentView(R.layout.check_in_activity);
		parent = (ScrollView) findViewById(R.id.root);
		camera = (TextView) findViewById(R.id.camera);
		gallery = (TextView) findViewById(R.id.gallery);
		camera.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		// share calls event.getId(), so this extra must be present.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		msg = (EditText) findViewById(R.id.msg);
		font = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");


		// Ice Cream Sandwich and later use the switch widgets, which also get the icon font; older
		// versions use the toggle widgets.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
			twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);

			facebookSwitch.setOnConnectListener(new FacebookSwitch.OnConnectionListener() {
				@Override
				public void onConnect() {
					if(isNetworkAvailable()) {
						// A new FBLogin with fresh listeners is made on each connect, and
						// onActivityResult forwards to the latest one.
						fbLogin = new FBLogin(ShareEventActivity.this);
						addFbLoginListeners();
						fbLogin.Authenticate();
					} else {
						noInternetMessage();
					}
				}
			});

			facebookSwitch.setSwitchTypeface(font);
			twitterSwitch.setSwitchTypeface(font);
		}
		else {
			fbBtn = (FacebookToggle) findViewById(R.id.fb_switch);
			twitterBtn = (TwitterToggle) findViewById(R.id.toggle_twitter);
			fbBtn.setOnConnectListener(new FacebookToggle.OnConnectListener() {
				@Override
				public void onConnect() {
					if(isNetworkAvailable()) {
						fbLogin = new FBLogin(ShareEventActivity.this);
						addFbLoginListeners();
						fbLogin.Authenticate();
					} else {
						noInternetMessage();
					}
				}
			});
		}



		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		// MULTIPLY with white tints the indeterminate spinner.
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white),
				PorterDuff.Mode.MULTIPLY);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeKeyboard();
				share();
			}
		});
		Typeface font = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
		tv.setTypeface(font);
		return true;
	}

	private void share() {
		boolean shareOnFacebook = false;
		boolean shareOnTwitter = false;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shareOnFacebook = facebookSwitch.isChecked();
			shareOnTwitter = twitterSwitch.isChecked();
		} else {
			shareOnFacebook = fbBtn.isChecked();
			shareOnTwitter = twitterBtn.isChecked();
		}

		// Codes: 1 = Facebook only, 2 = Twitter only, 3 = both, 0 = neither.
		if(shareOnFacebook) {
			if(shareOnTwitter) {
				shareToSocial = 3;
			} else {
				shareToSocial = 1;
			}
		} else {
			if(shareOnTwitter) {
				shareToSocial = 2;
			} else {
				shareToSocial = 0;
			}
		}

		// When both targets are on, the second put replaces the first, so the event records
		// "Twitter". Analytics errors are caught and ignored.
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id",event.getId());
			if(shareOnFacebook)
				articleParams.put("Social","Facebook");
			if(shareOnTwitter)
				articleParams.put("Social","Twitter");
			FlurryAgent.logEvent("Share_Event", articleParams);
		}catch(Exception e){

		}

		// The done icon is hidden while the request runs, so it cannot be tapped again until the
		// listener shows it.
		if(isNetworkAvailable()) {
			closeKeyboard();
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			shareService = new EventShareService(this, event.getId(), msg.getText().toString(), shareToSocial);
			shareService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.VISIBLE);
					// A successful share closes the screen. On failure a toast appears and the
					// message stays in place.
					if(shareService.getStatusErrorFlag()==0){

						finish();

					}
					else{
						Toast.makeText(ShareEventActivity.this,R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});

			shareService.execute();
		} else {
			noInternetMessage();
		}
	}

	/**
	 * The start callback lazily creates and shows a dialog with the Facebook connection message.
	 * The stop callback does nothing, so the dialog stays until LinkFbService reports back.
	 */
	private void addFbLoginListeners(){
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {
			@Override
			public void onStartLoading() {
				if(ShareEventActivity.this != null) {
					if(dialog==null) {
						dialog = new ProgressDialog(ShareEventActivity.this);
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

		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener(){
			@Override
			public void onFinish() {
				linkFbService = new LinkFbService(ShareEventActivity.this, ShareEventActivity.this.fbLogin.getFbToken(), ShareEventActivity.this.fbLogin.getFbId());
				linkFbService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						// On success the Facebook id is saved and whichever widget exists re-reads
						// its state.
						if(linkFbService.getStatusErrorFlag()==0){
							UserSession.saveUserFb(fbLogin.getFbId(), getApplicationContext());
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								facebookSwitch.updateState();
							} else{
								fbBtn.updateState();
							}
						}
						else{
							Toast.makeText(ShareEventActivity.this,R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both success and failure.
						if(dialog!=null){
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
		// Results go to the latest FBLogin so authentication can finish; before any connect, they
		// are ignored.
		if(fbLogin != null) {
			fbLogin.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		// The Twitter widget re-reads its state every time the activity becomes visible, including
		// when another screen returns to it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			twitterSwitch.updateState();
		} else{
			twitterBtn.updateState();
		}

		super.onStart();
	}
}
