package com.brilatec.brainscape.activities;

import android.annotation.TargetApi;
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

import com.brilatec.brainscape.facebook.ErrorListener;
import com.brilatec.brainscape.facebook.FacebookLogin;
import com.brilatec.brainscape.facebook.LoginListener;
import com.brilatec.brainscape.facebook.ProgressListener;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.loaders.EventPostRequest;
import com.brilatec.brainscape.loaders.FacebookLinkRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.brainscape.widget.FacebookSwitch;
import com.brilatec.brainscape.widget.FacebookToggle;
import com.brilatec.brainscape.widget.FacebookSwitchListener;
import com.brilatec.brainscape.widget.FacebookToggleListener;
import com.brilatec.brainscape.widget.TwitterSwitch;
import com.brilatec.brainscape.widget.TwitterToggle;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AddPostActivity extends MediaAbstractFragmentActivity
        implements View.OnClickListener {

    /**
     * A method for clicking the post button in the actionbar to be called from
     * the listener.
     */
    public void post() {
        // A post goes out only when an image is attached or the text is not blank; otherwise a
        // toast is shown and no task starts.
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!imageAttached
                    && !CommonUtils.isNotNullOrBlank(messageField
                    .getEditableText().toString())) {

                Toast.makeText(this,
                        getString(R.string.only_organizers_msg),
                        Toast.LENGTH_SHORT).show();
            } else {

                boolean fb = false;
                boolean tw = false;
                // onCreate looks up only one pair of widgets by API level, so the other pair stays
                // null. Every read here and in the listeners must use the same ICE_CREAM_SANDWICH
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fb = facebookSwitch.isChecked();
                    tw = twitterSwitch.isChecked();
                } else {
                    fb = facebookToggle.isChecked();
                    tw = twitterToggle.isChecked();
                }
                // 1: facebook, 2: twitter, 3: both
                if (fb) {
                    if (tw) {
                        socialType = 3;
                    } else {
                        socialType = 1;
                    }
                } else {
                    if (tw) {
                        socialType = 2;
                    } else {
                        // Neither network selected gives 0, which the comment above leaves out.
                        socialType = 0;
                    }
                }

                prepareSend();

                // doneIcon and progressBar are set in onCreateOptionsMenu, so this method needs
                // the menu to be inflated first. PostCompleteListener swaps them back when the
                // task ends.
                progressBar.setVisibility(View.VISIBLE);
                doneIcon.setVisibility(View.GONE);

                // The event title is the event identifier sent with the post, and it is logged as
                // Event_Id below.
                postTask = new EventPostRequest(this,
                        event.getTitle(), messageField
                        .getEditableText().toString(), socialType);

                postTask.setListener(new PostCompleteListener(this));
                postTask.setSessionId(sessionId);
                // RemoveImageClickListener clears imageAttached, so a path from a removed image is
                // not sent.
                if (imageAttached) {
                    postTask.setImagePath(imagePath);
                }

                System.gc();
                postTask.postToEvent();
                // The post has already been started here, so this wrapper keeps any failure in
                // building or logging the analytics event from reaching the caller.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Event_Id", event.getTitle());
                    if (fb) {
                        params.put("Social", "Facebook");
                    }
                    if (tw) {
                        params.put("Social", "Twitter");
                    }

                    FlurryAgent.logEvent("Add_Post", params);

                } catch (Exception e) {
                    // analytics errors are ignored
                }
            }
        } else {
            // With no network, nothing is changed: socialType and postTask keep their earlier
            // values.
            CommonUtils.showNoInternetMessage(this);
        }
    }

    /**
     * A view used for holding the attached image.
     */
    protected ImageView imageView;

    /**
     * A view for giving the text field a scroll view.
     */
    ScrollView scrollView;

    /**
     * A view for showing the image preview.
     */
    LinearLayout imagePreviewLayout;

    /**
     * A button for deleting the captured image.
     */
    TextView removeImageButton;

    /**
     * A button for post.
     */
    TextView doneIcon;

    /**
     * A button for capturing a new image.
     */
    TextView cameraButton;

    /**
     * A button for selecting a new image from the phone gallery.
     */
    TextView galleryButton;

    /**
     * A progress bar for replacing the done icon with one while getting some
     * server work done.
     */
    ProgressBar progressBar;

    /**
     * A facebook toggle for sharing the post on facebook.
     */
    protected FacebookToggle facebookToggle;

    /**
     * A twitter toggle for sharing the post on twitter.
     */
    protected TwitterToggle twitterToggle;

    /**
     * A facebook switch compatibility for sharing the post on facebook.
     */
    FacebookSwitch facebookSwitch;

    /**
     * A twitter switch compatibility for sharing the post on twitter.
     */
    TwitterSwitch twitterSwitch;

    /**
     * A field for wrting the content of the post.
     */
    EditText messageField;

    /**
     * The session id of the event this post will be sent to.
     */
    String sessionId;
    /**
     * Prefilled text from the "text" extra. When blank, the field starts empty.
     */
    String initialText;

    /**
     * A task for posting to the server.
     */
    EventPostRequest postTask;

    /**
     * A task for linking the user's facebook account.
     */
    FacebookLinkRequest shareTask;

    /**
     * The typeface for facebook, twitter, and uploading photos icons.
     */
    Typeface iconTypeface;

    /**
     * An indication to whether posting through facebook or twitter is activated
     * or none at all.
     */
    int socialType;

    /**
     * A listener for the post to know when it has completed.
     *
     */
    private static final class PostCompleteListener
            implements Listener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * A constructor for the listener to get the calling activity.
         *
         * @param activity The activity that calls the listener.
         */
        private PostCompleteListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onComplete() {
            activity.progressBar.setVisibility(View.GONE);
            activity.doneIcon.setVisibility(View.VISIBLE);
            // This status shows the notifications message and keeps the screen open with its text.
            if (activity.postTask.getStatus() == CallFlags.ONLY_ATTENDEES_POST_ERROR) {
                Toast.makeText(activity,
                        activity.getString(R.string.notifications),
                        Toast.LENGTH_SHORT).show();
            } else if (activity.postTask.getStatus() == 0) {
                // When the activity is embedded in a parent, the result is set on the parent so
                // the caller sees RESULT_OK.
                if (activity.getParent() == null) {
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    activity.getParent().setResult(Activity.RESULT_OK);
                }
                activity.finish();

                Toast.makeText(activity,
                        activity.getString(R.string.Post_sent),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any status other than the two above keeps the text for another attempt.
                Toast.makeText(activity,
                        R.string.retry_msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A listener for removing the attached image from the post.
     *
     */
    private static final class RemoveImageClickListener
            implements View.OnClickListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * A constructor for the listener to have access to the calling activity.
         *
         * @param activity The calling activity.
         */
        private RemoveImageClickListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The flag is cleared first so that post() no longer attaches the image.
            activity.imageAttached = false;
            // The view is cleared before recycling, because drawing a recycled bitmap throws. The
            // bitmap is nulled so onDestroy does not recycle it again.
            activity.imageView.setImageBitmap(null);
            if (activity.bitmap != null) {
                activity.bitmap.recycle();
                activity.bitmap = null;
            }
            System.gc();
            // Only the remove button is hidden. The preview layout stays as it is.
            activity.removeImageButton.setVisibility(View.GONE);
        }
    }

    @TargetApi(11)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ifHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up asks for confirmation only when there is text. An attached image alone does
                // not keep the screen open.
                if (CommonUtils.isNotNullOrBlank(messageField
                        .getEditableText().toString())) {

                    AlertDialog.Builder builder;

                    // The themed builder constructor exists from API 11, which is why the method
                    // carries @TargetApi(11).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(this);
                    } else {
						builder = new AlertDialog.Builder(this,
								AlertDialog.THEME_HOLO_LIGHT);
					}
                    // The positive "Cancel " button only closes the dialog, and "Discard" finishes
                    // the activity.
                    builder.setMessage("Do you want to discard this post?")
                            .setPositiveButton("Cancel ",
                                    new CancelDialogListener(this))
                            .setNegativeButton("Discard",
                                    new FinishOnDiscardListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    finish();
                }
                ifHandled = true;
                break;

            default:
                ifHandled = super.onOptionsItemSelected(item);
                break;
        }
        return ifHandled;
    }

    /**
     * A listener to check when clicking on the negative button to discard
     * composing the post.
     *
     */
    private static final class FinishOnDiscardListener implements DialogInterface.OnClickListener {

        /**
         * The calling activity.
         */
        private final AddPostActivity activity;

        /**
         * A constructor for this listener to have access to the calling activity.
         *
         * @param activity The calling activity.
         */
        private FinishOnDiscardListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /**
     * A listener to check whether to discard composing the post or not.
     *
     */
    private static final class CancelDialogListener implements DialogInterface.OnClickListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the activity in the listener.
         *
         * @param activity The activity calling this listener.
         */
        private CancelDialogListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the same scroll layout params as onCreate after the configuration change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    /**
     * The calling event for this post.
     */
    TimeSlot event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Create_post));

        // The "event-basic" extra is required, because post() reads event.getTitle() without a
        // null check.
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        initialText = getIntent().getStringExtra("text");
        sessionId = getIntent().getStringExtra("session");
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.add_poll_activity);
        scrollView = (ScrollView) findViewById(R.id.description);

        iconTypeface = Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");

        messageField = (EditText) findViewById(R.id.delete_image);
        // The cursor is placed after the prefilled text so typing continues it.
        if (!CommonUtils.isBlank(initialText)) {
            messageField.setText(initialText);
            messageField.setSelection(messageField.getText().length());
        }

        imagePreviewLayout = (LinearLayout) findViewById(R.id.img_preview);

        cameraButton = (TextView) findViewById(R.id.com_facebook_body_frame);
        galleryButton = (TextView) findViewById(R.id.event_image_bk);

        // Only the Facebook widget gets a connect listener. Twitter state is rechecked in onStart
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            facebookSwitch = (FacebookSwitch) findViewById(R.id.menu_item_txt);
            twitterSwitch = (TwitterSwitch) findViewById(R.id.sponsor_image2);
            facebookSwitch
                    .setOnConnectListener(new FacebookSwitchConnectListener(
                            this));

            facebookSwitch.setSwitchTypeface(iconTypeface);
            twitterSwitch.setSwitchTypeface(iconTypeface);
        } else {
            facebookToggle = (FacebookToggle) findViewById(R.id.menu_item_txt);
            twitterToggle = (TwitterToggle) findViewById(R.id.sponsor_name);
            facebookToggle
                    .setOnConnectListener(new FacebookToggleConnectListener(
                            this));
        }

        imageView = (ImageView) findViewById(R.id.forget_password);
        removeImageButton = (TextView) findViewById(R.id.parent);
        removeImageButton.setOnClickListener(new RemoveImageClickListener(this));
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        removeImageButton.setTypeface(iconTypeface);
        cameraButton.setTypeface(iconTypeface);
        galleryButton.setTypeface(iconTypeface);

        // The same params as in onConfigurationChanged, applied once at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        // The done icon and progress bar live in this menu item's action view, not in the content
        // layout.
        RelativeLayout item = (RelativeLayout) MenuItemCompat.getActionView(menu
                .findItem(R.id.tag_edittext));

        doneIcon = (TextView) item.findViewById(R.id.done_icon);

        progressBar = (ProgressBar) item.findViewById(R.id.progressBar);

        // The tint is multiplied onto the spinner drawable so it shows on the action bar.
        progressBar.getIndeterminateDrawable().setColorFilter(
				resources.getColor(R.color.vpi__bright_foreground_inverse_holo_dark),
                PorterDuff.Mode.MULTIPLY);

        // Posting starts only from this icon, so it cannot happen before the menu exists.
        doneIcon.setOnClickListener(new PostClickListener(this));

        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");
        doneIcon.setTypeface(typeface);

        return true;
    }

    /**
     * A listener to post to the calling event.
     *
     */
    private static final class PostClickListener implements View.OnClickListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private PostClickListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.prepareSend();
            activity.post();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.com_facebook_body_frame) {
            openCamera();
        } else if (v.getId() == R.id.event_image_bk) {
            openGallery();
        }
    }

    /**
     * A progress dialog for the facebook connection.
     */
    protected ProgressDialog progressDialog;
    protected FacebookLogin facebookSession;

    /**
     * A progress listener for the facebook login.
     *
     */
    private static final class ProgressDialogListener
            implements ProgressListener {

        /**
         * The calling activity.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private ProgressDialogListener(AddPostActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * A listener to take the appropriate action when a connection error occurs.
     *
     */
    private static final class ErrorDialogListener implements ErrorListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private ErrorDialogListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError() {
            // progressDialog may still be null here, because nothing in this class creates it.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * A listener to process what needs to be done when logging to facebook is
     * done.
     *
     */
    private static final class LoginSucceededListener
            implements LoginListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private LoginSucceededListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onLoginSucceeded() {
            // After a Facebook login, the account is linked on the server using the session's
            // token and user id.
            activity.shareTask = new FacebookLinkRequest(activity,
                    activity.facebookSession.getAccessToken(), activity
                    .facebookSession.getUserId());
            // The completion listener keeps this login listener as its owner to reach the
            // activity.
            activity.shareTask.setListener(new SharePostCompleteListener(this));
            activity.shareTask.linkFacebook();
        }
    }

    /**
     * A listener to process what needs to be done when linking the facebook
     * account is done.
     *
     */
    private static final class SharePostCompleteListener
            implements Listener {

        /**
         * The login listener that started the task.
         */
        private final LoginSucceededListener owner;

        /**
         * Accessing the calling login listener for this listener.
         *
         * @param owner The login listener that started the task.
         */
        private SharePostCompleteListener(LoginSucceededListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onComplete() {
            // The Facebook id is stored only on status 0. The widget for this API level then
            // rechecks its checked state.
            if (owner.activity.shareTask.getStatus() == 0) {
                SessionPrefs
                        .setFacebookId(
                                owner.activity.facebookSession.getUserId(),
                                owner.activity.getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    owner.activity.facebookSwitch.uncheckIfNotLoggedIn();
                } else {
                    owner.activity.facebookToggle.uncheckIfNotLoggedIn();
                }
            } else {
                Toast.makeText(owner.activity,
                        R.string.retry_msg,
                        Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on both success and failure.
            if (owner.activity.progressDialog != null) {
                owner.activity.progressDialog.dismiss();
            }
        }
    }

    int counter = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // facebookSession is set only once a Facebook connect has started, so results before that
        // go only to the superclass.
        if (facebookSession != null) {
            facebookSession.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void updatePreview() {
        // Shows the current bitmap and makes the remove button available.
        imageView.setImageBitmap(bitmap);
        removeImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        // The Twitter widget is rechecked each time the activity starts, before the superclass
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            twitterSwitch.uncheckIfNotLoggedIn();
        } else {
            twitterToggle.uncheckIfNotLoggedIn();
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as Up: confirmation only when the text is not blank.
        if (CommonUtils.isNotNullOrBlank(messageField.getEditableText()
                .toString())) {
            AlertDialog.Builder builder;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this);
            } else {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			}
            builder.setMessage("Do you want to discard this post?")
                    .setPositiveButton("Cancel ",
                            new CancelBackDialogListener(this))
                    .setNegativeButton("Discard",
                            new FinishOnDiscardBackListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled and nulled so its memory is released with the activity.
        if (bitmap != null) {

            bitmap.recycle();
            bitmap = null;

        }
        System.gc();
        super.onDestroy();
    }

    private static final class FinishOnDiscardBackListener implements DialogInterface.OnClickListener {

        /**
         * The activity calling this listener.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the activity for this listener.
         *
         * @param activity The calling activity.
         */
        private FinishOnDiscardBackListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    private static final class CancelBackDialogListener implements DialogInterface.OnClickListener {

        /**
         * The calling activity.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private CancelBackDialogListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    private static final class FacebookToggleConnectListener
            implements FacebookToggleListener {

        /**
         * The calling activity.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private FacebookToggleConnectListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onConnect() {
            // Each connect attempt builds a new FacebookLogin, replacing any earlier session. All
            // listeners are set before login() is called.
            if (CommonUtils.isNetworkAvailable(activity)) {
                activity.facebookSession = new FacebookLogin(
                        activity);
                activity.facebookSession.setProgressListener(new ProgressDialogListener(activity));
                activity.facebookSession.setErrorListener(new ErrorDialogListener(activity));
                activity.facebookSession.setLoginListener(new LoginSucceededListener(activity));
                activity.facebookSession.login();
            } else {
                CommonUtils.showNoInternetMessage(activity);
            }
        }
    }

    private static final class FacebookSwitchConnectListener
            implements FacebookSwitchListener {

        /**
         * The calling activity.
         */
        private final AddPostActivity activity;

        /**
         * Accessing the calling activity for this listener.
         *
         * @param activity The activity calling this listener.
         */
        private FacebookSwitchConnectListener(AddPostActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onConnect() {
            // Same flow as the toggle listener, used by the switch on ICE_CREAM_SANDWICH and
            // later.
            if (CommonUtils.isNetworkAvailable(activity)) {
                activity.facebookSession = new FacebookLogin(
                        activity);
                activity.facebookSession.setProgressListener(new ProgressDialogListener(activity));
                activity.facebookSession.setErrorListener(new ErrorDialogListener(activity));
                activity.facebookSession.setLoginListener(new LoginSucceededListener(activity));
                activity.facebookSession.login();
            } else {
                CommonUtils.showNoInternetMessage(activity);
            }
        }
    }

}
