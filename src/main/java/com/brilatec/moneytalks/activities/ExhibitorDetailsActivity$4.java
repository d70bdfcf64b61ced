package com.brilatec.moneytalks.activities;

import android.view.View;

import com.brilatec.moneytalks.callback.AsyncLogTask;

import java.util.HashMap;

final class ExhibitorDetailsActivity$4
  implements View.OnClickListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$4(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Opens the share flow, then logs the share in the background. shareParams is rebuilt on every
   * tap, so it always holds the current event, user and exhibitor kind.
   */
  public final void onClick(View view)
  {
    this.activity.invokeShare(this.activity.exhibitor.getKind(), this.activity.hashtag, this.activity.exhibitor.getName(), this.activity.event.getName(), "exhibitors", this.activity.event.getId());
    this.activity.shareParams = new HashMap<>();
    this.activity.shareParams.put("eventId", this.activity.event.getId());
    this.activity.shareParams.put("userId", this.activity.userSession.getId());
    this.activity.shareParams.put("exhibitorId", this.activity.exhibitor.getKind());
    new AsyncLogTask(this.activity, this.activity.shareParams, "client.android.event.exhibitor.share", "exhibitor share").execute(new String[0]);
  }
}
