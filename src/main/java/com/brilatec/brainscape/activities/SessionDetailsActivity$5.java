package com.brilatec.brainscape.activities;

import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

final class SessionDetailsActivity$5
    implements Listener
{

    SessionDetailsActivity$5(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        // The progress bar, colours and button are restored whatever the outcome, so a failed
        // unlike can be tried again.
        activity.progressBar.setVisibility(8);
        activity.likesText.setTextColor(activity.resources.getColor(R.color.common_signin_btn_light_text_pressed));
        activity.trackButton.setTextColor(activity.resources.getColor(R.color.common_signin_btn_light_text_pressed));
        activity.trackButton.setEnabled(true);
        CommonUtils.showView(activity.trackButton);
        // Only status 0 updates the count and clears isOpen. On failure a short toast (duration 0)
        // is shown and isOpen stays true.
        if (activity.unlikeTask.getStatus() == 0)
        {
            activity.updateLikeCount(activity.unlikeTask.getLikesCount());
            activity.sessionInfo.setOpen(false);
            return;
        } else
        {
            Toast.makeText(activity, R.string.retry_msg, 0).show();
            return;
        }
    }

    final SessionDetailsActivity activity;
}
