/*
 * Records a tab's tag and the fragment class that TabPagerAdapter creates for it, with no
 * arguments.
 */
package com.brilatec.brainscape.adapters;

import android.os.Bundle;

final class TabInfo
{

    private final String tag;
    final Class<?> tabClass;
    final Bundle args;

    TabInfo(String s, Class<?> class1) {
        tag = s;
        tabClass = class1;
        args = null;
    }
}
