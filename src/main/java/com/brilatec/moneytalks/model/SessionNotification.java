/*
 * A Notification that also holds an Event and an EventSchedule; both stay null until set.
 */
package com.brilatec.moneytalks.model;

final public class SessionNotification extends Notification {
        private Event event;
        private EventSchedule schedule;

        /**
         * Copies only the title and type of n; its event and schedule, if any, are not carried
         * over.
         */
        public SessionNotification(Notification n) {
                super(n.getTitle(), n.getType());
        }

        public final Event getEvent() {
                return this.event;
        }

        public final void setEvent(Event event) {
                this.event = event;
        }

        public final EventSchedule getSchedule() {
                return this.schedule;
        }

        public final void setSchedule(EventSchedule schedule) {
                this.schedule = schedule;
        }
}
