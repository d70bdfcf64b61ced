/*
 * Caches the name and logo views of both cells and the layouts of a two-sponsor row.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SponsorRowViewHolder {
	TextView nameLeft;
    ImageView imageLeft;

    ImageView imageRight;
	TextView nameRight;
    LinearLayout cellLeft;
    LinearLayout cellRight;
    LinearLayout rowLayout;

}
