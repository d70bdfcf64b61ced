/*
 * Serializable pairing of one day with the sessions on it. The constructor and setter keep the
 * given list itself, so later changes made by the caller show through.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class AgendaPerDay implements Serializable {

	private static final long serialVersionUID = -6402698565834171546L;

	
	private Date day;
	private ArrayList<SessionDetails> sessions;

	public AgendaPerDay() {
		super();
	}


	public AgendaPerDay(Date day, ArrayList<SessionDetails> sessions) {
		super();
		this.day = day;
		this.sessions = sessions;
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
