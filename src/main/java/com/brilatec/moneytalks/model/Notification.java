/*
 * Serves as the base notification, with title and type fixed at construction and subtitle,
 * description and a selection flag set afterwards; subclasses in this package build from an
 * existing Notification by passing its title and type to this constructor.
 */
package com.brilatec.moneytalks.model;

public class Notification {
    protected String title;
    protected String subtitle;
    protected String description;
    protected NotificationType type;
    /**
     * Starts false until setSelected is called.
     */
    protected boolean selected;

    public Notification(String title, NotificationType type) {
        super();
        this.title = title;
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final NotificationType getType() {
        return type;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
