/*
 * Shows the image whose URL arrives in the "img_url" extra in a TouchImageView. The image is
 * loaded with the Universal Image Loader singleton, while ImageLoadListener shows and hides a
 * progress dialog. Without the extra, the screen shows an error toast and closes.
 */
package com.brilatec.moneytalks.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.widget.TouchImageView;

public class ImageViewActivity extends TrackedActivity {
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // This must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_view);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("img_url")) {
			String imgUrl = extras.getString("img_url");
			TouchImageView imageView = (TouchImageView) findViewById(R.id.image_view);
            // Passes 4 as the maximum zoom value to the view.
            imageView.setMaxZoom(4f);
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoadListener listener = new ImageLoadListener(this);
			// Null display options make the loader use its configured defaults, and ImageViewAware
			// wraps the view as the loader's target.
			imageLoader.displayImage(imgUrl, new ImageViewAware(imageView), null, listener);
		} else {
			Toast.makeText(this, R.string.error, Toast.LENGTH_LONG)
					.show();
			// With no URL there is nothing to show, so the activity closes right after the toast.
			finish();
		}
	}

	/**
	 * Creates the dialog on first use and shows the same dialog again on later calls.
	 */
	public final void showProgress() {
		if (progressDialog == null) {
			// The themed constructor and THEME_HOLO_LIGHT need Honeycomb, so older versions get
			// the default style.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				progressDialog = new ProgressDialog(this);
			else
				progressDialog = new ProgressDialog(this,
						ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed before super.onDestroy().
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	static final class ImageLoadListener
	  extends SimpleImageLoadingListener
	{
	  final ImageViewActivity activity;

	  ImageLoadListener(ImageViewActivity imageViewActivity)
	  {
	    this.activity = imageViewActivity;
	  }

	  /**
	   * onLoadingStarted calls showProgress, which reuses one dialog; cancellation, failure and completion dismiss it.
	   */
	  @Override
	  public final void onLoadingStarted(String imageUri, View view)
	  {
	    this.activity.showProgress();
	  }

	  @Override
	  public final void onLoadingCancelled(String imageUri, View view)
	  {
	    // progressDialog stays null until showProgress has run, hence the check in each end
	    // callback.
	    if (this.activity.progressDialog != null) {
	      this.activity.progressDialog.dismiss();
	    }
	  }

	  @Override
	  public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
	  {
	    if (this.activity.progressDialog != null) {
	      this.activity.progressDialog.dismiss();
	    }
	  }

	  @Override
	  public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
	  {
	    if (this.activity.progressDialog != null) {
	      this.activity.progressDialog.dismiss();
	    }
	  }
	}
}
