/*
 * Caches one people-grid row's views: two image-and-text columns, their containers, the row layout
 * holding both, and a loading indicator.
 */
package com.brilatec.brainscape.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class UserGridViewHolder {
    ProgressBar loader;
    TextView leftText;
    ImageView leftImage;
    TextView rightText;
    ImageView rightImage;
    LinearLayout leftContainer, rightContainer;
    LinearLayout rowLayout;

}
