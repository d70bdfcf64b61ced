/*
 * A sponsor's link. The id is fixed when it is built; the name, URL, icon colour and iconUnicode
 * start null and are filled in by their setters.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A link of a sponsor in the older screens.
 */
public class SponsorLink implements Serializable {
    private int id;
    private String name;
    private String url;
    private String iconColor;
    private String iconUnicode;

    public SponsorLink(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconUnicode(String iconUnicode) {
        this.iconUnicode = iconUnicode;
    }
}
