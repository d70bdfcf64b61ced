package com.brilatec.moneytalks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Test helper: starts the app the way a user does (launcher, config load, Facebook sign-in). */
final class Session {
    private Session() {
    }

    /** Runs the main looper for the given time, letting background answers land. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The looper's clock moves on with real time, so delayed work (timeouts) comes due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Moves the main looper's clock on at once (for the app's own timeouts). */
    static void passTime(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void until(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /**
     * Runs the main looper until every request the screens started has answered and its answer has
     * been handled: no Retrofit call under way (Retrofit names a thread "Retrofit-Idle" between
     * calls) and nothing due on the main looper, for a quarter of a second in a row.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's requests never settled");
            }
            idle(50);
            boolean busy = !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle");
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The launcher, once it has loaded the event config from the server. */
    static StartActivity launch() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        until("the event config", () -> start.getSharedPreferences("user-session", 0).getString("event_name", null) != null);
        return start;
    }

    /**
     * Waits until the event home's agenda preview shows the session the server lists first at this
     * hour: the next one not over yet (the seed's first day, today, runs from 9:00 to 14:00). The
     * hour is read at each look, after the answer, so a session that ends meanwhile is not expected.
     */
    static void waitForNextSession(Activity home) throws Exception {
        until("the agenda preview's next session", () -> {
            java.time.LocalTime now = java.time.LocalTime.now();
            String next = now.isBefore(java.time.LocalTime.of(10, 0)) ? "Opening Keynote: Building for the Edge"
                    : now.isBefore(java.time.LocalTime.of(11, 30)) ? "Scaling Event Platforms"
                    : now.isBefore(java.time.LocalTime.of(14, 0)) ? "Product Roadmaps that Work" : "Community Lightning Talks";
            return find(home.findViewById(R.id.agenda_component), next) != null;
        });
    }

    /** Launches and signs in with the Facebook button; returns the intent of the screen it opens. */
    static Intent signIn() throws Exception {
        StartActivity start = launch();
        start.findViewById(R.id.fb_login).performClick();
        return Screen.waitForNextActivity(start);
    }

    /** Taps the view showing the text: its first clickable ancestor, or its row in a list. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on " + activity.getClass().getSimpleName() + ": " + Screen.texts(activity));
        }
        tap(view, text);
    }

    /** Opens the event home's grid menu (a touch on the action bar's bars icon) and touches the item with the label. */
    static void menu(Activity home, String item) throws Exception {
        settle(); // the action bar's menu and the event's details are in
        Screen.touch(home.findViewById(R.id.actionbar_menu_icon));
        View cell = find(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        if (cell == null) {
            throw new AssertionError("\"" + item + "\" is not in the menu");
        }
        Screen.touch(cell);
    }

    /** Taps the view showing the text within the given view (a popup's content). */
    static void tapIn(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not in the view");
        }
        tap(view, text);
    }

    private static void tap(View view, String text) {
        View child = view;
        for (View v = view; v != null; child = v, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at \"" + text + "\"");
    }

    /** Opens the screen's search box in the action bar and submits the query, as the keyboard's search key does. */
    static void search(Activity activity, String query) throws Exception {
        settle(); // the action bar's menu is built and the list's first load is in
        android.support.v7.widget.SearchView box = first(activity.getWindow().getDecorView(), android.support.v7.widget.SearchView.class);
        box.setIconified(false);
        box.setQuery(query, true);
    }

    /** The first view of the type in the tree, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text view showing the text, or null. */
    static TextView find(Activity activity, String text) {
        return (TextView) find(activity.getWindow().getDecorView(), text);
    }

    /** The visible view showing the text within the given view, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Forgets what a process keeps between screens, as a new process would (each test starts the
     * app anew; the test runner keeps static fields): Parse's setup, the image loader's, the
     * Facebook session, the live-message connections and the application's "user checked" flag.
     */
    static void endProcess() throws Exception {
        // The chat screen leaves its connection only when paused, which a test's last screen never is.
        java.lang.reflect.Field managers = com.github.nkzawa.socketio.client.IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        java.util.Map<?, ?> open = (java.util.Map<?, ?>) managers.get(null);
        java.lang.reflect.Method close = com.github.nkzawa.socketio.client.Manager.class.getDeclaredMethod("close");
        close.setAccessible(true);
        for (Object manager : open.values()) {
            close.invoke(manager);
        }
        open.clear();
        java.lang.reflect.Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        com.facebook.Session.setActiveSession(null);
        java.lang.reflect.Field initialized = com.brilatec.moneytalks.application.BrilatecApplication.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /** The text of a GET from the stub server (its log, outbox or messaging API). */
    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
