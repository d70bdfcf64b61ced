package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * An agenda track: its id, name and colour code (such as "#3399cc").
 */
public final class Track implements Serializable {
    private final String id;
    private final String name;
    private final String color;

    public Track(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getColor() {
        return color;
    }
}
