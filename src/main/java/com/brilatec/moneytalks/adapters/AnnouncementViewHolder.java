/*
 * Holds the views of one announcement row for reuse.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class AnnouncementViewHolder {

	TextView icon;
	TextView text;
	ImageView image;
	TextView time;
	TextView userName;
	ImageView avatar;
}
