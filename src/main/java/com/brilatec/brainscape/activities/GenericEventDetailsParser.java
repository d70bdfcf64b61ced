package com.brilatec.brainscape.activities;

import android.app.Activity;
import android.content.Intent;

import com.brilatec.brainscape.model.TimeSlot;

/**
 * The event home's "Ask the speaker": a question is written as a post to the event, where the
 * speakers read it in the feed.
 */
public final class GenericEventDetailsParser {

    private GenericEventDetailsParser() {
    }

    public static void showQaDetails(Activity activity, TimeSlot event) {
        Intent intent = new Intent(activity, AddPostActivity.class);
        intent.putExtra("event-basic", event);
        activity.startActivity(intent);
    }
}
