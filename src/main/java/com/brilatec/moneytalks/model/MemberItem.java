/*
 * Wraps one User; toString() returns that user's username.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

final public class MemberItem implements Serializable {

        public final User getUser() {
                return this.user;
        }

        private User user;
        @Override
        public String toString() {
                // Throws NullPointerException when user is null, and returns null when the
                // username is unset.
                return user.getUsername();
        }

        public MemberItem(User user) {
                this.user = user;
        }
}
