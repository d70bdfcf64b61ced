package com.brilatec.moneytalks.activities;

import android.view.View;

final class ExhibitorDetailsActivity$5
  implements View.OnClickListener
{
  final ExhibitorDetailsActivity activity;

  ExhibitorDetailsActivity$5(ExhibitorDetailsActivity exhibitorActivity)
  {
    this.activity = exhibitorActivity;
  }
  
  /**
   * Toggles the bio. Example: a 10-line bio starts at 6; a tap sets the limit to 10 and hides the
   * shadow, and the next tap goes back to 6 and shows it. A bio of 6 lines or fewer keeps its own
   * line count, so taps change nothing visible.
   */
  public final void onClick(View view)
  {
    new StringBuilder().append(this.activity.maxCollapsedLines);
    if (this.activity.maxCollapsedLines <= 6)
    {
      this.activity.maxCollapsedLines = this.activity.bioView.getLineCount();
      this.activity.bioView.setMaxLines(this.activity.maxCollapsedLines);
      this.activity.shadowView.setVisibility(8);
      return;
    }
    this.activity.maxCollapsedLines = 6;
    this.activity.bioView.setMaxLines(this.activity.maxCollapsedLines);
    this.activity.shadowView.setVisibility(0);
  }
}
