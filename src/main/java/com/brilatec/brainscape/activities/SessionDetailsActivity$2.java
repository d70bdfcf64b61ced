package com.brilatec.brainscape.activities;

import com.brilatec.brainscape.listeners.Listener;

final class SessionDetailsActivity$2
    implements Listener
{

    SessionDetailsActivity$2(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        // Only status 0 with a non-null session replaces sessionInfo and rebinds it. Otherwise the
        // intent's copy stays on screen.
        if (activity.sessionLoader.getStatus() == 0)
        {
            if (activity.sessionLoader.getSession() != null)
            {
                activity.sessionInfo = activity.sessionLoader.getSession();
            }
            (new StringBuilder()).append(activity.sessionInfo == null).append("test call");
            if (activity.sessionInfo != null)
            {
                activity.bindSession();
            }
        }
        if (activity.progressBar != null)
        {
            activity.progressBar.setVisibility(8);
        }
    }

    final SessionDetailsActivity activity;
}
