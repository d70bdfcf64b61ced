package com.brilatec.apptest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

    /** Touches the view where it shows, as a finger would: a down and an up at its centre sent to its
     *  window, so whatever lies on top at that place gets it. Fails if the view has no room on the
     *  screen (no width or height, or its centre outside its window). */
    public static void touch(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(view + " has no room on the screen: " + view.getWidth() + "x" + view.getHeight()
                    + " at " + at[0] + "," + at[1] + " in a " + root.getWidth() + "x" + root.getHeight() + " window");
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/pictures/<name>.png, to be looked at (the test's class
     *  needs {@code @GraphicsMode(NATIVE)} for a real drawing). */
    public static File picture(Activity activity, String name) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/pictures", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
