/*
 * Holds the title, date, badge, time and avatar views of a message thread row.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ThreadViewHolder {
	TextView titleView, dateView, badgeView, timeView;
    ImageView avatarView;
}
