/*
 * Drives the event app under Robolectric. Each test logs in first, opens a screen from the menu
 * and taps through to a detail screen. It then checks the effect on the server side: the sponsor
 * test reads the mail outbox through mailTo, and the exhibitor test reads contact counts back
 * through contactsCounted.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The event's sponsors by level and its exhibitors, their details, contacts and material. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
    }

    @Test
    public void aSponsorsMaterialIsMailedToTheUser() throws Exception {
        Activity sponsors = App.fromMenu(home, "Sponsors");
        Screen.waitForText(sponsors, "Blue Fin Analytics");
        assertTrue(Screen.texts(sponsors).contains("PLATINUM"));

        App.tap(sponsors, "Acme Cloud");
        Activity sponsor = Screen.follow(sponsors);
        Screen.waitForText(sponsor, "http://acme.example");
        Screen.print(sponsor);
        // The tracking event is awaited before tapping the material, so the test fails if opening
        // a sponsor is never reported.
        App.waitUntil(() -> App.trackingLog().toString().contains("client.android.event.sponsor.open"));
        App.tap(sponsor, "Get the whitepaper");
        // The send choices appear in a popup window rather than a new activity, so their buttons
        // are looked up in the latest popup's content view.
        View dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        App.find(dialog, "Send to my e-mail").performClick();
        App.find(dialog, "Send").performClick();

        // The mail is checked only once it shows up in the outbox, and mailTo is called again
        // because the lambda's result is not kept.
        App.waitUntil(() -> mailTo("anna@example.com", "Get the whitepaper") != null);
        assertEquals("http://acme.example/whitepaper.pdf", mailTo("anna@example.com", "Get the whitepaper").getString("link"));
    }

    /**
     * Scans the outbox in order and returns the first mail whose recipient equals email exactly
     * and whose subject contains the given text, or null if none match. Any JSON or outbox failure
     * becomes an AssertionError, so callers need no checked exception.
     */
    private static JSONObject mailTo(String email, String subject) {
        try {
            JSONArray outbox = App.outbox();
            for (int i = 0; i < outbox.length(); i++) {
                JSONObject mail = outbox.getJSONObject(i);
                if (mail.getString("to").equals(email) && mail.getString("subject").contains(subject)) {
                    return mail;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void exhibitorsSearchAndCall() {
        Activity exhibitors = App.fromMenu(home, "Exhibitors");
        Screen.waitForText(exhibitors, "Paper & Pixel");
        App.search(exhibitors, "robot", true);
        // The search counts as applied only once the non-matching exhibitor has gone, and the
        // match is counted after that.
        App.waitUntil(() -> App.count(exhibitors, "Paper & Pixel") == 0);
        assertEquals(1, App.count(exhibitors, "Gridworks Robotics"));

        App.tap(exhibitors, "Gridworks Robotics");
        Activity exhibitor = Screen.follow(exhibitors);
        Screen.waitForText(exhibitor, "Warehouse robots you can rent by the week.");
        App.tap(exhibitor, exhibitor.getString(R.string.icon_phone));
        // Robolectric records the started intent instead of launching a dialer, so its action and
        // tel: URI can be checked directly.
        Intent dial = Shadows.shadowOf(exhibitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+351 210 000 021", dial.getData().toString());
        // and the server counts the call (the app reports it in the background)
        App.waitUntil(() -> contactsCounted(exhibitor, "exhibitors/21").optInt("telephone") == 1);
    }

    /** The contacts the server has counted for the company (asking counts one of another field). */
    private static JSONObject contactsCounted(Activity activity, String company) {
        try {
            // The address joins the brilatec.api.url system property, event 1001 and the company
            // path.
            HttpURLConnection ask = (HttpURLConnection) new URL(System.getProperty("brilatec.api.url")
                    + "/event/1001/" + company + "/incrementContactInformation").openConnection();
            ask.setRequestMethod("POST");
            ask.setDoOutput(true);
            ask.setRequestProperty("Content-Type", "application/json");
            ask.setRequestProperty("X-User", UserSession.restoreUserToken(activity));
            ask.getOutputStream().write("{\"field\":\"asked\"}".getBytes("UTF-8"));
            try (InputStream in = ask.getInputStream()) {
                // The \\A delimiter makes Scanner return the whole body as one token. A reply
                // without data.contactCounts throws, which surfaces as an AssertionError.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getJSONObject("data").getJSONObject("contactCounts");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
