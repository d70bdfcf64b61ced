package com.brilatec.moneytalks.adapters;

import android.view.View;
import android.widget.TextView;

import com.brilatec.moneytalks.widget.LinearListView;

/**
 * Holds the views of one sponsor level section.
 */
final class SponsorSectionViewHolder {
	/**
	 * A level title, a divider in the level's colour, and its sponsors.
	 */
	TextView titleView;
	View divider;
	LinearListView sponsorsList;

}
