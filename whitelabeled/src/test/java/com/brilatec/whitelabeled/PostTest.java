/*
 * Covers writing to the feed through the add-post and add-poll screens, voting on a poll, deleting
 * one's own posts, and commenting on sessions. Each compose test follows the same order: open the
 * screen from home or a session, fill its fields, click done_icon, wait until the screen is
 * finishing, then hand its result back with App.returnResult before looking for the new text in
 * the caller. keynoteComments opens the keynote's all-comments list for the two tests that use it.
 * One of those posts straight to the API as another user to add a comment the app did not send.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.AddPollActivity;
import com.brilatec.whitelabeled.activities.AddPostActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.TimelinePollActivity;
import com.brilatec.whitelabeled.activities.TimelinePostDetails;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posting to the feed, creating a poll, voting, deleting one's own post, commenting on a session. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
        // A known feed post is awaited, so every test starts with the feed loaded.
        Screen.waitForText(home, "Lunch is served in Hall C until 14:00.");
    }

    @Test
    public void aPostReachesTheFeed() {
        App.tap(home, "Post");
        AddPostActivity post = Screen.follow(home);
        ((EditText) post.findViewById(R.id.msg)).setText("Anyone for coffee at 3?");
        App.click(post, R.id.done_icon);
        // Waiting for isFinishing fixes the order: the result reaches home only after the post
        // screen has closed itself.
        App.waitUntil(post::isFinishing);
        App.returnResult(home, post);
        Screen.waitForText(home, "Anyone for coffee at 3?");
    }

    @Test
    public void aPhotoFromTheGalleryIsPostedWithIt() {
        App.tap(home, "Post");
        AddPostActivity post = Screen.follow(home);
        App.click(post, R.id.gallery);
        // Robolectric records the started activity instead of launching it, so the test plays the
        // gallery's part with the intent it gets back.
        Intent gallery = Shadows.shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // the gallery hands back a picture of its own
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Any valid JPEG serves here; the size and quality only need to make the encoder produce
        // one.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        // Registering the stream under the picked URI makes the app's content resolver return
        // these bytes when it opens the picture.
        Shadows.shadowOf(post.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture.toByteArray()));
        // Delivers the picked URI as the result of the request the gallery button made.
        Shadows.shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The delete_image control is shown once a picture is attached.
        assertTrue(post.findViewById(R.id.delete_image).isShown());

        ((EditText) post.findViewById(R.id.msg)).setText("The view from Hall C");
        App.click(post, R.id.done_icon);
        App.waitUntil(post::isFinishing);
        App.returnResult(home, post);
        Screen.waitForText(home, "The view from Hall C");
        App.tap(home, "The view from Hall C");
        TimelinePostDetails shown = Screen.follow(home);
        // The details screen describes the post as a photo upload, which shows that the image went
        // out with the text.
        Screen.waitForText(shown, "uploaded a new photo in Harbor Tech Summit");
    }

    @Test
    public void anEmptyPostOrAPollWithOneOptionIsNotSent() {
        App.tap(home, "Post");
        AddPostActivity post = Screen.follow(home);
        App.click(post, R.id.done_icon);
        // Empty text is refused on the device with a toast, and the screen stays open.
        assertEquals(post.getString(R.string.post_validation_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(!post.isFinishing());

        App.tap(home, "Poll");
        AddPollActivity poll = Screen.follow(home);
        ((EditText) poll.findViewById(R.id.question)).setText("Lunch or talks first?");
        ((EditText) ((LinearLayout) poll.findViewById(R.id.options)).getChildAt(0)).setText("Lunch");
        App.click(poll, R.id.done_icon);
        assertEquals(poll.getString(R.string.poll_validation_msg), ShadowToast.getTextOfLatestToast());
        // done_icon still shown means the poll screen did not close.
        assertTrue(poll.findViewById(R.id.done_icon).isShown());
    }

    @Test
    public void aPollReachesTheFeedAndTakesVotes() {
        App.tap(home, "Poll");
        AddPollActivity poll = Screen.follow(home);
        ((EditText) poll.findViewById(R.id.question)).setText("Lunch or talks first?");
        // The options layout starts with at least two EditText rows; the test fills the first two.
        LinearLayout options = (LinearLayout) poll.findViewById(R.id.options);
        ((EditText) options.getChildAt(0)).setText("Lunch");
        ((EditText) options.getChildAt(1)).setText("Talks");
        App.click(poll, R.id.done_icon);
        App.waitUntil(poll::isFinishing);
        App.returnResult(home, poll);
        Screen.waitForText(home, "Lunch or talks first?");

        App.tap(home, "Lunch or talks first?");
        TimelinePollActivity shown = Screen.follow(home);
        Screen.waitForText(shown, "Talks");
        // the results are in (the action bar's loader is gone) before the user votes
        App.waitUntil(() -> shown.findViewById(R.id.progressBar) != null && !shown.findViewById(R.id.progressBar).isShown());
        ((android.view.View) App.find(shown.getWindow().getDecorView(), "Talks").getParent())
                .findViewById(R.id.option_icon).performClick();
        // The vote goes through the option_icon in the parent row of the "Talks" text, so it lands
        // on that option and not on the first row. With that one vote on a new poll the option
        // shows 1 vote and 100%, which is 1 of 1.
        Screen.waitForText(shown, "1 vote");
        Screen.waitForText(shown, "100%");

        // its owner deletes it: the feed no longer has it
        App.click(shown, R.id.done_icon);
        // On the poll's own screen done_icon asks for deletion; the positive button of the
        // confirmation dialog carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(shown::isFinishing);
        Activity feed = App.fromMenu(home, "Feed");
        Screen.waitForText(feed, "Lunch is served in Hall C until 14:00.");
        // The feed reopened from the menu is awaited on a post that stays, then counted for the
        // deleted one; 0 shows it is gone.
        assertEquals(0, App.count(feed, "Lunch or talks first?"));
    }

    @Test
    public void theOwnerDeletesAPost() {
        App.tap(home, "Who is going to the lightning talks tomorrow?");
        TimelinePostDetails post = Screen.follow(home);
        Screen.waitForText(post, "Who is going to the lightning talks tomorrow?");
        App.click(post, R.id.done_icon);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(post::isFinishing);
        // The details screen reports RESULT_OK to its caller when it closes after a delete.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());

        // the feed no longer has it
        Activity feed = App.fromMenu(home, "Feed");
        Screen.waitForText(feed, "Lunch is served in Hall C until 14:00.");
        assertEquals(0, App.count(feed, "Who is going to the lightning talks tomorrow?"));
    }

    @Test
    public void aCommentShowsUnderItsSession() {
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Product Roadmaps that Work");
        App.tap(agenda, "Product Roadmaps that Work");
        Activity session = Screen.follow(agenda);
        Screen.waitForText(session, "Priya Natarajan");
        // Comment on a session page opens the same AddPostActivity used for posts.
        App.tap(session, "Comment");
        AddPostActivity comment = Screen.follow(session);
        ((EditText) comment.findViewById(R.id.msg)).setText("Which tools do you plan with?");
        App.click(comment, R.id.done_icon);
        App.waitUntil(comment::isFinishing);
        // The result goes to the session screen, which must then show the comment.
        App.returnResult(session, comment);
        Screen.waitForText(session, "Which tools do you plan with?");
    }

    @Test
    public void aCommentFromAllCommentsJoinsThem() {
        Activity comments = keynoteComments();
        App.tap(comments, "Comment");
        AddPostActivity comment = Screen.follow(comments);
        ((EditText) comment.findViewById(R.id.msg)).setText("Are the slides online?");
        App.click(comment, R.id.done_icon);
        App.waitUntil(comment::isFinishing);
        App.returnResult(comments, comment);
        Screen.waitForText(comments, "Are the slides online?");
        // The existing comment still appears exactly once, so adding the new one did not list it
        // twice.
        assertEquals(1, App.count(comments, "Great keynote from @carla this morning #harbortech"));
    }

    @Test
    public void pullingAllCommentsAddsNewOnesToThem() throws Exception {
        Activity comments = keynoteComments();

        // Ben comments meanwhile, and the user pulls the list
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("brilatec.api.url")
                + "/user/u2/post_to_event/1001").openConnection();
        // Posts as another user straight to the API at the "brilatec.api.url" system property,
        // with that user's token in X-User, targeting session s1.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("X-User", "tok-ben-0002");
        post.getOutputStream().write("{\"text\":\"Slides please!\",\"session\":{\"id\":\"s1\"}}".getBytes("UTF-8"));
        // Reading the response sends the request and waits for the server's answer, so the refresh
        // below can find the new comment.
        post.getInputStream().close();
        ((SwipeRefreshLayout.OnRefreshListener) comments).onRefresh();
        Screen.waitForText(comments, "Slides please!");
        // The refresh must not duplicate comments already shown: the earlier one still appears
        // once.
        assertEquals(1, App.count(comments, "Great keynote from @carla this morning #harbortech"));
    }

    /** All comments of the keynote, from the agenda in the menu and the session's page. */
    private Activity keynoteComments() {
        // Callers count against the existing comment this returns after, so it must already be
        // listed when they post or refresh.
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        App.tap(agenda, "Opening Keynote: Building for the Edge");
        Activity session = Screen.follow(agenda);
        Screen.waitForText(session, "View all comments");
        App.tap(session, "View all comments");
        Activity comments = Screen.follow(session);
        Screen.waitForText(comments, "Great keynote from @carla this morning #harbortech");
        return comments;
    }
}
