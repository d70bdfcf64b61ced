package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches one feed row's child views (a post, check-in, announcement or poll row; each layout has
 * only some of them). It is stored as the row's tag, so recycled rows skip findViewById.
 */
final class TimelineViewHolder
{
    ProgressBar progress;
    TextView sessionName;
    TextView text;
    ImageView postImage;
    TextView pollDescription;
    LinearLayout options;
    TextView viewAll;
    ImageView userImage;
    TextView userName;
    TextView announceIcon;
    TextView pollName;
    TextView time;
    ImageView image;
    TextView handshakeName;
    TextView user2Name;
    TimelineViewHolder()
    {
        super();
    }
}
