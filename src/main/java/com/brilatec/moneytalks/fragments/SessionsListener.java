/*
 * Callback contract for receiving a fresh list of agenda sessions.
 */
package com.brilatec.moneytalks.fragments;

import com.brilatec.moneytalks.model.EventSchedule;

import java.util.ArrayList;

public interface SessionsListener {
	public void onSessionsUpdated(ArrayList<EventSchedule> sessions);
}
