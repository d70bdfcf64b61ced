/*
 * Holds one sponsor level row's title, divider and nested sponsor list; it is kept as the row's
 * tag.
 */
package com.brilatec.brainscape.adapters;

import android.view.View;
import android.widget.TextView;

import com.brilatec.brainscape.widget.LinearListView;

final class SponsorLevelViewHolder
{

    View divider;
    LinearListView linksList;
    TextView levelTitle;

}
