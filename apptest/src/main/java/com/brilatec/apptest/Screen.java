package com.brilatec.apptest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Reads and drives what an app shows under Robolectric: its texts, the backend's answers arriving
 *  on the main looper, and the next screen it starts. */
public final class Screen {
    private Screen() {
    }

    /** The texts of the visible TextViews (buttons and edits included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts, one a line, under the activity's class name. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }

    /** Runs the main looper (where AsyncTask and Retrofit answers land) until some text on the
     *  screen contains the given one; fails after the timeout. */
    public static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String shown : texts(activity)) {
                if (shown.contains(text)) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" never showed on " + activity.getClass().getSimpleName() + ": " + texts(activity));
            }
            pause();
        }
    }

    /** Runs the main looper until the activity starts another one, and returns that intent. */
    public static Intent waitForNextActivity(Activity activity) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
            }
            pause();
        }
    }

    /** Starts the activity the given one started next (as Android would), and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity) {
        Intent next = waitForNextActivity(activity);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName(), true, activity.getClassLoader());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
