package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EditProfileActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.PreferencesActivity;
import com.brilatec.whitelabeled.activities.SplashActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own settings: the profile, the notification preferences, signing out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private EventDetailsActivityNew home;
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
        assertEquals(edit.getString(R.string.profile_modified), ShadowToast.getTextOfLatestToast());

        App.tap(home, "My event card");
        Activity card = Screen.follow(home);
        Screen.waitForText(card, "Now building at the harbor.");
        assertTrue(Screen.texts(card).contains("Staff Engineer at Gridworks"));
    }

    @Test
    public void badFieldsAreRefusedOneAtATime() {
        EditProfileActivity edit = editProfile();
        EditText email = (EditText) edit.findViewById(R.id.user_email);
        EditText userName = (EditText) edit.findViewById(R.id.user_name);

        email.setText("anna-at-example");
        App.click(edit, R.id.done_icon);
        assertEquals(edit.getString(R.string.enter_valid_email), String.valueOf(email.getError()));

        email.setText("anna@example.com");
        userName.setText("anna berg");
        App.click(edit, R.id.done_icon);
        assertEquals(edit.getString(R.string.username_cant_cpntain_space), String.valueOf(userName.getError()));

        // a name another attendee has: the server refuses it
        userName.setText("ben");
        App.click(edit, R.id.done_icon);
        App.waitUntil(() -> edit.getString(R.string.invalid_taken_username).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void preferencesAreSavedOnTheServer() {
        App.tap(settings, "Preferences");
        PreferencesActivity preferences = Screen.follow(settings);
        ToggleButton messaging = (ToggleButton) preferences.findViewById(R.id.message_enable);
        App.waitUntil(messaging::isChecked);
        messaging.setChecked(false);
        preferences.findViewById(R.id.done_icon).performClick();
        assertTrue(preferences.isFinishing());

        PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ToggleButton reloaded = (ToggleButton) again.findViewById(R.id.message_enable);
        App.waitUntil(() -> !again.findViewById(R.id.progressBar).isShown());
        assertFalse(reloaded.isChecked());
    }

    @Test
    public void signingOutReturnsToTheLauncher() {
        App.tap(settings, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashActivity.class.getName(), Screen.waitForNextActivity(settings).getComponent().getClassName());
        assertFalse(((BrilatecApplication) settings.getApplication()).isTokenAvailable());
    }
}
