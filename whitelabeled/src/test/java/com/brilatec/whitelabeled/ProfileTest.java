/*
 * Exercises the signed-in user's settings screens: editing the profile, changing the photo, the
 * notification preferences and signing out. Setup signs in and opens Settings from the menu.
 * editProfile opens the edit screen from there and returns once the user's email is shown. The
 * camera test registers MediaScanner under the MediaStore authority before the photo is taken. It
 * checks the upload by asking the server for the user's avatar, through avatarOnTheServer, before
 * and after saving.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EditProfileActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.PreferencesActivity;
import com.brilatec.whitelabeled.activities.SplashActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UserSession;
import com.droid4you.util.cropimage.CropImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The user's own settings: the profile, the notification preferences, signing out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;
    /**
     * The Settings screen each test starts from, opened in logIn.
     */
    private Activity settings;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
        settings = App.fromMenu(home, "Settings");
    }

    private EditProfileActivity editProfile() {
        App.tap(settings, "Edit profile");
        EditProfileActivity edit = Screen.follow(settings);
        // The email is shown once the profile has loaded, so the fields are not edited before the
        // server's values fill them.
        Screen.waitForText(edit, "anna@example.com");
        return edit;
    }

    @Test
    public void anEditedProfileIsSavedAndShownOnTheCard() {
        EditProfileActivity edit = editProfile();
        ((EditText) edit.findViewById(R.id.user_bio)).setText("Now building at the harbor.");
        ((EditText) edit.findViewById(R.id.user_title)).setText("Staff Engineer");
        App.click(edit, R.id.done_icon);
        App.waitUntil(edit::isFinishing);
        // The toast confirms the save; the card must then show the new bio and the new title
        // joined with the company.
        assertEquals(edit.getString(R.string.profile_modified), ShadowToast.getTextOfLatestToast());

        App.tap(home, "My event card");
        Activity card = Screen.follow(home);
        Screen.waitForText(card, "Now building at the harbor.");
        assertTrue(Screen.texts(card).contains("Staff Engineer at Gridworks"));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        // Registered before the photo is requested, because MediaScanner answers the call Android
        // makes on the MediaStore authority to hand the camera a file.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        EditProfileActivity edit = editProfile();
        App.click(edit, R.id.user_image);
        // Item 0 of the picker dialog leads to the camera, as the action of the next started
        // activity confirms.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // the camera writes its photo where the app asked, then the crop screen squares it
        Intent camera = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes a JPEG to the path the app passed in EXTRA_OUTPUT.
        try (OutputStream photo = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The camera result carries no data intent, since the photo is already in the output file.
        Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Activity crop = Screen.follow(edit);
        // The crop screen is started after the camera returns, and its result goes back to the
        // edit screen.
        assertEquals(CropImage.class, crop.getClass());
        App.returnResult(edit, crop);

        // The avatar is read before saving, so the check below can tell a new upload from the
        // existing value.
        String before = avatarOnTheServer(edit);
        App.click(edit, R.id.done_icon);
        App.waitUntil(edit::isFinishing);
        String after = avatarOnTheServer(edit);
        // The new avatar path must fall under the user's avatar prefix and differ from the earlier
        // value.
        assertTrue(after, after.contains("/images/avatar-u1-"));
        assertFalse(after.equals(before));
    }

    /**
     * The phone's media scanner, as far as Android needs it to hand a file for the camera's photo
     * to the camera app (for apps that target an SDK before 30): it keeps the file as it is.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Returns the given path as a file URI under EXTRA_STREAM, leaving the file where it
            // is.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The remaining operations are not used here and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The user's photo as the server has it. */
    private static String avatarOnTheServer(Activity activity) throws Exception {
        // A POST to the user's endpoint, carrying the session token from UserSession in X-User,
        // returns the user record; the avatar URL is taken from data.user.avatar.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("brilatec.api.url") + "/user/u1").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-User", UserSession.restoreUserToken(activity));
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter makes Scanner return the whole body as a single token.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return answer.getJSONObject("data").getJSONObject("user").getString("avatar");
        }
    }

    @Test
    public void badFieldsAreRefusedOneAtATime() {
        EditProfileActivity edit = editProfile();
        EditText email = (EditText) edit.findViewById(R.id.user_email);
        EditText userName = (EditText) edit.findViewById(R.id.user_name);

        email.setText("anna-at-example");
        App.click(edit, R.id.done_icon);
        // The checks run one at a time: a malformed email is flagged on its own field before the
        // user name is looked at.
        assertEquals(edit.getString(R.string.enter_valid_email), String.valueOf(email.getError()));

        email.setText("anna@example.com");
        userName.setText("anna berg");
        App.click(edit, R.id.done_icon);
        // A space in the user name is refused on the device, as an error on that field.
        assertEquals(edit.getString(R.string.username_cant_cpntain_space), String.valueOf(userName.getError()));

        // a name another attendee has: the server refuses it
        userName.setText("ben");
        App.click(edit, R.id.done_icon);
        // A taken name passes the local checks, so the refusal comes back from the server as a
        // toast, and the screen stays open.
        App.waitUntil(() -> edit.getString(R.string.invalid_taken_username).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void preferencesAreSavedOnTheServer() {
        App.tap(settings, "Preferences");
        PreferencesActivity preferences = Screen.follow(settings);
        ToggleButton messaging = (ToggleButton) preferences.findViewById(R.id.message_enable);
        // Waits until the stored setting has loaded as on, so that switching it off is a real
        // change.
        App.waitUntil(messaging::isChecked);
        messaging.setChecked(false);
        preferences.findViewById(R.id.done_icon).performClick();
        // done_icon closes the screen at once; App.settle lets the save request complete before
        // the setting is read back.
        assertTrue(preferences.isFinishing());
        App.settle(); // the screen closes as the save goes out

        // A new PreferencesActivity loads the setting from the server again, so its toggle shows
        // what was saved.
        PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ToggleButton reloaded = (ToggleButton) again.findViewById(R.id.message_enable);
        App.waitUntil(() -> !again.findViewById(R.id.progressBar).isShown());
        assertFalse(reloaded.isChecked());
    }

    @Test
    public void signingOutReturnsToTheLauncher() {
        App.tap(settings, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sign-out starts SplashActivity and leaves the application with no token.
        assertEquals(SplashActivity.class.getName(), Screen.waitForNextActivity(settings).getComponent().getClassName());
        assertFalse(((BrilatecApplication) settings.getApplication()).isTokenAvailable());
    }
}
