/*
 * Fragment whose view is the window of an Activity started through the inherited local activity
 * manager. Subclasses choose the activity class, and the hosted instance stays reachable under one
 * fixed tag.
 */
package com.drarevex.brilatec.android.fragmentmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment {
    /**
     * Key under which the activity is started and later looked up by getHostedActivity.
     */
    private static final String ACTIVITY_TAG = "hosted";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result;

        Intent intent = new Intent(getActivity(), getActivityClass());
        Window w = getLocalActivityManager().startActivity(ACTIVITY_TAG, intent);

        if (w != null) {
            result = w.getDecorView();
        } else {
            result = null;
        }

        if (result != null) {
            // Android throws if a view that already has a parent is added to another container, so
            // the decor view is detached first.
            ViewParent objParentView = result.getParent();
            if (objParentView != null) {
                ViewGroup objViewGroup = ((ViewGroup) objParentView);
                objViewGroup.removeView(result);
            }
            result.setVisibility(View.VISIBLE);
            result.setFocusableInTouchMode(true);
            // Children get focus first, and the container takes focus only if none of them wants
            // it.
            if (result instanceof ViewGroup) {
                ((ViewGroup) result)
                        .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }

        return result;
    }

    /**
     * Returns null if no activity has been started under the tag, for example before onCreateView.
     */
    public Activity getHostedActivity() {
        return getLocalActivityManager().getActivity(ACTIVITY_TAG);
    }

    protected abstract Class<? extends Activity> getActivityClass();
}
