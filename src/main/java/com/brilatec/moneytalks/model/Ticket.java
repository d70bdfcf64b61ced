package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A ticket type owned by a user. The owner is fixed at construction. The other fields can only be
 * written here, and the int fields stay 0 until set.
 */
final public class Ticket implements Serializable {
        private User owner;
        public final User getOwner() {
                return this.owner;
        }

        public Ticket(User user) {
                this.owner = user;
        }

        private String name;

        public final void setName(String name) {
                this.name = name;
        }

        private String type;

        public final void setType(String type) {
                this.type = type;
        }

        /**
         * price and currency are held as text, not as a number.
         */
        private String price;

        public final void setPrice(String price) {
                this.price = price;
        }

        private String currency;

        public final void setCurrency(String currency) {
                this.currency = currency;
        }

        private int quantity;

        public final void setQuantity(int quantity) {
                this.quantity = quantity;
        }

        private int available;

        public final void setAvailable(int available) {
                this.available = available;
        }

        private int limit;

        public final void setLimit(int limit) {
                this.limit = limit;
        }

        private int sortOrder;

        public final void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
        }
}
