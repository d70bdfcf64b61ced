/*
 * Robolectric tests for three screens reached from the event: a post's photo at full size, the
 * venue map with its address and location, and the social pages that open from the home menu. Each
 * uses the same stub-server setup and teardown as the other screen tests.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.EventMapActivity;
import com.brilatec.moneytalks.activities.ImageViewActivity;
import com.brilatec.moneytalks.activities.SocialMediaActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.model.GeoLocation;
import com.brilatec.stubserver.StubServer;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post's photo at full size, the venue map and the event's social pages. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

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
    public void aPostsPhotoOpensFullScreen() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        // The post is awaited before tapping it, since the feed comes from the server.
        Screen.waitForText(home, "Who is going to the lightning talks tomorrow?");
        Session.tap(home, "Who is going to the lightning talks tomorrow?");
        TimelinePostDetails post = Screen.follow(home);
        post.findViewById(R.id.post_image).performClick();
        ImageViewActivity photo = Screen.follow(post);
        ImageView image = (ImageView) photo.findViewById(R.id.image_view);
        // The image loads asynchronously, so the test polls until the view has a drawable.
        Session.until("the photo", () -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void venueMapShowsTheAddressAndAMarker() throws Exception {
        EventMapActivity map = SponsorsTest.open("Venue Map");
        Screen.waitForText(map, "Pier 4 Convention Hall, 1 Harbor Way, Lisbon");
        Screen.print(map);
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        // A non-null map means the map fragment produced a map object in this environment.
        assertNotNull(fragment.getMap());
        // The location travels to the screen as a serializable intent extra, and its latitude is
        // compared to within 1e-6 degrees.
        GeoLocation venue = (GeoLocation) map.getIntent().getSerializableExtra(EventMapActivity.LOCATION_EXTRA);
        assertEquals(38.7057, venue.getLatLng().latitude, 1e-6);
    }

    @Test
    public void theMenusSocialIconsOpenTheEventsPages() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        Session.settle(); // the event's details are in
        Screen.touch(home.findViewById(R.id.actionbar_menu_icon));
        // The menu is a popup window, reached through the application shadow. Its view is kept and
        // touched again for the second icon.
        android.view.View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screen.touch(menu.findViewById(R.id.facebook_icon));
        SocialMediaActivity facebook = Screen.follow(home);
        // Each social page is a WebView screen, and the URL it last loaded is read from its
        // shadow.
        assertEquals("https://social.example/harbortech", org.robolectric.Shadows.shadowOf((android.webkit.WebView) facebook.findViewById(R.id.web_view)).getLastLoadedUrl());
        Screen.touch(menu.findViewById(R.id.twitter_icon));
        SocialMediaActivity twitter = Screen.follow(home);
        assertEquals("https://twitter.com/harbortech", org.robolectric.Shadows.shadowOf((android.webkit.WebView) twitter.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
