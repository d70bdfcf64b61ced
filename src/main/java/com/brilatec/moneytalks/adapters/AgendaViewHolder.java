/*
 * Caches the child views of one agenda row, so AgendaAdapter looks each up once at inflation and
 * reads them back from the row's tag when the view is recycled.
 */
package com.brilatec.moneytalks.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AgendaViewHolder
{
    TextView ends;
    TextView bookmarkAddIcon;
    TextView bookmarkIcon;
    FrameLayout bookmarkLayout;
    ProgressBar bookmarkProgress;
    TextView endsIcon;
    LinearLayout liveBadge;
    TextView likeCount;
    TextView likesIcon;
    TextView time;
    TextView title;
    View trackColorView;
    AgendaViewHolder()
    {
        super();
    }
}
