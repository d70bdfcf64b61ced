package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.NotificationsActivity;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.activities.SettingActivity;
import com.brilatec.brainscape.activities.SplashActivity;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** The event's home, as a signed-in attendee reaches it from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheEventAndItsPreviewsFromTheServer() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        Screen.waitForText(home, "Speakers (3)");
        Screen.waitForText(home, "people are attending");
        Screen.waitForText(home, "Great keynote from @carla");
        Screen.waitForText(home, "Carla Diaz");
        // the agenda preview: the next sessions, whichever they are at this hour
        Wait.until(() -> Screen.texts(home).contains("Opening Keynote: Building for the Edge")
                || Screen.texts(home).contains("Community Lightning Talks"));
        Screen.print(home);
        assertTrue(Screen.texts(home).toString(), Screen.texts(home).contains("Harbor Tech Summit"));
        // the event's two days (today and tomorrow) and hours, and the posts' age
        SimpleDateFormat day = new SimpleDateFormat("EEE, dd", Locale.US);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(seeded);
        tomorrow.add(Calendar.DATE, 1);
        String dates = ((TextView) home.findViewById(R.id.edit_profile_text)).getText().toString();
        assertTrue(dates, dates.startsWith(day.format(seeded)) && dates.contains(" - " + day.format(tomorrow.getTime())));
        assertTrue(dates, dates.endsWith("\n12:00 AM to 11:59 PM"));
        // Anna's post of 35 minutes before the server's state was loaded, as old as it was when shown
        long late = (System.currentTimeMillis() - seeded.getTime()) / 60000 + 1;
        assertTrue(Screen.texts(home).toString(), Screen.texts(home).stream().anyMatch(text -> text.matches("\\d+ minutes ago")
                && Long.parseLong(text.split(" ")[0]) >= 35 && Long.parseLong(text.split(" ")[0]) <= 35 + late));
    }

    @Test
    public void theAgendaHeadingWaitsForTheEvent() throws Exception {
        Screen.waitForNextActivity(SignIn.openLink(SignIn.requestLink(SignIn.ANNA)));
        EventDetailsActivityNew home;
        // the server holds its answers, as a slow network does: the home opens without its event,
        // and offers no agenda heading that would open the agenda of no event
        synchronized (com.brilatec.stubserver.Store.get()) {
            home = Screen.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            assertFalse(home.findViewById(R.id.bookmark_progressBar).isShown());
        }
        View heading = home.findViewById(R.id.bookmark_progressBar);
        // once the event and the previews are in, scrolled to, as the user does, then touched
        Wait.settle();
        heading.requestRectangleOnScreen(new Rect(0, 0, heading.getWidth(), heading.getHeight()), true);
        Screen.touch(heading);
        Screen.waitForText(Screen.follow(home), "Opening Keynote");
    }

    @Test
    public void mapAndAboutCardOpenTheirScreens() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        home.findViewById(R.id.info_event_name).performClick();
        Intent map = Screen.waitForNextActivity(home);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:38.7057,-9.146?q="));
        home.findViewById(R.id.actions_layout).performClick();
        assertEquals(AddPostActivity.class.getName(), Screen.waitForNextActivity(home).getComponent().getClassName());
    }

    @Test
    public void anAnnouncementShowsAsReadOnceListed() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        String welcome = "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.";
        Screen.touch(home.findViewById(R.id.not_icon));
        NotificationsActivity unread = Screen.follow(home);
        Screen.waitForText(unread, welcome);
        assertEquals(R.drawable.announce_unread_rounded_bk, background(unread, welcome));
        // the list's answer marked it read
        Screen.touch(home.findViewById(R.id.not_icon));
        NotificationsActivity read = Screen.follow(home);
        Screen.waitForText(read, welcome);
        assertEquals(R.drawable.announce_rounded_bk, background(read, welcome));
    }

    /** The drawable the row that shows this text has as its background. */
    static int background(NotificationsActivity list, String text) {
        View row = Menu.find(list.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.agenda_item2) == null) {
            row = (View) row.getParent();
        }
        return Shadows.shadowOf(row.findViewById(R.id.agenda_item2).getBackground()).getCreatedFromResId();
    }

    @Test
    public void notificationIconListsTheUsersNotifications() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        View icon = home.findViewById(R.id.not_icon);
        assertEquals(View.VISIBLE, home.findViewById(R.id.actionbar_notifcation_textview).getVisibility());
        Screen.touch(icon);
        NotificationsActivity notifications = Screen.follow(home);
        Screen.waitForText(notifications, "Poll: Which track are you most excited about?");
        Screen.print(notifications);
        // the reminder, poll and announcement rows are titled with the event's name
        assertEquals(Screen.texts(notifications).toString(), 3, Collections.frequency(Screen.texts(notifications), "Harbor Tech Summit"));
        assertTrue(Screen.texts(notifications).contains("Reminder: Opening Keynote: Building for the Edge is about to start."));
        assertTrue(Screen.texts(notifications).contains("Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C."));
        // the reminder opens its session, whose room and description show once it has loaded
        Menu.tapRow(notifications, "Reminder: Opening Keynote: Building for the Edge is about to start.");
        SessionDetailsActivity session = Screen.follow(notifications);
        Screen.waitForText(session, "Main Hall");
        Screen.waitForText(session, "Why the next wave of event apps runs close to the venue.");
        // the announcement opens with its text and no photo block (the notification names no photo)
        Menu.tapRow(notifications, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        TimelineAnnouncementDetails announcement = Screen.follow(notifications);
        assertTrue(Screen.texts(announcement).toString(), Screen.texts(announcement).contains("Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C."));
        assertFalse(announcement.findViewById(R.id.time3).isShown());
        // Ben's list: Anna's post that mentions him, with its text (the home's menu opens by a touch
        // at its icon while the unread count shows)
        SettingActivity settings = Menu.open(home, "Settings");
        settings.signoutOnClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitForNextActivity(settings);
        EventDetailsActivityNew bens = SignIn.as("ben@example.com");
        Screen.waitForText(bens, "Pier 4 Convention Hall");
        // the count sits on the bell's corner, and a touch there opens the list too
        Screen.touch(bens.findViewById(R.id.actionbar_notifcation_textview));
        NotificationsActivity bensList = Screen.follow(bens);
        Screen.waitForText(bensList, "Who is going to the lightning talks tomorrow?");
        Menu.tapRow(bensList, "Who is going to the lightning talks tomorrow?");
        TimelinePostDetails mention = Screen.follow(bensList);
        assertTrue(Screen.texts(mention).toString(), Screen.texts(mention).contains("Who is going to the lightning talks tomorrow?"));
        assertFalse(mention.findViewById(R.id.time3).isShown());
    }
}
