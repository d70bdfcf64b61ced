package com.brilatec.whitelabeled.activities;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brilatec.whitelabeled.R;

/**
 * Base of the screens under the action bar. From KitKat on the status bar is translucent and the
 * action bar lies over the content, so {@link #params} places a screen's root view below both:
 * subclasses set them on their root view.
 */
public class KitkatStatusBarActivity extends TrackedSherlockActivity {

	protected Resources res;
	protected FrameLayout.LayoutParams params;
	protected int mStatusBarHeight;
	protected int actionBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
			params.topMargin = mStatusBarHeight + actionBarHeight;
		}
	}

	/**
	 * The size of a platform dimension such as "status_bar_height", 0 when it has none.
	 */
	int getInternalDimensionSize(Resources res, String key) {
		int resourceId = res.getIdentifier(key, "dimen", "android");
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}

	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on)
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		else
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		win.setAttributes(winParams);
	}
}
