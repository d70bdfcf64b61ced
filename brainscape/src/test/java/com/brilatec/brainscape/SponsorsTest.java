/*
 * Tests of the sponsor list and a sponsor's page against the stub server. Every test starts from
 * acme(), which signs Anna in, opens Sponsors from the event menu and follows the Acme Cloud entry
 * to its page. The tests then check what the page starts (a web link, a mail) or what reaches the
 * server, which they read over HTTP through read() or, for data no answer shows, straight from the
 * server's store through sponsorOnServer().
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.EventSponsorsActivity;
import com.brilatec.brainscape.activities.SponsorDetailsActivity;
import com.brilatec.moneytalks.R;
import com.brilatec.stubserver.Store;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

/** Sponsors by level, a sponsor's page with its links, material and contact. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest extends AppTest {

    /**
     * Each wait here gates the next step: the venue text means the home has loaded, PLATINUM that
     * the levels list is filled, and the sponsor's web address that its page has its data, so
     * callers get a page ready for assertions.
     */
    static SponsorDetailsActivity acme() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        EventSponsorsActivity sponsors = Menu.open(home, "Sponsors");
        Screen.waitForText(sponsors, "PLATINUM");
        Screen.print(sponsors);
        ListView levels = (ListView) sponsors.findViewById(R.id.industry);
        View acme = Menu.find(levels, "Acme Cloud");
        ((View) acme.getParent()).performClick();
        SponsorDetailsActivity sponsor = Screen.follow(sponsors);
        Screen.waitForText(sponsor, "http://acme.example");
        return sponsor;
    }

    @Test
    public void sponsorPageShowsItsLevelAndLinks() throws Exception {
        SponsorDetailsActivity sponsor = acme();
        Screen.print(sponsor);
        assertTrue(Screen.texts(sponsor).contains("PLATINUM"));
        Menu.find(sponsor.getWindow().getDecorView(), "http://acme.example").performClick();
        // The link opens as a started activity, so its URL is read back from the started intent's
        // data.
        Intent link = Screen.waitForNextActivity(sponsor);
        assertEquals("http://acme.example", link.getDataString());
    }

    @Test
    public void materialIsSentToTheGivenAddress() throws Exception {
        SponsorDetailsActivity sponsor = acme();
        sponsor.findViewById(R.id.arrow1).performClick();
        View popup = Menu.latestWindow();
        popup.findViewById(R.id.fab__gradient).performClick();
        // Before sending, the address field of the popup must already hold the signed-in
        // attendee's address.
        assertEquals("anna@example.com", ((EditText) popup.findViewById(R.id.download)).getText().toString());
        popup.findViewById(R.id.fab__scroll_view).performClick();
        // The outbox at /mail is polled, running the main looper between reads, for up to 15 s.
        Wait.until(() -> read("/mail").contains("Get the whitepaper"));
    }

    @Test
    public void mailingTheSponsorIsCounted() throws Exception {
        SponsorDetailsActivity sponsor = acme();
        Menu.find(sponsor.getWindow().getDecorView(), sponsor.getString(R.string.icon_eject)).performClick();
        Intent mail = Screen.waitForNextActivity(sponsor);
        // The started intent wraps the mail intent in EXTRA_INTENT, so the recipient is read from
        // the inner one.
        Intent sent = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("events@acme.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Sponsor 11 is the one whose page acme() opened; its e-mail count must reach exactly 1.
        Wait.until(() -> sponsorOnServer(11).path("contactCounts").path("email").asInt() == 1);
    }

    /** The sponsor as the server keeps it (no answer of the server shows its counters). */
    static JsonNode sponsorOnServer(int id) throws Exception {
        // root is not public on Store, so it is reached by reflection; the lookup fails here if
        // the method is renamed.
        Method root = Store.class.getDeclaredMethod("root");
        root.setAccessible(true);
        // path() gives a missing node instead of null, so a store without sponsors loops zero
        // times and ends in the AssertionError below.
        for (JsonNode found : ((JsonNode) root.invoke(Store.get())).path("sponsors")) {
            if (found.path("id").asInt() == id) {
                return found;
            }
        }
        throw new AssertionError("no sponsor " + id);
    }

    /** What the server answers at this path. */
    static String read(String path) throws Exception {
        InputStream in = new URL(com.brilatec.stubserver.StubServer.startForApps().baseUrl() + path).openStream();
        // The \A delimiter makes the whole body one token; an empty body makes next() throw.
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return answer;
    }
}
