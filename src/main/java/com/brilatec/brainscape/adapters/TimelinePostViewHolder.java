/*
 * Holds one timeline row's title, icon, thumbnail and clickable layout; it is kept as the row's
 * tag.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TimelinePostViewHolder {

	TextView title;
	TextView iconView;
	ImageView photo;
	LinearLayout sponsorsLayout;
	
}
