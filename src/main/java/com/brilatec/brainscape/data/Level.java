/*
 * A sponsor level. The id is fixed when it is built; the name and colour stay null until their
 * setters are called.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A sponsor level of the older screens: id, name and colour.
 */
public class Level implements Serializable {
    private int id;
    private String name;
    private String color;

    public Level(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
