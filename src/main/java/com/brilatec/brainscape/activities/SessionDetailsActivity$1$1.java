package com.brilatec.brainscape.activities;

import android.view.View;

/**
 * Tapping the inline comments area opens the full timeline for this session.
 */
final class SessionDetailsActivity$1$1
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        parent.activity.openAllComments(view);
    }

    final SessionDetailsActivity$1 parent;

    SessionDetailsActivity$1$1(SessionDetailsActivity$1 parentListener)
    {
        parent = parentListener;
    }
}
