/*
 * Holds one String; value is package-visible and set through setValue.
 */
package com.brilatec.brainscape.model;

public final class ValueHolder
{
    String value;

    public final void setValue(String value)
    {
        this.value = value;
    }
}
