package com.brilatec.moneytalks.activities;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.callback.Callback2;

/**
 * Result of pull-to-refresh. Unlike $3, it replaces the list and adapter instead of prepending.
 */
final class SessionTimeline$5 implements Callback2 {

    final SessionTimeline activity;

    SessionTimeline$5(SessionTimeline activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
        // turn off the loading ui
        activity.swipeRefresh.setRefreshing(false);
        if(activity.postsLoader.getStatus() == 0)
        {
            activity.comments = activity.postsLoader.getTimeline();
            if(activity.comments != null && activity.comments.size() > 0)
            {
                activity.adapter = new TimelineAdapter(activity, activity.comments, activity.event, "posts", activity.postsLoader.getOldestStatusId(), "", activity.sessionId);
                activity.adapter.hideSessionInfo();
                activity.listView.setAdapter(activity.adapter);
            } else
            {
                // Clearing the adapter makes later loads and the offline path treat the list as
                // empty again.
                activity.adapter = null;
                SessionTimeline.showNoPostsMessage(activity);
            }
        } else
        {
            Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
            // With a list still shown, only the toast appears.
            if(activity.adapter == null)
            {
                SessionTimeline.showProblemMessage(activity);
            }
        }
    }
}
