/*
 * Caches the views of one feed row, so recycled rows skip lookups.
 */
package com.brilatec.brainscape.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FeedViewHolder {
	TextView titleView, subtitleView;
	TextView timeView, iconView;
    ImageView avatarView;
    View backgroundView;
}
