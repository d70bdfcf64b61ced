/*
 * Caches one thread row's views so ThreadAdapter can rebind without lookups.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ThreadViewHolder {
    ImageView userImage;
    TextView title;
    TextView userName;
    TextView time;
    TextView count;
}
