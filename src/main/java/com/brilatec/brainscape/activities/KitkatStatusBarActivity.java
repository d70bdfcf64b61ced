package com.brilatec.brainscape.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the inner screens: keeps the resources, the status bar's height and the layout
 * parameters the screens give their root view on KitKat and later (full size, below the action
 * bar; a screen may add the status bar's height as top margin). The parameters go under the four
 * names the screens use.
 */
public class KitkatStatusBarActivity extends TrackedSherlockActivity {
    protected Resources resources;
    protected int statusBarHeight;
    protected ViewGroup.MarginLayoutParams layoutParams;
    protected ViewGroup.MarginLayoutParams kitkatLayoutParams;
    protected ViewGroup.MarginLayoutParams statusBarLayoutParams;
    protected ViewGroup.MarginLayoutParams contentLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        statusBarHeight = getAndroidDimension(resources, "status_bar_height");
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        kitkatLayoutParams = layoutParams;
        statusBarLayoutParams = layoutParams;
        contentLayoutParams = layoutParams;
    }

    /**
     * A dimension of the Android framework by name, e.g. "status_bar_height", in pixels; 0 when
     * the framework has none of that name.
     */
    public static int getAndroidDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
