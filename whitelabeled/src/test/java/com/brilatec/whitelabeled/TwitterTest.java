/*
 * Covers linking a Twitter account from Settings for two users. One goes through the sign-in
 * dialog and ends up linked, and the other, already linked, sees its handle with the link row
 * disabled. App.server runs before each test, and each test logs in its own user.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.LinkTwitterActivity;
import com.brilatec.whitelabeled.util.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Linking a Twitter account from the settings, through the sign-in page (the OAuth stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    @Rule
    public final TestRule settles = App.settles();

    @Before
    public void server() {
        App.server();
    }

    @Test
    public void signingInOnTwitterLinksTheAccount() throws Exception {
        Activity settings = App.fromMenu(App.home("devi@example.com"), "Settings");
        App.tap(settings, "Link your Twitter account");
        LinkTwitterActivity link = Screen.follow(settings);

        // the sign-in page opens once the request token is in; its redirect comes back to the app
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && App.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = App.first(dialog.getWindow().getDecorView(), WebView.class);
        // The sign-in URL is fetched directly with redirects turned off, so the Location header
        // gives the callback address without following it.
        HttpURLConnection signIn = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String callback = signIn.getHeaderField("Location");
        // Handing the callback to the page's WebViewClient plays the redirect as the WebView would
        // see it, and that lets the activity complete the link.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);

        // The activity finishing marks the end of linking, and only after that are the toast and
        // the stored handle checked.
        App.waitUntil(link::isFinishing);
        assertEquals(link.getString(R.string.twitter_linked), ShadowToast.getTextOfLatestToast());
        assertEquals("anna_b", UserSession.restoreUserTwitter(link));
    }

    @Test
    public void aLinkedAccountShowsItsHandleAndIsNotLinkedAgain() {
        Activity settings = App.fromMenu(App.home("anna@example.com"), "Settings");
        // A disabled tw_layout keeps an already linked account from starting the link flow again.
        assertEquals(false, settings.findViewById(R.id.tw_layout).isEnabled());
        assertEquals(1, App.count(settings, "@anna_b"));
    }
}
