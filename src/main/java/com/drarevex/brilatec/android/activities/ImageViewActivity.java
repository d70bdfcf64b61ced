/*
 * Shows the image named by the "img_url" intent extra full-screen in a zoomable view, loaded
 * through the shared Universal Image Loader instance; without that extra it shows an error toast
 * and closes.
 */
package com.drarevex.brilatec.android.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.TouchImageView;

public class ImageViewActivity extends TrackedActivity implements ApplicationConstants {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it, and the no-title
        // feature has to be requested before setContentView.
        setTheme(android.R.style.Theme_Black);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("img_url")) {
            String imgUrl = extras.getString("img_url");
            TouchImageView image = (TouchImageView) findViewById(R.id.image_view);
            image.setMaxZoom(4f);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imgUrl, image);
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
