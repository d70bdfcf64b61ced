package com.brilatec.brainscape;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brilatec.apptest.Screen;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/** Opens the event home's menu (the icon in its action bar) and picks an entry by its label. */
final class Menu {
    private Menu() {
    }

    static <T extends Activity> T open(Activity home, String label) {
        tap(home, label);
        return Screen.follow(home);
    }

    /** Picks the entry, whatever it does; the menu opens by a touch at its icon's place in the bar. */
    static void tap(Activity home, String label) {
        Screen.touch(home.findViewById(com.brilatec.moneytalks.R.id.actionbar_menu_icon));
        View entry = find(latestWindow(), label);
        if (entry == null) {
            throw new AssertionError("no menu entry " + label);
        }
        ((View) entry.getParent()).performClick();
    }

    /** Taps the row of a list that shows this text (the nearest view around it that handles clicks). */
    static void tapRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Touches a list's row at its place; the list clicks it once its pressed state has shown. */
    static void touchRow(View row) {
        Screen.touch(row);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Draws the window's frames for the given time, as a device does while a view slides. */
    static void drawFrames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
    }

    /** A view with this text whose place lies within its window's width (on the page shown), or null. */
    static View onScreen(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            return at[0] >= 0 && at[0] < view.getRootView().getWidth() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window shown last (a popup's, once it shows). */
    static View latestWindow() {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** The first view of this type under the given one, or null. */
    @SuppressWarnings("unchecked")
    static <V extends View> V viewOf(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = viewOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view with this text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
