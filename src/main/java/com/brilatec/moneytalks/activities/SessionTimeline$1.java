package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brilatec.moneytalks.model.PostType;

/**
 * Opens a post's details. Announcements and ordinary posts go to different screens. Request code 2
 * reloads on return when a post_id is sent back.
 */
final class SessionTimeline$1 implements AdapterView.OnItemClickListener {
    final SessionTimeline activity;

    SessionTimeline$1(SessionTimeline activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        // skip header views
        int headerSize = activity.listView.getHeaderViewsCount();
        // Header rows shift list positions. With one header, position 1 maps to comments.get(0).
        // Clicks outside the comments range are ignored.
        position -= headerSize;
        if(position >= 0 && position < activity.comments.size())
        {
            Intent intent;
            if(activity.comments.get(position).getType().equals(PostType.ANNOUNCEMENT))
                intent = new Intent(activity, TimelineAnnouncementDetails.class);
            else
                intent = new Intent(activity, TimelinePostDetails.class);
            intent.putExtra("post", activity.comments.get(position));
            intent.putExtra("event-basic", activity.event);
            activity.startActivityForResult(intent, 2);
        }
    }
}
