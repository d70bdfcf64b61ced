package com.brilatec.moneytalks.activities;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brilatec.moneytalks.R;

/**
 * Base of the action-bar screens that draw under a translucent status bar from KitKat (API 19) on;
 * the window then lays out stable and full screen, so the action bar lies over the content.
 * Subclasses give their root view kitkatLayoutParams (also named statusBarLayoutParams and
 * layoutParams), whose top margin is the action bar's height, plus the status bar's from KitKat on,
 * so content starts below both.
 */
public class KitkatStatusBarActivity extends TrackedSherlockActivity {
	protected Resources resources;
	protected Resources appResources;
	protected int statusBarHeight;
	protected FrameLayout.LayoutParams kitkatLayoutParams;
	protected FrameLayout.LayoutParams statusBarLayoutParams;
	protected FrameLayout.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		resources = getResources();
		appResources = resources;
		statusBarHeight = getDimensionByName(resources, "status_bar_height");
		kitkatLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TypedValue actionBarSize = new TypedValue();
		int actionBarHeight = getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)
				? TypedValue.complexToDimensionPixelSize(actionBarSize.data, resources.getDisplayMetrics()) : 0;
		kitkatLayoutParams.topMargin = (Build.VERSION.SDK_INT >= 19 ? statusBarHeight : 0) + actionBarHeight;
		statusBarLayoutParams = kitkatLayoutParams;
		layoutParams = kitkatLayoutParams;
	}

	/**
	 * The size in pixels of the framework dimension with the given name, or 0 when there is none.
	 */
	protected int getDimensionByName(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
