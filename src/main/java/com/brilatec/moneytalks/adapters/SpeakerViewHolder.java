/*
 * Caches the views of one two-cell speaker row, left and right, plus the cell and row layouts used
 * to hide the right cell.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one row of two speakers.
 */
final class SpeakerViewHolder {
	TextView nameLeft;
    ImageView imageLeft;
	TextView titleLeft;
	TextView companyLeft;

    ImageView imageRight;
	TextView nameRight;
	TextView titleRight;
	TextView companyRight;
    LinearLayout leftCell;
    LinearLayout rightCell;
    LinearLayout rowLayout;

}
