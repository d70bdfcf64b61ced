/*
 * Serializable holder that pairs one Date with a list of SessionDetails. Both are filled by the
 * full constructor or by setters; the no-argument constructor leaves them null.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class AgendaPerDay implements Serializable {
    private final static long serialVersionUID = -6402698565834171546L;

    private Date day;
    private ArrayList<SessionDetails> sessions;

    public AgendaPerDay() {
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getSessions.
     */
    public AgendaPerDay(Date day, ArrayList<SessionDetails> sessions) {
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
