package com.brilatec.moneytalks.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ExhibitorDetailsActivity$2
  implements View.OnClickListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$2(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Logs the contact first, then opens the dialer with the logo value as the tel: number. The
   * dialer does not place the call itself.
   */
  public final void onClick(View view)
  {
    this.activity.recordContact(this.activity.contactTypes[0]);
    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.activity.exhibitor.getLogo()));
    try
    {
      this.activity.startActivity(intent);
    }
    catch (ActivityNotFoundException ex)
    {
      // no dialer app (e.g. a Wi-Fi-only tablet): the tap does nothing
    }
  }
}
