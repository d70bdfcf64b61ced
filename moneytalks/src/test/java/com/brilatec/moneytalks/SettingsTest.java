/*
 * Robolectric tests of the settings screen and the screens it leads to. They cover profile editing
 * with a camera photo or a picked document and the crop step, server-side username and e-mail
 * checks, and Facebook linking. They also cover the push toggle, sign-out, notification
 * preferences and the info and share links. Most tests reach settings through SponsorsTest.open,
 * save with the done icon, and treat the screen finishing as success. MediaDocuments answers the
 * document authority the picker's URI names, and preferences holds the stub server's store lock so
 * the screen's first frame runs before any answer.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EditProfileActivity;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.PreferencesActivity;
import com.brilatec.moneytalks.activities.SettingActivity;
import com.brilatec.moneytalks.activities.StartActivity;
import com.brilatec.moneytalks.activities.TracksActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.stubserver.Store;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

/** The settings screen and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; the reset below restores it before every test.
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        // Clears process-wide static state, because the runner keeps static fields between tests.
        Session.endProcess();
    }

    @Test
    public void editingTheProfileSavesIt() throws Exception {
        SettingActivity settings = SponsorsTest.open("Settings");
        Session.tap(settings, "Edit profile");
        EditProfileActivity edit = Screen.follow(settings);
        EditText bio = (EditText) edit.findViewById(R.id.user_bio);
        // The bio having text marks the profile as loaded, so the edits are made only after the
        // server's answer has filled the fields.
        Session.until("the profile", () -> bio.getText().length() > 0);
        Screen.print(edit);
        bio.setText("Builds platforms, runs on coffee.");
        ((EditText) edit.findViewById(R.id.user_title)).setText("Staff Engineer");
        // Runs the looper briefly so work posted by the text changes has run before done is
        // pressed.
        Session.idle(200);
        edit.findViewById(R.id.done_icon).performClick();
        // Finishing is the sign of a successful save. On a rejected value the screen stays open,
        // as the taken-name test asserts.
        Session.until("the save", edit::isFinishing);

        // A fresh editor built with no intent must show the saved bio and title, which checks that
        // the save persisted beyond the old screen.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText bioAgain = (EditText) again.findViewById(R.id.user_bio);
        Session.until("the saved bio", () -> "Builds platforms, runs on coffee.".equals(bioAgain.getText().toString()));
        assertEquals("Staff Engineer", ((EditText) again.findViewById(R.id.user_title)).getText().toString());
    }

    /** Opens the profile editor from the settings, once it has loaded the profile. */
    private static EditProfileActivity editProfile() throws Exception {
        SettingActivity settings = SponsorsTest.open("Settings");
        Session.tap(settings, "Edit profile");
        EditProfileActivity edit = Screen.follow(settings);
        // As in the test above, the bio's text marks the profile as loaded.
        Session.until("the profile", () -> ((EditText) edit.findViewById(R.id.user_bio)).getText().length() > 0);
        Session.settle(); // the action bar's done icon is in
        return edit;
    }

    /**
     * Picks the camera on the profile photo, and acts as the camera app: writes a photo through
     * the output it was handed and answers OK; the crop screen then squares it.
     */
    private static void takePhoto(EditProfileActivity edit) throws Exception {
        edit.findViewById(R.id.user_image).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Camera"
        // The camera app is never run. Its intent is taken and answered by hand below.
        Intent camera = Screen.waitForNextActivity(edit);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is where the app wants the photo. openOutputStream accepts both file and
        // content URIs, so this works whichever the editor handed out.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A 300 by 200 image is not square, so the crop screen has to cut it.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        try (java.io.OutputStream file = edit.getContentResolver().openOutputStream(output)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK with null data, because the photo is already at the output URI, makes the
        // editor go on to the crop screen.
        Shadows.shadowOf(edit).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        com.droid4you.util.cropimage.CropImage crop = Screen.follow(edit);
        // The crop screen's result is handed back to the editor through FeedTest.returnResult.
        FeedTest.returnResult(edit, crop);
    }

    @Test
    public void aNewPhotoIsCroppedAndUploadedWithTheProfile() throws Exception {
        // What Android turns on as it starts an app that targets API 24 and later: a file:// URI
        // handed to another app throws FileUriExposedException.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "enableDeathOnFileUriExposure");
        // The try undoes the strict-mode switch even when an assertion fails.
        try {
            EditProfileActivity edit = editProfile();
            takePhoto(edit);
            // A drawable on the image view shows the cropped photo came back into the editor.
            assertNotNull(((android.widget.ImageView) edit.findViewById(R.id.user_image)).getDrawable());

            edit.findViewById(R.id.done_icon).performClick();
            Session.until("the save", edit::isFinishing);
            String avatar = ((BrilatecApplication) edit.getApplication()).getCurrentUser().getPhotoUrl();
            // Only the path up to the user's id is matched, and the full URL is printed if the
            // assertion fails.
            assertTrue(avatar, avatar.contains("/images/avatar-u1-"));
        } finally {
            // StrictMode settings are static, so they are turned off here to keep them from
            // reaching later tests in the same process.
            org.robolectric.util.ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }

    @Test
    public void aPhotoPickedFromTheDocumentsIsCroppedAndUploaded() throws Exception {
        // Registers MediaDocuments under the authority the picked URI names, so the editor's reads
        // of that URI reach it.
        Robolectric.setupContentProvider(MediaDocuments.class, "com.android.providers.media.documents");
        EditProfileActivity edit = editProfile();
        edit.findViewById(R.id.user_image).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Gallery"
        Intent picker = Screen.waitForNextActivity(edit);
        // The gallery choice must launch ACTION_OPEN_DOCUMENT, whose answers are content URIs with
        // no file path.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The document picker answers with the photo the user chose, readable now and later.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // The editor reads the picked document through the provider registered above and then
        // starts the crop screen.
        Shadows.shadowOf(edit).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        com.droid4you.util.cropimage.CropImage crop = Screen.follow(edit);
        FeedTest.returnResult(edit, crop);

        edit.findViewById(R.id.done_icon).performClick();
        Session.until("the save", edit::isFinishing);
        String avatar = ((BrilatecApplication) edit.getApplication()).getCurrentUser().getPhotoUrl();
        assertTrue(avatar, avatar.contains("/images/avatar-u1-"));
    }

    /**
     * The phone's media documents as the document picker hands them out: a photo's content, and
     * no file path (a document provider fills none of the media store's columns).
     */
    public static class MediaDocuments extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready, and it keeps no state between calls.
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a fresh JPEG to a temp file, so every read gets a whole photo
                // whatever the URI.
                File photo = File.createTempFile("document", ".jpg");
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(android.graphics.Color.GREEN);
                try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
                // Opened read-only, whatever mode the caller asks for.
                return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // The IOException is rethrown as FileNotFoundException, the only checked exception
                // openFile declares.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the columns the caller asked for. A null projection fails on
            // the next line at projection.length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row of all nulls: the document exists but no column, such as a file path, has a
            // value, so the app must read it as a stream.
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change nothing
            // and report 0.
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

    @Test
    public void editingTheProfileRejectsATakenUsernameOrEmail() throws Exception {
        EditProfileActivity edit = editProfile();
        EditText username = (EditText) edit.findViewById(R.id.user_name);
        EditText email = (EditText) edit.findViewById(R.id.user_email);
        // A username the server already holds must make the save fail with an error on that field.
        username.setText("ben");
        edit.findViewById(R.id.done_icon).performClick();
        Session.until("the username error", () -> username.getError() != null);
        assertEquals("Username is taken or not valid", username.getError().toString());

        username.setText("anna");
        // The username is set back to the user's own and its error cleared, so the next save
        // differs only in the taken e-mail.
        username.setError(null);
        email.setText("ben@example.com");
        // Settles first so every request from the failed save has answered before the second save
        // starts.
        Session.settle();
        edit.findViewById(R.id.done_icon).performClick();
        Session.until("the e-mail error", () -> email.getError() != null);
        // The e-mail error is checked against the string resource, not a literal, so it follows
        // whatever that resource holds.
        assertEquals(edit.getString(R.string.invalid_taken_email), email.getError().toString());
        // The rejected save leaves the editor open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void linkingFacebookMarksTheAccountLinked() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        UserSession.saveUserFb(null, home); // an account without a linked Facebook
        Session.menu(home, "Settings");
        SettingActivity settings = Screen.follow(home);
        // The Facebook row is enabled while no account is linked, and disabling it is the sign
        // that linking finished.
        assertTrue(settings.findViewById(R.id.fb_layout).isEnabled());
        Session.tap(settings, "Connect Facebook");
        Session.until("the Facebook link", () -> !settings.findViewById(R.id.fb_layout).isEnabled());
        // The linked id is read back from the stored user session.
        assertEquals("100001", UserSession.restoreUserFb(settings));
    }

    @Test
    public void pushTurnedOffInSettingsIsStoredWhenLeaving() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        Session.menu(home, "Settings");
        Intent intent = Screen.waitForNextActivity(home);
        // Built with a controller instead of followed, so the test can drive pause, stop and
        // destroy, which is when the toggle is stored.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ToggleButton push = (ToggleButton) controller.get().findViewById(R.id.push_toggle);
        BrilatecApplication app = (BrilatecApplication) controller.get().getApplication();
        // registerPush is called directly, so the toggle is changed on an application that has
        // push registered.
        app.registerPush();
        push.setChecked(true);
        controller.pause().stop().destroy();
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ToggleButton pushAgain = (ToggleButton) again.get().findViewById(R.id.push_toggle);
        // A second screen built from the same intent must show the value stored when the first one
        // was left.
        assertTrue(pushAgain.isChecked());
        pushAgain.setChecked(false);
        again.pause().stop().destroy();
        // After the toggle is turned off and the screen left again, the stored flag must be false.
        assertFalse(UserSession.restorePushEnabled(app));
    }

    @Test
    public void signingOutForgetsTheUserAndReturnsToTheStart() throws Exception {
        SettingActivity settings = SponsorsTest.open("Settings");
        Session.tap(settings, "Sign out");
        // Sign out asks first, and only the positive button goes on to sign out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screen.waitForNextActivity(settings);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the signed-in screens, so back cannot return to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(((BrilatecApplication) settings.getApplication()).isLoggedIn());
    }

    @Test
    public void notificationPreferencesLoadAndSave() throws Exception {
        SettingActivity settings = SponsorsTest.open("Settings");
        PreferencesActivity preferences = preferences(settings);
        ToggleButton reminders = (ToggleButton) preferences.findViewById(R.id.reminder_notification);
        // The toggles are checked only once the stored preferences arrive, and all three start on.
        Session.until("the stored preferences", reminders::isChecked);
        assertTrue(((ToggleButton) preferences.findViewById(R.id.announce_notification)).isChecked());
        assertTrue(((ToggleButton) preferences.findViewById(R.id.message_enable)).isChecked());
        Screen.print(preferences);
        reminders.setChecked(false);
        preferences.findViewById(R.id.done_icon).performClick();
        // Done finishes the screen at once, before the save answers, hence the settle that
        // follows.
        assertTrue(preferences.isFinishing());
        Session.settle();

        PreferencesActivity again = preferences(settings);
        ToggleButton announcements = (ToggleButton) again.findViewById(R.id.announce_notification);
        // Waits on announcements because reminders is now off and could not show that the load has
        // arrived.
        Session.until("the stored preferences", announcements::isChecked);
        assertFalse(((ToggleButton) again.findViewById(R.id.reminder_notification)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.message_enable)).isChecked());
    }

    /**
     * Opens the preferences from the settings. On a device the screen's first frame, where
     * AppCompat builds the action bar's menu, comes long before a network answer; the screen relies
     * on that. The local server answers at once, so it is held (it answers under its store's lock)
     * until that frame has run.
     */
    private static PreferencesActivity preferences(SettingActivity settings) throws Exception {
        Session.tap(settings, "Preferences");
        Intent next = Screen.waitForNextActivity(settings);
        // While this lock is held the server cannot answer, so setup and the 100 ms of looper time
        // run the first frame before any response. The lock is released on return.
        synchronized (Store.get()) {
            PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, next).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preferences;
        }
    }

    @Test
    public void aboutTermsPrivacyShareAndFeedbackOpenTheirPages() throws Exception {
        SettingActivity settings = SponsorsTest.open("Settings");
        Session.tap(settings, "About");
        TracksActivity about = Screen.follow(settings);
        // About loads its page in the app's own web view, while the other links leave the app
        // through intents.
        assertEquals("http://coinwise.example/", Shadows.shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

        Session.tap(settings, "Terms of use");
        // The browser never runs; the VIEW intent is only read for its address.
        Intent terms = Screen.waitForNextActivity(settings);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://gatherly.example/page/terms", terms.getDataString());
        Session.tap(settings, "Privacy policy");
        assertEquals("http://gatherly.example/page/privacy", Screen.waitForNextActivity(settings).getDataString());

        Session.tap(settings, "Share the app");
        // Share and feedback go through a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        Intent share = (Intent) Screen.waitForNextActivity(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check Gatherly app for Android https://play.google.com/"));

        Session.tap(settings, "Send feedback");
        Intent feedback = (Intent) Screen.waitForNextActivity(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first recipient of the feedback mail is checked.
        assertEquals("coinwise@gatherly.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Coinwise Android App - Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
