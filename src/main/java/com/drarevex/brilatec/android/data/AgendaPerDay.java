/*
 * Holds one calendar day and the list of sessions scheduled on it, and is serializable so it can
 * travel whole between components.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class AgendaPerDay implements Serializable {
	private static final long serialVersionUID = -6402698565834171546L;

	private Date day;
	private ArrayList<SessionDetails> sessions;

	public AgendaPerDay() {

	}

	/**
	 * The list is stored as given, not copied, so later changes by the caller show through
	 * getSessions.
	 */
	public AgendaPerDay(Date day, ArrayList<SessionDetails> orderableItems) {
		this.day = day;
		this.sessions = orderableItems;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public ArrayList<SessionDetails> getSessions() {
		return sessions;
	}

	public void setSessions(ArrayList<SessionDetails> sessions) {
		this.sessions = sessions;
	}

}
