package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.NotificationsActivity;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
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
        Date today = new Date();
        String dates = ((TextView) home.findViewById(R.id.edit_profile_text)).getText().toString();
        assertTrue(dates, dates.startsWith(day.format(today)) && dates.contains(" - " + day.format(new Date(today.getTime() + 86400000L))));
        assertTrue(dates, dates.endsWith("\n12:00 AM to 11:59 PM"));
        assertTrue(Screen.texts(home).toString(), Screen.texts(home).contains("35 minutes ago"));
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
    public void notificationIconListsTheUsersNotifications() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        View icon = home.findViewById(R.id.not_icon);
        assertEquals(View.VISIBLE, home.findViewById(R.id.actionbar_notifcation_textview).getVisibility());
        icon.performClick();
        NotificationsActivity notifications = Screen.follow(home);
        Screen.waitForText(notifications, "Poll: Which track are you most excited about?");
        Screen.print(notifications);
    }
}
