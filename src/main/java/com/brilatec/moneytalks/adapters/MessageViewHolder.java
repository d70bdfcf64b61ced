/*
 * Caches a message row's views so that rebinding skips the findViewById lookups.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {
    ImageView userImage;
    TextView text;
    TextView retry;
    TextView retryIcon;
}
