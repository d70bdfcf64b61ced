/*
 * Signs in through home(), which waits for the venue text, then opens three entries of the home
 * menu with Menu.open. Each test checks what the opened screen shows or the intent it was started
 * with.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.BookingActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.VideoListActivity;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home menu's videos, booking and questions to the speakers. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest {

    static EventDetailsActivityNew home() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        return home;
    }

    @Test
    public void videosListTheEventsVideo() throws Exception {
        VideoListActivity videos = Menu.open(home(), "Videos");
        Screen.print(videos);
        assertTrue(Screen.texts(videos).contains("Harbor Tech Summit"));
    }

    @Test
    public void bookingFindsTheAttendeesPlace() throws Exception {
        // The booking screen arrives with the signed-in user's address already in its field.
        BookingActivity booking = Menu.open(home(), "Book");
        assertEquals("anna@example.com", ((EditText) booking.findViewById(R.id.email)).getText().toString());
        // checkBooking is called directly with a null View. It runs first for that address and
        // then for one with no booking, and each answer is waited for as text.
        booking.checkBooking(null);
        Screen.waitForText(booking, "You have a place at Harbor Tech Summit");
        ((EditText) booking.findViewById(R.id.email)).setText("nobody@example.com");
        booking.checkBooking(null);
        Screen.waitForText(booking, "No booking found for this e-mail");
    }

    @Test
    public void askTheSpeakerStartsAPost() throws Exception {
        AddPostActivity ask = Menu.open(home(), "Ask the speaker");
        // The extra named event-basic carries a TimeSlot, and its title must read 1001.
        assertEquals("1001", ((TimeSlot) ask.getIntent().getSerializableExtra("event-basic")).getTitle());
    }
}
