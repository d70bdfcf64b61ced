package com.brilatec.moneytalks.activities;

import android.os.Build;
import android.view.ViewTreeObserver;

final class ExhibitorDetailsActivity$6
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$6(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Runs once, after the first layout, when the bio line count is known.
   * removeOnGlobalLayoutListener exists only from API 16, so older versions use the earlier name.
   * Over 6 lines shows the shadow; otherwise the collapsed limit becomes the real line count.
   */
  public final void onGlobalLayout()
  {
    ViewTreeObserver observer = this.activity.bioView.getViewTreeObserver();
    if (Build.VERSION.SDK_INT < 16) {
      observer.removeGlobalOnLayoutListener(this);
    } else {
      observer.removeOnGlobalLayoutListener(this);
    }
    if (this.activity.bioView.getLineCount() > 6) {
      this.activity.shadowView.setVisibility(0);
    } else {
      this.activity.maxCollapsedLines = this.activity.bioView.getLineCount();
    }
  }
}
