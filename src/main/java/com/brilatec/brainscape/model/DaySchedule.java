/*
 * Serializable pairing of a date with its list of Event2 items; getItems returns the stored list
 * itself, so changes made through it affect this schedule.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class DaySchedule implements Serializable {
    private Date date;
    private ArrayList<Event2> items;

    public DaySchedule() {
    }

    public DaySchedule(Date date, ArrayList<Event2> items) {
        this.date = date;
        this.items = items;
    }

    public final Date getDate() {
        return this.date;
    }

    public final ArrayList<Event2> getItems() {
        return this.items;
    }
}
