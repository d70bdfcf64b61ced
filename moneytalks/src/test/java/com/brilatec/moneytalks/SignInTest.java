/*
 * Drives the app's sign-in paths under Robolectric against a stub server: Facebook sign-in for a
 * known account and for a new one, username and password with a right and a wrong password, and
 * sign-up with valid and invalid fields. Successful paths are checked by the class name in the
 * next activity's intent and, where it matters, by the application's current user. JUnit runs
 * server once before any test, then reset before each test and end after each test, so every test
 * starts after a StubServer.reset call and finishes with Session.endProcess.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.LoginActivity;
import com.brilatec.moneytalks.activities.SignupActivity;
import com.brilatec.moneytalks.activities.StartActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Signing in (Facebook, username and password, sign-up) and the event home it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Starts the stub server once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        // Resets the server before each test, so a test can count on the server's reset state
        // rather than on what an earlier sign-up did.
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        // JUnit runs this after every test, including one that failed, so Session.endProcess
        // always closes the test.
        Session.endProcess();
    }

    @Test
    public void facebookSignInOpensTheEventHomeWithTheServersEvent() throws Exception {
        // Session.signIn hands back the intent the app tried to start; Robolectric only records
        // startActivity, so the test builds that activity itself from the intent.
        Intent next = Session.signIn();
        assertEquals(EventDetailsActivityNew.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its screen is laid out
        // before the text waits begin.
        EventDetailsActivityNew home = Robolectric.buildActivity(EventDetailsActivityNew.class, next).setup().get();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        Screen.waitForText(home, "Speakers (3)");
        Session.waitForNextSession(home);
        Screen.waitForText(home, "Great keynote from @carla");
        Screen.print(home);
        assertTrue(Screen.texts(home).contains("Harbor Tech Summit"));

        // The sign-in's unread count shows on the bell, and the bars icon beside it keeps its room
        // in the action bar: a touch there opens the menu.
        TextView unread = (TextView) home.findViewById(R.id.actionbar_notifcation_textview);
        // isShown is true only if the view and all its ancestors are visible, so a hidden bell
        // container also fails this check.
        assertTrue(unread.isShown());
        assertEquals("3", unread.getText().toString());
        View bars = home.findViewById(R.id.actionbar_menu_icon);
        // Walks up the parents until it reaches the Toolbar. This relies on the icon sitting
        // inside a Toolbar; otherwise the walk reaches a parent that is not a View, and the cast
        // fails.
        View bar = bars;
        while (!(bar instanceof Toolbar)) {
            bar = (View) bar.getParent();
        }
        // getLocationInWindow fills index 0 with x and index 1 with y; only x is compared below.
        int[] barsAt = new int[2];
        int[] barAt = new int[2];
        bars.getLocationInWindow(barsAt);
        bar.getLocationInWindow(barAt);
        // The icon must have a width and lie fully inside the bar horizontally. For example, a bar
        // at x 0 with width 1080 and an icon at x 1000 with width 96 fail, because 1096 is greater
        // than 1080. The message reports the width and x when the check fails.
        assertTrue(bars.getWidth() + " px at " + barsAt[0], bars.getWidth() > 0 && barsAt[0] >= barAt[0] && barsAt[0] + bars.getWidth() <= barAt[0] + bar.getWidth());
        Screen.touch(bars);
        // The application shadow keeps the last popup window shown, which here is the menu opened
        // by the touch.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(Session.find(menu.getContentView(), "Speakers"));
    }

    @Test
    public void aNewFacebookUserCompletesTheProfileFirst() throws Exception {
        // The Facebook stand-in's session is the seed's second account, which no user has yet.
        String token = System.getProperty("brilatec.facebook.token");
        // Keeps the current values so the finally block can put them back for later tests.
        String user = System.getProperty("brilatec.facebook.user");
        // These two properties pick the Facebook session for this test only: a profile that has no
        // user yet.
        System.setProperty("brilatec.facebook.token", "fb-token-nora");
        System.setProperty("brilatec.facebook.user", "{\"id\":\"100009\",\"name\":\"Nora Lind\",\"first_name\":\"Nora\",\"last_name\":\"Lind\",\"email\":\"nora@example.com\"}");
        try {
            StartActivity start = Session.launch();
            start.findViewById(R.id.fb_login).performClick();
            // Screen.follow infers its return type from the assignment, so a different next
            // activity fails with a ClassCastException here.
            SignupActivity signup = Screen.follow(start);
            Screen.print(signup);
            // The name and e-mail come prefilled from the profile JSON set above; only the
            // username is left for the user to enter.
            assertEquals("Nora Lind", ((EditText) signup.findViewById(R.id.display_name)).getText().toString());
            assertEquals("nora@example.com", ((EditText) signup.findViewById(R.id.email)).getText().toString());
            ((EditText) signup.findViewById(R.id.username)).setText("nora.lind");
            signup.findViewById(R.id.join_btn).performClick();
            Session.passTime(21); // the location lookup gives up after 20 s, then the form is sent
            Intent next = Screen.waitForNextActivity(signup);
            assertEquals(EventDetailsActivityNew.class.getName(), next.getComponent().getClassName());
            // The application's current user is now the account just created, not the one from an
            // earlier sign-in.
            assertEquals("nora.lind", ((BrilatecApplication) signup.getApplication()).getCurrentUser().getUsername());
        } finally {
            System.setProperty("brilatec.facebook.token", token);
            System.setProperty("brilatec.facebook.user", user);
        }
    }

    @Test
    public void usernameAndPasswordSignIn() throws Exception {
        StartActivity start = Session.launch();
        start.findViewById(R.id.login_btn).performClick();
        // Screen.follow builds the LoginActivity that the start screen's button asked for.
        LoginActivity login = Screen.follow(start);
        ((EditText) login.findViewById(R.id.username)).setText("ben");
        ((EditText) login.findViewById(R.id.password)).setText("ben-pass-2");
        login.findViewById(R.id.login_btn).performClick();
        Intent next = Screen.waitForNextActivity(login);
        assertEquals(EventDetailsActivityNew.class.getName(), next.getComponent().getClassName());
        BrilatecApplication app = (BrilatecApplication) login.getApplication();
        assertTrue(app.isLoggedIn());
        assertEquals("Ben Okafor", app.getCurrentUser().getName());
    }

    @Test
    public void aWrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        // Built directly, without the launcher, because only the login screen's own reaction is
        // checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.password);
        ((EditText) login.findViewById(R.id.username)).setText("ben");
        password.setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The error appears only after the server's reply, so the test polls for it instead of
        // checking right after the click.
        Session.until("an error on the password", () -> password.getError() != null);
        // A rejected password must leave the application signed out.
        assertTrue(!((BrilatecApplication) login.getApplication()).isLoggedIn());
    }

    @Test
    public void signUpCreatesTheAccountAndOpensTheEvent() throws Exception {
        StartActivity start = Session.launch();
        start.findViewById(R.id.signup_btn).performClick();
        SignupActivity signup = Screen.follow(start);
        fill(signup, "Zoe Park", "zoe@example.com", "zoe", "zoe-pass-9");
        signup.findViewById(R.id.join_btn).performClick();
        // The sign-up form is sent only after the location lookup times out, so the clock is moved
        // past it before waiting for the next screen.
        Session.passTime(21); // the location lookup gives up after 20 s, then the form is sent
        Intent next = Screen.waitForNextActivity(signup);
        assertEquals(EventDetailsActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("zoe", ((BrilatecApplication) signup.getApplication()).getCurrentUser().getUsername());
    }

    @Test
    public void signUpRejectsBadFieldsAndATakenUsername() throws Exception {
        // Built directly: the field rules are checked on the sign-up screen alone.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText username = (EditText) signup.findViewById(R.id.username);
        EditText password = (EditText) signup.findViewById(R.id.password);
        // A username with a space is rejected on the device. The error is set during the click, so
        // it is asserted right away.
        fill(signup, "Zoe Park", "zoe@example.com", "zo e", "zoe-pass-9");
        signup.findViewById(R.id.join_btn).performClick();
        assertEquals("Username can't contain spaces", username.getError().toString());
        // "short" has 5 characters, one fewer than the required 6.
        fill(signup, "Zoe Park", "zoe@example.com", "zoe", "short");
        signup.findViewById(R.id.join_btn).performClick();
        assertEquals("Password must be at least 6 characters long", password.getError().toString());
        // This username already exists on the server, so this field set passes the local checks
        // and only the server's reply can reject it. That reply comes after the location timeout,
        // as in a successful sign-up.
        fill(signup, "Zoe Park", "zoe@example.com", "ben", "zoe-pass-9");
        signup.findViewById(R.id.join_btn).performClick();
        Session.passTime(21);
        Session.until("the taken-username error", () -> username.getError() != null);
        assertEquals("This username is already taken", username.getError().toString());
    }

    /**
     * Fills all four fields and clears both errors. Without the clearing, the spaces error would
     * still be on the username, and the later poll for the taken-username error would succeed at
     * once.
     */
    private static void fill(SignupActivity signup, String name, String email, String username, String password) {
        ((EditText) signup.findViewById(R.id.display_name)).setText(name);
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.username)).setText(username);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        ((EditText) signup.findViewById(R.id.username)).setError(null);
        ((EditText) signup.findViewById(R.id.password)).setError(null);
    }
}
