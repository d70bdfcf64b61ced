/*
 * Rebuilds an existing Notification as an AnnouncementNotification from its title and type.
 */
package com.brilatec.moneytalks.model;

public final class SimpleNotification extends AnnouncementNotification {
    public SimpleNotification(final Notification notification) {
        super(notification.getTitle(), notification.getType());
    }
}
