/*
 * Signs in, opens Settings from the home menu, and drives what it offers: profile editing, linked
 * accounts, preferences, the app's pages, the cache and push. Results are checked in SessionPrefs
 * and on the server side through userOnServer. That method reads the Store's users by calling its
 * private root method by reflection, so values no server answer returns can still be checked. For
 * the Twitter link, the test fetches the authorize URL without following redirects. It then hands
 * the Location header back to the link activity as a new intent.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import com.brilatec.stubserver.Store;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** The settings screen and what it opens: profile, linked accounts, preferences, push. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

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
        assertEquals("Platform Engineer", fieldUnder(edit, "Title").getText().toString());
        fieldUnder(edit, "Title").setText("Head of Platform");
        edit.findViewById(R.id.done_icon).performClick();
        // The edit screen finishing marks the end of the save, and only then are the session and
        // the server checked.
        Wait.until(edit::isFinishing);
        assertEquals("Anna B. Berg", SessionPrefs.getUser(edit).getName());
        assertTrue(SessionPrefs.isProfileUpdated(edit));
        assertEquals("Head of Platform", userOnServer("u1").path("title").asText());
        assertEquals("Gridworks", userOnServer("u1").path("company").asText());
    }

    /** The field right below the label with this text. */
    static EditText fieldUnder(EditProfileActivity edit, String label) {
        // The field is the view right after the label in the same parent. A missing label makes
        // getParent throw NullPointerException, and a non-EditText sibling makes the cast throw
        // ClassCastException.
        View labelView = Menu.find(edit.getWindow().getDecorView(), label);
        ViewGroup form = (ViewGroup) labelView.getParent();
        return (EditText) form.getChildAt(form.indexOfChild(labelView) + 1);
    }

    @Test
    public void facebookAccountIsLinked() throws Exception {
        final SettingActivity settings = settings();
        assertFalse(SessionPrefs.hasFacebookId(settings));
        settings.connectFB(null);
        // connectFB is called with a null View. The wait polls until a Facebook id is stored.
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
        // The link activity starts the provider's authorize page. Its data URL is requested
        // directly here.
        Intent authorize = Screen.waitForNextActivity(link.get());
        // the browser approves at the provider, which sends it back to the app's callback link
        HttpURLConnection approval = (HttpURLConnection) new URL(authorize.getDataString()).openConnection();
        // Redirects are not followed, so the Location header, the app's callback link, can be read
        // instead of fetched.
        approval.setInstanceFollowRedirects(false);
        String callback = approval.getHeaderField("Location");
        // newIntent delivers the callback the way a browser's return reaches an activity that is
        // already running.
        link.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        Wait.until(() -> "anna_b".equals(SessionPrefs.getTwitterHandle(settings)));
    }

    @Test
    public void preferencesAreLoadedAndSaved() throws Exception {
        SettingActivity settings = settings();
        settings.preferences(null);
        PreferencesActivity preferences = Screen.follow(settings);
        Wait.loaded(preferences);
        CheckBox messaging = (CheckBox) preferences.findViewById(R.id.messaging_toggle);
        assertTrue(messaging.isChecked());
        // Unchecking and saving, then reopening, shows the server kept the change while the other
        // toggle stayed on.
        messaging.setChecked(false);
        preferences.savePreferences(null);
        Wait.until(preferences::isFinishing);
        settings.preferences(null);
        PreferencesActivity again = Screen.follow(settings);
        Wait.loaded(again);
        assertFalse(((CheckBox) again.findViewById(R.id.messaging_toggle)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.announcements_toggle)).isChecked());
        // the e-mail settings, which the screen doesn't show, keep their values
        JsonNode email = userOnServer("u1").path("preferences").path("email");
        // The JSON of the e-mail block is the failure message, showing all three values at once.
        assertTrue(email.toString(), email.path("follow").asBoolean() && email.path("mention").asBoolean()
                && email.path("eventReminder").asBoolean());
    }

    @Test
    public void settingsOpenTheAppsPagesAndClearTheCache() throws Exception {
        SettingActivity settings = settings();
        settings.termsOnClick(null);
        // Each page opens through an intent whose data string is the page's URL.
        assertEquals("http://vendor.example/page/terms", Screen.waitForNextActivity(settings).getDataString());
        settings.privacyOnClick(null);
        assertEquals("http://vendor.example/page/privacy", Screen.waitForNextActivity(settings).getDataString());
        settings.clearCache(null);
        // Clearing the cache reports only through a toast, so the latest toast's text is compared.
        assertEquals("Cache is cleared", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushIsTurnedOnWhenTheSettingsClose() throws Exception {
        // Carla has push turned off
        EventDetailsActivityNew home = SignIn.as("carla@example.com");
        Screen.waitForText(home, "Pier 4 Convention Hall");
        Menu.tap(home, "Settings");
        // A controller is used so the screen's lifecycle can be run through to destroy, when the
        // test expects the push setting to go out.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                Screen.waitForNextActivity(home)).setup();
        ((ToggleButton) settings.get().findViewById(R.id.gallery)).setChecked(true);
        settings.pause().stop().destroy();
        // The session flag is checked at once, while the server's value is waited for.
        assertTrue(SessionPrefs.isPushEnabled(home));
        Wait.until(() -> pushEnabledOnServer("u3"));
    }

    /** Whether the server keeps push turned on for this user (no answer of the server tells it). */
    static boolean pushEnabledOnServer(String userId) throws Exception {
        return userOnServer(userId).path("pushEnabled").asBoolean();
    }

    /** The user as the server keeps it. */
    static JsonNode userOnServer(String userId) throws Exception {
        // root is private, so it is opened with setAccessible before being invoked on Store.get().
        Method root = Store.class.getDeclaredMethod("root");
        root.setAccessible(true);
        // path returns a missing node rather than null when users is absent, and the loop then
        // runs zero times.
        for (JsonNode user : ((JsonNode) root.invoke(Store.get())).path("users")) {
            if (user.path("id").asText().equals(userId)) {
                return user;
            }
        }
        // An unknown id fails the test, naming the id.
        throw new AssertionError("no user " + userId);
    }
}
