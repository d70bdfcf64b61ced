/*
 * Holds views for an upload row: a progress bar, an image, text and retry controls.
 */
package com.brilatec.moneytalks.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class UploadViewHolder {
    ProgressBar progress;
    ImageView userImage;
    TextView text;
    TextView retry;
    TextView retryIcon;
}
