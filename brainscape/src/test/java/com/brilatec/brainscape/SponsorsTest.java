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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Sponsors by level, a sponsor's page with its links and material. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest extends AppTest {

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
        Intent link = Screen.waitForNextActivity(sponsor);
        assertEquals("http://acme.example", link.getDataString());
    }

    @Test
    public void materialIsSentToTheGivenAddress() throws Exception {
        SponsorDetailsActivity sponsor = acme();
        sponsor.findViewById(R.id.arrow1).performClick();
        View popup = Menu.latestWindow();
        popup.findViewById(R.id.fab__gradient).performClick();
        assertEquals("anna@example.com", ((EditText) popup.findViewById(R.id.download)).getText().toString());
        popup.findViewById(R.id.fab__scroll_view).performClick();
        Wait.until(() -> mail().contains("Get the whitepaper"));
    }

    static String mail() throws Exception {
        InputStream in = new URL(com.brilatec.stubserver.StubServer.startForApps().baseUrl() + "/mail").openStream();
        String mails = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return mails;
    }
}
