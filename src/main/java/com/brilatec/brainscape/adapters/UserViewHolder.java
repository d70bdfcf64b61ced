/*
 * Caches the title, avatar and menu views of one event user row.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class UserViewHolder {
	TextView menuContainer;
	TextView titleView;
    ImageView avatarView;
    TextView menuIcon;
}
