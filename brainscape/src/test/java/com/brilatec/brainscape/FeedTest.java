/*
 * Exercises the feed screens against the stub server, most tests starting from Anna's home once a
 * feed post has loaded there. Detail screens are reached by clicking rows of the home's feed
 * preview, or by Screen.touch where the view's real size and position matter, and each started
 * screen is built with Screen.follow. The camera's answer is handed back through the activity
 * shadow, and some checks read the server's stored posts or the latest toast rather than the
 * screen. Layout and bar-width checks run at a fixed screen size with native graphics, so views
 * get real measurements.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.CheckInActivity;
import com.brilatec.brainscape.activities.EventAnnouncemetsActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.EventTimelineActivityNew;
import com.brilatec.brainscape.activities.ImageViewActivity;
import com.brilatec.brainscape.activities.LinkTwitterActivity;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.moneytalks.R;
import com.brilatec.stubserver.Store;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The event's feed: its preview and tabs, posts, check-ins, announcements and polls. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTest {

    /**
     * Waiting for a post's text means the feed preview rows exist before tapPreview looks through
     * them.
     */
    static EventDetailsActivityNew home() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Great keynote from @carla");
        return home;
    }

    /** Taps the feed preview's row that shows this text. */
    static void tapPreview(EventDetailsActivityNew home, String text) {
        // R.id.feed_icon holds the preview rows; each direct child is one row, searched in order,
        // and only the first match is clicked.
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.feed_icon);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Menu.find(rows.getChildAt(i), text) != null) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Throws instead of returning, so a text missing from the preview stops the test at once.
        throw new AssertionError("no feed row " + text);
    }

    @Test
    public void feedShowsPostsAndPollsInItsTabs() throws Exception {
        EventTimelineActivityNew feed = Menu.open(home(), "Feed");
        Screen.waitForText(feed, "Lunch is served in Hall C until 14:00.");
        // getChildTabViewAt(2) is the third tab's indicator, touched at its centre through the
        // window; this works only while the indicator sits in the TabWidget row with a size of its
        // own.
        Screen.touch(((android.widget.TabHost) feed.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
        Screen.waitForText(feed, "Which track are you most excited about?");
        Screen.print(feed);
    }

    @Test
    public void aPostGoesToTheFeed() throws Exception {
        EventDetailsActivityNew home = home();
        // post is called with no view; it starts the add-post screen, which follow builds.
        home.post(null);
        AddPostActivity add = Screen.follow(home);
        ((EditText) add.findViewById(R.id.delete_image)).setText("Meet at the north entrance at 5");
        add.findViewById(R.id.done_icon).performClick();
        Wait.until(add::isFinishing);
        // The feed is opened only after the add screen has begun finishing, so its load comes
        // after the post was sent.
        EventTimelineActivityNew feed = Menu.open(home, "Feed");
        Screen.waitForText(feed, "Meet at the north entrance at 5");
    }

    @Test
    public void aPhotoTakenWithTheCameraIsPosted() throws Exception {
        EventDetailsActivityNew home = home();
        home.post(null);
        AddPostActivity add = Screen.follow(home);
        // This view starts the camera for a result; the request is taken and checked to be an
        // image capture.
        add.findViewById(R.id.com_facebook_body_frame).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent photo = new Intent();
        // A small bitmap under the data extra is the thumbnail form a camera returns for
        // ACTION_IMAGE_CAPTURE.
        photo.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Handed back by hand because no camera runs; RESULT_OK lets the add screen take the
        // bitmap.
        Shadows.shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        add.findViewById(R.id.done_icon).performClick();
        Wait.until(add::isFinishing);
        // Passes once the server's newest post holds an image path beginning /images/post-,
        // meaning the photo was stored with it.
        Wait.until(() -> lastPostOnServer().path("image").asText().startsWith("/images/post-"));
    }

    /** The newest post as the server keeps it. */
    static JsonNode lastPostOnServer() throws Exception {
        // Store's root method is reached by reflection and made accessible so that the test can
        // read the server's JSON tree directly.
        Method root = Store.class.getDeclaredMethod("root");
        root.setAccessible(true);
        JsonNode posts = ((JsonNode) root.invoke(Store.get())).path("posts");
        // Takes the last element of the posts array as the newest post.
        return posts.get(posts.size() - 1);
    }

    @Test
    public void checkInIsAcceptedOnce() throws Exception {
        EventDetailsActivityNew home = home();
        // the card checks in to the event the home loaded (its dates open check-in)
        Screen.waitForText(home, "Pier 4 Convention Hall");
        // R.id.Text is the check-in card; the second pass through the card must end in the
        // already-checked-in toast, not a second check-in.
        home.findViewById(R.id.Text).performClick();
        CheckInActivity checkIn = Screen.follow(home);
        checkIn.findViewById(R.id.done_icon).performClick();
        Wait.until(checkIn::isFinishing);
        home.findViewById(R.id.Text).performClick();
        CheckInActivity again = Screen.follow(home);
        again.findViewById(R.id.done_icon).performClick();
        waitForToast("You have already checked in");
    }

    @Test
    public void tappingTwitterOnOpensOneLinkScreen() throws Exception {
        // Devi is signed in through SignIn.as with the DEVI constant instead of anna.
        EventDetailsActivityNew home = SignIn.as(SignIn.DEVI);
        Screen.waitForText(home, "Pier 4 Convention Hall");
        home.findViewById(R.id.Text).performClick();
        CheckInActivity checkIn = Screen.follow(home);
        // A real touch, so the view's own touch handling runs as it would for a finger.
        Screen.touch(checkIn.findViewById(R.id.sponsor_image2));
        assertEquals(LinkTwitterActivity.class.getName(),
                Shadows.shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start is allowed: the first getNextStartedActivity took the link screen, so
        // a second start from the same touch would fail here.
        assertNull(Shadows.shadowOf(checkIn).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void announcementOpensWithItsImage() throws Exception {
        EventDetailsActivityNew home = home();
        tapPreview(home, "Lunch is served in Hall C until 14:00.");
        TimelineAnnouncementDetails announcement = Screen.follow(home);
        assertTrue(Screen.texts(announcement).contains("Lunch is served in Hall C until 14:00."));
        EventAnnouncemetsActivity list = Menu.open(home, "Announcements");
        Screen.waitForText(list, "Welcome to #harbortech!");
        // its two lines lie whole in their row
        View text = Menu.find(list.getWindow().getDecorView(),
                "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        // Waits for layout to give the text a height, since at zero height the bottom check would
        // pass with nothing drawn.
        Wait.until(() -> text.getHeight() > 0);
        // The text's bottom, in its parent's coordinates, must not pass the parent's height, so
        // neither line is clipped.
        assertTrue(text.getBottom() <= ((View) text.getParent()).getHeight());
        // the welcome announcement has a photo, shown under its text
        Menu.tapRow(list, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        TimelineAnnouncementDetails welcome = Screen.follow(list);
        // isShown is true only if R.id.time3 and every ancestor are visible.
        assertTrue(welcome.findViewById(R.id.time3).isShown());
    }

    @Test
    public void postOpensAndItsPhotoZooms() throws Exception {
        EventDetailsActivityNew home = home();
        tapPreview(home, "Who is going to the lightning talks tomorrow?");
        TimelinePostDetails post = Screen.follow(home);
        Screen.print(post);
        assertTrue(Screen.texts(post).toString(), Screen.texts(post).toString().contains("Anna Berg"));
        post.findViewById(R.id.time3).performClick();
        ImageViewActivity image = Screen.follow(post);
        // The zoom screen must show R.id.booth.
        assertEquals(View.VISIBLE, image.findViewById(R.id.booth).getVisibility());
    }

    /**
     * Opens Anna's own poll from the home's feed preview and waits for the poll's reload, whose
     * answer shows her the delete icon.
     */
    static TimelinePollActivity ownPoll() throws Exception {
        EventDetailsActivityNew home = home();
        tapPreview(home, "Best coffee on site?");
        TimelinePollActivity poll = Screen.follow(home);
        Screen.waitForText(poll, "Sponsor floor");
        // Both checks are needed: the icon may be missing until the reload answers, or present but
        // not yet visible.
        Wait.until(() -> deleteIcon(poll) != null && deleteIcon(poll).getVisibility() == View.VISIBLE);
        return poll;
    }

    static View deleteIcon(TimelinePollActivity poll) {
        // Finds the icon by its text, the icon_thumbs_up string, so the icon is looked up as a
        // text view.
        return Menu.find(poll.getWindow().getDecorView(), poll.getString(R.string.icon_thumbs_up));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void votingShowsTheNewShares() throws Exception {
        EventTimelineActivityNew feed = Menu.open(home(), "Feed");
        Screen.waitForText(feed, "Lunch is served in Hall C until 14:00.");
        // Index 2 is the third tab, whose page holds the polls waited for next.
        Screen.touch(((android.widget.TabHost) feed.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
        Screen.waitForText(feed, "Best coffee on site?");
        Menu.drawFrames(feed, 1000); // the pager slides to the Polls page
        // The touch goes to the poll's row as it lies on screen after the slide, so the row has to
        // be fully in view.
        Menu.touchRow(Menu.onScreen(feed.getWindow().getDecorView(), "Best coffee on site?"));
        TimelinePollActivity poll = Screen.follow(feed);
        Wait.until(() -> deleteIcon(poll) != null && deleteIcon(poll).getVisibility() == View.VISIBLE);
        ViewGroup options = (ViewGroup) poll.findViewById(R.id.heart);
        // Touches the second option's live_layout, which casts the vote that then shows as 50%.
        Screen.touch(options.getChildAt(1).findViewById(R.id.live_layout));
        Screen.waitForText(poll, "50%");
        // the voted option's bar fills half of its track
        View bar = options.getChildAt(1).findViewById(R.id.list);
        Wait.until(() -> bar.getWidth() > 0);
        // The bar must be half its track's width within 2 pixels: a 300 px track expects between
        // 148 and 152.
        assertEquals(((View) bar.getParent()).getWidth() / 2f, bar.getWidth(), 2);
    }

    @Test
    public void ownPollCanBeDeleted() throws Exception {
        TimelinePollActivity poll = ownPoll();
        deleteIcon(poll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(poll::isFinishing);
    }

    static void waitForToast(String text) throws Exception {
        // The null check comes first: before any toast, getTextOfLatestToast is null and the wait
        // goes on.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }
}
