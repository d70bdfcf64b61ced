package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one timeline row. Each row type fills its own part: posts and announcements the
 * text, image and comment hint; activities the activity fields; polls the question, details,
 * options and the "more options" hint. Every row has the author, time and loader.
 */
final class TimelineViewHolder {
    TextView text, commentHint, icon;
    ImageView image;
    ImageView activityImage;
    TextView activityTitle, activitySubtitle;
    LinearLayout options;
    TextView question, details, moreOptions;
    ProgressBar loader;
    ImageView avatar;
    TextView name, time;
}
