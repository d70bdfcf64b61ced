package com.brilatec.brainscape.activities;

import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.AgendaPreviewTask;
import com.brilatec.moneytalks.R;

/**
 * Receives the agenda load result. Result code 0 is success; anything else shows a short retry
 * toast.
 */
final class AgendaUsingTabStrip$2 implements Listener {
    final AgendaUsingTabStrip strip;
    final AgendaPreviewTask loader;

    AgendaUsingTabStrip$2(AgendaUsingTabStrip strip, AgendaPreviewTask loader) {
        this.strip = strip;
        this.loader = loader;
    }

    @Override
    public final void onComplete() {
        if (this.loader.getStatus() == 0) {
            this.strip.agendaDays = this.loader.getDays();
            this.strip.tracks = this.loader.getTracks();
            // The menu may not be created yet; onCreateOptionsMenu applies the same tracks check.
            if (this.strip.tracks.size() > 0 && this.strip.menuIcon != null) {
                this.strip.menuIcon.setVisibility(0);
            }
            // An empty agenda is stored but never shown, since selectCurrentDay needs at least one
            // day.
            if (this.strip.agendaDays.size() > 0) {
                this.strip.showAgenda(this.strip.agendaDays);
            }
        } else {
            Toast.makeText(this.strip, R.string.retry_msg, 0).show();
        }
        // The spinner stops on success and on failure, unless the screen is destroyed.
        if (AgendaUsingTabStrip.refreshLayout != null)
            AgendaUsingTabStrip.refreshLayout.setRefreshing(false);
    }
}
