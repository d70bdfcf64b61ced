/*
 * Holds the views of one two-speaker row; they are found once at inflation and stored as the row's
 * tag, so recycled rows skip the lookups.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SpeakerViewHolder
{

    TextView firstName;
    ImageView firstPhoto;
    TextView firstCompany;
    TextView secondName;
    ImageView secondPhoto;
    TextView secondCompany;
    TextView firstRole;
    TextView secondRole;
    LinearLayout firstContainer;
    LinearLayout secondContainer;
    LinearLayout descriptionLayout;

}
