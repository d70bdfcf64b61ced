package com.brilatec.brainscape;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brilatec.apptest.Screen;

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
