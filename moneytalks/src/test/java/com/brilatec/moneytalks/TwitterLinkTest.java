package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.LinkTwitterActivity;
import com.brilatec.moneytalks.activities.SettingActivity;
import com.brilatec.moneytalks.util.UserSession;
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
        Intent home = Session.signIn();
        UserSession.saveUserTwitter(null, RuntimeEnvironment.getApplication());
        Intent intent = new Intent().setClassName(home.getComponent().getPackageName(), SettingActivity.class.getName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Session.tap(settings, "Connect Twitter");
        LinkTwitterActivity link = Screen.follow(settings);
        Session.until("the Twitter sign-in page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = find(dialog.getWindow().getDecorView());
        // What the page does when the user signs in: the provider sends the browser to the callback.
        HttpURLConnection authorize = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        Shadows.shadowOf(page).getWebViewClient().onLoadResource(page, callback);
        Session.until("the linked account", () -> UserSession.restoreUserTwitter(link) != null);
        assertEquals("anna_b", UserSession.restoreUserTwitter(link));
        Session.until("the screen to close", link::isFinishing);
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
