/*
 * Robolectric tests of logging in: App.logIn asks for the login e-mail from the launcher, reads
 * the link from the stub server's outbox and opens it in the login screen. They check the
 * onboarding that follows a first login and the profile it saves, a link opened a second time, bad
 * or unknown addresses, and a returning user. Each test starts from the server's reloaded seed
 * data, and the settles rule lets pending requests finish when the test ends.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.BrilatecLoginActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.LoginMailActivity;
import com.brilatec.whitelabeled.activities.OnboardingUpdateProfile;
import com.brilatec.whitelabeled.activities.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in: the login e-mail asked for from the launcher, its link opened, the onboarding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestRule settles = App.settles();

    @Before
    public void server() {
        App.server();
    }

    @Test
    public void mailedLinkLogsInAndOpensTheOnboarding() {
        // For this seed user the link leads to the onboarding screen, which Screen.follow returns.
        Activity onboarding = App.logIn("anna@example.com");
        Screen.waitForText(onboarding, "Gridworks");
        Screen.print(onboarding);
        assertEquals(OnboardingUpdateProfile.class, onboarding.getClass());
        assertTrue(Screen.texts(onboarding).contains("Welcome Anna Berg"));

        // the link as the event's site sends it is the login screen's (the manifest's filter)
        Uri sent = Uri.parse(App.mailedLink("anna@example.com")).buildUpon().encodedAuthority("events.example").build();
        // resolveActivity matches the intent against the manifest's filters, as Android does for a
        // link tapped outside the app.
        assertEquals(BrilatecLoginActivity.class.getName(),
                onboarding.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, sent), 0).activityInfo.name);
    }

    @Test
    public void onboardingSavesTheProfileAndOpensTheHome() {
        Activity onboarding = App.logIn("devi@example.com");
        Screen.waitForText(onboarding, "Welcome");
        ((EditText) onboarding.findViewById(R.id.user_title)).setText("Keynote Producer");
        ((EditText) onboarding.findViewById(R.id.user_company)).setText("Harbor Media");
        onboarding.findViewById(R.id.start).performClick();
        // The start button saves the title and company and opens the event's home.
        EventDetailsActivityNew home = Screen.follow(onboarding);

        App.tap(home, "My event card");
        Activity card = Screen.follow(home);
        // The event card joins the saved title and company as "title at company".
        Screen.waitForText(card, "Keynote Producer at Harbor Media");
    }

    @Test
    public void aLinkUsedTwiceIsRefused() {
        App.logIn("anna@example.com");
        Intent again = new Intent(Intent.ACTION_VIEW, Uri.parse(App.mailedLink("anna@example.com")));
        ((BrilatecApplication) RuntimeEnvironment.getApplication()).clearLoggedInUser();
        // The same mailed link is opened again with no user logged in, so the app must log in with
        // it a second time.
        BrilatecLoginActivity login = Robolectric.buildActivity(BrilatecLoginActivity.class, again).setup().get();
        // The server refuses the used link and the login screen shows its error text.
        Screen.waitForText(login, "Sorry! Something went wrong");
    }

    @Test
    public void aBadAddressOrOneWithNoAccountGetsNoMail() {
        SplashActivity splash = App.launch();
        App.click(splash, R.id.login);
        LoginMailActivity mail = Screen.follow(splash);
        EditText email = (EditText) mail.findViewById(R.id.email);
        email.setText("anna-at-example.com");
        App.click(mail, R.id.send);
        // A malformed address gets the enter_valid_email error on the field, and send stays
        // enabled for a retry.
        assertEquals(mail.getString(R.string.enter_valid_email), String.valueOf(email.getError()));
        assertTrue(mail.findViewById(R.id.send).isEnabled());

        email.setText("nobody@example.com");
        App.click(mail, R.id.send);
        // The unknown address is sent to the server, so the toast arrives only after its answer;
        // the loop runs the main looper until it does.
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mail.getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedInUserStartsOnTheHome() {
        App.logIn("anna@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a login stored, a new launcher goes straight to the event's home.
        assertEquals(EventDetailsActivityNew.class.getName(), Screen.waitForNextActivity(splash).getComponent().getClassName());
    }
}
