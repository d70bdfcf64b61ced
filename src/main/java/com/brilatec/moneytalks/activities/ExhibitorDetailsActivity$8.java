package com.brilatec.moneytalks.activities;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Location2;
import com.brilatec.moneytalks.support.StringUtil;

final class ExhibitorDetailsActivity$8
  implements Callback2
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$8(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Runs when the links request finishes. A valid category becomes a globe-icon link inserted at
   * index 0, so it appears first. Links are shown only if the list is still non-empty after that.
   * Any status other than 0 shows the server error toast.
   */
  public final void onComplete()
  {
    if (this.activity.linksRequest.getStatus() == 0)
    {
      this.activity.links = this.activity.linksRequest.getExhibitors();
      if (StringUtil.isValidText(this.activity.exhibitor.getCategory()))
      {
        Location2 websiteLink = new Location2(0);
        websiteLink.setIcon(this.activity.getString(R.string.icon_globe));
        websiteLink.setName(this.activity.exhibitor.getCategory());
        websiteLink.setUrl(this.activity.exhibitor.getCategory());
        this.activity.links.add(0, websiteLink);
      }
      if (this.activity.links.size() > 0) {
        this.activity.showLinks();
      }
    }
    else
    {
      Toast.makeText(this.activity, R.string.server_error_msg, 0).show();
    }
  }
}
