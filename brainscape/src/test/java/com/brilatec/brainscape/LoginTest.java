/*
 * Drives sign-in end to end under Robolectric. A link is requested for an account and opened, and
 * each test follows the activity that was started with Screen.follow or
 * Screen.waitForNextActivity. It then checks the texts shown and what SessionPrefs holds. The
 * tests cover a link used twice, the profile step after the first sign-in, signing out from
 * settings, a token the server rejects, an invalid mail address, and a user check that gets no
 * answer. The last test swaps BrilatecClient's static baseUrl and restores it in a finally block,
 * so later tests in the same run still reach the usual server.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.LoginMailActivity;
import com.brilatec.brainscape.activities.OnboardingUpdateProfile;
import com.brilatec.brainscape.activities.SettingActivity;
import com.brilatec.brainscape.activities.SplashActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Signing in with the e-mailed link, the profile step after it, staying signed in and out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void mailedLinkSignsInAndWelcomesTheAttendee() throws Exception {
        String link = SignIn.requestLink(SignIn.ANNA);
        // openLink returns the activity the link opens. Screen.follow then builds the activity
        // that one started next, with its type taken from the assignment.
        Activity login = SignIn.openLink(link);
        OnboardingUpdateProfile onboarding = Screen.follow(login);
        Screen.print(onboarding);
        assertTrue(Screen.texts(onboarding).contains("Welcome Anna Berg"));
        // The saved token must equal the literal the later tests also compare against, so the
        // session came from this link's answer.
        assertEquals("tok-anna-0001", SessionPrefs.getUserToken(onboarding));
    }

    @Test
    public void aLinkWorksOnlyOnce() throws Exception {
        String link = SignIn.requestLink(SignIn.ANNA);
        // Waiting for the first opening to move on makes sure the link has been used before the
        // second try.
        Screen.waitForNextActivity(SignIn.openLink(link));
        // Clearing the saved session means the second opening can only get in through the link
        // itself. The error text therefore shows the link was refused.
        SessionPrefs.clear(org.robolectric.RuntimeEnvironment.getApplication());
        Activity again = SignIn.openLink(link);
        Screen.waitForText(again, "Sorry! Something went wrong");
    }

    @Test
    public void profileStepSavesAndOpensTheEvent() throws Exception {
        OnboardingUpdateProfile onboarding = Screen.follow(SignIn.openLink(SignIn.requestLink(SignIn.ANNA)));
        ((EditText) onboarding.findViewById(R.id.user_title)).setText("Staff Engineer");
        ((EditText) onboarding.findViewById(R.id.user_company)).setText("Gridworks");
        // The click handler is called directly with a null View, as the test has no button to
        // pass.
        onboarding.save(null);
        EventDetailsActivityNew home = Screen.follow(onboarding);
        // The flag is checked on the next screen, so it was stored before that screen came up.
        assertTrue(SessionPrefs.isProfileUpdated(home));
        Screen.waitForText(home, "Pier 4 Convention Hall");
    }

    @Test
    public void signedInLaunchGoesStraightToTheEventAndSignOutReturns() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        // the user check answers, so the profile prompt goes with the next start
        final EventDetailsActivityNew shown = home;
        Wait.until(() -> SessionPrefs.isProfileUpdated(shown));
        SettingActivity settings = Menu.open(home, "Settings");
        settings.signoutOnClick(null);
        // Signing out asks for confirmation in a dialog. Only pressing its positive button leads
        // on to the splash screen and the cleared token checked below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screen.waitForNextActivity(settings);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, SessionPrefs.getUserToken(settings));
        // The splash is built from the intent that settings started. It must stay open and offer
        // sign-in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertFalse(splash.isFinishing());
        assertTrue(Screen.texts(splash).contains("Sign in"));
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsSignsOut() throws Exception {
        SignIn.anna();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The saved token is replaced, so the next screen's calls carry a value the server
        // rejects.
        SessionPrefs.setUserToken(app, "revoked-token");
        // A fresh event screen is built instead of reusing the one from anna(), so its start-up
        // check runs with the replaced token.
        EventDetailsActivityNew home = Robolectric.buildActivity(EventDetailsActivityNew.class).setup().get();
        Intent next = Screen.waitForNextActivity(home);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, SessionPrefs.getUserToken(app));
        // the event's load gets the same answer: the session is marked expired, and says so
        Wait.until(BrilatecApplication::isSessionExpired);
        assertEquals(home.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginMailNeedsAValidAddress() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping this view of the splash opens the mail sign-in screen.
        splash.findViewById(R.id.comments_layout).performClick();
        LoginMailActivity login = Screen.follow(splash);
        EditText email = (EditText) login.findViewById(R.id.email);
        email.setText("anna.example.com");
        // The field itself is passed as the View. An address without an at sign puts the
        // invalid-address error on the field.
        login.sendLoginMail(email);
        assertEquals(login.getString(R.string.email_invalid), String.valueOf(email.getError()));
        // no request went out
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aCheckThatGetsNoAnswerKeepsTheUserSignedIn() throws Exception {
        SignIn.anna();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String server = ReflectionHelpers.getStaticField(BrilatecClient.class, "baseUrl");
        // Port 1 on the local machine is used so that each request fails without an answer. The
        // old value is kept for the restore below.
        ReflectionHelpers.setStaticField(BrilatecClient.class, "baseUrl", "http://localhost:1/api/v1");
        try {
            EventDetailsActivityNew home = Robolectric.buildActivity(EventDetailsActivityNew.class).setup().get();
            // Once pending work has settled, no next activity was started and the token is
            // unchanged. A check that fails to connect is thus not treated as a rejected token.
            Wait.settle();
            assertNull(Shadows.shadowOf(home).getNextStartedActivity());
            assertEquals("tok-anna-0001", SessionPrefs.getUserToken(app));
        } finally {
            // Restoring inside finally keeps the static field correct for later tests even when an
            // assertion above fails.
            ReflectionHelpers.setStaticField(BrilatecClient.class, "baseUrl", server);
        }
    }
}
