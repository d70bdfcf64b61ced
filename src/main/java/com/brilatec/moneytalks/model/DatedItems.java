/*
 * Pairs a Date with a list of EventSchedule entries and can be serialized.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

final public class DatedItems implements Serializable {
        public DatedItems(Date date, ArrayList<EventSchedule> items) {
                super();
                this.date = date;
                this.items = items;

        }

        /**
         * There is no date setter, so an instance made here keeps a null date; only the item list
         * can be set later.
         */
        public DatedItems() {
                super();
        }

        private Date date;
        private ArrayList<EventSchedule> items;

        public final Date getDate() {
                return date;
        }

        /**
         * Returns the stored list itself, so changes made through it show in this object.
         */
        public final ArrayList<EventSchedule> getItems() {
                return items;
        }

        public final void setItems(ArrayList<EventSchedule> items) {
                this.items = items;
        }
}
