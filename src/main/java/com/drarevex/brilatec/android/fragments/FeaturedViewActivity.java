/*
 * Supplies HomeFragment.class as the activity class to the ActivityHostFragment base, through its
 * getActivityClass override.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;

import com.drarevex.brilatec.android.fragmentmap.ActivityHostFragment;

public class FeaturedViewActivity extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {

        return HomeFragment.class;
    }

}
