/*
 * Contract for any object that supplies a single integer colour.
 */
package com.brilatec.moneytalks.widget;

public interface ColorProvider {
    public int getColor();
}
