/*
 * Supplies MyMapActivity as the Activity class that the inherited ActivityHostFragment behaviour
 * hosts inside this fragment.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;

import com.drarevex.brilatec.android.activities.MyMapActivity;
import com.drarevex.brilatec.android.fragmentmap.ActivityHostFragment;

public class MapViewFragment extends ActivityHostFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return MyMapActivity.class;
    }

}
