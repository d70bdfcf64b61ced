/*
 * Describes an attachment whose kind is an int fixed by the constructor, while name and url start
 * null and are filled in with setters afterwards.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

public final class Attachment implements Serializable
{
    private String name;
    private String url;
    private int kind;

    public Attachment(int kind)
    {
        this.kind = kind;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final int getKind()
    {
        return kind;
    }
}
