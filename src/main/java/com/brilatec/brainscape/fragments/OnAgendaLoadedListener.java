/*
 * Callback through which a host receives the agenda sessions once they are loaded.
 */
package com.brilatec.brainscape.fragments;

import com.brilatec.brainscape.model.Event2;

import java.util.ArrayList;

public interface OnAgendaLoadedListener {
	public void onAgendaLoaded(ArrayList<Event2> sessions);
}
