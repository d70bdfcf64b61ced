package com.brilatec.brainscape.activities;

/**
 * Turns the refresh spinner on when run.
 */
final class AgendaUsingTabStrip$1 implements Runnable {
    final AgendaUsingTabStrip strip;

    AgendaUsingTabStrip$1(AgendaUsingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void run() {
        // Null once the screen is destroyed.
        if (AgendaUsingTabStrip.refreshLayout != null)
            AgendaUsingTabStrip.refreshLayout.setRefreshing(true);
    }
}
