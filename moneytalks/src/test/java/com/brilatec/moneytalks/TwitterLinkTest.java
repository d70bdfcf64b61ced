package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.webkit.WebView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.LinkTwitterActivity;
import com.brilatec.moneytalks.activities.SettingActivity;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.stubserver.StubServer;
import com.e.twitter.TwitterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Linking a Twitter account from the settings (OAuth 1 through the sign-in page). */
@RunWith(RobolectricTestRunner.class)
public class TwitterLinkTest {

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        Session.endProcess();
    }

    @Test
    public void signingInToTwitterLinksTheAccount() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        UserSession.saveUserTwitter(null, RuntimeEnvironment.getApplication()); // an account without a linked Twitter
        Session.menu(home, "Settings");
        SettingActivity settings = Screen.follow(home);
        Session.tap(settings, "Connect Twitter");
        LinkTwitterActivity link = Screen.follow(settings);
        // The wait indicator shows first; the sign-in page comes in its own dialog once the request token is in.
        Session.until("the Twitter sign-in page", () -> signInPage() != null);
        Dialog dialog = signInPage();
        WebView page = Session.first(dialog.getWindow().getDecorView(), WebView.class);
        // What the page does when the user signs in: the provider sends the browser to the callback.
        HttpURLConnection authorize = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        Shadows.shadowOf(page).getWebViewClient().onLoadResource(page, callback);
        Session.until("the linked account", () -> UserSession.restoreUserTwitter(link) != null);
        assertEquals("anna_b", UserSession.restoreUserTwitter(link));
        Session.until("the screen to close", link::isFinishing);
    }

    private static Dialog signInPage() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof TwitterDialog && shown.isShowing()) {
                return shown;
            }
        }
        return null;
    }
}
