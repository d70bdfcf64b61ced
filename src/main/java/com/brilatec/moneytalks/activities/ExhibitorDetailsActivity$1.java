package com.brilatec.moneytalks.activities;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.callback.Callback2;

final class ExhibitorDetailsActivity$1
  implements Callback2
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$1(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Runs when the details request finishes. Status 0 replaces the intent's exhibitor with the
   * fetched one and fills the views. Any other status only shows a server error toast.
   */
  public final void onComplete()
  {
    this.activity.loader.setVisibility(8);
    if (this.activity.detailsRequest.getStatus() == 0)
    {
      this.activity.exhibitor = this.activity.detailsRequest.getExhibitor();
      ExhibitorDetailsActivity.showExhibitorDetails(this.activity);
    }
    else
    {
      Toast.makeText(this.activity, R.string.server_error_msg, 0).show();
    }
  }
}
