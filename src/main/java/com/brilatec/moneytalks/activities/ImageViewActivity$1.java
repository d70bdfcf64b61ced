package com.brilatec.moneytalks.activities;

import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;



final class ImageViewActivity$1
  extends SimpleImageLoadingListener
{
  final ImageViewActivity activity;

  ImageViewActivity$1(ImageViewActivity imageViewActivity)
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
    // progressDialog stays null if showProgress never ran, hence the check.
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.dismiss();
    }
  }
}
