/*
 * Robolectric tests that log in and wait for the home to show the venue before each test, then
 * open the Information or Venue Map screen from the home's menu. The Information test checks the
 * event's texts, then clicks the map and the video and inspects what each click starts. Intents
 * are read with getNextStartedActivity rather than followed, so directions leave the app unopened.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.ImageViewActivity;
import com.brilatec.whitelabeled.activities.PlayVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The event's information: description, place and directions, links, video; the venue map. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
        // Waiting for the venue text means the event has loaded before any menu entry is opened.
        Screen.waitForText(home, "Pier 4 Convention Hall");
    }

    @Test
    public void informationShowsTheEventAndGivesDirections() {
        Activity info = App.fromMenu(home, "Information");
        Screen.print(info);
        assertTrue(Screen.texts(info).contains("Harbor Tech Summit"));
        Screen.waitForText(info, "Pier 4 Convention Hall");
        Screen.waitForText(info, "#harbortech");

        App.click(info, R.id.map_image);
        // The map click starts a VIEW intent for the maps web address with the directions, which
        // Robolectric records without opening anything.
        Intent directions = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getData().toString().startsWith("http://maps.google.com/maps?f=d&daddr="));

        App.click(info, R.id.video_layout);
        PlayVideoActivity video = Screen.follow(info);
        // The player is the first WebView under the video screen's window, and the shadow records
        // the last URL it loaded.
        WebView player = App.first(video.getWindow().getDecorView(), WebView.class);
        assertEquals("http://youtu.be/hts-trailer", Shadows.shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void theVenueMapOpensItsImage() {
        ImageViewActivity map = (ImageViewActivity) App.fromMenu(home, "Venue Map");
        // The Venue Map entry passes the image's address as the img_url extra.
        assertEquals("http://assets.example/uploads/venue.jpg", map.getIntent().getStringExtra("img_url"));
    }
}
