package com.brilatec.brainscape;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.BrilatecLoginActivity;
import com.brilatec.brainscape.activities.LoginMailActivity;
import com.brilatec.brainscape.activities.SplashActivity;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.stubserver.StubServer;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Signs a seeded attendee in the way the app does: the login e-mail is asked for on the login
 * screen, and the link the server "sent" (its outbox) is opened as the deep link.
 */
final class SignIn {
    static final String ANNA = "anna@example.com";
    /** An attendee with no Twitter account linked. */
    static final String DEVI = "devi@example.com";

    private SignIn() {
    }

    /**
     * Starts the app, waits for its config (the event) to load, goes on to the login screen and
     * asks for the login mail there; returns the link that was mailed.
     */
    static String requestLink(String email) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!"1001".equals(SessionPrefs.getEventId(splash)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        splash.findViewById(com.brilatec.moneytalks.R.id.comments_layout).performClick();
        LoginMailActivity login = Screen.follow(splash);
        ((EditText) login.findViewById(com.brilatec.moneytalks.R.id.email)).setText(email);
        login.sendLoginMail(login.findViewById(com.brilatec.moneytalks.R.id.email));
        Screen.waitForText(login, "We sent a login link to " + email);
        return lastLink(email);
    }

    static String lastLink(String email) throws Exception {
        InputStream in = new URL(StubServer.startForApps().baseUrl() + "/mail").openStream();
        JSONArray mails = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        for (int i = mails.length() - 1; i >= 0; i--) {
            if (mails.getJSONObject(i).getString("to").equals(email)) {
                return mails.getJSONObject(i).getString("link");
            }
        }
        throw new AssertionError("no login mail to " + email);
    }

    /** Opens the mailed link; returns the login screen, which has started the next one. */
    static Activity openLink(String link) {
        return Robolectric.buildActivity(BrilatecLoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Signs Anna in and starts the app from its launcher: returns the event home. */
    static <T extends Activity> T anna() throws Exception {
        return as(ANNA);
    }

    static <T extends Activity> T as(String email) throws Exception {
        Screen.waitForNextActivity(openLink(requestLink(email)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Screen.follow(splash);
    }
}
