package com.drarevex.brilatec.android;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.apptest.Screen;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: taps what a user taps, found by the text it shows.
 */
final class Taps {

	private Taps() {
	}

	/**
	 * Taps the nearest clickable view holding a text equal to the given one (or its row, in a list).
	 */
	static void tapText(Activity activity, String text) {
		tapText(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Taps the text inside the given view (a popup's, say).
	 */
	static void tapText(View root, String text) {
		View found = find(root, text);
		if (found == null)
			throw new AssertionError("no \"" + text + "\" in " + textsIn(root));
		View target = found;
		while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
			if (target.getParent() instanceof AdapterView) {
				// a list row: the list hears the tap
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			target = (View) target.getParent();
		}
		target.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Touches the screen where the view shows, as a finger does: the touch reaches whatever the
	 * screen has there, so a view that is hidden or has no room is missed.
	 */
	static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets a tenth of a second pass on the main looper, as it does on a device between the screen
	 * opening and the user's first tap: frames run, and with them the action bar's menu.
	 */
	static void settle() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Runs the main looper until no spinner shows on the screen (the action bar's included), as a
	 * user waits for one before the next tap.
	 */
	static void waitWhileLoading(Activity activity) {
		waitUntil("loading ends on " + activity.getClass().getSimpleName(),
				() -> find(activity.getWindow().getDecorView(), ProgressBar.class, true) == null);
	}

	/**
	 * Runs the main looper, where the server's answers land, until the condition holds; fails
	 * after 15 s.
	 */
	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("waited in vain: " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Scrolls the screen's lists down, a row at a time as a user swipes, until the text shows in
	 * one of them; fails after 15 s.
	 */
	static void scrollTo(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		waitUntil("\"" + text + "\" in a list of " + activity.getClass().getSimpleName(), () -> {
			List<AbsListView> lists = new ArrayList<AbsListView>();
			collect(root, AbsListView.class, lists);
			for (AbsListView list : lists) {
				if (find(root, text) != null)
					return true;
				if (list.getLastVisiblePosition() < list.getCount() - 1) {
					list.setSelection(list.getFirstVisiblePosition() + 1);
					settle();
				}
			}
			return find(root, text) != null;
		});
	}

	private static <T extends View> void collect(View view, Class<T> kind, List<T> out) {
		if (kind.isInstance(view))
			out.add(kind.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), kind, out);
	}

	/**
	 * Touches the view with the given id inside the row that shows the given text, where it shows
	 * (fails if it has no room on the screen).
	 */
	static void tapInRow(Activity activity, String rowText, int id) {
		View row = find(activity.getWindow().getDecorView(), rowText);
		while (row != null && row.findViewById(id) == null)
			row = row.getParent() instanceof View ? (View) row.getParent() : null;
		if (row == null)
			throw new AssertionError("no row with \"" + rowText + "\" on " + activity.getClass().getSimpleName());
		Screen.touch(row.findViewById(id));
	}

	/**
	 * The visible texts inside one view (a tab's page, say), in layout order.
	 */
	static List<String> textsIn(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			out.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * The first view of the given kind inside a view.
	 */
	static <T extends View> T find(View view, Class<T> kind) {
		return find(view, kind, false);
	}

	private static <T extends View> T find(View view, Class<T> kind, boolean visibleOnly) {
		if (visibleOnly && view.getVisibility() != View.VISIBLE)
			return null;
		if (kind.isInstance(view))
			return kind.cast(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), kind, visibleOnly);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The view showing the text, or an error naming what the screen shows.
	 */
	static View findText(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		if (found == null)
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
		return found;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
