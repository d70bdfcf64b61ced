package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A track of the older agenda: id, name and colour code.
 */
public class AgendaTrack implements Serializable {
    private String id;
    private String name;
    private String colorCode;

    public AgendaTrack(String id, String name, String colorCode) {
        this.id = id;
        this.name = name;
        this.colorCode = colorCode;
    }

    public String getName() {
        return name;
    }

    public String getColorCode() {
        return colorCode;
    }
}
