/*
 * Runs the sign-up form: it either creates a new account or completes the profile of a user passed
 * in the Intent extras. A location lookup starts as the screen opens. join validates the fields
 * and, if the lookup has finished, calls createAccount at once; if not, it sets submitPending so
 * the location listener's onFinish submits later. createAccount sends a SignupRequest, or calls
 * editProfile for an existing or already logged-in user. On success both paths open
 * EventDetailsActivityNew, return RESULT_OK with a "flag" extra and finish. showProgress disables
 * the join button, and every completion path closes the dialog and enables the button again.
 */
package com.brilatec.moneytalks.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EditProfile;
import com.brilatec.moneytalks.api.SignupRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.util.LocationUtil;
import com.brilatec.moneytalks.util.OnLocationListener;
import com.flurry.android.FlurryAgent;

public class SignupActivity extends ProfileMediaSherlockFragmetActivity {

    EditText usernameField, emailField;
    private EditText displayNameField, passwordField;
    private TextView termsText;
    private TextView cameraIcon;
    Button joinButton;
    Typeface iconTypeface;
    User user;
    /**
     * Request code used when starting EventDetailsActivityNew after success.
     */
    private final int requestCode = 16;
    BrilatecApplication app;
    private String userEmail;
    ProgressDialog progressDialog;
    /**
     * submitPending is set by join when the fields are valid but the lookup is still running;
     * locationReady is set by onFinish. Whichever comes second triggers createAccount.
     */
    boolean submitPending, locationReady;
    private final String termsHtml = "By signing up you agree to the <a href=\"http://www.gatherly.example/terms\">Terms of Use</a>.";
    LocationUtil locationTracker;
    /**
     * Set when the extras contain "user"; it lifts the password requirement and routes submission
     * to editProfile.
     */
    private boolean isExistingUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMedia(false);

        getSupportActionBar().hide();
        setContentView(R.layout.signup_1);
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        locationTracker = new LocationUtil(this);
        // If join is already waiting, the form is submitted as soon as the lookup ends.
        locationTracker.setOnLocationListener(new OnLocationListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // A lookup that finishes with no location still sets locationReady; createAccount
                // then just leaves the location off the request.
                locationReady = true;
                if (submitPending)
                    createAccount();
            }
        });
        // Posting to the main-thread Handler starts the lookup after onCreate returns, once the
        // fields and join button used by createAccount are bound.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                locationTracker.startListening();
            }
        });

        app = (BrilatecApplication) getApplication();

        usernameField = (EditText) findViewById(R.id.username);
        emailField = (EditText) findViewById(R.id.email);
        displayNameField = (EditText) findViewById(R.id.display_name);
        passwordField = (EditText) findViewById(R.id.password);
        photoView = (ImageView) findViewById(R.id.user_image);
        termsText = (TextView) findViewById(R.id.terms_msg);
        cameraIcon = (TextView) findViewById(R.id.camera);
        cameraIcon.setTypeface(iconTypeface);
        joinButton = (Button) findViewById(R.id.join_btn);

        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(Html.fromHtml(termsHtml));
        // Size of the profile image in pixels; it sets both the image size requested and the
        // corner radius below.
        int widthPixels = getResources().getDimensionPixelSize(R.dimen.profile_iamge_size);


        Bundle b = getIntent().getExtras();
        // An existing user fills in their username, name and email, and the button reads
        // "Continue".
        if (b != null && b.containsKey("user")) {
            user = (User) b.get("user");
            userEmail = b.getString("user-email");
            isExistingUser = true;
            usernameField.setText(user.getUsername());
            displayNameField.setText(user.getName());
            emailField.setText(userEmail);
            joinButton.setText("Continue");

            ImageLoader imageLoader = ImageLoader.getInstance();
            // A corner radius of half the width makes the image round; for example, 120 px gives a
            // radius of 60.
            DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(widthPixels / 2)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true).build();
            imageLoader.displayImage(user.getPhotoUrlOfSize(widthPixels), photoView, options);

            FlurryAgent.logEvent("Signup_With_Facebook");
            FlurryAgent.logEvent("Created_Account");
        } else {
            FlurryAgent.logEvent("Signup_With_Email");
        }
    }

    /**
     * Checks name, email, username, spaces in the username and then password, in that order; only
     * the first failing field gets an error on each tap. Example: a new user with password "abc12"
     * (5 characters) gets the password error; an existing user may leave it blank.
     */
    public void join(View v) {
        boolean valid = true;
        if (StringUtil.isNetworkAvailable(this)) {
            if (StringUtil.isEmpty(displayNameField.getEditableText().toString())) {
                valid = false;
                displayNameField.setError("Please enter your name");
            } else if (!StringUtil.isValidEmail(emailField.getEditableText().toString())) {
                valid = false;
                emailField.setError("Please enter a valid email");
            } else if (StringUtil.isEmpty(usernameField.getEditableText().toString())) {
                valid = false;
                usernameField.setError("Please enter your username");
            } else if (StringUtil.containsWhitespace(usernameField.getEditableText().toString())) {
                valid = false;
                usernameField.setError("Username can't contain spaces");
            } else if (!isExistingUser && (StringUtil.isEmpty(passwordField.getEditableText().toString()) || passwordField.getEditableText().toString().length() < 6)) {
                valid = false;
                passwordField.setError("Password must be at least 6 characters long");
            }

            if (valid) {
                // When the lookup is not done, the dialog stays up and join stays disabled until
                // the location callback submits.
                hideKeyboard();
                if (locationReady)
                    createAccount();
                else {
                    // the location callback submits once a location is known
                    showProgress();
                    submitPending = true;
                }
            }
        } else {
            StringUtil.showNoInternetToast(this);
        }
    }

    final void createAccount() {

        // Network is checked again because this can run later from the location callback, not only
        // straight after join.
        if (StringUtil.isNetworkAvailable(this)) {

            if (isExistingUser) {
                editProfile();
            } else {

                // If the app already has a logged-in user, the form updates that profile instead
                // of creating a second account.
                user = app.getCurrentUser();
                if (user != null && app.isLoggedIn()) {
                    editProfile();
                } else {
                    showProgress();
                    final SignupRequest request = new SignupRequest(
                            SignupActivity.this, usernameField
                            .getEditableText().toString(), emailField
                            .getEditableText().toString(),
                            displayNameField.getEditableText().toString(),
                            passwordField.getEditableText().toString());
                    // Location is passed as longitude first, then latitude.
                    if (locationTracker.isLocationAvailable())
                        request.setLocation(locationTracker.getLocation()
                                .getLongitude(), locationTracker.getLocation()
                                .getLatitude());
                    // imageSelected and imagePath are inherited from
                    // ProfileMediaSherlockFragmetActivity and set when the user picks a photo.
                    if (imageSelected) {
                        request.setImagePath(imagePath);
                    }

                    request.setListener(new Callback2() {
                        public void onComplete() {
                            // Status 0 means success; the CallFlags codes below put the error on
                            // the field concerned plus a toast, and any other status shows the
                            // generic server error.
                            if (request.getStatus() == 0) {
                                user = request.getUser();
                                // Status 0 without a user object is treated as a server error,
                                // since there is nothing to log in with.
                                if (user != null) {
                                    app.login(user, request.getToken());
                                    FlurryAgent.setUserId(user.getId());
                                    FlurryAgent.logEvent("Created_Account");
                                    Intent i = new Intent(SignupActivity.this, EventDetailsActivityNew.class);

                                    // EventDetailsActivityNew is started, then RESULT_OK with
                                    // "flag" = true is set on the parent Activity if there is one,
                                    // otherwise on this one, before finishing.
                                    startActivityForResult(i, requestCode);
                                    Intent intent = new Intent();
                                    intent.putExtra("flag", true);
                                    if (getParent() == null) {
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        getParent().setResult(RESULT_OK, intent);
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(SignupActivity.this,
                                            R.string.server_error_msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (request.getStatus() == CallFlags.USERNAME_TAKEN) {
                                usernameField.setError(getResources().getString(R.string.username_taken));
                                Toast.makeText(SignupActivity.this, "Username is already taken", Toast.LENGTH_SHORT).show();
                            } else if (request.getStatus() == CallFlags.INVALID_USERNAME) {
                                // For an invalid username the raw server response is shown as the
                                // field error, not a fixed message.
                                usernameField.setError(request.getRaw());
                                Toast.makeText(SignupActivity.this, "Invalid username, please choose another one.", Toast.LENGTH_SHORT).show();
                            } else if (request.getStatus() == CallFlags.EMAIL_TAKEN) {
                                emailField.setError(getResources().getString(R.string.email_taken));
                                Toast.makeText(SignupActivity.this, "Email is already taken", Toast.LENGTH_SHORT).show();
                            } else if (request.getStatus() == CallFlags.INVALID_EMAIL) {
                                emailField.setError(getResources().getString(R.string.email_invalid));
                                Toast.makeText(SignupActivity.this, "Invalid email", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SignupActivity.this,
                                        R.string.server_error_msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every status, so a failed attempt leaves the form ready
                            // to be submitted again.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            joinButton.setEnabled(true);
                        }
                    });
                    request.execute();
                }
            }
        } else {
            StringUtil.showNoInternetToast(this);
            // join may have shown the dialog while waiting for location, so the offline path
            // closes it and enables the button again.
            if (progressDialog != null)
                progressDialog.dismiss();
            joinButton.setEnabled(true);
        }
    }

    /**
     * Builds a profile update from the form; the password is sent only when the field has text,
     * and interest recommendation is switched on for the request. Success leaves the screen the
     * same way as sign-up, and failures set field errors.
     */
    void editProfile() {
        showProgress();

        final EditProfile editProfileRequest = new EditProfile(this, displayNameField.getEditableText().toString(), emailField.getEditableText().toString(), usernameField.getEditableText().toString());

        if (StringUtil.isValidText(passwordField.getEditableText().toString()))
            editProfileRequest.setPassword(passwordField.getEditableText().toString());

        editProfileRequest.enableRecommendInterests();

        if (locationTracker.isLocationAvailable()) {
            editProfileRequest.setLocation(locationTracker.getLocation()
                    .getLongitude(), locationTracker.getLocation()
                    .getLatitude());
        }
        if (imageSelected) {
            editProfileRequest.setImagePath(imagePath);
        }
        editProfileRequest.setListener(new Callback2() {
            public void onComplete() {
                if (editProfileRequest.getStatus() == 0) {
                    Intent i = new Intent(SignupActivity.this, EventDetailsActivityNew.class);

                    startActivityForResult(i, requestCode);
                    Intent intent = new Intent();
                    intent.putExtra("flag", true);
                    if (getParent() == null) {
                        setResult(RESULT_OK, intent);
                    } else {
                        getParent().setResult(RESULT_OK, intent);
                    }
                    finish();
                } else if (editProfileRequest.getStatus() == CallFlags.EDIT_USERNAME_FAIL) {
                    usernameField.setError(editProfileRequest.getRaw());
                    Toast.makeText(SignupActivity.this, "Invalid or taken username, please choose another one.", Toast.LENGTH_SHORT).show();
                } else if (editProfileRequest.getStatus() == CallFlags.EDIT_EMAIL_FAIL) {
                    emailField.setError("This email is invalid or taken, please choose another one.");
                    Toast.makeText(SignupActivity.this, "Invalid or taken email", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignupActivity.this,
                            R.string.server_error_msg,
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
                joinButton.setEnabled(true);
            }
        });
        editProfileRequest.execute();
    }

    /**
     * The dialog is built once, with the Holo light theme on API 11 and later, and reused.
     * Disabling join keeps a second submit from starting while one is running.
     */
    private void showProgress() {
        if (progressDialog == null) {
            if (Build.VERSION.SDK_INT < 11) {
                progressDialog = new ProgressDialog(SignupActivity.this);
            } else {
                progressDialog = new ProgressDialog(SignupActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT);
            }
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
        joinButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so it does not outlive the Activity window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
}
