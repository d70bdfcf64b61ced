package com.brilatec.moneytalks.activities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ExhibitorDetailsActivity$9
  implements Callback
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$9(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Both outcomes are ignored, so the dial or mail action never depends on this request.
   */
  public final void success(Object result, Response response) {}
  
  public final void failure(RetrofitError error) {}
}
