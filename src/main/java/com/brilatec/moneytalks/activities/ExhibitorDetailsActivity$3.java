package com.brilatec.moneytalks.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brilatec.moneytalks.R;

final class ExhibitorDetailsActivity$3
  implements View.OnClickListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$3(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  public final void onClick(View view)
  {
    this.activity.recordContact(this.activity.contactTypes[1]);
    // The message/rfc822 type limits the chooser to mail apps, and the banner value is the
    // recipient. If no app can handle it, startActivity throws and a toast appears instead.
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("message/rfc822");
    intent.putExtra("android.intent.extra.EMAIL", new String[] { this.activity.exhibitor.getBanner() });
    try
    {
      this.activity.startActivity(this.activity.createEmailChooser(intent, this.activity.getString(R.string.send_via_mail)));
    }
    catch (ActivityNotFoundException ex)
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.no_mail_clients), 0).show();
    }
  }
}
