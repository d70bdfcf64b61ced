package com.brilatec.brainscape.activities;

import android.view.View;

/**
 * Tapping the inline comments area opens the full timeline for this session.
 */
final class SessionDetailsActivity$3$1
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        parent.activity.openAllComments(view);
    }

    final SessionDetailsActivity$3 parent;

    SessionDetailsActivity$3$1(SessionDetailsActivity$3 parentListener)
    {
        parent = parentListener;
    }
}
