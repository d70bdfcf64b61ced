package com.drarevex.brilatec.android.activities;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Base of the action-bar screens. It keeps the resources, the status bar's height and the layout
 * params a screen gives its root view (below a translucent status bar the root is pushed down by
 * the status bar's height), and turns the translucent status bar on or off.
 */
public class KitkatStatusBarActivity extends TrackedSherlockActivity {

	protected Resources res;
	protected FrameLayout.LayoutParams params;
	protected int mStatusBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * From KitKat on, lets the window draw under a translucent status bar, or stops it.
	 */
	protected void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			if (on) {
				win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	/**
	 * Reads a dimension from the platform's own resources; 0 when the name is unknown.
	 */
	int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
