package com.brilatec.apptest;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run Android's own code (named in robolectric.properties): Robolectric's
 * stock shadow adds each tab's indicator to the TabHost itself, on top of the page, instead of to its
 * TabWidget row, where Android gives each its share of the row and a touch selects its tab.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    /** TabSpec as Android has it, holding the indicator and content the real TabHost asks for. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
