package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * A track of the agenda: its id, its name (shown as the label) and its colour as "#RRGGBB".
 */
public final class AgendaTrack implements Serializable {
    private final String id;
    private final String name;
    private final String color;

    public AgendaTrack(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
