/*
 * Covers the sponsor and exhibitor screens reached from the signed-in event home. The tests list
 * sponsors by level and open one, request sponsor material by e-mail and check the server's mail
 * outbox, list and open an exhibitor, and filter exhibitors by a search term. Every test goes
 * through open, which reaches the event home through PeopleTest.home, picks a grid menu item and
 * follows to the activity it starts. The same start, reset and end hooks as in the other test
 * classes surround each test.
 */
package com.brilatec.moneytalks;

import android.app.Activity;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.EventExhibitorsActivity;
import com.brilatec.moneytalks.activities.EventSponsorsActivity;
import com.brilatec.moneytalks.activities.ExhibitorDetailsActivity;
import com.brilatec.moneytalks.activities.SponsorDetailsActivity;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sponsors and exhibitors, opened from the event home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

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

    /** Signs in and opens the screen behind the event home's grid menu item with the label. */
    static <T extends Activity> T open(String item) throws Exception {
        // Reuses PeopleTest.home, so these tests start from the same signed-in event home.
        EventDetailsActivityNew home = PeopleTest.home();
        Session.menu(home, item);
        // T is inferred from the caller's variable, so a menu item that opens a different screen
        // fails with a ClassCastException in the caller.
        return Screen.follow(home);
    }

    @Test
    public void sponsorsByLevelLeadToASponsorsPage() throws Exception {
        EventSponsorsActivity sponsors = open("Sponsors");
        Screen.waitForText(sponsors, "Acme Cloud");
        // The sponsor list is grouped by level, and this header must show next to the sponsor.
        Screen.waitForText(sponsors, "PLATINUM");
        Screen.print(sponsors);
        Session.tap(sponsors, "Acme Cloud");
        SponsorDetailsActivity sponsor = Screen.follow(sponsors);
        Screen.waitForText(sponsor, "Cloud hosting for live events.");
        Screen.waitForText(sponsor, "P1"); // the booth
        Screen.waitForText(sponsor, "http://microblog.example/acmecloud"); // a link of the sponsor's
        Screen.print(sponsor);
    }

    @Test
    public void sponsorMaterialIsRequestedByEmail() throws Exception {
        EventSponsorsActivity sponsors = open("Sponsors");
        Screen.waitForText(sponsors, "Acme Cloud");
        Session.tap(sponsors, "Acme Cloud");
        SponsorDetailsActivity sponsor = Screen.follow(sponsors);
        Screen.waitForText(sponsor, "Get the whitepaper");
        Session.settle();
        Screen.touch(Session.find(sponsor, "Get the whitepaper"));
        // The latest popup is the request dialog opened by the touch just before.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View dialog = popup.getContentView();
        // Choosing mail shows the address field, which is checked before the request is confirmed.
        Screen.touch(dialog.findViewById(R.id.send_mail));
        org.junit.Assert.assertEquals("anna@example.com", ((android.widget.EditText) dialog.findViewById(R.id.mail)).getText().toString());
        Screen.touch(dialog.findViewById(R.id.send_mail_conf));
        // Confirming must close the dialog.
        org.junit.Assert.assertFalse(popup.isShowing());
        Session.settle();
        // No toast at all must appear after confirming; a null result means no toast was shown.
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The server's outbox holds what it "sent".
        org.junit.Assert.assertTrue(Session.fetch(System.getProperty("brilatec.domain.url") + "/mail").contains("\"to\":\"anna@example.com\""));
    }

    @Test
    public void exhibitorsLeadToAnExhibitorsPage() throws Exception {
        EventExhibitorsActivity exhibitors = open("Exhibitors");
        Screen.waitForText(exhibitors, "Gridworks Robotics");
        // The exhibitor list row shows the booth and the headline, not only the name.
        Screen.waitForText(exhibitors, "A12"); // its booth
        Screen.waitForText(exhibitors, "Robots for rent"); // its headline
        Screen.print(exhibitors);
        Session.tap(exhibitors, "Gridworks Robotics");
        ExhibitorDetailsActivity exhibitor = Screen.follow(exhibitors);
        Screen.waitForText(exhibitor, "Warehouse robots you can rent by the week.");
        Screen.print(exhibitor);
    }

    @Test
    public void searchingExhibitorsListsOnlyTheMatches() throws Exception {
        EventExhibitorsActivity exhibitors = open("Exhibitors");
        Screen.waitForText(exhibitors, "Lumen Labs");
        Session.search(exhibitors, "robot");
        // The list may filter after the search call returns, so the test polls until a
        // non-matching exhibitor is gone.
        Session.until("the other exhibitors to go", () -> Session.find(exhibitors, "Lumen Labs") == null);
        Screen.print(exhibitors);
        // The matching exhibitor must still be listed after the others go.
        org.junit.Assert.assertNotNull(Session.find(exhibitors, "Gridworks Robotics"));
    }
}
