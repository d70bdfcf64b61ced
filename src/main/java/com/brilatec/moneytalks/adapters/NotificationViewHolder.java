/*
 * Caches the views of one notification row; announceIcon is filled only for announcement rows.
 */
package com.brilatec.moneytalks.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder {
    View background;
    ImageView userImage;
    TextView userName;
    TextView text;
    TextView time;
    TextView announceIcon;
}
