package com.brilatec.moneytalks.activities;

import android.view.View;

final class ExhibitorDetailsActivity$7
  implements View.OnClickListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$7(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Opens the material dialog with the photo and thumb URLs. This listener is set only when both
   * are valid.
   */
  public final void onClick(View view)
  {
    this.activity.showMaterialDialog(this.activity.exhibitor.getPhotoUrl(), this.activity.exhibitor.getThumbUrl(), this.activity.event.getId(), this.activity.exhibitor.getKind(), "exhibitors");
  }
}
