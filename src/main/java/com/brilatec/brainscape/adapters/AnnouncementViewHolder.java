/*
 * Caches the child views of one announcement row so recycled rows skip lookups.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class AnnouncementViewHolder {
    TextView iconText;
    ImageView icon, avatar;
    TextView title, subtitle, publishedTime;
}
