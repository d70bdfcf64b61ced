package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.EditProfileActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.LinkTwitterActivity;
import com.brilatec.brainscape.activities.PreferencesActivity;
import com.brilatec.brainscape.activities.SettingActivity;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/** The settings screen and what it opens: profile, linked accounts, preferences, push. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void settle() throws Exception {
        Wait.settle();
    }

    static SettingActivity settings() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        return Menu.open(home, "Settings");
    }

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        SettingActivity settings = settings();
        settings.editProfile(null);
        final EditProfileActivity edit = Screen.follow(settings);
        Screen.waitForText(edit, "Gridworks");
        ((EditText) edit.findViewById(R.id.com_facebook_tooltip_bubble_view_top_pointer)).setText("Anna B. Berg");
        edit.findViewById(R.id.done_icon).performClick();
        Wait.until(edit::isFinishing);
        assertEquals("Anna B. Berg", SessionPrefs.getUser(edit).getName());
        assertTrue(SessionPrefs.isProfileUpdated(edit));
    }

    @Test
    public void facebookAccountIsLinked() throws Exception {
        final SettingActivity settings = settings();
        assertFalse(SessionPrefs.hasFacebookId(settings));
        settings.connectFB(null);
        Wait.until(() -> SessionPrefs.hasFacebookId(settings));
    }

    @Test
    public void twitterAccountIsLinkedThroughTheOAuthCallback() throws Exception {
        EventDetailsActivityNew home = SignIn.as(SignIn.DEVI);
        Screen.waitForText(home, "Pier 4 Convention Hall");
        final SettingActivity settings = Menu.open(home, "Settings");
        settings.connectTwitter(null);
        Intent open = Screen.waitForNextActivity(settings);
        ActivityController<LinkTwitterActivity> link = Robolectric.buildActivity(LinkTwitterActivity.class, open).setup();
        Intent authorize = Screen.waitForNextActivity(link.get());
        // the browser approves at the provider, which sends it back to the app's callback link
        HttpURLConnection approval = (HttpURLConnection) new URL(authorize.getDataString()).openConnection();
        approval.setInstanceFollowRedirects(false);
        String callback = approval.getHeaderField("Location");
        link.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        Wait.until(() -> "anna_b".equals(SessionPrefs.getTwitterHandle(settings)));
    }

    @Test
    public void preferencesAreLoadedAndSaved() throws Exception {
        SignIn.anna();
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        final CheckBox messaging = (CheckBox) preferences.findViewById(R.id.messaging_toggle);
        Wait.until(messaging::isChecked);
        messaging.setChecked(false);
        preferences.savePreferences(null);
        final PreferencesActivity saved = preferences;
        Wait.until(saved::isFinishing);
        final CheckBox reloaded = (CheckBox) Robolectric.buildActivity(PreferencesActivity.class).setup().get()
                .findViewById(R.id.announcements_toggle);
        Wait.until(reloaded::isChecked);
        PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Screen.waitForText(again, "Allow messages from attendees");
        assertFalse(((CheckBox) again.findViewById(R.id.messaging_toggle)).isChecked());
    }

    @Test
    public void settingsOpenTheAppsPagesAndClearTheCache() throws Exception {
        SettingActivity settings = settings();
        settings.termsOnClick(null);
        assertEquals("http://vendor.example/page/terms", Screen.waitForNextActivity(settings).getDataString());
        settings.privacyOnClick(null);
        assertEquals("http://vendor.example/page/privacy", Screen.waitForNextActivity(settings).getDataString());
        settings.clearCache(null);
        assertEquals("Cache is cleared", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushIsTurnedOnWhenTheSettingsClose() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        ((ToggleButton) settings.get().findViewById(R.id.gallery)).setChecked(true);
        settings.pause().stop().destroy();
        assertTrue(SessionPrefs.isPushEnabled(home));
    }
}
