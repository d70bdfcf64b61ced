/*
 * Shows one image full screen in a zoomable view, taking its URL from the "img_url" extra and
 * loading it through the shared Universal Image Loader instance. Without that extra, it shows an
 * error toast and closes.
 */
package com.brilatec.whitelabeled.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.widget.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewActivity extends TrackedActivity implements
	ApplicationConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    // The theme is set before super.onCreate so that it applies to the window.
	    setTheme(android.R.style.Theme_Black);

	super.onCreate(savedInstanceState);

	// Window features must be requested before setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.image_view);

	Bundle extras = getIntent().getExtras();
	if (extras != null && extras.containsKey("img_url")) {
	    String url = extras.getString("img_url");

	    TouchImageView imageView = (TouchImageView) findViewById(R.id.image_view);
	    // Limits zoom to 4 times the fitted size.
	    imageView.setMaxZoom(4f);
	    ImageLoader loader = ImageLoader.getInstance();
	    loader.displayImage(url, imageView);

	} else {
	    Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
	    finish();
	}
    }

}
