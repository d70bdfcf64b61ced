/*
 * Holds one string value, written through setValue and read package-privately.
 */
package com.brilatec.moneytalks.model;

public final class Label {
    String value;

    public final void setValue(String value) {
        this.value = value;
    }
}
