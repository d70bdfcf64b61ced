package com.brilatec.whitelabeled;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.brilatec.whitelabeled.activities.BrilatecLoginActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.LoginMailActivity;
import com.brilatec.whitelabeled.activities.SplashActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;

import org.json.JSONArray;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** Drives the app the way a user starts it: the launcher, the e-mailed login link, the server's outbox. */
final class App {
    private App() {
    }

    /** The stub server, with its seed data reloaded. */
    static StubServer server() {
        StubServer server = StubServer.startForApps();
        StubServer.reset();
        return server;
    }

    /** The launcher, once it has taken the event from the config file. */
    static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> "1001".equals(com.brilatec.whitelabeled.util.UserSession.restoreEventID(splash)));
        return splash;
    }

    /** From the launcher: asks for the login e-mail, then opens the link the server mailed. */
    static Activity logIn(String email) {
        SplashActivity splash = launch();
        splash.findViewById(R.id.login).performClick();
        LoginMailActivity mail = Screen.follow(splash);
        ((EditText) mail.findViewById(R.id.email)).setText(email);
        mail.findViewById(R.id.send).performClick();
        Screen.waitForText(mail, "We sent a login link");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mailedLink(email)));
        link.setClass(splash, BrilatecLoginActivity.class);
        BrilatecLoginActivity login = Robolectric.buildActivity(BrilatecLoginActivity.class, link).setup().get();
        return Screen.follow(login);
    }

    /** Logged in (skipping the onboarding), on the event's home, once its session check is in. */
    static EventDetailsActivityNew home(String email) {
        Activity onboarding = logIn(email);
        Screen.waitForText(onboarding, "Welcome");
        onboarding.findViewById(R.id.skip).performClick();
        EventDetailsActivityNew home = Screen.follow(onboarding);
        waitUntil(((BrilatecApplication) home.getApplication())::isCheckedToken);
        return home;
    }

    /** Opens the home's navigation menu and picks the entry with the given label. */
    static void menu(EventDetailsActivityNew home, String label) {
        home.findViewById(R.id.actionbar_menu_icon).performClick();
        View content = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View entry = find(content, label);
        if (entry == null) {
            throw new AssertionError("no menu entry " + label);
        }
        ((View) entry.getParent()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible TextView under the view showing exactly the text. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the visible text on the activity's screen, or the nearest clickable view around it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on " + activity.getClass().getSimpleName() + ": " + Screen.texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is disabled on " + activity.getClass().getSimpleName());
        }
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (or other view under a list) that shows the text. */
    static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on " + activity.getClass().getSimpleName());
        }
        while (!(view.getParent() instanceof android.widget.AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** How many visible texts on the screen are exactly the text. */
    static int count(Activity activity, String text) {
        int n = 0;
        for (String shown : Screen.texts(activity)) {
            if (shown.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** The home's menu screen with the label, once its first data is in. */
    static Activity fromMenu(EventDetailsActivityNew home, String label) {
        menu(home, label);
        return Screen.follow(home);
    }

    /** Hands the result the finished screen set back to the screen that started it, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        org.robolectric.shadows.ShadowActivity result = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the query into the screen's search box in the action bar; submitting sends it. */
    static void search(Activity activity, String query, boolean submit) {
        android.support.v7.widget.SearchView search = first(activity.getWindow().getDecorView(), android.support.v7.widget.SearchView.class);
        if (search == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no search box");
        }
        search.setIconified(false);
        search.setQuery(query, submit);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under the view. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The e-mails the server has sent. */
    static JSONArray outbox() {
        return get("/mail");
    }

    /** The tracking events the server has received. */
    static JSONArray trackingLog() {
        return get("/log/events");
    }

    private static JSONArray get(String path) {
        try (InputStream in = new URL(StubServer.startForApps().baseUrl() + path).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last login link the server mailed to the address. */
    static String mailedLink(String email) {
        try {
            JSONArray outbox = outbox();
            for (int i = outbox.length() - 1; i >= 0; i--) {
                if (outbox.getJSONObject(i).getString("to").equals(email) && outbox.getJSONObject(i).has("link")) {
                    return outbox.getJSONObject(i).getString("link");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no login link mailed to " + email);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For a test's @Rule: when the test ends, what the app still has running finishes (see settle),
     * then the user leaves the app (its screens still in front pause, as Android pauses them), and
     * what that starts or stops finishes too.
     */
    static TestRule settles() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                List<Activity> resumed = new ArrayList<>();
                RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumed.add(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        resumed.remove(activity);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
                try {
                    base.evaluate();
                } finally {
                    settle();
                    for (int i = resumed.size() - 1; i >= 0; i--) {
                        new Instrumentation().callActivityOnPause(resumed.get(i));
                    }
                    settle();
                }
            }
        };
    }

    /**
     * Runs the main looper until none of the app's requests and background tasks is running, so that
     * none of them reaches the server or the main looper after this point (at most 15 s).
     */
    static void settle() {
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
            sleep();
        }
    }

    /** Whether a Retrofit request or an AsyncTask is running: one of their pool threads is not waiting for work. */
    static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.startsWith("Retrofit-") || name.startsWith("AsyncTask #")) {
                boolean waiting = false;
                for (StackTraceElement frame : thread.getValue()) {
                    waiting |= frame.getMethodName().equals("getTask") && frame.getClassName().endsWith("ThreadPoolExecutor");
                }
                if (!waiting) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition never held");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }
}
