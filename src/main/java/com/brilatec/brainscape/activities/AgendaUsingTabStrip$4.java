package com.brilatec.brainscape.activities;

import android.view.View;
import android.widget.TextView;

import com.brilatec.brainscape.model.AgendaTrack;
import com.brilatec.moneytalks.R;

/**
 * Toggles one track in the filter and recolors its icon to match.
 */
final class AgendaUsingTabStrip$4 implements View.OnClickListener {
    final AgendaUsingTabStrip strip;
    final AgendaTrack track;
    final TextView label;

    AgendaUsingTabStrip$4(AgendaUsingTabStrip strip, AgendaTrack track, TextView label) {
        this.strip = strip;
        this.track = track;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        if (this.strip.selectedTrackIds.contains(this.track.getId())) {
            this.strip.selectedTrackIds.remove(this.track.getId());
            this.label.setTextColor(this.strip.resources.getColor(R.color.fb_color));
        } else {
            this.strip.selectedTrackIds.add(this.track.getId());
            this.label.setTextColor(this.strip.resources.getColor(R.color.loader_orange));
        }
        // Filters the pages at once, while the popup is still open.
        this.strip.refreshFragments();
    }
}
