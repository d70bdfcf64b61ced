package com.brilatec.brainscape.activities;

import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

final class SessionDetailsActivity$6
    implements Listener
{

    SessionDetailsActivity$6(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        // The button is re-enabled and recoloured before the status check, so a failed like can be
        // retried.
        activity.progressBar.setVisibility(8);
        activity.likesText.setTextColor(activity.resources.getColor(R.color.disabled));
        activity.trackButton.setTextColor(activity.resources.getColor(R.color.disabled));
        activity.trackButton.setEnabled(true);
        CommonUtils.showView(activity.trackButton);
        // On status 0 the new count goes into both the label and sessionInfo, so a later
        // bindSession or the returned result carries it. Otherwise a short toast is shown.
        if (activity.likeTask.getStatus() == 0)
        {
            activity.updateLikeCount(activity.likeTask.getLikesCount());
            activity.sessionInfo.setMaxAttendees(activity.likeTask.getLikesCount());
            activity.sessionInfo.setOpen(true);
            return;
        } else
        {
            Toast.makeText(activity, R.string.retry_msg, 0).show();
            return;
        }
    }

    final SessionDetailsActivity activity;
}
