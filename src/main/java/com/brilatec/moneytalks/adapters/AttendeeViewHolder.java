/*
 * Caches the views of one two-cell attendee row, found once at inflation and stored in the row's
 * tag for reuse.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AttendeeViewHolder
{
    LinearLayout leftCell;
    TextView leftName;
    ImageView leftImage;
    LinearLayout rightCell;
    TextView rightName;
    ImageView rightImage;
    LinearLayout rootRow;
    ProgressBar loadingBar;
    AttendeeViewHolder()
    {
        super();
    }
}
