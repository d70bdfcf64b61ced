package com.brilatec.whitelabeled.activities;

import android.app.Activity;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.facebook.FBLogin;
import com.brilatec.whitelabeled.retrofitservices.LinkFbService;
import com.brilatec.whitelabeled.retrofitservices.PostToEventService;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.brilatec.whitelabeled.widget.FacebookSwitch;
import com.brilatec.whitelabeled.widget.FacebookToggle;
import com.brilatec.whitelabeled.widget.TwitterSwitch;
import com.brilatec.whitelabeled.widget.TwitterToggle;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a post to the event's feed, or a comment on a session ("session" extra) or a mention
 * ("text" extra, prefilled), with an optional photo and sharing to Facebook or Twitter.
 */
public class AddPostActivity extends MediaAbstractFragmentActivity implements
        View.OnClickListener {

    EventBasic event;
    EditText msg;
    EditText description;
    LinearLayout postLayout;

    ProgressBar progressBar;
    TextView tv, camera, gallery, deleteImage;
    FacebookSwitch facebookSwitch;
    TwitterSwitch twitterSwitch;
    Typeface font;

    PostToEventService postService;
    LinkFbService linkFbService;
    protected FacebookToggle fbBtn;
    protected FBLogin fbLogin;

    protected TwitterToggle twitterBtn;
    protected ImageView imagePreview;
    int shareToSocial;
    EditText question;
    String mentionedSpeaker;
    String sessionId;

    protected ProgressDialog dialog;

    int answerNumber = 0;

    ScrollView parent;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the text is checked. A post holding just an image is discarded without
                // asking.
                if (UtilFunctions.stringIsNotEmpty(msg.getEditableText()
                        .toString())) {
                    AlertDialog.Builder builder;
                    // The themed AlertDialog.Builder constructor needs API 11, so older versions
                    // use the plain builder.
                    if (Build.VERSION.SDK_INT < 11) {
                        builder = new AlertDialog.Builder(this);
                    } else {
                        builder = new AlertDialog.Builder(this,
                                AlertDialog.THEME_HOLO_LIGHT);
                    }
                    // The positive button keeps the user editing, and the negative button discards
                    // the post and closes the activity.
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
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);

        // Re-applies the same root layout params that onCreate sets, so the layout survives
        // rotation and other configuration changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            parent.setLayoutParams(params);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Create_post));

        // The extras are read before init(), which prefills the message from mentionedSpeaker. The
        // "event-basic" extra must be present because post() calls event.getId().
        event = (EventBasic) getIntent().getSerializableExtra("event-basic");
        mentionedSpeaker = getIntent().getStringExtra("text");
        sessionId = getIntent().getStringExtra("session");
        setContentView(R.layout.add_post_activity);

        parent = (ScrollView) findViewById(R.id.root);
        font = Typeface.createFromAsset(this.getAssets(),
                "fontawesome-webfont.ttf");

        init();
        // Applies the inherited params to the root scroll view on KitKat and newer.
        // onConfigurationChanged repeats this step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            parent.setLayoutParams(params);
    }

    private void init() {
        msg = (EditText) findViewById(R.id.msg);
        if (!UtilFunctions.stringIsEmpty(mentionedSpeaker)) {
            msg.setText(mentionedSpeaker);
            // Places the cursor after the prefilled text.
            msg.setSelection(msg.getText().length());
        }

        postLayout = (LinearLayout) findViewById(R.id.post_layout);
        camera = (TextView) findViewById(R.id.camera);
        gallery = (TextView) findViewById(R.id.gallery);
        // On Ice Cream Sandwich and newer only the switches are assigned, and on older versions
        // only the toggles are. The other pair stays null, so every use must repeat this same
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
            twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);
            facebookSwitch
                    .setOnConnectListener(new FacebookSwitch.OnConnectionListener() {
                        @Override
                        public void onConnect() {
                            if (isNetworkAvailable()) {
                                // Each connect attempt uses a new FBLogin. Its listeners are
                                // attached before Authenticate() so that no loading or finish
                                // callback is missed.
                                fbLogin = new FBLogin(
                                        AddPostActivity.this);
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
            fbBtn = (FacebookToggle) findViewById(R.id.fb_switch);
            twitterBtn = (TwitterToggle) findViewById(R.id.toggle_twitter);
            fbBtn.setOnConnectListener(new FacebookToggle.OnConnectListener() {

                @Override
                public void onConnect() {
                    if (isNetworkAvailable()) {
                        fbLogin = new FBLogin(
                                AddPostActivity.this);
                        addFbLoginListeners();
                        fbLogin.Authenticate();
                    } else {
                        noInternetMessage();
                    }
                }
            });
        }

        imagePreview = (ImageView) findViewById(R.id.img_preview);

        deleteImage = (TextView) findViewById(R.id.delete_image);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing _taken keeps post() from attaching the removed image and lets a
                // text-only check apply again.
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

        deleteImage.setTypeface(font);
        camera.setTypeface(font);
        gallery.setTypeface(font);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu v) {
        getMenuInflater().inflate(R.menu.menu2, v);
        MenuItem menuitem = v.findItem(R.id.item);

        RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
                .getActionView(menuitem);
        // The done icon and progress bar live inside the menu item's action view and share its
        // spot. post() shows one and hides the other.
        tv = (TextView) menuLayout.findViewById(R.id.done_icon);
        progressBar = (ProgressBar) menuLayout
                .findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                res.getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                post();
            }
        });

        Typeface font = Typeface.createFromAsset(this.getAssets(),
                "fontawesome-webfont.ttf");
        tv.setTypeface(font);

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.camera)
            startCameraActivity();
        else if (view.getId() == R.id.gallery)
            openGallery();
    }

	/**
	 * Wires the Facebook login callbacks. One progress dialog is created on first use and reused
	 * for later attempts. It is dismissed when loading stops and again after the account-link
	 * request completes.
	 */
	private void addFbLoginListeners() {
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {
			@Override
			public void onStartLoading() {
				if (AddPostActivity.this != null) {
					if (dialog == null) {
						dialog = new ProgressDialog(
								AddPostActivity.this);
						dialog.setMessage(getString(R.string.fb_connection_msg));
					}

					dialog.show();
				}
			}
		});

		fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {
			@Override
			public void onStopLoading() {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {
			@Override
			public void onFinish() {
				linkFbService = new LinkFbService(
						AddPostActivity.this,
						fbLogin.getFbToken(), fbLogin.getFbId());
				linkFbService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						// A status flag of 0 means the link succeeded. Only then is the Facebook
						// id stored in the session and the control refreshed to show the
						// connection.
						if (linkFbService.getStatusErrorFlag() == 0) {
							UserSession.saveUserFb(fbLogin.getFbId(),
									getApplicationContext());
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
								facebookSwitch.updateState();
							else
								fbBtn
										.updateState();
						} else {
							Toast.makeText(AddPostActivity.this,
									R.string.server_error_msg,
									Toast.LENGTH_SHORT).show();
						}

						// The dialog is dismissed on both success and failure.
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
    protected void onDestroy() {
        // Frees the preview bitmap's pixel memory when the activity ends.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // fbLogin stays null until a Facebook connect has been attempted, so other activity
        // results skip the Facebook callback.
        if (fbLogin != null)
            fbLogin.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    protected void onPhotoTaken() {
        // Shows the captured or selected image and reveals the delete control.
        imagePreview.setImageBitmap(bitmap);
        deleteImage.setVisibility(View.VISIBLE);
        Log.i("taken", _taken + "");
    }

    @Override
    protected void onStart() {
        // The Twitter control is refreshed every time the activity becomes visible, so it reflects
        // any change in the linked state made while the activity was stopped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            twitterSwitch.updateState();
        else
            twitterBtn.updateState();

        super.onStart();
    }

    /**
     * Sends the post once there is a network connection and either a photo or non-empty text. The
     * progress bar and done icon it toggles are created in onCreateOptionsMenu, which always runs
     * before the done icon can be tapped.
     */
    public void post() {
        if (isNetworkAvailable()) {
            if (!_taken
                    && !UtilFunctions.stringIsNotEmpty(msg.getEditableText()
                    .toString())) {
                Toast.makeText(this, getString(R.string.post_validation_msg),
                        Toast.LENGTH_SHORT).show();
            } else {
                boolean shareOnFacebook, shareOnTwitter;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    shareOnFacebook = facebookSwitch.isChecked() == true;
                    shareOnTwitter = twitterSwitch.isChecked() == true;
                } else {
                    shareOnFacebook = fbBtn.isChecked() == true;
                    shareOnTwitter = twitterBtn.isChecked() == true;
                }
                // 1 = Facebook, 2 = Twitter, 3 = both
                if (shareOnFacebook) {
                    if (shareOnTwitter) {
                        shareToSocial = 3;
                    } else {
                        shareToSocial = 1;
                    }

                } else if (shareOnTwitter) {
                    shareToSocial = 2;
                } else {
                    // Neither network is selected.
                    shareToSocial = 0;
                }

                closeKeyboard();
                progressBar.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);

                postService = new PostToEventService(AddPostActivity.this,
                        event.getId(), msg.getEditableText().toString(),
                        shareToSocial);

                postService
                        .setOnTaskFinishedListener(new OnTaskFinishedListener() {

                            @Override
                            public void onTaskFinishedListener() {
                                progressBar.setVisibility(View.GONE);
                                tv.setVisibility(View.VISIBLE);
                                // The closed-event code is checked before the generic success code
                                // 0, and any other nonzero code counts as a server error.
                                if (postService.getStatusErrorFlag() == PostToEventService.ONLY_ATTENDEES_POST_ERROR) {
                                    Toast.makeText(AddPostActivity.this,
                                            getString(R.string.post_closed_event_msg),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    if (postService.getStatusErrorFlag() == 0) {
                                        // When this activity is embedded in a parent activity, the
                                        // result is set on the parent so that it reaches the
                                        // caller.
                                        if (getParent() == null) {
                                            AddPostActivity.this.setResult(Activity.RESULT_OK);
                                        } else {
                                            AddPostActivity.this.getParent().setResult(Activity.RESULT_OK);
                                        }
                                        finish();
                                        // The toast still shows after finish() because it is
                                        // queued on the application's toast system, not on this
                                        // window.
                                        Toast.makeText(AddPostActivity.this,
                                                getString(R.string.Post_sent),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(
                                                AddPostActivity.this,
                                                R.string.server_error_msg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                postService.setSessionId(sessionId);
                // The image path is attached only while _taken is set, so a deleted preview is not
                // uploaded.
                if (_taken)
                    postService.setImage(selectedImagePath);
                System.gc();
                postService.execute();

                // flurry
                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Event_Id", event.getId());
                    if (shareOnFacebook)
                        articleParams.put("Social", "Facebook");
                    if (shareOnTwitter)
                        articleParams.put("Social", "Twitter");
                    FlurryAgent.logEvent("Add_Post", articleParams);
                } catch (Exception e) {

                }
            }

        } else
            noInternetMessage();

    }

    @Override
    public void onBackPressed() {
        // Uses the same discard confirmation as the action bar Up button.
        if (UtilFunctions.stringIsNotEmpty(msg.getEditableText().toString())) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT < 11) {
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
