package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.view.View;

import com.brilatec.brainscape.model.Speaker;

/**
 * Each speaker row opens the details of the Speaker captured when that row was built, together
 * with the event.
 */
final class SessionDetailsActivity$4$1
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        // "event-basic" is forwarded under the same key this activity reads it from.
        Intent intent = new Intent(parent.activity, SpeakerDetailsActivity.class);
        intent.putExtra("event-basic", parent.activity.eventInfo);
        intent.putExtra("speaker", speaker);
        parent.activity.startActivity(intent);
    }

    final SessionDetailsActivity$4 parent;
    final Speaker speaker;

    SessionDetailsActivity$4$1(SessionDetailsActivity$4 parentListener, Speaker clickedSpeaker)
    {
        parent = parentListener;
        speaker = clickedSpeaker;
    }
}
