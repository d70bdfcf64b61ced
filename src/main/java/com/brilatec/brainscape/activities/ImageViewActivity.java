/*
 * Shows one image full screen in a zoomable view, loading it from the img_url extra with the
 * Universal Image Loader; when the extra is missing it shows a toast and closes.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.brilatec.brainscape.widget.TouchImageView;
import com.brilatec.moneytalks.R;

public class ImageViewActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it takes effect.
        setTheme(android.R.style.Theme_Black);
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.header);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null || bundle.containsKey("img_url") == false) {
            Toast.makeText(this, R.string.empty_credentials, Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            String imgUrl = bundle.getString("img_url");
            TouchImageView imgDisplay = (TouchImageView) findViewById(R.id.booth);
            // The image can zoom to four times its fitted size.
            imgDisplay.setMaxZoom(4f);

            ImageLoader.getInstance().displayImage(imgUrl,
                    new ImageViewAware(imgDisplay), null, null);
        }

    }
}
