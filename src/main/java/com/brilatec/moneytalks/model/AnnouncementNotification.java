/*
 * A Notification that can also carry an Event and a Post; both start null and are filled through
 * setters.
 */
package com.brilatec.moneytalks.model;

public class AnnouncementNotification extends Notification {
        private Event event;
        private Post post;

        public AnnouncementNotification(String title, NotificationType type) {
                super(title, type);
        }

        /**
         * Copies only the title and type of n. Its event and post are not taken over, even when n
         * is another AnnouncementNotification.
         */
        public AnnouncementNotification(Notification n) {
                super(n.getTitle(), n.getType());
        }

        public final Event getEvent() {
                return this.event;
        }

        public final void setEvent(Event event) {
                this.event = event;
        }

        public final Post getPost() {
                return this.post;
        }

        public final void setPost(Post post) {
                this.post = post;
        }
}
