package com.brilatec.moneytalks.activities;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Post;

import java.util.ArrayList;

/**
 * Result of fetchPosts. With an adapter present, new posts are prepended. Otherwise they become
 * the list.
 */
final class SessionTimeline$3 implements Callback2 {

    final SessionTimeline activity;

    SessionTimeline$3(SessionTimeline activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
        // turn off the loading ui
        activity.swipeRefresh.setRefreshing(false);
        if(activity.postsLoader.getStatus() == 0)
        {
            ArrayList<Post> list = activity.postsLoader.getTimeline();
            // An empty result leaves an existing list untouched.
            if(list != null && list.size() > 0)
            {
                if(activity.adapter != null)
                {
                    // New posts go to the top, keeping index 0 the newest for onRefresh.
                    activity.comments.addAll(0, list);
                    activity.adapter.notifyDataSetChanged();
                } else
                {
                    // The loaded list is adopted as comments itself, so the adapter and activity
                    // share it.
                    activity.comments = list;
                    activity.adapter = new TimelineAdapter(activity, activity.comments, activity.event, "posts", activity.postsLoader.getOldestStatusId(), "", activity.sessionId);
                    activity.adapter.hideSessionInfo();
                    activity.listView.setAdapter(activity.adapter);
                }
            } else
            if(activity.adapter == null)
            {
                SessionTimeline.showNoPostsMessage(activity);
            }
        } else
        {
            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
            // The error overlay appears only when nothing is shown. With a list, only the toast
            // appears.
            if(activity.adapter == null)
            {
                SessionTimeline.showProblemMessage(activity);
            }
        }
    }
}
