/*
 * Groups a titled list of scheduled entries and people for display, with label, total count, image
 * and link set after construction.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Section implements Serializable {
    private String linkUrl;
    private String imageUrl;
    private String subtitle;
    private String title;
    private String label;
    /**
     * total is set on its own and is not derived from the sizes of entries or people.
     */
    private int total;
    private ArrayList<ScheduledTask> entries;
    private ArrayList<User> people;

    public Section(String title, String subtitle, ArrayList<ScheduledTask> entries, ArrayList<User> people) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        // Both lists are kept by reference and returned as-is by the getters, so callers that
        // modify them change this section.
        this.entries = entries;
        this.people = people;
    }

    public final String getTitle() {
        return title;
    }

    public final ArrayList<ScheduledTask> getEntries() {
        return entries;
    }

    public final ArrayList<User> getPeople() {
        return people;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
