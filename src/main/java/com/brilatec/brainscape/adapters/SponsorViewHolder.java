/*
 * Holds the views of one two-sponsor row; they are found once at inflation and kept as the row's
 * tag.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SponsorViewHolder
{

    TextView firstTitle;
    ImageView firstLogo;
    TextView secondTitle;
    ImageView secondLogo;
    LinearLayout firstContainer;
    LinearLayout secondContainer;
    LinearLayout layout;

}
