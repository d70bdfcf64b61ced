package com.brilatec.moneytalks.activities;

import android.graphics.Bitmap;

import com.d.a.b.a.l;

final class ImageViewActivity$1
  extends l
{
  final ImageViewActivity activity;

  ImageViewActivity$1(ImageViewActivity imageViewActivity)
  {
    this.activity = imageViewActivity;
  }
  
  /**
   * a() and b() both call showProgress, and since that reuses one dialog, calling both still shows
   * only one.
   */
  public final void a()
  {
    this.activity.showProgress();
  }
  
  public final void b()
  {
    this.activity.showProgress();
  }
  
  public final void a(Bitmap bitmap)
  {
    // progressDialog stays null if showProgress never ran, hence the check.
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.dismiss();
    }
  }
}
