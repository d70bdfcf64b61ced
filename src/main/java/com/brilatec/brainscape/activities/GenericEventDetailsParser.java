package com.brilatec.brainscape.activities;

import android.app.Activity;
import android.content.Intent;

import com.brilatec.brainscape.model.TimeSlot;

/**
 * The event home's "Ask the speaker": a question goes to the event as a post, so the speakers and
 * the room read it in the feed.
 */
public final class GenericEventDetailsParser {

    private GenericEventDetailsParser() {
    }

    public static void showQaDetails(Activity activity, TimeSlot event) {
        Intent intent = new Intent(activity, AddPostActivity.class);
        intent.putExtra("event-basic", event);
        intent.putExtra("text", "Question to the speaker: ");
        activity.startActivity(intent);
    }
}
